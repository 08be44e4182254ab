package it.jalmenia.tessa.scm.service.rest.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The detailed report of a bulletin subscription for a production date
 * (/manager/report/{userId}/{subscriptionId}). Only fileName, the address of the report file, is
 * bound; other JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestDetailBullettin implements Serializable {
    private static final long serialVersionUID = 5212483705393014741L;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
