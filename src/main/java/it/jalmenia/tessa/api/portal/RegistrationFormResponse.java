package it.jalmenia.tessa.api.portal;

/**
 * Outcome of a registration: success, or a message code telling why it failed.
 */
public class RegistrationFormResponse {

	/**
	 * The email is already registered.
	 */
	public static final int ERROR_CODE_DUPLICATE_EMAIL = 1;

	private boolean success;
	private int messageCode;

	public RegistrationFormResponse() {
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
