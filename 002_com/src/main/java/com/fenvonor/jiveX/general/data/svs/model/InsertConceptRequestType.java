package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InsertConceptRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InsertConceptRequestType", propOrder = { "concept", "valueSetID", "valueSetVersion", "insertMapping" })
public class InsertConceptRequestType {

    // Concept to be inserted
    @XmlElement(name = "Concept", required = true)
    CE concept;

    // Value set to which the concept is to be inserted
    @XmlElement(name = "valueSetID", required = true)
    String valueSetID;

    // Value set version to which the concept is to be inserted
    @XmlElement(name = "valueSetVersion", required = true)
    String valueSetVersion;

    // Also insert the concept as a mapping if set to true
    @XmlElement(name = "insertMapping", required = true)
    boolean insertMapping;

    // The fields are package-private but still bound, because access type FIELD covers every
    // non-static, non-transient field.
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

    // A primitive, so a request without the insertMapping element reads as false rather than null.
    public boolean isInsertMapping() {
        return insertMapping;
    }

    public void setInsertMapping(boolean insertMapping) {
        this.insertMapping = insertMapping;
    }
}
