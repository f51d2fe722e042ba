/*
 * Holds the settings of one issuer and their JAXB mapping. The enabled flag, name, organization
 * and community identifiers and audience are XML attributes, and the token and signature settings
 * are nested TokenOptions and SignatureOptions elements. JAXB reads and writes the fields
 * directly, so the getters and setters play no part in marshalling. The copy constructor builds a
 * separate Issuer whose nested option objects are new instances.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Issuer")
@XmlAccessorType(XmlAccessType.FIELD)
public class Issuer implements Serializable {

    public static final long serialVersionUID = -3126451578L;

    @XmlAttribute(name = "enabled")
    private boolean enabled;

    /**
     * Required in the generated schema, yet an instance made by the no-arg constructor still has a
     * null name until one is set.
     */
    @XmlAttribute(name = "name", required = true)
    private String name;

    @XmlAttribute(name = "organization")
    private String organization;
    @XmlAttribute(name = "organizationID")
    private String organizationID;
    @XmlAttribute(name = "homeCommunityID")
    private String homeCommunityID;
    /**
     * Mapped to the attribute Audience, which starts with a capital letter unlike the others, so
     * the XML must use that exact spelling.
     */
    @XmlAttribute(name = "Audience")
    private String audience;

    @XmlElement(name = "TokenOptions")
    private TokenOptions tokenOptions;

    @XmlElement(name = "SignatureOptions")
    private SignatureOptions signatureOptions;

    /**
     * Leaves both option objects null; JAXB uses this constructor when it reads XML.
     */
    public Issuer() {

    }

    /**
     * Strings and the flag are taken over as they are, while each option object is rebuilt. An
     * option missing on the source becomes a fresh default instance, so the copy never holds null
     * options even when the source does. A null argument throws NullPointerException.
     */
    public Issuer(Issuer issuer) {
        this.name = issuer.name;
        this.audience = issuer.audience;
        this.enabled = issuer.enabled;
        this.homeCommunityID = issuer.homeCommunityID;
        this.organization = issuer.organization;
        this.organizationID = issuer.organizationID;
        if (issuer.signatureOptions == null) {
            signatureOptions = new SignatureOptions();
        } else {
            signatureOptions = new SignatureOptions(issuer.signatureOptions);
        }

        if (issuer.tokenOptions == null) {
            tokenOptions = new TokenOptions();
        } else {
            tokenOptions = new TokenOptions(issuer.tokenOptions);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organizationName) {
        this.organization = organizationName;
    }

    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public String getHomeCommunityID() {
        return homeCommunityID;
    }

    public void setHomeCommunityID(String homeCommunityID) {
        this.homeCommunityID = homeCommunityID;
    }

    public TokenOptions getTokenOptions() {
        return tokenOptions;
    }

    public void setTokenOptions(TokenOptions tokenOptions) {
        this.tokenOptions = tokenOptions;
    }

    public SignatureOptions getSignatureOptions() {
        return signatureOptions;
    }

    public void setSignatureOptions(SignatureOptions signatureOptions) {
        this.signatureOptions = signatureOptions;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }
}
