/*
 * Shared constants for the log dialog: five integer priority levels, names for the root category
 * and the priority label, command keys used to register and look up actions, and resource keys for
 * labels plus the configuration dialog's title, table columns, buttons and confirmation texts.
 */
package com.fenvonor.jiveX.tools.log.gui;

/**
 * Interface for LogDialog
 */
public interface LogDialogConstants
{    
	/**
	 * LogFilter hides an entry whose priority is below the filter's, so with a filter at
	 * PRIORITY_THREE an entry of 2 is hidden while 3 and 4 are shown.
	 */
	public static final int PRIORITY_ONE = 1;    
	public static final int PRIORITY_TWO = 2;
	public static final int PRIORITY_THREE = 3;
	public static final int PRIORITY_FOUR = 4;
	public static final int PRIORITY_FIVE = 5;
    

	
	public static final String ROOT_CATEGORY_NAME = "Root";        
	public static final String PRIORITY_LABEL = "Priority";
    
	
	/**
	 * LogfileAction uses this key as its own command; the CMD_ keys below are those
	 * LogDialogActions registers.
	 */
	public static final String CMD_LOG_DIALOG     = "CMD_LOGDIALOG";
	public static final String CMD_CLOSE          = "CMD_CLOSE";
	public static final String CMD_CONFIG_LOG     = "CMD_CONFIG_LOG";
	/**
	 * LogDialogActions registers an action under this key that forwards the event to
	 * onPriorityChanged.
	 */
	public static final String NOT_USED_COMMAND   = "NOT_USED";
	public static final String CMD_CLEAR_LOG      = "CMD_CLEAR_LOG";
	public static final String CMD_RELOAD_LOG     = "CMD_RELOAD_LOG";
	public static final String CMD_SEARCH         = "CMD_SEARCH";
	public static final String CMD_ZOOM_IN        = "CMD_ZOOM_IN";
	public static final String CMD_ZOOM_OUT       = "CMD_ZOOM_OUT";
	
	public static final String LBL_CATEGORY     = "LBL_CATEGORY";    
	
	public static final String LBL_CURRENT_LOG = "LBL_CURRENT_LOG";
	
	
	/**
	 * From here on the values are resource lookup keys, not display text; the dotted ones group
	 * the configuration dialog's title, columns, buttons and logger name label.
	 */
	public static final String LOG_CONFIG_TITLE_KEY = "LOG_CONFIG.TITLE";

	public static final String LOG_CONFIG_COLUMN_CATEGORY_KEY = "LOG_CONFIG.COLUMN.CATEGORY";
	public static final String LOG_CONFIG_COLUMN_PRIORITY_KEY = "LOG_CONFIG.COLUMN.PRIORITY";


	public static final String LOG_CONFIG_BUTTON_RESET_KEY = "LOG_CONFIG.BUTTON.RESET";
	public static final String LOG_CONFIG_BUTTON_ADD_CATEGORY_KEY = "LOG_CONFIG.BUTTON.ADD_LOGGER_CATEGORY";
	public static final String LOG_CONFIG_BUTTON_REMOVE_CATEGORY_KEY = "LOG_CONFIG.BUTTON.REMOVE_LOGGER_CATEGORY";

	public static final String LOG_CONFIG_LABEL_LOGGERNAME_KEY = "LOG_CONFIG.LABEL.LOGGERNAME";

	/**
	 * Keys for the confirmation question and for the texts asking to confirm a reset or a category
	 * removal.
	 */
	public static final String LOG_CONFIG_QUESTION = "LOG_CONFIG_QUESTION";
	public static final String LOG_CONFIG_SURE_RESET = "LOG_CONFIG_SURE_RESET";
	public static final String LOG_CONFIG_SURE_REMOVE = "LOG_CONFIG_SURE_REMOVE";
    
}
