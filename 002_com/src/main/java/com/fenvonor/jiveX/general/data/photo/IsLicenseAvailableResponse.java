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
        "isLicenseAvailableResult"
})
@XmlRootElement(name = "isLicenseAvailableResponse")
public class IsLicenseAvailableResponse {

    // A primitive boolean, so an absent element reads as false. The isIs getter name derives from
    // the field and does not affect the XML under field access.
    protected boolean isLicenseAvailableResult;

    /**
     * Gets the value of the isLicenseAvailableResult property.
     *
     */
    public boolean isIsLicenseAvailableResult() {
        return isLicenseAvailableResult;
    }

    /**
     * Sets the value of the isLicenseAvailableResult property.
     *
     */
    public void setIsLicenseAvailableResult(boolean value) {
        this.isLicenseAvailableResult = value;
    }

}
