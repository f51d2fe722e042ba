/*
 * Command name constants for viewer actions; each value is spelled exactly like its constant name,
 * so a command string compared with equals matches only its own constant.
 */
package com.fenvonor.jiveX.viewer.actions;

/**
 * ViewerCommandSet.java
 */
public interface ViewerCommandSet
{
	public static final String CMD_MENU_EXPORT = "CMD_MENU_EXPORT";

	/**
	 * ImageExportAction, MatrixExportAction, SeriesExportAction and StudyExportAction pass this
	 * constant and the three below to BaseAction as their names.
	 */
	public static final String CMD_IMAGE_EXPORT = "CMD_IMAGE_EXPORT";

	public static final String CMD_MATRIX_EXPORT = "CMD_MATRIX_EXPORT";

	public static final String CMD_SERIES_EXPORT = "CMD_SERIES_EXPORT";
	public static final String CMD_STUDY_EXPORT = "CMD_STUDY_EXPORT";

	public static final String CMD_TOMTEC_START = "CMD_TOMTEC_START";
	public static final String CMD_HANGING_PROTOCOLS = "CMD_HANGING_PROTOCOLS";
	

	public static final String CMD_SHORTCUTS_DIALOG = "CMD_SHORTCUTS_DIALOG";
	
	public static final String CMD_SHOW_REPORT = "CMD_SHOW_REPORT";

	public static final String CMD_LOAD_1 = "CMD_LOAD_1";
	public static final String CMD_LOAD_2 = "CMD_LOAD_2";
	
	public static final String CMD_ABORT_LOAD="CMD_ABORT_LOAD";
	
	public static final String CMD_RESET_IMAGE_VIEWER_MATRIX = "CMD_RESET_IMAGE_VIEWER_MATRIX";
	
	public static final String CMD_HIDE_REPORT = "CMD_HIDE_REPORT";
	
	public static final String CMD_COPY_REPORT = "CMD_COPY_REPORT";
}
