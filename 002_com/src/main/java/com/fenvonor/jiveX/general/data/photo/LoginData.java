package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LoginData complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginData", propOrder = {
        "loginName",
        "systemLoginName",
        "password",
        "deviceId",
        "applicationName",
        "applicationVersion"
})
public class LoginData {

    // LoginData has no @XmlRootElement, so it only appears nested inside request elements. The
    // capitalized element names are set explicitly, while propOrder lists the Java field names.
    // Renaming a field requires updating propOrder. Renaming an element requires changing its name
    // attribute.
    @XmlElement(name = "LoginName", required = true)
    protected String loginName;
    // The only optional element here. A null value leaves SystemLoginName out of the XML.
    @XmlElement(name = "SystemLoginName")
    protected String systemLoginName;
    // Held as a plain String and written into the XML exactly as set.
    @XmlElement(name = "Password", required = true)
    protected String password;
    // Like the other required elements, DeviceId is not enforced when marshalling without
    // validation. A null value is sent without complaint, so fill all required fields before use.
    @XmlElement(name = "DeviceId", required = true)
    protected String deviceId;
    @XmlElement(name = "ApplicationName", required = true)
    protected String applicationName;
    @XmlElement(name = "ApplicationVersion", required = true)
    protected String applicationVersion;

    /**
     * Gets the value of the loginName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * Sets the value of the loginName property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setLoginName(String value) {
        this.loginName = value;
    }

    /**
     * Gets the value of the systemLoginName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getSystemLoginName() {
        return systemLoginName;
    }

    /**
     * Sets the value of the systemLoginName property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setSystemLoginName(String value) {
        this.systemLoginName = value;
    }

    /**
     * Gets the value of the password property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the deviceId property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the value of the deviceId property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDeviceId(String value) {
        this.deviceId = value;
    }

    /**
     * Gets the value of the applicationName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the value of the applicationName property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setApplicationName(String value) {
        this.applicationName = value;
    }

    /**
     * Gets the value of the applicationVersion property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * Sets the value of the applicationVersion property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setApplicationVersion(String value) {
        this.applicationVersion = value;
    }

}
