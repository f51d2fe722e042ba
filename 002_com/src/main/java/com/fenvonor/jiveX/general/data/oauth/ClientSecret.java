/*
 * Holds a client secret value with its issue and expiry times, which JAXB maps to the XML type
 * Secret as three attributes read directly from the fields.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlType(name = "Secret")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientSecret implements Serializable {

    public static final long serialVersionUID = -420605164468461L;

    /**
     * With field access, JAXB reads and writes these fields without going through the getters and
     * setters, and a null field is left out of the marshalled element.
     */
    @XmlAttribute(name = "value")
    private String value;
    @XmlAttribute(name = "issued")
    private XMLGregorianCalendar issued;
    @XmlAttribute(name = "expires")
    private XMLGregorianCalendar expires;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public XMLGregorianCalendar getIssued() {
        return issued;
    }

    public void setIssued(XMLGregorianCalendar issued) {
        this.issued = issued;
    }

    public XMLGregorianCalendar getExpires() {
        return expires;
    }

    public void setExpires(XMLGregorianCalendar expires) {
        this.expires = expires;
    }
}
