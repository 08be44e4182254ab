package it.jalmenia.tessa.subscription.dto.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The last gift of an installation. Serializable, as the Installation holding it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Gift implements Serializable {

    private static final long serialVersionUID = 8237609513116280735L;

    /**
     * Expiry in epoch milliseconds.
     */
    @JsonProperty("expires_at")
    private Long expiresAt;

    public Long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
