package it.jalmenia.tessa.subscription.dto.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The last subscription of an installation. Serializable, as the Installation holding it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscription implements Serializable {

    private static final long serialVersionUID = -2911797480447617140L;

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
