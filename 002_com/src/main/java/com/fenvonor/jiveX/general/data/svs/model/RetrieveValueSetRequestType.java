package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request type for service operation RetrieveValueSet.
 * 
 * <p>Java class for RetrieveValueSetRequestType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveValueSetRequestType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{urn:ihe:iti:svs:2008}ValueSet"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RetrieveValueSetRequest")
@XmlType(name = "RetrieveValueSetRequestType", namespace = "urn:ihe:iti:svs:2008", propOrder = {
        "valueSet"
})
public class RetrieveValueSetRequestType {

    // required=true is not enforced by the setter, so the field may still be null. The element
    // name is ValueSet, not valueSet.
    @XmlElement(name = "ValueSet", required = true)
    protected ValueSetRequestType valueSet;

    /**
     * Gets the value of the valueSet property.
     * 
     * @return
     *     possible object is
     *     {@link ValueSetRequestType }
     *     
     */
    public ValueSetRequestType getValueSet() {
        // Returns null until a value is set or unmarshalled.
        return valueSet;
    }

    /**
     * Sets the value of the valueSet property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValueSetRequestType }
     *     
     */
    public void setValueSet(ValueSetRequestType value) {
        // Stores the given object itself, so later changes to it show up in this request.
        this.valueSet = value;
    }

}
