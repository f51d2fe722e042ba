/*
 * Fixed set of data type names, each tied to the display string that toString returns; getTypes
 * lists those strings in declaration order, and parseString maps a string back to its constant.
 */
package com.fenvonor.dicomTk.model;

import java.util.ArrayList;
import java.util.List;

public enum GenericDataTypeNamesEnum {

	PATIENT("Patient"),
	STUDY("Study"),
	SERIES("Series"),
	INSTANCE("Instance"),
	KEY_OBJECT("KeyObject"),
	SR("SR"),
	PS("PS"),
	DEMO("Demo"),
	RESULT("Result"),
	VISIT("Visit"),
	MOVEMENT("Movement");

	private final String name;

	private GenericDataTypeNamesEnum(String name) {

		this.name = name;
	}

	@Override
	public String toString() {

		return this.name;
	}

	public static List<String> getTypes() {

		List<String> types = new ArrayList<String>();
		GenericDataTypeNamesEnum[] values = GenericDataTypeNamesEnum.values();
		for (GenericDataTypeNamesEnum type : values) {
			types.add(type.toString());
		}
		return types;
	}

	public static GenericDataTypeNamesEnum parseString(String name) {

		GenericDataTypeNamesEnum[] values = GenericDataTypeNamesEnum.values();
		for (GenericDataTypeNamesEnum type : values) {
			// The match is exact and case-sensitive: "patient" finds nothing and gives null, and a
			// null name throws NullPointerException here.
			if (name.equals(type.toString())) {
				return type;
			}
		}
		return null;
	}
}
