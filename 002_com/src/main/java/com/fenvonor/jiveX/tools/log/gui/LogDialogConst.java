/*
 * Holds the constants shared by the log dialogs: numeric priority levels, command names, and
 * resource keys for titles, columns, buttons and prompts.
 */
package com.fenvonor.jiveX.tools.log.gui;

/**
 * Log dialog constants.
 */
public interface LogDialogConst {
	/** DEBUG */
	int DEBUG = 1;

	/** INFO */
	int INFO = 2;

	/** WARN */
	int WARN = 3;

	/** ERROR */
	int ERROR = 4;

	/** FATAL */
	int FATAL = 5;

	/**
	 * Command names used as action keys.
	 */
	String CMD_LOGDIALOG = "CMD_LOGDIALOG";
	String CMD_CLOSE = "CMD_CLOSE";
	String CMD_CONFIG_LOG = "CMD_CONFIG_LOG";
	String CMD_UPDATE_LOG = "NOT_USED";
	String CMD_CLEAR_LOG = "CMD_CLEAR_LOG";
	String CMD_RELOAD_LOG = "CMD_RELOAD_LOG";
	String CMD_SEARCH = "CMD_SEARCH";
	String CMD_ZOOM_IN = "CMD_ZOOM_IN";
	String CMD_ZOOM_OUT = "CMD_ZOOM_OUT";
	/**
	 * Keys for label resources.
	 */
	String LBL_CATEGORY = "LBL_CATEGORY";
	String LBL_CURRENT_LOG = "LBL_CURRENT_LOG";
	/**
	 * Keys used both to look up resource strings and as names for the editor's actions and
	 * buttons. Add and Remove also serve as table input-map keys for Insert and Delete.
	 */
	String LOG_TITLE_CONF = "LOG_CONFIG.TITLE";
	String COLUMN_CATEGORY = "LOG_CONFIG.COLUMN.CATEGORY";
	String COLUMN_PRIORITY = "LOG_CONFIG.COLUMN.PRIORITY";
	String RESET_LOGGER_CATEGORIES = "LOG_CONFIG.BUTTON.RESET";
	String ADD_LOGGER_CATEGORY = "LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY";
	String REMOVE_LOGGER_CATEGORY = "LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY";
	String LOG_CONFIG_LOGGERNAME = "LOG_CONFIG.LABEL.LOGGERNAME";
	/**
	 * Keys for the title and messages of the confirmation prompts.
	 */
	String LOG_CONFIG_QUESTION = "LOG_CONFIG_QUESTION";
	String LOG_CONFIG_SURE_RESET = "LOG_CONFIG_SURE_RESET";
	String LOG_CONFIG_SURE_REMOVE = "LOG_CONFIG_SURE_REMOVE";
}
