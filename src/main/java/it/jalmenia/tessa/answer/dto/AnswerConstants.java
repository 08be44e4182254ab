package it.jalmenia.tessa.answer.dto;

/**
 * Both output variable names are "x", so intersection and single-condition commands write a
 * variable of the same name.
 */
public class AnswerConstants {
	
	/**
	 * Nome della variabile di output per un comando
	 * che effettua l'operazione di intersezione di matrici
	 * per comporre gli intervalli di condizioni come velocità del vento,
	 * temperatura ecc...
	 */
	public static final String INTERSECTION_OUT_VARNAME = "x";
	
	/**
	 * Nome della variabile di output per un comando
	 * che valuta una condizione semplice atomica, tipo 
	 * "temperatura > 12 °C" o nel caso di intervalli
	 * "70° < direzione_vento > 95°"
	 */
	public static final String SINGLE_CONDITION_OUT_VARNAME = "x";

}
