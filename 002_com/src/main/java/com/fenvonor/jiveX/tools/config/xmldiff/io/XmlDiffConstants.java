package com.fenvonor.jiveX.tools.config.xmldiff.io;

/**
 * Constants for the package.
 *
 */
public class XmlDiffConstants {
	
	/**
	 * General symbol for "all future items" used in the context of list
	 * merging. Not available in the "real" data.
	 */
	public static final String FUTURE_ITEMS = "[future items]";
	
	
	private XmlDiffConstants() {
		// do not instantiate
	}
	
}
