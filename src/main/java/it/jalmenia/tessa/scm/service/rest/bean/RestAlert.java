/*
 * Subclass of AnswerSubscription that adds no members; reading JSON into it skips unknown
 * properties instead of failing.
 */
package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.tessa.ssa.api.AnswerSubscription;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestAlert extends AnswerSubscription {
    private static final long serialVersionUID = 601812893326624130L;
}
