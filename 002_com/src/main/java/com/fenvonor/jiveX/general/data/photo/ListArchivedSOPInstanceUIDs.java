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
        "studyInstanceUID"
})
@XmlRootElement(name = "listArchivedSOPInstanceUIDs")
public class ListArchivedSOPInstanceUIDs {

    // Required in the schema only. A null loginData still marshals unless validation is enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    // Unlike in GetNewSeriesInstanceUID, studyInstanceUID is optional here. A null value leaves
    // the element out entirely.
    protected String studyInstanceUID;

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
     * Gets the value of the studyInstanceUID property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getStudyInstanceUID() {
        return studyInstanceUID;
    }

    /**
     * Sets the value of the studyInstanceUID property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setStudyInstanceUID(String value) {
        this.studyInstanceUID = value;
    }

}
