package it.jalmenia.tessa.answer.api;

/**
 * Questo errore rappresenta un problema nell'elaborazione di un livello durante
 * il processo per la ricerca di corrispondenze.
 *
 *
 */
public class AnswerOperationException extends AnswerServiceException {

	private static final long serialVersionUID = -5613397260148502885L;

	/**
	 * Unchecked, like its parent AnswerServiceException, so callers of AnswerService need not
	 * declare or catch it.
	 */
	public AnswerOperationException() {
	}

	public AnswerOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public AnswerOperationException(String message) {
		super(message);
	}

	public AnswerOperationException(Throwable cause) {
		super(cause);
	}

}
