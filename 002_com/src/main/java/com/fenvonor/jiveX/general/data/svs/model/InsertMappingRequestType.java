package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InsertMappingRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InsertMappingRequestType", propOrder = { "concept", "valueSetID", "valueSetVersion" })
public class InsertMappingRequestType {

    // Concept to be inserted
    @XmlElement(name = "Concept", required = true)
    CE concept;

    // Value set to which the concept is to be inserted
    @XmlElement(name = "valueSetID", required = true)
    String valueSetID;

    // Value set version to which the concept is to be inserted
    @XmlElement(name = "valueSetVersion", required = true)
    String valueSetVersion;

    // Has the same three fields as InsertConceptRequestType, minus insertMapping. The
    // package-private fields are bound because access type FIELD covers them, and a missing
    // element leaves its field null.
    public CE getConcept() {
        return concept;
    }

    public void setConcept(CE concept) {
        this.concept = concept;
    }

    public String getValueSetID() {
        return valueSetID;
    }

    public void setValueSetID(String valueSetID) {
        this.valueSetID = valueSetID;
    }

    public String getValueSetVersion() {
        return valueSetVersion;
    }

    public void setValueSetVersion(String valueSetVersion) {
        this.valueSetVersion = valueSetVersion;
    }
}
