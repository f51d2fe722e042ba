/*
 * Request body for the saveStudyImage operation, pairing credentials, study metadata and the raw
 * image bytes. JAXB writes the three fields directly, in propOrder sequence, inside an anonymous
 * complex type under the saveStudyImage root element.
 */
package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loginData",
    "study",
    "imageData"
})
@XmlRootElement(name = "saveStudyImage")
public class SaveStudyImage {

    @XmlElement(required = true)
    protected LoginData loginData;
    @XmlElement(required = true)
    protected Study study;
    // A byte[] maps to base64Binary, so the whole image is encoded inline in the message. The
    // array is stored and returned as given, with no copy made.
    @XmlElement(required = true)
    protected byte[] imageData;

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData value) {
        this.loginData = value;
    }

    public Study getStudy() {
        return study;
    }
    
    public void setStudy(Study value) {
        this.study = value;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] value) {
        this.imageData = value;
    }

}
