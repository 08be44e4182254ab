package it.jalmenia.tessa.ssa.api;

/**
 * Produces bulletins and registers subscriptions. Both operations report failures as
 * BulletinServiceException.
 */
public interface BulletinService {
	
	

	/**
	 * Gets a bulletin.
	 * 
	 * @param request The request configuring the bulletin to return
	 * 
	 * @return A reply for the requested bulletin
	 * 
	 * @throws BulletinServiceException
	 */
	public abstract BulletinReply getBulletin(BulletinRequest request) throws BulletinServiceException;

	/**
	 * Registers a user subscription to receive bulletins.
	 * 
	 * @param userId The subscribing user
	 * @param subscription The subscription to register
	 * @throws BulletinServiceException
	 */
	public abstract String subscribe(String userId, BulletinSubscription subscription) throws BulletinServiceException;

}
