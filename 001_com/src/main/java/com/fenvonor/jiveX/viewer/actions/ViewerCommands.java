/*
 * Adds further command name constants to those inherited from ViewerCommandSet, so code can reach
 * all viewer commands through one class. As in the interface, each value is the constant's own
 * name.
 */
package com.fenvonor.jiveX.viewer.actions;

/**
 * Implements the interface only to inherit its constants; the class declares no methods.
 */
public class ViewerCommands implements ViewerCommandSet
{
	public static final String CMD_DCM_DUMP = "CMD_DCM_DUMP";
	public static final String CMD_OPEN_VIDEO = "CMD_OPEN_VIDEO";
	public static final String CMD_PRELIM_ENQ_DIALOG = "CMD_PRELIM_ENQ_DIALOG";
	public static final String CMD_RESULTTEXT = "CMD_RESULTTEXT";
	public static final String	CMD_HISTOGRAM_VIEWER = "CMD_HISTOGRAM_VIEWER";
	/**
	 * Print commands: a menu entry each for printing in general, DICOM printing and paper
	 * printing, then DICOM print scopes for image, matrix, series and view, and paper print scopes
	 * for image, matrix, view and series.
	 */
	public static final String CMD_MENU_PRINT = "CMD_MENU_PRINT";
	public static final String CMD_MENU_DICOMPRINT = "CMD_MENU_DICOMPRINT";
	public static final String CMD_MENU_PAPERPRINT = "CMD_MENU_PAPERPRINT";
	public static final String CMD_IMAGE_DICOMPRINT = "CMD_IMAGE_DICOMPRINT";
	public static final String CMD_MATRIX_DICOMPRINT = "CMD_MATRIX_DICOMPRINT";
	public static final String CMD_SERIES_DICOMPRINT = "CMD_SERIES_DICOMPRINT";
	public static final String CMD_VIEW_DICOMPRINT = "CMD_VIEW_DICOMPRINT";
	public static final String CMD_IMAGE_PRINT = "CMD_IMAGE_PRINT";
	public static final String CMD_MATRIX_PRINT = "CMD_MATRIX_PRINT";
	public static final String CMD_VIEW_PRINT = "CMD_VIEW_PRINT";
	public static final String CMD_SERIES_PRINT = "CMD_SERIES_PRINT";
	/**
	 * Reconstruction menu constant, followed by its 3D, restore-live, MPR and MIP entries.
	 */
	public static final String CMD_MENU_RECON = "CMD_MENU_RECON";
	public static final String CMD_RECON_3D = "CMD_RECON_3D";
	public static final String CMD_RECON_RESTORE_LIVE = "CMD_RECON_RESTORE_LIVE";
	public static final String CMD_RECON_MPR = "CMD_RECON_MPR";
	public static final String CMD_RECON_MIP = "CMD_RECON_MIP";
	public static final String CMD_VOXAR_VESSELMETRIX = "CMD_VOXAR_VESSELMETRIX";
	public static final String CMD_MENU_CAAS = "CMD_MENU_CAAS";
	public static final String CMD_MENU_SAVE = "CMD_MENU_SAVE";
	public static final String CMD_STUDY_LOAD = "CMD_STUDY_LOAD";
	public static final String CMD_CAAS_LVA = "CMD_CAAS_LVA";
	public static final String CMD_CAAS_QCA = "CMD_CAAS_QCA";
	public static final String CMD_MENU_TOMTEC = "CMD_MENU_TOMTEC";
	public static final String CMD_MENU_MORTARA = "CMD_MENU_MORTARA";
	public static final String CMD_MORTARA_START = "CMD_MORTARA_START";
	/**
	 * Resolution menu constant and its two entries.
	 */
	public static final String CMD_MENU_RESOLUTION = "CMD_MENU_RESOLUTION";
	public static final String CMD_RESOLUTION_MD = "CMD_RESOLUTION_MD"; 
	public static final String CMD_RESOLUTION_MD_CS = "CMD_RESOLUTION_MD_CS";
	
	public static final String CMD_MENU_MEDICAD = "CMD_MENU_MEDICAD";
	public static final String CMD_MEDICAD_START = "CMD_MEDICAD_START";
	public static final String CMD_MENU_SPEECH = "CMD_MENU_SPEECH";
	public static final String CMD_SPEECH_ONLINE = "CMD_SPEECH_ONLINE";
	public static final String CMD_SAVE_PROFILE_INTERNAL = "CMD_SAVE_PROFILE_INTERNAL";
	
	public static final String CMD_MODICAS_START = "CMD_MODICAS_START";
}
