/*
 * Collects the keys used to look up localized texts for text annotation, such as the template
 * selection dropdown, the editing and copying tooltips, and the template dialogs. Lookups use each
 * constant's value, so a value must match its resource entry exactly, whatever the constant is
 * called.
 */
package com.fenvonor.jiveX.viewer.components.annotation.text;

public class TextAnnotationKeys {

	/**
	 * Private, so this holder of constants cannot be instantiated from outside the class.
	 */
	private TextAnnotationKeys() {}
	
	/**
	 * Unlike most keys here, CONFIGURATION and MORE_OPTIONS carry no TEXT_ANNOTATION_ prefix, so
	 * they match resource entries with exactly these names.
	 */
	public static final String CONFIGURATION = "CONFIGURATION";
	
	/**
	 * TextAnnotationConfig reads TEMPLATE_SELECTION_DROPDOWN once to build its selection label;
	 * the history-only variant is a separate entry.
	 */
	public static final String TEMPLATE_SELECTION_DROPDOWN = "TEXT_ANNOTATION_TEMPLATE_SELECTION_DROPDOWN";
	public static final String TEMPLATE_SELECTION_DROPDOWN_HISTORY_ONLY = "TEXT_ANNOTATION_TEMPLATE_SELECTION_DROPDOWN_HISTORY_ONLY";
	
	public static final String JUSTIFICATION_LEFT = "TEXT_ANNOTATION_TEXT_JUSTIFICATION_LEFT";
	public static final String JUSTIFICATION_CENTER = "TEXT_ANNOTATION_TEXT_JUSTIFICATION_CENTER";
	public static final String JUSTIFICATION_RIGHT = "TEXT_ANNOTATION_TEXT_JUSTIFICATION_RIGHT";
	public static final String EDITING_ANCHOR = "TEXT_ANNOTATION_EDITING_ANCHOR";
	public static final String DISPLAY_RELATIVE = "TEXT_ANNOTATION_DISLAY_RELATIVE";
	
	/**
	 * TextAnnotationConfig.getEditingButtonTooltip chooses among the three suffixed keys below,
	 * covering an insufficient server version, an unavailable server and insufficient user rights.
	 */
	public static final String TEMPLATE_EDITING_BUTTON = "TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON";
	public static final String TEMPLATE_EDITING_BUTTON_SERVER_NA = "TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON_SERVER_NA";
	public static final String TEMPLATE_EDITING_BUTTON_USER_RIGHTS_INSUFFICIENT = "TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON_USER_RIGHTS_INSUFFICIENT";
	public static final String TEMPLATE_EDITING_BUTTON_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT = "TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT";

	public static final String MORE_OPTIONS = "MORE_OPTIONS";
	
	/**
	 * The attributes that TextAnnotationConfig.writeConfig stores, enterSubmitsText and
	 * historyEnabled, are separate literals and do not use these keys.
	 */
	public static final String ENTER_FUNCTION_HEADER = "TEXT_ANNOTATION_ENTER_FUNCTION_HEADER";
	public static final String ENTER_SUBMITS_TEXT = "TEXT_ANNOTATION_ENTER_SUBMITS_TEXT";
	public static final String ENTER_CREATES_NEW_LINE = "TEXT_ANNOTATION_ENTER_CREATES_NEW_LINE";
	public static final String HISTORY = "TEXT_ANNOTATION_HISTORY";

