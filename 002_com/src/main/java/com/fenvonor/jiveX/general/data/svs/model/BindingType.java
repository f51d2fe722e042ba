/*
 * Maps a value set binding, Static or Dynamic, between its XML text and a Java constant. The XML
 * text is capitalized while the constant names are upper case, so name() and value() differ.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BindingType, the binding of a described value set (IHE SVS).
 */
@XmlType(name = "BindingType")
@XmlEnum
public enum BindingType {

    @XmlEnumValue("Static")
    STATIC("Static"),
    @XmlEnumValue("Dynamic")
    DYNAMIC("Dynamic");

    private final String value;

    BindingType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches against value(), not the constant name. "Static" gives STATIC, while "STATIC" or
     * null throws IllegalArgumentException.
     */
    public static BindingType fromValue(String v) {
        for (BindingType c: BindingType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
