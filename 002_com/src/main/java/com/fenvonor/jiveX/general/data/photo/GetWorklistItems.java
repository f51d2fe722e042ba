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
        "inputRequest"
})
@XmlRootElement(name = "getWorklistItems")
public class GetWorklistItems {

    // Both elements are required in the schema only. JAXB still marshals nulls here unless
    // validation is enabled, so set both before sending.
    @XmlElement(required = true)
    protected LoginData loginData;
    // A WorklistItem is sent as the request payload. This is the same type the response returns in
    // its list, so fields left null are simply omitted from the element.
    @XmlElement(required = true)
    protected WorklistItem inputRequest;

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
     * Gets the value of the inputRequest property.
     *
     * @return possible object is
     * {@link WorklistItem }
     *
     */
    public WorklistItem getInputRequest() {
        return inputRequest;
    }

    /**
     * Sets the value of the inputRequest property.
     *
     * @param value allowed object is
     * {@link WorklistItem }
     *
     */
    public void setInputRequest(WorklistItem value) {
        this.inputRequest = value;
    }

}
