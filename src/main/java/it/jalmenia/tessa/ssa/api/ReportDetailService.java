/*
 * Declares a single operation that turns a request of any object type into a bulletin reply.
 */
package it.jalmenia.tessa.ssa.api;

public interface ReportDetailService {

	BulletinReply generateBulletin(Object bulletinRequest);
}
