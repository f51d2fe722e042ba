/*
 * Holds the XML tag and attribute names, event and command identifiers, and numeric limits shared
 * by the layout classes.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

/**
 * Constants for layouts
 *
 */
public class LayoutConstants {

	public static final String LAYOUT_LIST_TAG = "LayoutList";
	public static final String LAYOUT_TAG = "Layout";
	public static final String NAME_ATTR = "name";
	/**
	 * These equal the labels of LayoutDirection.ROW and COLUMN, which LayoutCell uses as element
	 * names.
	 */
	public static final String ROW_TAG = "Row";
	public static final String COLUMN_TAG = "Column";
	public static final String RATIO_ATTR = "ratio";
	public static final String BASE_RATIO_ATTR = "baseRatio";
	public static final String SPACER_ATTR = "useAsSpacer";
	public static final String GROUP_ATTR = "group";
	public static final String SHORTCUT_ATTR = "shortcut";
	/**
	 * Marker values: AbstractLayout.setShortcut accepts them, but createXML writes only shortcuts
	 * matching SHORTCUT_PATTERN.
	 */
	public static final String SHORTCUT_NONE = "shortcut_none";
	public static final String SHORTCUT_INVALID = "shortcut_invalid";
	public static final String AUTO_FIT_ATTR = "autoFitMonitor";
	public static final String LAYOUT_CHANGED_EVENT = "LAYOUT_CHANGED";
	public static final String CMD_OPEN_POPUP = "CMD_LAYOUT_OPEN_LAYOUT_POPUP";
	public static final String LAYOUT_LIST_RESOURCE = "com/fenvonor/jiveX/viewer/model/layouts/resources/layoutList.xml"; 
	/**
	 * Exactly one character, a digit 1-9 or an uppercase letter, because String.matches requires
	 * the whole string to match.
	 */
	public static final String SHORTCUT_PATTERN = "[1-9A-Z]";
	/**
	 * Band for a sum of percentage ratios in AbstractLayout.isValid, one point either side of 100,
	 * so 3 x 33.3 = 99.9 passes.
	 */
	public static final float MIN_RATIO_SUM = 99;
	public static final float MAX_RATIO_SUM = 101;
	public static final String CMD_DROPDOWN_SELECT = "CMD_DROPDOWN_LAYOUTSELECTION";
	public static final String LAYOUT_LIST_CHANGED_EVENT = "LAYOUT_LIST_CHANGED";
	public static final String LAYOUT_LIST_SET_EVENT ="LAYOUT_LIST_SET";
	public static final String LAYOUT_ICON_UPDATE_EVENT = "LAYOUT_CHANGED_UPDATE_ICON";
	public static final String LOCAL_SCOPE = "local";
}
