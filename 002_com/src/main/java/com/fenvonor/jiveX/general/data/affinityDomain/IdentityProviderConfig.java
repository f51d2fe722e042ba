/*
 * Holds the identity provider settings of an affinity domain, bound from the attributes of the
 * IdentityProvider element. Four getters fall back to fixed defaults when their attribute is
 * absent or unset: the matricule OID, the mandate duration and both timeouts. All other
 * attributes, including the DSP protocol, URL base, endpoint prefix and per-endpoint values, are
 * returned exactly as bound and may be null.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "IdentityProvider")
public class IdentityProviderConfig implements Serializable {
    public static final long serialVersionUID = 1528456L;
    // getMatriculeOID returns this when no usable value was configured.
    private static final String DEFAULT_MATRICULE_OID = "^^^&1.3.182.4.4&ISO";
    
    public static final String TYPE_DSP = "DSP";
    
    @XmlAttribute(name = "type", required = true)
    private String type;
    
    @XmlAttribute(name = "samlConfigurationName", required = true)
    private String samlConfigurationName;
    
    @XmlAttribute(name = "matriculeOID", required = false)
    private String matriculeOID;
    
    @XmlAttribute(name = "mandateDuration", required = false)
    private String mandateDuration;
    
    // Boxed so that an absent attribute stays null; the getter treats null and 0 alike.
    @XmlAttribute(name = "connectionTimeout", required = false)
    private Integer connectionTimeout;
    
    @XmlAttribute(name = "receiveTimeout", required = false)
    private Integer receiveTimeout;
    
    // Primitive, so a missing attribute leaves false.
    @XmlAttribute(name = "useMTOMHeader", required = false)
    private boolean useMTOMHeader = false;
    
    // DSP specifics
    
    @XmlAttribute(name = "protocol", required = false)
    private String protocol;

    // Like protocol above, these DSP attributes have no defaults; their getters return null when
    // the attribute is absent.
    @XmlAttribute(name = "urlBase", required = false)
    private String urlBase;

    @XmlAttribute(name = "dspEndpointPrefix", required = false)
    private String dspEndpointPrefix;
    
    @XmlAttribute(name = "dsp10Endpoint", required = false)
    private String dsp10Endpoint;
    
    @XmlAttribute(name = "dsp11Endpoint", required = false)
    private String dsp11Endpoint;
    
    @XmlAttribute(name = "dsp21Endpoint", required = false)
    private String dsp21Endpoint;
    
    @XmlAttribute(name = "dsp22Endpoint", required = false)
    private String dsp22Endpoint;
    
    @XmlAttribute(name = "dsp23Endpoint", required = false)
    private String dsp23Endpoint;
    

    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getSamlConfigurationName() {
        return samlConfigurationName;
    }


    public void setSamlConfigurationName(String samlConfigurationName) {
        this.samlConfigurationName = samlConfigurationName;
    }


    public String getMatriculeOID() {
        // StringTool.isDefined decides what counts as configured; any value it rejects yields
        // DEFAULT_MATRICULE_OID.
        if(!StringTool.isDefined(matriculeOID)) {
            return DEFAULT_MATRICULE_OID;
        }
        return matriculeOID;
    }


    public void setMatriculeOID(String matriculeOID) {
        this.matriculeOID = matriculeOID;
    }


    public String getMandateDuration() {
        // The duration is kept as text, so the default is also returned as text: an absent
        // attribute yields the string 43200, not an int.
        if(!StringTool.isDefined(mandateDuration)) {
            return Integer.toString(43200);
        }
        return mandateDuration;
    }


    public void setMandateDuration(String mandateDuration) {
        this.mandateDuration = mandateDuration;
    }


    public int getConnectionTimeout() {
        // Both null (attribute absent) and 0 fall back to 30000, so this getter never returns 0; a
        // bound value of 5000 comes back as 5000.
        if(connectionTimeout == null || connectionTimeout == 0) {
            return 30000;
        }
        return connectionTimeout;
    }


    // The value is autoboxed into the field; passing 0 makes the getter report 30000 again.
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }


    public int getReceiveTimeout() {
        // Same fallback as the connection timeout: null or 0 gives 30000, and any other value is
        // returned as is, negatives included.
        if(receiveTimeout == null || receiveTimeout == 0) {
            return 30000;
        }
        return receiveTimeout;
    }


    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }


    public boolean isUseMTOMHeader() {
        return useMTOMHeader;
    }


    public void setUseMTOMHeader(boolean useMTOMHeader) {
        this.useMTOMHeader = useMTOMHeader;
    }


    // DSP specifics
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getDspEndpointPrefix() {
        return dspEndpointPrefix;
    }

    public void setDspEndpointPrefix(String dspEndpointPrefix) {
        this.dspEndpointPrefix = dspEndpointPrefix;
    }

    public String getDsp10Endpoint() {
        return dsp10Endpoint;
    }

    public void setDsp10Endpoint(String dsp10Endpoint) {
        this.dsp10Endpoint = dsp10Endpoint;
    }

    public String getDsp11Endpoint() {
        return dsp11Endpoint;
    }

    public void setDsp11Endpoint(String dsp11Endpoint) {
        this.dsp11Endpoint = dsp11Endpoint;
    }

    public String getDsp21Endpoint() {
        return dsp21Endpoint;
    }

    public void setDsp21Endpoint(String dsp21Endpoint) {
        this.dsp21Endpoint = dsp21Endpoint;
    }
    
    public String getDsp22Endpoint() {
        return dsp22Endpoint;
    }

    // Stores into dsp22Endpoint, the field that getDsp22Endpoint reads.
    public void setDsp22Endpoint(String dsp2Endpoint) {
        this.dsp22Endpoint = dsp2Endpoint;
    }

    public String getDsp23Endpoint() {
        return dsp23Endpoint;
    }

    public void setDsp23Endpoint(String dsp23Endpoint) {
        this.dsp23Endpoint = dsp23Endpoint;
    }

    
}
