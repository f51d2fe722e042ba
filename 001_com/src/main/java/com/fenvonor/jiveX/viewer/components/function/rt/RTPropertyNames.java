/*
 * Collects the property names fired for RT data and settings changes; listeners compare the event
 * name with these strings.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

/** 
 * This interface holds the property names of the rt functionality 
 * 
 **/

public interface RTPropertyNames
{
	/**
	 * RT specific property sendings
	 */
	 
	public final static String RTDOSE_ADDED_EVENT = "RTDOSE_ADD";

	public final static String RTSTRUCT_ADDED_EVENT = "RTSTRUCT_ADD";

	public final static String RTPLAN_ADDED_EVENT = "RTPLAN_ADD";

	public final static String IMAGE_ADDED_EVENT = "IMAGE_ADD";

	public final static String PERCENT_GRAY_VALUES = "PERCENTGRAYVALUES";		

	/**
	 * RT setting specific property sendings
	 */
	public final static String CURRENT_COLOR_TABLE = "CURRENTCOLORTABLE";
	
	public final static String REFERENCE_VALUE_ACQUISITION_PARAM = "REFERENCEVALUEAQUISITIONPARAM";
	
	public final static String REFERENCE_VALUE_ACQUISITION_TYPE = "REFERENCEVALUEAQUISITIONTYPE";
	
	/**
	 * RTConfig fires this name from setColorTable, and CONFIG_DISPLAY_VALUE_IN_UNITS from
	 * setDisplayValuesInUnits, so listeners should test against the constants rather than retyped
	 * strings.
	 */
	public final static String CONFIG_COLOR_TABLE = "CONFIGCOLORTABLE";
	
	public final static String CONFIG_DISPLAY_VALUE_IN_UNITS = "CONFIGDISPLAYVALUEINUNITS";
	
	/**
	 * Public constants
	 */
	
	public final static String GUI_COLOR_TABLE = "GUICOLORTABLE";
	
	public static final String COLOR_TABLE_EXTENDED = "COLORTABLEEXTENDED";
	
}
