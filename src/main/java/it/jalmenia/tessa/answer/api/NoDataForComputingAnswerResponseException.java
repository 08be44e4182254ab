package it.jalmenia.tessa.answer.api;

import it.jalmenia.tessa.answer.dto.AbstractAnswerMatchingRequest;

/**
 * Errore dovuto al fatto che non c'è lo
 * stato metereologico necessario per poter calcolare
 * una corrispondenza, vuol dire che non ci sono ancora
 * previsioni disponibili per la data di riferimento scelta.
 *
 */
public class NoDataForComputingAnswerResponseException extends
		AnswerServiceException {

	private static final long serialVersionUID = 1028133134485460420L;
	
	/**
	 * Kept so handlers can see which request lacked data; it is stored as passed, null included.
	 */
	private final AbstractAnswerMatchingRequest request;

	public NoDataForComputingAnswerResponseException(
			AbstractAnswerMatchingRequest request) {
		// The request's toString() is concatenated into the message; a null request gives the text
		// "null".
		this("No data available for computing request " + request, request);
	}

	public NoDataForComputingAnswerResponseException(String message, AbstractAnswerMatchingRequest request) {
		super(message);
		this.request = request;
	}

	/**
	 * @return informazioni sulla richiesta che ha scatenato l'errore
	 */
	public AbstractAnswerMatchingRequest getRequest() {
		return request;
	}

}
