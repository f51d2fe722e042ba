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
        "loginName"
})
@XmlRootElement(name = "isConfigurationEditor")
public class IsConfigurationEditor {

    // Required in the schema only. A null loginData or loginName still marshals unless validation
    // is enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    // Sent separately from the LoginName element inside loginData. The two values are independent
    // and may differ.
    @XmlElement(required = true)
    protected String loginName;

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

}
