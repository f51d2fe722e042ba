/*
 * Holds token settings as three XML attributes, lifetime, timeOffset and typeName, kept as plain
 * strings with no parsing or checks here.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TokenOptions")
@XmlAccessorType(XmlAccessType.FIELD)
public class TokenOptions implements Serializable {

    public static final long serialVersionUID = -165687899L;

    @XmlAttribute(name = "lifetime")
    private String tokenLifeTime;

    @XmlAttribute(name = "timeOffset")
    private String timeOffset;

    @XmlAttribute(name = "typeName")
    private String typeName;

    /**
     * Leaves all three values null; JAXB needs a no-arg constructor to create instances while it
     * reads XML.
     */
    public TokenOptions() {
    }

    /**
     * Copies the three strings into a separate object, so later setter calls on one do not affect
     * the other. Issuer's copy constructor calls this, and a null argument throws
     * NullPointerException.
     */
    public TokenOptions(TokenOptions tokenOptions) {
        this.tokenLifeTime = tokenOptions.tokenLifeTime;
        this.timeOffset = tokenOptions.timeOffset;
        this.typeName = tokenOptions.typeName;
    }

    public String getTokenLifeTime() {
        return tokenLifeTime;
    }

    public void setTokenLifeTime(String tokenLifeTime) {
        this.tokenLifeTime = tokenLifeTime;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
