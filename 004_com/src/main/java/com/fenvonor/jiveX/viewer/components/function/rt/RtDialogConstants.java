/*
 * Constant strings in three groups, all implicitly public static final because they are interface
 * fields. The first group holds action command strings for the RT configuration dialog: OK, cancel
 * and one per option. The second holds tag and attribute names with the ENABLED and DISABLED
 * values. The third holds keys for color chooser titles. There is no behavior here; callers
 * compare against these exact strings, so changing a value changes which input is recognized.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

public interface RtDialogConstants {
	/**
	 * These two commands close the dialog, either accepting or discarding it.
	 */
	final String OK_COMMAND = "CMD_RT_CFG_DLG_OK";
	final String CANCEL_COMMAND = "CMD_RT_CFG_DLG_CANCEL";
	/**
	 * There is one command per option in RtConfig, with separate commands for choosing a color and
	 * for entering a color code.
	 */
	final String SELECT_COLOR_TABLE_COMMAND = "CMD_HP_RT_SELECTCOLORTABLE";
	final String SET_REFERENCE_VALUE_COMMAND = "CMD_HP_RT_SETREFERENCEVALUE";
	final String DISPLAY_VALUES_IN_UNIT_COMMAND = "CMD_HP_RT_DISPLAYVALUESINUNIT";
	final String SHOW_LOCAL_MAX_COMMAND = "CMD_HP_RT_SHOWLOCALMAX";
	final String LOCAL_MAX_COLOR_COMMAND = "CMD_HP_RT_LOCALMAXCOLOR";
	final String SET_LOCAL_MAX_COLOR_COMMAND = "CMD_HP_RT_SETLOCALMAXCOLOR";
	final String LOCAL_MAX_HTML_COLOR_CODE_COMMAND = "CMD_HP_RT_HTMLCOLORCODELOCALMAX";
	final String SHOW_GLOBAL_MAX_COMMAND = "CMD_HP_RT_SHOWGLOBALMAX";
	final String GLOBAL_MAX_COLOR_COMMAND = "CMD_HP_RT_GLOBALMAXCOLOR";
	final String SET_GLOBAL_MAX_COLOR_COMMAND = "CMD_HP_RT_SETGLOBALMAXCOLOR";
	final String GLOBAL_MAX_HTML_COLOR_CODE_COMMAND = "CMD_HP_RT_HTMLCOLORCODEGLOBALMAX";
	final String SHOW_REF_POINT_COMMAND = "CMD_HP_RT_SHOWREFPOINT";
	final String SET_REF_POINT_COLOR_COMMAND = "CMD_HP_RT_SETREFPOINTCOLOR";
	final String REF_POINT_HTML_COLOR_CODE_COMMAND = "CMD_HP_RT_HTMLCOLORCODEREFPOINT";
	final String SHOW_CONTENT_AFTER_LOADING_COMMAND = "CMD_HP_RT_SHOWCONTENTAFTERLOADING";
	final String DONT_DISPLAY_DESCRIPTION_IF_EQUAL_TO_NAME_COMMAND = "CMD_HP_RT_DONTDISPLAYDESCRIPTIONIFEQUALTONAME";
	final String DONT_DISPLAY_NAME_AND_DESCRIPTION_IF_PATTERN_MATCHES_COMMAND = "CMD_HP_RT_DONTDISPLAYNAMEANDDESCRIPTIONIFPATTERNMATCHES";
	final String PATTERN_COMMAND = "CMD_HP_RT_PATTERN";
	final String IGNORE_CASE_IN_PATTERN_COMMAND = "CMD_HP_RT_IGNORECASEINPATTERN";
	final String DONT_DISPLAY_ROI_NAME_IF_NOT_REFERENCED_COMMAND = "CMD_HP_RT_DONTDISPLAYROINAMEIFNOTREFERENCEDINCURRENTCT";

	/**
	 * These are the two strings used as an on/off value.
	 */
	final String ENABLED_VALUE = "ENABLED";
	final String DISABLED_VALUE = "DISABLED";
	/**
	 * These are the names of the configuration tags and of the attributes each entry can carry,
	 * such as alias, index, type, param, color and pattern.
	 */
	final String RT_CONFIGURATION_TAG = "RTConfiguration";
	final String RT_CONFIGURATION_ENTRY_TAG = "RTConfigurationEntry";
	final String ALIAS_TAG = "alias";
	final String COLORTABLE_TAG = "Colortable";
	final String INDEX_TAG = "index";
	final String REFERENCE_VALUE_ACQUISITION_TAG = "ReferenceValueAcquisition";
	final String TYPE_TAG = "type";
	final String PARAM_TAG = "param";
	final String DISPLAY_VALUES_IN_UNIT_TAG = "DisplayValuesInUnit";
	final String SHOW_LOCAL_MAX_TAG = "ShowLocalMax";
	final String SHOW_GLOBAL_MAX_TAG = "ShowGlobalMax";
	final String SHOW_REF_POINT_TAG = "ShowRefPoint";
	final String SHOW_ENABLED_TAG = "showenabled";
	final String ENABLED_TAG = "enabled";
	final String IGNORE_CASE_TAG = "ignoreCase";
	final String PATTERN_TAG = "pattern";
	final String COLOR_TAG = "color";
	final String SHOW_CONTENT_AFTER_LOADING_TAG = "ShowContentAfterLoading";
	final String DONT_DISPLAY_DESCRIPTION_IF_EQUAL_TO_NAME_TAG = "DontDisplayDescriptionIfEqualToName";
	final String DONT_DISPLAY_NAME_AND_DESCRIPTION_IF_PATTERN_MATCHES_TAG = "DontDisplayNameAndDescriptionIfPatternMatches";
	final String DONT_DISPLAY_ROI_NAME_IF_NOT_REFERENCED_TAG = "DontDisplayROINameIfNotReferencedInCurrentCT";

	/**
	 * These are string keys for the titles of the color chooser windows.
	 */
	final String ISOLINE_COLOR_CHOOSER_TITLE = "rtIsolineColorChooserTitle";
	final String REF_POINT_COLOR_CHOOSER_TITLE = "rtRefPointColorChooserTitle";
	final String LOCAL_MAX_COLOR_CHOOSER_TITLE = "rtLocalMaxColorChooserTitle";
	final String GLOBAL_MAX_COLOR_CHOOSER_TITLE = "rtGlobalMaxColorChooserTitle";

}
