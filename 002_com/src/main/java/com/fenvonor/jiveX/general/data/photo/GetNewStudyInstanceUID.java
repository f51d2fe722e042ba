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
        "loginData"
})
@XmlRootElement(name = "getNewStudyInstanceUID")
public class GetNewStudyInstanceUID {

    // This is the only element of the request. required marks the schema only, so a null loginData
    // still marshals, as an element with no children.
    @XmlElement(required = true)
    protected LoginData loginData;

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

}
