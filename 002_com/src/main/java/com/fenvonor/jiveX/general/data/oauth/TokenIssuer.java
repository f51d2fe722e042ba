/*
 * Wraps the list of Issuer entries for JAXB, each marshalled as a repeated Issuer element, and can
 * also be marshalled as a root element of its own.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "TokenIssuer")
@XmlAccessorType(XmlAccessType.FIELD)
public class TokenIssuer implements Serializable {

    public static final long serialVersionUID = -65432164519L;

    @XmlElement(name = "Issuer")
    private List<Issuer> issuers;

    public void setIssuers(List<Issuer> issuers) {
        this.issuers = issuers;
    }

    /**
     * Creates an empty list on first call when none is set, including after setIssuers(null), so
     * it never returns null and callers can add to the result.
     */
    public List<Issuer> getIssuers() {
        if (issuers == null) {
            issuers = new ArrayList<>();
        }
        return issuers;
    }

}
