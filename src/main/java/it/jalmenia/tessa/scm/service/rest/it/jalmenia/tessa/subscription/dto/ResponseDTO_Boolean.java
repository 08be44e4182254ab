/*
 * Fixes ResponseDTO's type argument to Boolean, so it stays readable at runtime.
 */
package it.jalmenia.tessa.scm.service.rest.it.jalmenia.tessa.subscription.dto;

import it.jalmenia.tessa.subscription.dto.ResponseDTO;

public class ResponseDTO_Boolean extends ResponseDTO<Boolean> {
}
