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
        "getNewSeriesInstanceUIDResult"
})
@XmlRootElement(name = "getNewSeriesInstanceUIDResponse")
public class GetNewSeriesInstanceUIDResponse {

    // Unmarshalling leaves this null when the element is absent, despite required, so check it
    // before use. The getter repeats "get" because the field name starts with it, and the XML uses
    // the field name.
    @XmlElement(required = true)
    protected String getNewSeriesInstanceUIDResult;

    /**
     * Gets the value of the getNewSeriesInstanceUIDResult property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getGetNewSeriesInstanceUIDResult() {
        return getNewSeriesInstanceUIDResult;
    }

    /**
     * Sets the value of the getNewSeriesInstanceUIDResult property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setGetNewSeriesInstanceUIDResult(String value) {
        this.getNewSeriesInstanceUIDResult = value;
    }

}
