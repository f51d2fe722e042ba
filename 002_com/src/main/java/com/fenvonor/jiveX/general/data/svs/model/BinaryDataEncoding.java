/*
 * Maps the two binary data encodings, B64 and TXT, between their XML text and Java constants. JAXB
 * uses the XmlEnumValue text, and fromValue does the same text-to-constant lookup for callers.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BinaryDataEncoding, an enumeration of the HL7 V3 data types.
 */
@XmlType(name = "BinaryDataEncoding")
@XmlEnum
public enum BinaryDataEncoding {

    @XmlEnumValue("B64")
    B64("B64"),
    @XmlEnumValue("TXT")
    TXT("TXT");

    private final String value;

    BinaryDataEncoding(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares whole strings exactly, case included.
     * So "b64", null or any unknown text throws IllegalArgumentException with that text as its
     * message.
     */
    public static BinaryDataEncoding fromValue(String v) {
        for (BinaryDataEncoding c: BinaryDataEncoding.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
