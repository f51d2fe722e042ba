/*
 * Shared keys for the log dialog: level values one to five, command names that LogDialogModel
 * binds to dialog actions, and label keys.
 */
package com.fenvonor.log.gui;

/**
 * Constants for log dialog components
 * 
 */
public interface LogDialogConst
{

	static final int LEVEL_ONE = 1;
	static final int LEVEL_TWO = 2;
	static final int LEVEL_THREE = 3;
	static final int LEVEL_FOUR = 4;
	static final int LEVEL_FIVE = 5;

	// command constants
	static final String LOGDIALOG_COMMAND = "CMD_LOGDIALOG";
    /**
     * Bound to LogDialog.closeDialog, the same method the window close listener calls.
     */
    static final String CLOSE_COMMAND = "CMD_CLOSE";
	static final String CONFIG_LOG_COMMAND = "CMD_CONFIG_LOG";
    /**
     * Routed by LogDialogModel to LogDialog.handleNotUsed together with the triggering event.
     */
    static final String NOT_USED_COMMAND = "NOT_USED" ;
    static final String CLEAR_LOG_COMMAND = "CMD_CLEAR_LOG";
	static final String RELOAD_LOG_COMMAND = "CMD_RELOAD_LOG";
    static final String SEARCH_COMMAND = "CMD_SEARCH";
    static final String ZOOM_IN_COMMAND = "CMD_ZOOM_IN";
    static final String ZOOM_OUT_COMMAND = "CMD_ZOOM_OUT";

	// label constants
	static final String CATEGORY_LABEL = "LBL_CATEGORY";
	static final String CURRENT_LOG_LABEL = "LBL_CURRENT_LOG";
    
}
