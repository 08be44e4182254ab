package it.jalmenia.tessa.answer.api;

/**
 * Questa eccezione si ha quando si verifica un problem nell'elaborazione di un
 * generico file netcdf.
 *
 *
 */
public class NetcdfOperationException extends AnswerServiceException {

	private static final long serialVersionUID = -3379803750426247087L;

	/**
	 * Only a message constructor exists, so no cause can be attached.
	 */
	public NetcdfOperationException(String message) {
		super(message);
	}

}
