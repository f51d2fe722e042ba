/*
 * Keeps the three priority names in a static Vector filled once at class load, so isPriority
 * accepts only an exact, case-sensitive match, and returns false for null because of the check
 * before contains.
 */
package com.fenvonor.jiveX.general.data.reporting;

import java.util.Vector;

public class ReportRequestPriorities {
	public final static String PRIO_LOW = "LOW";
	public final static String PRIO_HIGH = "HIGH";
	public final static String PRIO_MEDIUM = "MEDIUM";

	static private Vector<String> prios = new Vector<String>();
	
	static {
		ReportRequestPriorities.prios.add(PRIO_LOW);
		ReportRequestPriorities.prios.add(PRIO_MEDIUM);
		ReportRequestPriorities.prios.add(PRIO_HIGH);
	}
	
	/**
	 * 
	 * @param prio 
	 * @return true if prio matches a known priority
	 */
	public static boolean isPriority(String prio){
		return (prio != null) && prios.contains(prio);
	}
}
