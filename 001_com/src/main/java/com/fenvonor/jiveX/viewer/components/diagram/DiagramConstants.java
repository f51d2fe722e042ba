package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Constants for DIAGRAM implementation
 */
public class DiagramConstants {

	/**
	 * System wide logger instance for DIAGRAM.
	 * @category Logging
	 */
	public static final Logger log = LoggerFactory.getInstance("jx.vb.diagram");

	/**
	 * Indicates a default state of one of a properties state itself.
	 */
	public static final int NONE = -1;
	
	
	/**
	 * Private so the class only serves as a holder of static members.
	 */
	private DiagramConstants() {
	// nothing to do
	}
}
