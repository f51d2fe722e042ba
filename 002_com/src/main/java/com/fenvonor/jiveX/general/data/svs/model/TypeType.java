/*
 * The three value-set types, each bound by JAXB to its exact XML string and also held in value for
 * Java lookups.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="TypeType")
@XmlEnum
public enum TypeType {

	@XmlEnumValue("Intensional")
	INTENSIONAL("Intensional"),
	
	@XmlEnumValue("Extensional")
	EXTENSIONAL("Extensional"),
	
	@XmlEnumValue("Expanded")
	EXPANDED("Expanded");
	
	private final String value;

    TypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Walks values() in declaration order and compares case-sensitively, so "expanded" or null
     * throws IllegalArgumentException carrying the given string.
     */
    public static TypeType fromValue(String v) {
        for (TypeType c: TypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
	
}