	/**
	 * Texts for creating, editing and removing templates; nothing in TextAnnotationConfig reads
	 * them.
	 */
	public static final String TEMPLATE_CREATION_TAB = "TEXT_ANNOTATION_TEMPLATE_CREATION_TAB";
	public static final String TEMPLATE_EDITING_TAB = "TEXT_ANNOTATION_TEMPLATE_EDITING_TAB";
	public static final String TEMPLATE_DELETE_TAB = "TEXT_ANNOTATION_TEMPLATE_DELETE_TAB";
	public static final String CREATE_TEMPLATE_HEADER = "TEXT_ANNOTATION_CREATE_TEMPLATE_HEADER";
	public static final String CREATE_TEMPLATE_BUTTON_TEXT = "TEXT_ANNOTATION_CREATE_TEMPLATE_BUTTON_TEXT";
	public static final String EDIT_TEMPLATE_HEADER = "TEXT_ANNOTATION_EDIT_TEMPLATE_HEADER";
	public static final String EDIT_TEMPLATE_INFO_TEXT = "TEXT_ANNOTATION_EDIT_TEMPLATE_INFO_TEXT";
	public static final String EDIT_TEMPLATE_BUTTON_TEXT = "TEXT_ANNOTATION_EDIT_TEMPLATE_BUTTON_TEXT";
	public static final String REMOVE_TEMPLATE_HEADER = "TEXT_ANNOTATION_REMOVE_TEMPLATE_HEADER";
	public static final String REMOVE_TEMPLATE_BUTTON_TEXT = "TEXT_ANNOTATION_REMOVE_TEMPLATE_BUTTON_TEXT";
	public static final String TEMPLATE_NAME_HEADER = "TEXT_ANNOTATION_TEMPLATE_NAME_HEADER";
	public static final String TEMPLATE_TEXT_HEADER = "TEXT_ANNOTATION_TEMPLATE_TEXT_HEADER";
	public static final String TEMPLATE_VISIBILITY_HEADER = "TEXT_ANNOTATION_TEMPLATE_VISIBILITY_HEADER";
	public static final String SAVE_BUTTON = "TEXT_ANNOTATION_SAVE_BUTTON";
	public static final String CANCEL_BUTTON = "TEXT_ANNOTATION_CANCEL_BUTTON";
	
	/**
	 * One key for each visibility level: user, group and all.
	 */
	public static final String TEMPLATE_VISIBILITY_USER = "TEXT_ANNOTATION_TEMPLATE_VISIBILITY_USER";
	public static final String TEMPLATE_VISIBILITY_GROUP = "TEXT_ANNOTATION_TEMPLATE_VISIBILITY_GROUP";
	public static final String TEMPLATE_VISIBILITY_ALL = "TEXT_ANNOTATION_TEMPLATE_VISIBILITY_ALL";
	
	/**
	 * Warning texts that are kept apart from the button tooltips above, so each of them needs its
	 * own resource entry.
	 */
	public static final String TEMPLATE_EDITING_PARAMETER_MISSING_WARNING = "TEXT_ANNOTATION_TEMPLATE_EDITING_PARAMETER_MISSING_WARNING";
	public static final String TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_WARNING = "TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_WARNING";
	public static final String TEMPLATE_EDITING_TEMPLATE_WAS_NOT_CHANGED_WARNING = "TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_WAS_NOT_CHANGED_WARNING";
	public static final String TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_ON_SERVER_WARNING = "TEXT_ANNOTATION_TEMPLATE_EDITING_TEMPLATE_ALREADY_EXISTS_ON_SERVER_WARNING";

	public static final String TEMPLATE_COPYING_SOURCE_USER_LABEL = "TEXT_ANNOTATION_TEMPLATE_COPYING_SOURCE_USER_LABEL";
	public static final String TEMPLATE_COPYING_DESTINATION_USER_LABEL = "TEXT_ANNOTATION_TEMPLATE_COPYING_DESTINATION_USER_LABEL";
	/**
	 * getCopyingTooltip uses TEMPLATE_COPYING when the server version check passes, and the next
	 * key otherwise.
	 */
	public static final String TEMPLATE_COPYING = "TEXT_ANNOTATION_TEMPLATE_COPYING";
	public static final String TEMPLATE_COPYING_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT = "TEXT_ANNOTATION_TEMPLATE_COPYING_UNSUPPORTED_SERVER_VERSION_INSUFFICIENT";
	public static final String TEMPLATE_COPYING_DESTINATION_USER_SERVER_REQUEST_FAILED_MESSAGE = "TEXT_ANNOTATION_TEMPLATE_COPYING_DESTINATION_USER_SERVER_REQUEST_FAILED_MESSAGE";
}
