/*
 * Names and values shared by layout parsing, serialization and shortcut handling: XML tag and
 * attribute names, the shortcut values and the accepted range for ratio sums.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

/**
 * Constants for the layout configuration
 *
 */
public class LayoutConstants {

	public static final String LAYOUT_LIST_TAG = "LayoutList";
	public static final String LAYOUT_TAG = "Layout";
	public static final String NAME_ATTRIBUTE = "name";

	public static final String ROW_TAG = "Row";
	public static final String COLUMN_TAG = "Column";
	public static final String RATIO_ATTRIBUTE = "ratio";
	public static final String BASE_RATIO_ATTRIBUTE = "baseRatio";
	public static final String USE_AS_SPACER_ATTRIBUTE = "useAsSpacer";

	public static final String GROUP_ATTRIBUTE = "group";

	public static final String SHORTCUT_ATTRIBUTE = "shortcut";
	/**
	 * Neither value matches SHORTCUT_PATTERN, so neither is written to XML. The invalid value
	 * marks duplicate or bad shortcuts until the loader resets them to none.
	 */
	public static final String SHORTCUT_NONE = "shortcut_none";
	public static final String SHORTCUT_INVALID = "shortcut_invalid";

	public static final String AUTO_FIT_MONITOR_ATTRIBUTE = "autoFitMonitor";	
	
	public static final String LAYOUT_CHANGED_EVENT = "LAYOUT_CHANGED";
	public static final String CMD_OPEN_LAYOUT_POPUP = "CMD_LAYOUT_OPEN_LAYOUT_POPUP";

	public static final String LAYOUT_LIST_RESOURCE = "com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml";

	/**
	 * Used with String.matches, which must match the whole string, so only a single digit from 1
	 * to 9 passes.
	 */
	public static final String SHORTCUT_PATTERN = "[1-9]";

	/**
	 * Ratio sums are percentages, and any sum from 99 to 101 inclusive counts as 100.
	 */
	public static final float RATIO_TOLERANCE_LOW = 99.0f;
	
	public static final float RATIO_TOLERANCE_HIGH = 101.0f;

	public static final String CMD_DROPDOWN_LAYOUT_SELECTION = "CMD_DROPDOWN_LAYOUTSELECTION";
	
	public static final String LAYOUT_LIST_CHANGED_EVENT = "LAYOUT_LIST_CHANGED";

	public static final String LAYOUT_LIST_SET_EVENT = "LAYOUT_LIST_SET";
	
	public static final String LAYOUT_CHANGED_UPDATE_ICON_EVENT = "LAYOUT_CHANGED_UPDATE_ICON";

}// end LayoutConstants
