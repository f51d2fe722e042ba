package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One item of a sequence attribute, holding its own nested attributes.
 */
@XmlType(name = "Item")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomSequenceItem implements Serializable {

    private static final long serialVersionUID = -23134864654898L;

    /**
     * As a primitive it is always marshalled, and it is 0 when never set.
     */
    @XmlAttribute(name = "number", required = true)
    private int number;

    @XmlElement(name = "DicomAttribute")
    private List<NativeDicomAttribute> attributes;


    /**
     * @return true if this item has attributes, false otherwise
     */
    public boolean hasAttributes() {
        // Tests without allocating, unlike getAttributes.
        return attributes != null && !attributes.isEmpty();
    }

    /**
     * @return the list of attributes of this item
     */
    public List<NativeDicomAttribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        return attributes;
    }

    /**
     * @return the position number of this item
     */
    public int getNumber() {
        return number;
    }

    /**
     * Set the position number for this item
     *
     * @param number the position number to use
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Reset the sequence item to default
     */
    public void reset() {
        // reset uses -1, not the 0 a new item starts with, so a reset item can be told apart from
        // one that was never numbered.
        this.number = -1;
        this.attributes = null;
    }
}
