package it.jalmenia.tessa.subscription.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the subscription service replies: the payload sits under "data". To be read by
 * Jackson, T must be fixed by a named subclass (e.g. ResponseDTO_Boolean, ResponseInstallation).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseDTO<T> {

    private T data;

    public ResponseDTO() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
