package com.fenvonor.jiveX.general.data.svs.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response type for service operation RetrieveAllConcepts.
 * 
 * <p>Java class for RetrieveAllConceptsResponseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveAllConceptsResponseType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="conceptTypes" type="{urn:ihe:iti:svs:2008}ConceptListType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveAllConceptsResponseType", propOrder = {
    "conceptTypes"
})
public class RetrieveAllConceptsResponseType {

    // With field access, JAXB reads and writes this field directly. A null or empty list writes no
    // conceptTypes elements.
    @XmlElement(name = "conceptTypes")
    protected List<ConceptListType> conceptTypes;

    /**
     * Gets the value of the conceptTypes property; may be null if it was never set.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConceptListType }
     * 
     * 
     */
    public List<ConceptListType> getConceptTypes() {
        // Returns null until set or unmarshalled with at least one element, so callers must check
        // for null. The list is not created lazily here.
        return conceptTypes;
    }

    // Stores the caller's list itself, so later changes by the caller show up in this object. Null
    // is accepted.
    public void setConceptTypes(List<ConceptListType> conceptTypes) {
        this.conceptTypes = conceptTypes;
    }

}
