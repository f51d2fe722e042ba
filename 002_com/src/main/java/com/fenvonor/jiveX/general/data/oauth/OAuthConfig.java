/*
 * Forms the root XML element OAuthConfiguration, which holds the token issuer settings, the
 * trusted clients and a flag for client access control, all bound by JAXB through the fields.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "OAuthConfiguration")
@XmlType(name = "OAuthConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class OAuthConfig implements Serializable {

    public static final long serialVersionUID = -198465498L;

    /**
     * Either element may be absent from the XML, and then its getter returns null, so callers must
     * check before use.
     */
    @XmlElement(name = "TokenIssuer")
    private TokenIssuer tokenIssuer;

    @XmlElement(name = "TrustedClients")
    private TrustedClients trustedClients;

    /**
     * A primitive boolean, so a missing attribute reads as false.
     */
    @XmlAttribute(name = "clientAccessControlEnabled")
    private boolean clientAccessControlEnabled;

    public TokenIssuer getTokenIssuer() {
        return tokenIssuer;
    }

    public void setTokenIssuer(TokenIssuer tokenIssuer) {
        this.tokenIssuer = tokenIssuer;
    }

    public TrustedClients getTrustedClients() {
        return trustedClients;
    }

    public void setTrustedClients(TrustedClients trustedClients) {
        this.trustedClients = trustedClients;
    }

    public boolean isClientAccessControlEnabled() {
        return clientAccessControlEnabled;
    }

    public void setClientAccessControlEnabled(boolean clientGroupAuth) {
        this.clientAccessControlEnabled = clientGroupAuth;
    }

}
