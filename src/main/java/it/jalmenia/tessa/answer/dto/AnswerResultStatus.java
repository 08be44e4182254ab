package it.jalmenia.tessa.answer.dto;

/**
 * Risultato dell'operazione di ricerca di corrispondenze
 *
 *
 */
public enum AnswerResultStatus {

	/**
	 * Conferma di match
	 */
	OK,

	/**
	 * Operazione di match fallita
	 */
	FAIL,

	/**
	 * Non c'è stata corrispondenza dei dati metereologici con i parametri della
	 * ricerca.
	 */
	NO_MATCH

}
