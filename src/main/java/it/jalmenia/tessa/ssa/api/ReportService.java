/*
 * Declares fetching a bulletin reply for a typed request, failing with the unchecked
 * ReportServiceException.
 */
package it.jalmenia.tessa.ssa.api;

public interface ReportService {

	BulletinReply getBulletin(BulletinRequest request) throws ReportServiceException;

}
