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
        "versionResult"
})
@XmlRootElement(name = "getVersionResponse")
public class GetVersionResponse {

    // An optional element named versionResult, null when absent. The XML name comes from the
    // field, so renaming the field changes the wire format.
    protected String versionResult;

    /**
     * Gets the value of the versionResult property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getVersionResult() {
        return versionResult;
    }

    /**
     * Sets the value of the versionResult property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setVersionResult(String value) {
        this.versionResult = value;
    }

}
