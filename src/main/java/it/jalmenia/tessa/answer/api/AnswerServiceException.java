package it.jalmenia.tessa.answer.api;

/**
 * Generica eccezione dovuta ad un errore generico nell'esecuzione di una query
 * di risposta.
 *
 *
 */
public class AnswerServiceException extends RuntimeException {

	private static final long serialVersionUID = -5613397260148502885L;

	/**
	 * Extends RuntimeException, so catching this type also catches AnswerOperationException,
	 * NetcdfOperationException and NoDataForComputingAnswerResponseException.
	 */
	public AnswerServiceException() {
	}

	public AnswerServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public AnswerServiceException(String message) {
		super(message);
	}

	public AnswerServiceException(Throwable cause) {
		super(cause);
	}

}
