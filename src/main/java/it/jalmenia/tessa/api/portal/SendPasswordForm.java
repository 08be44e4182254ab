package it.jalmenia.tessa.api.portal;

/**
 * Request of a password reset for a user of a portal company; baseUrl is the portal host.
 */
public class SendPasswordForm {

	private String username;
	private String baseUrl;
	private Long companyId;

	public SendPasswordForm() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
}
