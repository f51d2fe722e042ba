/*
 * Request body for verifyLogin: one required LoginData element inside an anonymous type under the
 * verifyLogin root. JAXB binds the field directly, and a null loginData is left out of the output
 * rather than rejected.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loginData"
})
@XmlRootElement(name = "verifyLogin")
public class VerifyLogin {

    @XmlElement(required = true)
    protected LoginData loginData;

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData value) {
        this.loginData = value;
    }

}
