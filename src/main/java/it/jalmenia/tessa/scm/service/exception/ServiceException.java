/*
 * A checked exception that pairs an error code with an optional cause, so callers can branch on
 * the code, such as CONNECTION_PROBLEM or GENERIC_ERROR, rather than on the cause's type.
 */
package it.jalmenia.tessa.scm.service.exception;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 6077703704398752117L;

	private EErrorCode errorCode;

	public ServiceException(EErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public ServiceException(EErrorCode errorCode, Throwable t) {
		super(t);
		this.errorCode = errorCode;
	}

	public EErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(EErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	
	

}
