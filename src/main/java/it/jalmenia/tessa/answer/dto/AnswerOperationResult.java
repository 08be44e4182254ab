package it.jalmenia.tessa.answer.dto;

/**
 * Eventuale esito di una singola operazione svolta durante una singola
 * operazione aritmetica su un livello.
 *
 *
 */
public enum AnswerOperationResult {

	/**
	 * Operazione conclusa con match positivo.
	 */
	OK_MATCH,

	/**
	 * Operazione conclusasi con match negativo.
	 */
	OK_NO_MATCH,

	/**
	 * Operazione fallita.
	 */
	FAIL
}
