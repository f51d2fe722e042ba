/*
 * Defines fifteen SR value type strings and keeps all of them in one static set. The instance
 * method contains and the static getValues both read that same set. getValues returns the set
 * object itself, not a copy, so a caller that changes it also changes what contains reports.
 */
package com.fenvonor.dicomTk.sr;

import java.util.HashSet;
import java.util.Set;

public class SRValueTypeNames {

	public static final String TEXT = "TEXT";
	public static final String NUM = "NUM";
	public static final String CODE = "CODE";
	public static final String DATETIME = "DATETIME";
	public static final String DATE = "DATE";
	public static final String TIME = "TIME";
	public static final String UIDREF = "UIDREF";
	public static final String PNAME = "PNAME";
	public static final String COMPOSITE = "COMPOSITE";
	public static final String IMAGE = "IMAGE";			
	public static final String WAVEFORM = "WAVEFORM"; 
	public static final String SCOORD = "SCOORD";
	public static final String SCOORD3D = "SCOORD3D";
	public static final String TCOORD = "TCOORD";
	public static final String CONTAINER = "CONTAINER";

	static Set<String> values;
	static {
		// The set is filled once, when the class is initialized, with every value type constant
		// above.
		values = new HashSet<>();
		values.add(TEXT);
		values.add(NUM);
		values.add(CODE);
		values.add(DATETIME);
		values.add(DATE);
		values.add(TIME);
		values.add(UIDREF);
		values.add(PNAME);
		values.add(IMAGE);
		values.add(WAVEFORM);
		values.add(COMPOSITE);
		values.add(SCOORD);
		values.add(SCOORD3D);
		values.add(TCOORD);
		values.add(CONTAINER);
	}

	/**
	 * The match is exact and case-sensitive. For example, "NUM" is found but "num" is not.
	 */
	public boolean contains(String name) {
		return values.contains(name);
	}

	public static Set<String> getValues() {
		return values;
	}

}
