/*
 * Holds one network-interface connection strategy read from JSON. Jackson maps each field from its
 * short key and keeps it as a string, and any key absent from the input stays null. The fixed
 * serialVersionUID keeps the Java-serialized form readable across edits to the class. toString
 * joins the five values in the order the POST path of the configuration client expects.
 */
package it.jalmenia.tessa.scm.connection;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ConnectionStrategy implements Serializable {
    private static final long serialVersionUID = -740217836521993081L;

    @JsonProperty("iface")
    private String interfaceName = null;

    @JsonProperty("max_rx_bytes")
    private String maxReceivedBytes = null;

    @JsonProperty("max_roam_rx_bytes")
    private String maxReceivedMBytesRoamingMode = null;

    @JsonProperty("priority")
    private String priority = null;

    @JsonProperty("on")
    private String on = null;


    public String getInterfaceName() { return interfaceName; }
    public void setInterfaceName(String interfaceName) { this.interfaceName = interfaceName; }

    public String getMaxReceivedBytes() { return maxReceivedBytes; }
    public void setMaxReceivedBytes(String maxReceivedBytes) { this.maxReceivedBytes = maxReceivedBytes;}

    public String getMaxReceivedMBytesRoamingMode() { return maxReceivedMBytesRoamingMode; }
    public void setMaxReceivedMBytesRoamingMode(String maxReceivedMBytesRoamingMode) { this.maxReceivedMBytesRoamingMode = maxReceivedMBytesRoamingMode; }

    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }

    public String getOn() { return on; }
    public void setOn(String on) { this.on = on; }

    @Override
    public String toString() {
        // Null fields print as "null". For example, the values a, b, null, c, d produce
        // "a,b,null,c,d".
        String out = new String();
        out += interfaceName + ",";
        out += maxReceivedBytes + ",";
        out += maxReceivedMBytesRoamingMode + ",";
        out += priority + ",";
        out += on;
        return out;
    }
}
