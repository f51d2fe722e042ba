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
        "name"
})
@XmlRootElement(name = "isLicenseAvailable")
public class IsLicenseAvailable {

    // Required in the schema only. A null loginData or name still marshals unless validation is
    // enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    // Maps to an element literally called name, separate from LoginData's LoginName element.
    @XmlElement(required = true)
    protected String name;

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
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
