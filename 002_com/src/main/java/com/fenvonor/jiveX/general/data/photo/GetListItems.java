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
        "itemType",
        "stationAETitle"
})
@XmlRootElement(name = "getListItems")
public class GetListItems {

    // With field access JAXB reads and writes the fields directly, in propOrder order, so a
    // renamed field must also be renamed in propOrder. required only marks the schema: a null
    // loginData is still marshalled unless validation is enabled.
    @XmlElement(required = true)
    protected LoginData loginData;
    // Unannotated, so itemType and stationAETitle become optional elements of the same name. A
    // null value leaves its element out.
    protected String itemType;
    protected String stationAETitle;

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
     * Gets the value of the itemType property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * Sets the value of the itemType property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setItemType(String value) {
        this.itemType = value;
    }

    /**
     * Gets the value of the stationAETitle property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getStationAETitle() {
        return stationAETitle;
    }

    /**
     * Sets the value of the stationAETitle property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setStationAETitle(String value) {
        this.stationAETitle = value;
    }

}
