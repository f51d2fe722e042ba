package com.fenvonor.dicomTk.nativ.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One value of a multi-valued attribute in the Native DICOM Model: its 1-based position
 * ("number") and its text.
 */
@XmlType(name = "Value")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeDicomValue implements Serializable {

    private static final long serialVersionUID = -3485762394857L;

    @XmlAttribute(name = "number", required = true)
    private int number;

    @XmlValue
    private String value;

    public NativeDicomValue() {
    }

    /**
     * @param number the 1-based position of the value
     * @param value the value as text
     */
    public NativeDicomValue(int number, String value) {
        this.number = number;
        this.value = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
