/*
 * Defines the seven SR relationship type strings and keeps them in one static set for membership
 * checks. The instance method contains and the static getValues both read that same set. getValues
 * returns the set object itself, not a copy, so changes made through it are seen by contains.
 */
package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

public class SRRelationShipNames {

	public static final String CONTAINS = "CONTAINS"; // all container
														// content items
	public static final String HAS_PROPERTIES = "HAS PROPERTIES";
	public static final String HAS_CONCEPT_MOD = "HAS CONCEPT MOD"; // any
																	// SRContentRelatedItem
	public static final String HAS_OBS_CONTEXT = "HAS OBS CONTEXT"; // any
																	// SRContentRelatedItem
	public static final String HAS_ACQ_CONTEXT = "HAS ACQ CONTEXT"; // any
																	// SRContentRelatedItem
	public static final String INFERRED_FROM = "INFERRED FROM"; // NUM, TEXT,
																// CODE, DATE,
																// TIME,
																// DATETIME, PNAME
	public static final String SELECTED_FROM = "SELECTED FROM"; // spatial or
																// temporal
																// content items
																// only

	static Set<String> values;
	static {
		// The set is filled once, when the class is initialized. Membership is an exact,
		// case-sensitive string match, so "contains" is not found but "CONTAINS" is.
		values = new HashSet<>();
		values.add(CONTAINS);
		values.add(HAS_OBS_CONTEXT);
		values.add(HAS_CONCEPT_MOD);
		values.add(HAS_PROPERTIES);
		values.add(HAS_ACQ_CONTEXT);
		values.add(INFERRED_FROM);
		values.add(SELECTED_FROM);
	}

	public boolean contains(String name) {
		return values.contains(name);
	}

	public static Set<String> getValues() {
		return values;
	}

}
