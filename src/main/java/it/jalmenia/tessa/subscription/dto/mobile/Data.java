/*
 * Serializable JSON wrapper whose only content is an Installation. Because of ignoreUnknown,
 * Jackson skips any sibling keys besides installation.
 */
package it.jalmenia.tessa.subscription.dto.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data implements Serializable {

    private static final long serialVersionUID = -8570663145113800472L;

    private Installation installation;

    public Installation getInstallation() {
        return installation;
    }

    public void setInstallation(Installation installation) {
        this.installation = installation;
    }

}
