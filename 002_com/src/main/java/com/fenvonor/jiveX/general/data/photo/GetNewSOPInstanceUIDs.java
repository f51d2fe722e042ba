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
        "loginData",
        "seriesInstanceUID",
        "numberOfImages"
})
@XmlRootElement(name = "getNewSOPInstanceUIDs")
public class GetNewSOPInstanceUIDs {

    // Marked required for the schema only. JAXB still marshals a request with a null loginData or
    // seriesInstanceUID unless validation is enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    @XmlElement(required = true)
    protected String seriesInstanceUID;
    // A primitive int, so it defaults to 0 and is always written. An unset count goes out as 0 and
    // cannot be told apart from an explicit 0. A missing element also unmarshals as 0.
    protected int numberOfImages;

    /**
     * Gets the value of the loginData property.
     *
     * @return possible object is
     * {@link LoginData }
     *
     */
    public LoginData getLoginData() {
        return loginData;
    }

    /**
     * Sets the value of the loginData property.
     *
     * @param value allowed object is
     * {@link LoginData }
     *
     */
    public void setLoginData(LoginData value) {
        this.loginData = value;
    }

    /**
     * Gets the value of the seriesInstanceUID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getSeriesInstanceUID() {
        return seriesInstanceUID;
    }

    /**
     * Sets the value of the seriesInstanceUID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setSeriesInstanceUID(String value) {
        this.seriesInstanceUID = value;
    }

    /**
     * Gets the value of the numberOfImages property.
     *
     */
    public int getNumberOfImages() {
        return numberOfImages;
    }

    /**
     * Sets the value of the numberOfImages property.
     *
     */
    public void setNumberOfImages(int value) {
        this.numberOfImages = value;
    }

}
