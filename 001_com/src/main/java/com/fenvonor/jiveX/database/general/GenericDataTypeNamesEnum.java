/*
 * Lists the generic data types with their display texts; toString returns the text, getTypes
 * collects all texts in declaration order, and parseString maps a text back to its constant.
 */
package com.fenvonor.jiveX.database.general;

import java.util.ArrayList;
import java.util.List;

public enum GenericDataTypeNamesEnum {

	PATIENT("Patient"), STUDY("Study"), SERIES("Series"), INSTANCE("Instance"), KEY_OBJECT("KeyObject"), SR("SR"), PS(
			"PS"), DEMO("Demo"), RESULT("Result"),VISIT("Visit"),MOVEMENT("Movement");

	private final String name;

	GenericDataTypeNamesEnum(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public static List<String> getTypes() {
		List<String> names = new ArrayList<String>();
		for (GenericDataTypeNamesEnum qte : GenericDataTypeNamesEnum.values()) {
			names.add(qte.toString());
		}
		return names;
	}

	/**
	 * Exact, case-sensitive match on the display text; returns null when no constant matches.
	 */
	public static GenericDataTypeNamesEnum parseString(String aString) {
		for (GenericDataTypeNamesEnum qte : GenericDataTypeNamesEnum.values()) {
			if (aString.equals(qte.toString())) {
				return qte;
			}
		}
		return null;
	}

}
