/*
 * Maps the integrity check algorithm names SHA-1 and SHA-256 to Java constants. A hyphen is not
 * allowed in a Java identifier, so the constants use an underscore, and only value() gives the XML
 * text.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IntegrityCheckAlgorithm, an enumeration of the HL7 V3 data types.
 */
@XmlType(name = "IntegrityCheckAlgorithm")
@XmlEnum
public enum IntegrityCheckAlgorithm {

    @XmlEnumValue("SHA-1")
    SHA_1("SHA-1"),
    @XmlEnumValue("SHA-256")
    SHA_256("SHA-256");

    private final String value;

    IntegrityCheckAlgorithm(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Accepts only the hyphenated text: "SHA-256" gives SHA_256, while "SHA_256" or any other text
     * throws IllegalArgumentException.
     */
    public static IntegrityCheckAlgorithm fromValue(String v) {
        for (IntegrityCheckAlgorithm c: IntegrityCheckAlgorithm.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
