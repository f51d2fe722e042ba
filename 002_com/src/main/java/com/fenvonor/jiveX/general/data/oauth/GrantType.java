/*
 * Lists the two grant types, each with a wire value that @XmlEnumValue uses for XML and a readable
 * label that toString returns.
 */
package com.fenvonor.jiveX.general.data.oauth;

import java.util.Arrays;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlEnum
@XmlType(name = "GrantType")
public enum GrantType {
    @XmlEnumValue("authorization_code")
    AUTHORIZATION_CODE("authorization_code", "Authorization Code"), @XmlEnumValue("password")
    PASSWORD("password", "Ressource Owner Password Credentials");

    private final String value;
    private final String stringValue;

    GrantType(String v, String stringValue) {
        value = v;
        this.stringValue = stringValue;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Compares the given text with each constant's toString label, not its value(), so
     * "Authorization Code" gives AUTHORIZATION_CODE; any text that matches no label, null
     * included, throws IllegalArgumentException carrying that text.
     */
    public static GrantType fromValue(String stringValue) {
        for (GrantType c : GrantType.values()) {
            if (c.toString().equals(stringValue)) {
                return c;
            }
        }
        throw new IllegalArgumentException(stringValue);
    }

    /**
     * Builds a new Vector of the labels in declaration order, which here gives two entries.
     */
    public static Vector<String> getGrantTypesAsStringVector() {
        return Arrays.stream(GrantType.values()).map(GrantType::toString).collect(Collectors.toCollection(Vector::new));
    }
}
