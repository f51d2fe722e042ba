/*
 * Maps the four compression algorithm codes DF, GZ, Z and ZL between their XML text and Java
 * constants whose names equal the codes.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompressionAlgorithm, an enumeration of the HL7 V3 data types.
 */
@XmlType(name = "CompressionAlgorithm")
@XmlEnum
public enum CompressionAlgorithm {

    @XmlEnumValue("DF")
    DF("DF"),
    @XmlEnumValue("GZ")
    GZ("GZ"),
    @XmlEnumValue("Z")
    Z("Z"),
    @XmlEnumValue("ZL")
    ZL("ZL");

    private final String value;

    CompressionAlgorithm(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the four constants and compares each whole string, case included. So "Z" returns Z and
     * never matches ZL. Unknown or null text throws IllegalArgumentException carrying that text.
     */
    public static CompressionAlgorithm fromValue(String v) {
        for (CompressionAlgorithm c: CompressionAlgorithm.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
