/*
 * Defines the command keys for the general panel tab of the viewer's function panel, grouped by
 * the sub-panel each one belongs to (apply-to, zoom, windowing, memory, general, orientation,
 * matrix). GeneralPanelTab passes these strings as keys to a ResourceActionRegistry to build
 * buttons, linked buttons, toggles and collapsible panels, so the string value, not the field
 * name, is what a lookup depends on. A few keys are also written out as literals there, so their
 * values must stay identical to the literals.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

public interface CommandConstants {

	/**
	 * GeneralPanelTab passes this same text as a literal to createPanel, so changing the value
	 * here does not change what the tab looks up.
	 */
	public static final String COLLAPSE_APPLYTO_PANEL					= "CMD_COLLAPSE_APPLYTO_PANEL";

	public static final int OPTION_FIVE									= 5;
	public static final int OPTION_SIX									= 6;
	public static final int OPTION_SEVEN								= 7;
	public static final int OPTION_EIGHT								= 8;


	/**
	 * Zoom commands, plus the label and field keys for the zoom text entry and the key that
	 * collapses the zoom panel.
	 */
	public static final String ZOOM_ORIGINAL							= "CMD_ZOOMORIGINAL";
	public static final String ZOOM_FIT_TO_SCREEN						= "CMD_ZOOMFITTOSCREEN";
	public static final String ADJUST_RULER								= "CMD_ADJUSTRULER";
	public static final String ZOOM_LUPE								= "CMD_ZOOMLUPE";
	public static final String ZOOM_ROI									= "CMD_ZOOMROI";
	public static final String ZOOM_TRUE_SIZE							= "CMD_ZOOMTRUESIZE";
	public static final String ZOOM_TEXTFIELD_LABEL						= "CMD_ZOOMTEXTFIELD_LABEL";
	public static final String ZOOM_TEXTFIELD							= "CMD_ZOOMTEXTFIELD";
	public static final String COLLAPSE_ZOOM_PANEL						= "CMD_COLLAPSE_ZOOM_PANEL";

	/**
	 * Label keys for four text fields; none of them is used in the shown tab.
	 */
	public static final String WIDTH_TEXTFIELD_LABEL					= "CMD_WIDTH_TEXTFIELD_LABEL";
	public static final String CENTER_TEXTFIELD_LABEL					= "CMD_CENTER_TEXTFIELD_LABEL";
	public static final String UPPER_TEXTFIELD_LABEL					= "CMD_UPPER_TEXTFIELD_LABEL";
	public static final String LOWER_TEXTFIELD_LABEL					= "CMD_LOWER_TEXTFIELD_LABEL";

	public static final String WIN_VOI									= "CMD_WIN_VOI";
	public static final String PSEUDO_COLOR_PALETTE						= "CMD_PSEUDO_COLOR_PALETTE";
	public static final String WINDOWING_SLIDER							= "CMD_WINDOWING_SLIDER";
	public static final String WINDOWING_SUV							= "CMD_WINDOWING_SUV";
	public static final String COLLAPSE_WINDOWING_PANEL					= "CMD_COLLAPSE_WINDOWING_PANEL";

	/**
	 * Memory panel commands and the key that collapses that panel.
	 */
	public static final String NEXT_VOILUT								= "CMD_NEXT_VOILUT";
	public static final String NEXT_WINDOW								= "CMD_NEXT_WINDOW";
	public static final String DICOM_WINDOW								= "CMD_DICOM_WINDOW";
	public static final String COLLAPSE_MEMORY_PANEL					= "CMD_COLLAPSE_MEMORY_PANEL";

	/**
	 * RESET and RESET_POPUP are passed together to createLinkedButton, which pairs the main action
	 * with its popup action.
	 */
	public static final String RESET									= "CMD_RESET";
	public static final String RESET_POPUP								= "CMD_RESET_POPUP";
	public static final String INVERT									= "CMD_INVERT";

	/**
	 * Each command key is paired with its slider key through createLinkedToggle in
	 * GeneralPanelTab: SHARPEN with SHARPEN_SLIDER and CLAHE with CLAHE_SLIDER.
	 */
	public static final String SHARPEN									= "CMD_SHARPEN";
	public static final String SHARPEN_SLIDER							= "CMD_SHARPENSLIDER";
	public static final String CLAHE									= "CMD_CLAHE";
	public static final String CLAHE_SLIDER							    = "CMD_CLAHESLIDER";

	/**
	 * GeneralPanelTab also uses this value as a literal when it wraps the general panel.
	 */
	public static final String COLLAPSE_GENERAL_PANEL					= "CMD_COLLAPSE_GENERAL_PANEL";

	/**
	 * The four orientation buttons, created in this order (LEFT, RIGHT, FLIP_VERT, FLIP_HORZ) in
	 * GeneralPanelTab's orientation panel.
	 */
	public static final String LEFT										= "CMD_LEFT";
	public static final String RIGHT									= "CMD_RIGHT";
	public static final String FLIP_VERT								= "CMD_FLIPVERT";
	public static final String FLIP_HORZ								= "CMD_FLIPHORZ";
	public static final String MULTIFUNCTION_ROTATE						= "CMD_MULTIFUNCTION_ROTATE";
	public static final String MULTIFUNCTION_FLIP						= "CMD_MULTIFUNCTION_FLIP";
	public static final String COLLAPSE_ORIENTATION_PANEL				= "CMD_COLLAPSE_ORIENTATION_PANEL";

	/**
	 * Fifteen matrix layout keys, numbered 00 to 14 in declaration order by their trailing
	 * comments; that number is not part of the string value.
	 */
	public static final String SETMATRIX_1X1      						= "CMD_SETMATRIX_1X1"; // 00
	public static final String SETMATRIX_2X1      						= "CMD_SETMATRIX_2X1"; // 01
	public static final String SETMATRIX_1X2      						= "CMD_SETMATRIX_1X2"; // 02
	public static final String SETMATRIX_2X2      						= "CMD_SETMATRIX_2X2"; // 03
	public static final String SETMATRIX_2X3      						= "CMD_SETMATRIX_2X3"; // 04
	public static final String SETMATRIX_3X2      						= "CMD_SETMATRIX_3X2"; // 05
	public static final String SETMATRIX_3X3      						= "CMD_SETMATRIX_3X3"; // 06
	public static final String SETMATRIX_3X1      						= "CMD_SETMATRIX_3X1"; // 07
	public static final String SETMATRIX_1X3      						= "CMD_SETMATRIX_1X3"; // 08
	public static final String SETMATRIX_4X4      						= "CMD_SETMATRIX_4X4"; // 09
	public static final String SETMATRIX_4X3      						= "CMD_SETMATRIX_4X3"; // 10
	public static final String SETMATRIX_3X4      						= "CMD_SETMATRIX_3X4"; // 11
	public static final String SETMATRIX_5X5      						= "CMD_SETMATRIX_5X5"; // 12
	public static final String SETMATRIX_5X4      						= "CMD_SETMATRIX_5X4"; // 13
	public static final String SETMATRIX_4X5      						= "CMD_SETMATRIX_4X5"; // 14

	public static final String MULTIFUNCTION_IMAGE_MATRIX				= "CMD_MULTIFUNCTION_IMAGE_MATRIX";
	public static final String MULTIFUNCTION_LAYOUT_MATRIX			    = "CMD_MULTIFUNCTION_LAYOUT_MATRIX";
	public static final String COLLAPSE_IMAGE_MATRIX_PANEL				= "CMD_COLLAPSE_IMAGE_MATRIX_PANEL";
	public static final String COLLAPSE_SERIES_MATRIX_PANEL				= "CMD_COLLAPSE_SERIES_MATRIX_PANEL";


}
