package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "getWorklistItemsResult"
})
@XmlRootElement(name = "getWorklistItemsResponse")
public class GetWorklistItemsResponse {

    // Null when the element is missing. Once present, getWorklistItem() on it never returns null
    // but may be empty. The element name follows the field.
    protected ArrayOfWorklistItem getWorklistItemsResult;

    /**
     * Gets the value of the getWorklistItemsResult property.
     *
     * @return possible object is
     * {@link ArrayOfWorklistItem }
     *
     */
    public ArrayOfWorklistItem getGetWorklistItemsResult() {
        return getWorklistItemsResult;
    }

    /**
     * Sets the value of the getWorklistItemsResult property.
     *
     * @param value allowed object is
     * {@link ArrayOfWorklistItem }
     *
     */
    public void setGetWorklistItemsResult(ArrayOfWorklistItem value) {
        this.getWorklistItemsResult = value;
    }

}
