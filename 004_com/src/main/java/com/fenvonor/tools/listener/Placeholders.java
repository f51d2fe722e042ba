package com.fenvonor.tools.listener;

/**
 * The interface {@code Placeholders} contains typical string constants.
 * 
 */
public interface Placeholders {
	/** The string constant {@value #UNKNOWN} . */
	public final static String UNKNOWN = "???";
}
