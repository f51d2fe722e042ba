package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "getNewStudyInstanceUIDResult"
})
@XmlRootElement(name = "getNewStudyInstanceUIDResponse")
public class GetNewStudyInstanceUIDResponse {

    // Null after unmarshalling if the service omits the element, because required is not enforced
    // without validation. Callers must check before use. The element name is taken from the field
    // name.
    @XmlElement(required = true)
    protected String getNewStudyInstanceUIDResult;

    /**
     * Gets the value of the getNewStudyInstanceUIDResult property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getGetNewStudyInstanceUIDResult() {
        return getNewStudyInstanceUIDResult;
    }

    /**
     * Sets the value of the getNewStudyInstanceUIDResult property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setGetNewStudyInstanceUIDResult(String value) {
        this.getNewStudyInstanceUIDResult = value;
    }

}
