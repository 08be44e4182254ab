package it.jalmenia.tessa.answer.api;

import it.jalmenia.tessa.answer.dto.AreaMatchingRequest;
import it.jalmenia.tessa.answer.dto.AreaMatchingResponse;
import it.jalmenia.tessa.answer.dto.SimpleMatchingRequest;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse;

/**
 * Both methods declare AnswerServiceException, a RuntimeException, so the throws clause does not
 * force handling; one handler for it also catches its subclasses.
 */
public interface AnswerService {

	/**
	 * Cerca corrispondenze per una determinata posizione
	 * dati i parametri di ricerca specificati nella richiesta.
	 * 
	 * @param request
	 * @return
	 * @throws AnswerServiceException
	 */
	SimpleMatchingResponse findMatches(SimpleMatchingRequest request)
			throws AnswerServiceException;

	/**
	 * Cerca corrispondenze per tutti i punti contenuti nell'area di interesse
	 * specificata nella richiesta.
	 * 
	 * @param request
	 * @return
	 * @throws AnswerServiceException
	 */
	AreaMatchingResponse findMatchingAreas(AreaMatchingRequest request)
			throws AnswerServiceException;

}
