/*
 * Fault detail carried by a TechnicalFault SOAP fault: a required ErrorCode string and an optional
 * Parameter string. Both are bound by field under the TechnicalFault root element in propOrder
 * sequence.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorCode",
    "parameter"
})
@XmlRootElement(name = "TechnicalFault")
public class TechnicalFault {

    @XmlElement(name = "ErrorCode", required = true)
    protected String errorCode;
    // Optional: when the element is absent from the XML, it reads back as null.
    @XmlElement(name = "Parameter")
    protected String parameter;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String value) {
        this.parameter = value;
    }

}
