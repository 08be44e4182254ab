/*
 * Service exception that holds a layer id; its message is rebuilt from that id on each getMessage
 * call.
 */
package it.jalmenia.tessa.forecast.api;

public class UnknownMapLayerException extends ForecastServiceException {
	
	private static final long serialVersionUID = -1005005977761086625L;
	
	private final Long layerId;
	
	public UnknownMapLayerException(Long layerId) {
		this.layerId = layerId;
	}
	
	@Override
	public String getMessage() {
		return String.format("Unknown layer %d !", layerId);
	}
	
}
