/*
 * Collects the string constants of the RT configuration: action command names starting with CMD_,
 * plain names used to store settings and their attributes, and keys for the color chooser titles.
 * The interface has no methods; classes refer to these values so that command and attribute
 * strings are written in one place.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

/** 
 * This interface holds action commands and constants for the rt config functionality 
 * 
 **/

public interface RTConfigKeys
{
	/**
	 * These values start with CMD_ and name the commands of the RT configuration dialog and its
	 * controls.
	 */
	public final static String DIALOG_OK = "CMD_RT_CFG_DLG_OK";    
	public final static String DIALOG_CANCEL = "CMD_RT_CFG_DLG_CANCEL";    
	public final static String SELECT_COLOR_TABLE = "CMD_HP_RT_SELECTCOLORTABLE";
	public final static String SET_REFERENCE_VALUE = "CMD_HP_RT_SETREFERENCEVALUE";
	public final static String DISPLAY_VALUES_IN_UNIT_CMD = "CMD_HP_RT_DISPLAYVALUESINUNIT";
	public final static String SHOW_LOCAL_MAX = "CMD_HP_RT_SHOWLOCALMAX";
	public final static String LOCAL_MAX_COLOR = "CMD_HP_RT_LOCALMAXCOLOR";
	public final static String SET_LOCAL_MAX_COLOR= "CMD_HP_RT_SETLOCALMAXCOLOR";
	public final static String HTML_COLOR_CODE_LOCAL_MAX = "CMD_HP_RT_HTMLCOLORCODELOCALMAX";
	public final static String SHOW_GLOBAL_MAX = "CMD_HP_RT_SHOWGLOBALMAX";
	public final static String GLOBAL_MAX_COLOR = "CMD_HP_RT_GLOBALMAXCOLOR";
	public final static String SET_GLOBAL_MAX_COLOR = "CMD_HP_RT_SETGLOBALMAXCOLOR";
	public final static String HTML_COLOR_CODE_GLOBAL_MAX = "CMD_HP_RT_HTMLCOLORCODEGLOBALMAX";
	public final static String SHOW_REF_POINT = "CMD_HP_RT_SHOWREFPOINT";
	public final static String SET_REF_POINT_COLOR = "CMD_HP_RT_SETREFPOINTCOLOR";	
	public final static String HTML_COLOR_CODE_REF_POINT = "CMD_HP_RT_HTMLCOLORCODEREFPOINT";	
	public final static String SHOW_CONTENT_AFTER_LOADING = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
	public final static String DONT_DISPLAY_DESCRIPTION_IF_EQUAL_TO_NAME = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
	public final static String DONT_DISPLAY_NAME_AND_DESCRIPTION_IF_PATTERN_MATCHES = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
	public final static String PATTERN = "CMD_HP_RT_PATTERN";
	public final static String IGNORE_CASE_IN_PATTERN = "CMD_HP_RT_IGNORECASEINPATTERN";
	public final static String DONT_DISPLAY_ROI_NAME_IF_NOT_REFERENCED = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";
	/**
	 * Upper-case markers, distinct from the lower-case ENABLED_ATTR value "enabled", so the two
	 * cannot be used in place of each other.
	 */
	public static final String ENABLED = "ENABLED";
	public static final String DISABLED = "DISABLED";
	
	/**
	 * Plain names without the CMD_ prefix; the strings are matched exactly, so changing a value
	 * changes which stored entry is read or written.
	 */
	public final static String RT_CONFIGURATION  = "RTConfiguration";
	public final static String RT_CONFIGURATION_ENTRY = "RTConfigurationEntry";
	public final static String ALIAS = "alias";
	public final static String COLORTABLE = "Colortable";
	public final static String INDEX = "index";
	public final static String REFERENCE_VALUE_ACQUISITION = "ReferenceValueAcquisition";
	public final static String TYPE = "type";
	public final static String PARAM = "param";
	public final static String DISPLAY_VALUES_IN_UNIT_ATTR = "DisplayValuesInUnit";
	public final static String SHOW_LOCAL_MAX_ATTR = "ShowLocalMax";
	public final static String SHOW_GLOBAL_MAX_ATTR = "ShowGlobalMax";
	public final static String SHOW_REF_POINT_ATTR = "ShowRefPoint";
	/**
	 * SHOW_ENABLED and ENABLED_ATTR are different strings and hold different attributes.
	 */
	public final static String SHOW_ENABLED = "showenabled";
	public final static String ENABLED_ATTR = "enabled";
	public final static String IGNORE_CASE = "ignoreCase";
	public final static String PATTERN_ATTR = "pattern";
	public final static String COLOR = "color";
	public final static String SHOW_CONTENT_AFTER_LOADING_ATTR="ShowContentAfterLoading";
	public final static String DONT_DISPLAY_DESCRIPTION_ATTR = "DontDisplayDescriptionIfEqualToName";
	public final static String DONT_DISPLAY_NAME_AND_DESCRIPTION_ATTR = "DontDisplayNameAndDescriptionIfPatternMatches";
	public final static String DONT_DISPLAY_ROI_NAME_ATTR = "DontDisplayROINameIfNotReferencedInCurrentCT";	
	/**
	 * Keys for the titles of the four color chooser dialogs: isoline, reference point, local
	 * maximum and global maximum.
	 */
	public static final String ISOLINE_COLOR_CHOOSER_TITLE = "rtIsolineColorChooserTitle";
	public static final String REF_POINT_COLOR_CHOOSER_TITLE = "rtRefPointColorChooserTitle";
	public static final String LOCAL_MAX_COLOR_CHOOSER_TITLE = "rtLocalMaxColorChooserTitle";
	public static final String GLOBAL_MAX_COLOR_CHOOSER_TITLE = "rtGlobalMaxColorChooserTitle";
}
