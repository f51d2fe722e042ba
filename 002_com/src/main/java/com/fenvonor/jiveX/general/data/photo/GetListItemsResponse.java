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
        "getListItemsResult"
})
@XmlRootElement(name = "getListItemsResponse")
public class GetListItemsResponse {

    // Maps to the element getListItemsResult and stays null when the response lacks it, so check
    // before reading the strings. The doubled "get" in the getter comes from the field name and
    // does not affect the XML.
    protected ArrayOfString getListItemsResult;

    /**
     * Gets the value of the getListItemsResult property.
     *
     * @return possible object is
     * {@link ArrayOfString }
     *
     */
    public ArrayOfString getGetListItemsResult() {
        return getListItemsResult;
    }

    /**
     * Sets the value of the getListItemsResult property.
     *
     * @param value allowed object is
     * {@link ArrayOfString }
     *
     */
    public void setGetListItemsResult(ArrayOfString value) {
        this.getListItemsResult = value;
    }

}
