/*
 * Carries a network state, CONNECTED (0) or NOT_CONNECTED (1); the no-argument constructor leaves
 * it at -1, which matches neither.
 */
package it.jalmenia.tessa.scm.events;

public class NetworkStateChangeEvent {
	
	public static final int CONNECTED = 0;
	public static final int NOT_CONNECTED = 1;
	private int state = -1;
	
	public NetworkStateChangeEvent() {
	}
	
	public NetworkStateChangeEvent(int netState) {
		state = netState;
	}
	
	public int getNetworkState() {
		return state;
	}
	
	public void setNetworkState(int netState) {
		state = netState;
	}
	
}
