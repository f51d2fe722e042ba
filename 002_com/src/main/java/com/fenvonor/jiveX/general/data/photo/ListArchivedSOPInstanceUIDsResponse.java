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
        "listArchivedSOPInstanceUIDsResult"
})
@XmlRootElement(name = "listArchivedSOPInstanceUIDsResponse")
public class ListArchivedSOPInstanceUIDsResponse {

    // Optional, so this is null when the service omits it; check before reading. The element name
    // follows the field, so renaming the field changes the XML.
    protected ArrayOfString listArchivedSOPInstanceUIDsResult;

    /**
     * Gets the value of the listArchivedSOPInstanceUIDsResult property.
     *
     * @return possible object is
     * {@link ArrayOfString }
     *
     */
    public ArrayOfString getListArchivedSOPInstanceUIDsResult() {
        return listArchivedSOPInstanceUIDsResult;
    }

    /**
     * Sets the value of the listArchivedSOPInstanceUIDsResult property.
     *
     * @param value allowed object is
     * {@link ArrayOfString }
     *
     */
    public void setListArchivedSOPInstanceUIDsResult(ArrayOfString value) {
        this.listArchivedSOPInstanceUIDsResult = value;
    }

}
