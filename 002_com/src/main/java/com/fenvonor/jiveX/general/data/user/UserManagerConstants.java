/*
 * Plain string constants for the user manager, with no state or behaviour: identifiers for its
 * panels and the general profile, the login name of the client integration user and its password
 * value, and identifiers for import, export, role mapping and progress messages. Most values equal
 * their constant's name, so a constant can be found from a value seen at run time; callers compare
 * these strings exactly and case-sensitively.
 */
package com.fenvonor.jiveX.general.data.user;

public class UserManagerConstants {
	/**
	 * Defines the identifier for the group panel
	 */
	public static final String GROUPPANEL = "GROUPPANEL";
	/**
	 * Defines the identifier for the user panel
	 */
	public static final String USERPANEL = "USERPANEL";
	/**
	 * The role and emergency access panel identifiers follow the same rule as the group and user
	 * panels: each value is its constant's name.
	 */
	public static final String ROLEPANEL = "ROLEPANEL";
	public static final String EMERGENCY_ACCESS_PANEL = "EMERGENCY_ACCESS_PANEL";
	/**
	 * Identifier for EmptyPanel
	 */
	public static final String EMPTYPANEL = "EMPTYPANEL";
	/**
	 * The constant for GeneralProfile.
	 */
	public static final String GENERALPROFILE = "GENERALPROFILE";
	
	/**
	 * The value is all lower case, so it already equals its User.fixLogin form, which lowercases
	 * every login that User stores.
	 */
	public static final String CLIENT_INTEGRATION_USER = "integrationuser";
	public static final String CLIENT_INTEGRATION_USER_PASSWORD = "CHANGE_ME_PASSWORD";
	public static final String UM_EXPORT_PASSWORD = "UM_EXPORT_Password";
	public static final String UM_INFORMATION = "UM_Information";
	public static final String UM_IMPORT_OK_TF = "UM_Import_OK_TF";
	public static final String UM_IMPORT_OK_GA = "UM_Import_OK_GA";
	public static final String UM_IMPORT_OK_US = "UM_Import_OK_US";
	public static final String UM_IMPORT_OK_UU = "UM_Import_OK_UU";
	public static final String UM_IMPORT_OK_UA = "UM_Import_OK_UA";
	/**
	 * Unlike its neighbours, UM_ERROR holds the lower-case word error rather than its constant's
	 * name, so code matching the string must use exactly that value.
	 */
	public static final String UM_ERROR = "error";
	public static final String UM_IMPORT_FAILED = "UM_Import_FAILED";
	public static final String UM_IMPORT_WRONG_SEC_LVL_TITLE = "UM_IMPORT_WRONG_SEC_LVL_TITLE";
	public static final String UM_IMPORT_PROGRESS_NOTE = "UM_Import_Progress_Note";
	public static final String UM_IMPORT_PROGRESS_MSG = "UM_Import_Progress_Msg";
	public static final String UM_IMPORT_WRONG_SEC_LVL = "UM_IMPORT_WRONG_SEC_LVL";
	/**
	 * The two command identifiers keep the constant name as their value, like the export option
	 * keys that follow.
	 */
	public static final String UM_CMD_IMPORT = "UM_CMD_IMPORT";
	public static final String UM_CMD_EXPORT = "UM_CMD_EXPORT";
	public static final String UM_EXPORT_PW_ERROR = "UM_EXPORT_PW_ERROR";
	public static final String UM_EXPORT_SELECTION = "UM_EXPORT_SELECTION";
	public static final String UM_EXPORT_ALL = "UM_EXPORT_ALL";
	public static final String UM_EXPORT_FOLDER = "UM_EXPORT_FOLDER";
	public static final String UM_EXPORT_ZIP = "UM_EXPORT_ZIP";
	public static final String UM_EXPORT_MESSAGE = "UM_EXPORT_MESSAGE";
	public static final String UM_EXPORT_FILE_EXISTS = "UM_EXPORT_FILE_EXISTS";
	public static final String UM_ROLEMAPPING_AVAILABLE = "UM_ROLEMAPPING_AVAILABLE";
	public static final String UM_ROLEMAPPING_ASSIGNED = "UM_ROLEMAPPING_ASSIGNED";
	public static final String STR_PROGRESS_TITLE = "STR_PROGRESS_TITLE";
	public static final String STR_PROGRESS_MESSAGE = "STR_PROGRESS_MESSAGE";
}
