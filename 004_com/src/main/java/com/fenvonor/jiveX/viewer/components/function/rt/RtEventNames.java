/*
 * Event names passed as the property name of PropertyChangeEvents. RtConfig fires
 * CONFIG_COLOR_TABLE_EVENT from setColorTable and CONFIG_DISPLAY_VALUE_IN_UNITS_EVENT from
 * setDisplayValuesInUnit. Listeners must compare against these exact strings.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

public interface RtEventNames {
	 /**
	  * These mark the adding of RT data sets and images.
	  */
	 public final static String RT_DOSE_ADD_EVENT = "RTDOSE_ADD";
	    public final static String RT_STRUCT_ADD_EVENT = "RTSTRUCT_ADD";
	    public final static String RT_PLAN_ADD_EVENT = "RTPLAN_ADD";
	    public final static String IMAGE_ADD_EVENT = "IMAGE_ADD";
	    public final static String PERCENT_GRAY_VALUES_EVENT = "PERCENTGRAYVALUES";
	    public final static String CURRENT_COLOR_TABLE_EVENT = "CURRENTCOLORTABLE";
	    public final static String REFERENCE_VALUE_ACQUISITION_PARAM_EVENT = "REFERENCEVALUEAQUISITIONPARAM";
	    public final static String REFERENCE_VALUE_ACQUISITION_TYPE_EVENT = "REFERENCEVALUEAQUISITIONTYPE";
	    /** property change Event for new Configuration specified by Color Table */
	    public final static String CONFIG_COLOR_TABLE_EVENT = "CONFIGCOLORTABLE";
	    /** property change Event for new Configuration specified by values in units */
	    public final static String CONFIG_DISPLAY_VALUE_IN_UNITS_EVENT = "CONFIGDISPLAYVALUEINUNITS";
	    public final static String GUI_COLOR_TABLE_EVENT = "GUICOLORTABLE";
	    public final static String COLOR_TABLE_EXTENDED_EVENT = "COLORTABLEEXTENDED";
}
