package com.fenvonor.jiveX.general.data.svs.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response type for service operation RetrieveMultipleValueSets.
 * 
 * <p>Java class for RetrieveMultipleValueSetsResponseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveMultipleValueSetsResponseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="DescribedValueSet" type="{urn:ihe:iti:svs:2008}DescribedValueSet"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="RetrieveMultipleValueSetsResponse")
@XmlType(name = "RetrieveMultipleValueSetsResponseType", propOrder = {
    "describedValueSet"
})
public class RetrieveMultipleValueSetsResponseType {

    // Field access means JAXB fills this list directly. It stays null after unmarshalling a
    // response with no DescribedValueSet elements.
    @XmlElement(name = "DescribedValueSet")
    protected List<DescribedValueSet> describedValueSet;

    /**
     * Gets the value of the describedValueSet property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the describedValueSet property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDescribedValueSet().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DescribedValueSet }
     * 
     * 
     */
    public List<DescribedValueSet> getDescribedValueSet() {
        // The list is created lazily, so the getter never returns null, even on a freshly built or
        // empty response.
        if (describedValueSet == null) {
            describedValueSet = new ArrayList<DescribedValueSet>();
        }
        // This returns the live list, not a copy. Additions through it are marshalled, which is
        // why there is no setter.
        return this.describedValueSet;
    }

}
