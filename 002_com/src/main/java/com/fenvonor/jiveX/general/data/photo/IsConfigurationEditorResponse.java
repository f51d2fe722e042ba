package com.fenvonor.jiveX.general.data.photo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "isConfigurationEditorResult"
})
@XmlRootElement(name = "isConfigurationEditorResponse")
public class IsConfigurationEditorResponse {

    // A primitive boolean, so a response missing this element unmarshals as false. The isIs getter
    // name comes from the field and does not affect the XML under field access.
    protected boolean isConfigurationEditorResult;

    /**
     * Gets the value of the isConfigurationEditorResult property.
     *
     */
    public boolean isIsConfigurationEditorResult() {
        return isConfigurationEditorResult;
    }

    /**
     * Sets the value of the isConfigurationEditorResult property.
     *
     */
    public void setIsConfigurationEditorResult(boolean value) {
        this.isConfigurationEditorResult = value;
    }

}
