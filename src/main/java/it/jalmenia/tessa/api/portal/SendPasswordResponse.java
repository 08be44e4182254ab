package it.jalmenia.tessa.api.portal;

/**
 * Outcome of a password reset: success, or a message code telling why it failed.
 */
public class SendPasswordResponse {

	/**
	 * The request could not be carried out.
	 */
	public static final int ERROR_CODE_GENERIC = 1;
	/**
	 * No user is registered with that email.
	 */
	public static final int ERROR_CODE_INVALID_EMAIL = 2;

	private boolean success;
	private int messageCode;

	public SendPasswordResponse() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}
}
