package it.jalmenia.tessa.api.portal;

/**
 * A user registered on the portal, as the portal describes it.
 */
public class PortalUser {

	private long userId;
	private String emailAddress;
	/**
	 * First name and last name, separated by a space.
	 */
	private String fullName;
	private long portraitId;

	public PortalUser() {
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public long getPortraitId() {
		return portraitId;
	}

	public void setPortraitId(long portraitId) {
		this.portraitId = portraitId;
	}
}
