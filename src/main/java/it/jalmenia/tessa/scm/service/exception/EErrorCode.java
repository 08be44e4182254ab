package it.jalmenia.tessa.scm.service.exception;

/**
 * Cause of a ServiceException. The code is the index of the message in the
 * error_service_messages array (see Utils.resolveServiceErrorCode), so the array order must follow
 * the codes.
 */
public enum EErrorCode {
	GENERIC_ERROR (0),
	CONNECTION_PROBLEM (1);

	private int code;

	EErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
