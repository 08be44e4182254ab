/*
 * MongoDB document for one named answer subscription. It holds a matching request, the last cached
 * response with its timestamp, and an alert horizon that defaults to 24 hours. Equality and
 * hashing depend only on the id.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.answer.dto.SimpleMatchingRequest;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class AnswerSubscription implements Serializable{

    private static final long serialVersionUID = -4996707403467780996L;
    @Id
    private String id;
    private String name;
    /**
     * Request and cached response start as empty objects rather than null, so a new subscription
     * can be read at once.
     */
    private SimpleMatchingRequest request = new SimpleMatchingRequest();
    private SimpleMatchingResponse cachedResponse = new SimpleMatchingResponse();
    /**
     * Stays null until a response has been cached.
     */
    private Date cachedResponseTimestamp;
    private AnswerTimeHorizonType alertHorizonType = AnswerTimeHorizonType.TIME_24;

    public AnswerSubscription() {
    }
    
    public AnswerSubscription(String name) {
        this.name = name;
    }
    
    public SimpleMatchingRequest getRequest() {
        return request;
    }

    public void setRequest(SimpleMatchingRequest request) {
        this.request = request;
    }
    
    public SimpleMatchingResponse getCachedResponse() {
        return cachedResponse;
    }
    
    public void setCachedResponse(SimpleMatchingResponse cachedResponse) {
        this.cachedResponse = cachedResponse;
    }

    public Date getCachedResponseTimestamp() {
        return cachedResponseTimestamp;
    }

    public void setCachedResponseTimestamp(Date cachedResponseTimestamp) {
        this.cachedResponseTimestamp = cachedResponseTimestamp;
    }
    
    /**
     * The accessors use the name alertHorizon while the field is alertHorizonType, so bean-style
     * mapping sees the property as alertHorizon.
     */
    public AnswerTimeHorizonType getAlertHorizon() {
        return alertHorizonType;
    }
    
    public void setAlertHorizon(AnswerTimeHorizonType alertHorizon) {
        this.alertHorizonType = alertHorizon;
    }
    
    /**
     * Uses only the id. A subscription without an id always hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // AnswerSubscription.
        if (getClass() != obj.getClass())
            return false;
        AnswerSubscription other = (AnswerSubscription) obj;
        // Two unsaved subscriptions (both ids null) count as equal, whatever their names and
        // requests.
        if (id == null ? other.id != null : !id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "AnswerSubscription [id=" + id + ", name=" + name + "]";
    }
    

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
}
