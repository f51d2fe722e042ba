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
        "getNewSOPInstanceUIDsResult"
})
@XmlRootElement(name = "getNewSOPInstanceUIDsResponse")
public class GetNewSOPInstanceUIDsResponse {

    // Required in the schema, yet JAXB leaves this null when the element is missing, so null-check
    // it before reading the list. Nothing here checks that the list size matches the requested
    // numberOfImages.
    @XmlElement(required = true)
    protected ArrayOfString getNewSOPInstanceUIDsResult;

    /**
     * Gets the value of the getNewSOPInstanceUIDsResult property.
     *
     * @return possible object is
     * {@link ArrayOfString }
     *
     */
    public ArrayOfString getGetNewSOPInstanceUIDsResult() {
        return getNewSOPInstanceUIDsResult;
    }

    /**
     * Sets the value of the getNewSOPInstanceUIDsResult property.
     *
     * @param value allowed object is
     * {@link ArrayOfString }
     *
     */
    public void setGetNewSOPInstanceUIDsResult(ArrayOfString value) {
        this.getNewSOPInstanceUIDsResult = value;
    }

}
