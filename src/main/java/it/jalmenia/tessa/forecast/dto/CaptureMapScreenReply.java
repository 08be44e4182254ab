package it.jalmenia.tessa.forecast.dto;

/**
 * Reply to a map screen capture request.
 *
 */
public interface CaptureMapScreenReply {
}
