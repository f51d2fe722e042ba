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
        "studyInstanceUID",
        "serialNo"
})
@XmlRootElement(name = "getNewSeriesInstanceUID")
public class GetNewSeriesInstanceUID {

    // Required in the schema only. A null loginData or studyInstanceUID is still marshalled unless
    // validation is enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    @XmlElement(required = true)
    protected String studyInstanceUID;
    // A primitive int, so it defaults to 0 and is always sent. An unset serialNo cannot be told
    // apart from an explicit 0, and a missing element also unmarshals as 0.
    protected int serialNo;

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

    /**
     * Gets the value of the serialNo property.
     *
     */
    public int getSerialNo() {
        return serialNo;
    }

    /**
     * Sets the value of the serialNo property.
     *
     */
    public void setSerialNo(int value) {
        this.serialNo = value;
    }

}
