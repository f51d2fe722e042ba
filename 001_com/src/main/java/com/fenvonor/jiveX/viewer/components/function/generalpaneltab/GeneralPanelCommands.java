/*
 * Collects the string ids that name commands, labels and resource keys for the general panel tab,
 * grouped by sub-panel, along with a few integer constants. GeneralPanelTab passes ids such as
 * cmdReset and cmdCollapseGeneralPanel to a ResourceActionRegistry to create its buttons, toggles
 * and collapsible wrappers. The registry receives the string value, not the field name, so
 * renaming a field is harmless but editing a value changes what is looked up. As an interface
 * holding only constants it keeps no state and needs no call order. Classes can implement it to
 * use the names unqualified, or refer to them through the interface name.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

public interface GeneralPanelCommands {
	// ### CollapsePanel "ApplyTo" ###
	static final String cmdCollapseApplyToPanel = "CMD_COLLAPSE_APPLYTO_PANEL";

	/**
	 * These hold the plain values 5 to 8, and nothing here links them to other constants. codeFive
	 * and presetCodeFive are both 5, so the two cannot both be case labels in one switch.
	 */
	static final int codeFive = 5;
	static final int codeSix = 6;
	static final int codeSeven = 7;
	static final int codeEight = 8;

	// ### Zoom Panel ###
	static final String cmdZoomOriginal = "CMD_ZOOMORIGINAL";
	static final String cmdZoomFitToScreen = "CMD_ZOOMFITTOSCREEN";
	static final String cmdAdjustRuler = "CMD_ADJUSTRULER";
	static final String cmdZoomLupe = "CMD_ZOOMLUPE";
	static final String cmdZoomRoi = "CMD_ZOOMROI";
	static final String cmdZoomTrueSize = "CMD_ZOOMTRUESIZE";
	/**
	 * The _LABEL id and the id on the next line come as a pair, one naming the label and the other
	 * the text field.
	 */
	static final String cmdZoomTextFieldLabel = "CMD_ZOOMTEXTFIELD_LABEL";
	static final String cmdZoomTextField = "CMD_ZOOMTEXTFIELD";
	static final String cmdZoomAdaptiveZoom = "CMD_ZOOM_ADAPTIVE_ZOOM";
	static final String cmdZoomStepSlider = "CMD_ZOOM_STEP_SLIDER";
	static final String cmdZoomStepLabel = "CMD_ZOOM_STEP_LABEL";
	static final String cmdCollapseZoomPanel = "CMD_COLLAPSE_ZOOM_PANEL";

	// ### Windowing Panel ###
	static final String cmdWidthTextFieldLabel = "CMD_WIDTH_TEXTFIELD_LABEL";
	static final String cmdCenterTextFieldLabel = "CMD_CENTER_TEXTFIELD_LABEL";
	static final String cmdUpperTextFieldLabel = "CMD_UPPER_TEXTFIELD_LABEL";
	static final String cmdLowerTextFieldLabel = "CMD_LOWER_TEXTFIELD_LABEL";
	static final String cmdWinVoi = "CMD_WIN_VOI";
	static final String cmdPseudoColorPalette = "CMD_PSEUDO_COLOR_PALETTE";
	static final String cmdWindowingSlider = "CMD_WINDOWING_SLIDER";
	static final String cmdWindowingSuv = "CMD_WINDOWING_SUV";
	static final String cmdCollapseWindowingPanel = "CMD_COLLAPSE_WINDOWING_PANEL";
	static final String cmdNextVoiLut = "CMD_NEXT_VOILUT";
	static final String cmdNextWindow = "CMD_NEXT_WINDOW";
	static final String cmdDicomWindow = "CMD_DICOM_WINDOW";

	// ### Memory Panel ###
	static final String cmdCollapseMemoryPanel = "CMD_COLLAPSE_MEMORY_PANEL";

	// ### Window Preset ###
	static final String cmdWindowPresetAdmin = "CMD_WINDOWPRESETADMIN";
	static final String cmdWindowPresetTitle = "CMD_WINDOWPRESETTITLE";
	static final String cmdWindowPresetEditTitle = "CMD_WINDOWPRESETEDITTITLE";
	static final String labelModality = "LABEL_MODALITY";
	static final String cmdAddWindowPreset = "CMD_ADDWINDOWPRESET";
	static final String cmdRemoveWindowPreset = "CMD_REMOVEWINDOWPRESET";
	static final String cmdCloseWindowPreset = "CMD_CLOSEWINDOWPRESET";
	static final String cmdEditWindowPresetOk = "CMD_EDITWINDOWPRESETOK";
	static final String cmdEditWindowPresetCancel = "CMD_EDITWINDOWPRESETCANCEL";
	static final String cmdCycleOnlyOwnPresets = "CMD_CYCLEONLYOWNPRESETS";
	/**
	 * The values 5 and 9 equal the first and last numeric suffixes of the cmdApplyWindowPreset5 to
	 * cmdApplyWindowPreset9 ids below.
	 */
	static final int presetCodeFive = 5;
	static final int presetCodeNine = 9;
	static final String cmdApplyWindowPreset = "CMD_APPLYWINDOWPRESET";
	static final String cmdApplyWindowPreset5 = "CMD_APPLYWINDOWPRESET5";
	static final String cmdApplyWindowPreset6 = "CMD_APPLYWINDOWPRESET6";
	static final String cmdApplyWindowPreset7 = "CMD_APPLYWINDOWPRESET7";
	static final String cmdApplyWindowPreset8 = "CMD_APPLYWINDOWPRESET8";
	static final String cmdApplyWindowPreset9 = "CMD_APPLYWINDOWPRESET9";
	/**
	 * Unlike the CMD_ ids around it, this value uses a dotted form, so code matching it must use
	 * that exact spelling.
	 */
	static final String sensitiveWindowingAccelerator = "SENSITIVEWINDOWING.ACCELERATOR";

	// ### General Panel ###
	static final String cmdReset = "CMD_RESET";
	static final String cmdResetPopup = "CMD_RESET_POPUP";
	static final String cmdInvert = "CMD_INVERT";
	static final String cmdSharpen = "CMD_SHARPEN";
	static final String cmdSharpenPopup = "CMD_SHARPEN_POPUP";
	static final String cmdClahe = "CMD_CLAHE";
	static final String cmdClahePopup = "CMD_CLAHE_POPUP";
	static final String cmdCollapseGeneralPanel = "CMD_COLLAPSE_GENERAL_PANEL";

	// ### Orientation Panel ###
	static final String cmdLeft = "CMD_LEFT";
	static final String cmdRight = "CMD_RIGHT";
	static final String cmdFlipVert = "CMD_FLIPVERT";
	static final String cmdFlipHorz = "CMD_FLIPHORZ";
	static final String cmdMultifunctionRotate = "CMD_MULTIFUNCTION_ROTATE";
	static final String cmdMultifunctionFlip = "CMD_MULTIFUNCTION_FLIP";
	static final String cmdCollapseOrientationPanel = "CMD_COLLAPSE_ORIENTATION_PANEL";

	// ### Image Matrix Panel ###
	static final String cmdSetMatrix1x1 = "CMD_SETMATRIX_1X1";
	static final String cmdSetMatrix2x1 = "CMD_SETMATRIX_2X1";
	static final String cmdSetMatrix1x2 = "CMD_SETMATRIX_1X2";
	static final String cmdSetMatrix2x2 = "CMD_SETMATRIX_2X2";
	static final String cmdSetMatrix2x3 = "CMD_SETMATRIX_2X3";
	static final String cmdSetMatrix3x2 = "CMD_SETMATRIX_3X2";
	static final String cmdSetMatrix3x3 = "CMD_SETMATRIX_3X3";
	static final String cmdSetMatrix3x1 = "CMD_SETMATRIX_3X1";
	static final String cmdSetMatrix1x3 = "CMD_SETMATRIX_1X3";
	static final String cmdSetMatrix4x4 = "CMD_SETMATRIX_4X4";
	static final String cmdSetMatrix4x3 = "CMD_SETMATRIX_4X3";
	static final String cmdSetMatrix3x4 = "CMD_SETMATRIX_3X4";
	static final String cmdSetMatrix5x5 = "CMD_SETMATRIX_5X5";
	static final String cmdSetMatrix5x4 = "CMD_SETMATRIX_5X4";
	static final String cmdSetMatrix4x5 = "CMD_SETMATRIX_4X5";

	static final String cmdMultifunctionImageMatrix = "CMD_MULTIFUNCTION_IMAGE_MATRIX";
	static final String cmdMultifunctionLayoutMatrix = "CMD_MULTIFUNCTION_LAYOUT_MATRIX";
	static final String cmdCollapseImageMatrixPanel = "CMD_COLLAPSE_IMAGE_MATRIX_PANEL";
	static final String cmdCollapseSeriesMatrixPanel = "CMD_COLLAPSE_SERIES_MATRIX_PANEL";

	/**
	 * The label ids sit beside the layout editing commands with the same upper-case form, so only
	 * the LABEL_ and CMD_ prefixes tell them apart.
	 */
	static final String labelRow = "LABEL_ROW";
	static final String labelColumn = "LABEL_COLUMN";
	static final String labelUndoRedo = "LABEL_UNDO_REDO";
	static final String cmdUndoLayout = "CMD_UNDO_LAYOUT";
	static final String cmdRedoLayout = "CMD_REDO_LAYOUT";
	static final String cmdEditLayoutMode = "CMD_EDIT_LAYOUT_MODE";
	static final String cmdCreateNewColumnLayout = "CMD_CREATE_NEW_COLUMN_LAYOUT";
	static final String cmdCreateNewRowLayout = "CMD_CREATE_NEW_ROW_LAYOUT";
	static final String cmdCreateColumnLayouts = "CMD_CREATE_COLUMN_LAYOUTS";
	static final String cmdCreateRowLayouts = "CMD_CREATE_ROW_LAYOUTS";

	static final String cmdAddRow = "CMD_ADD_ROW";
	static final String cmdAddColumn = "CMD_ADD_COLUMN";
	static final String cmdRemoveRow = "CMD_REMOVE_ROW";
	static final String cmdRemoveColumn = "CMD_REMOVE_COLUMN";
	static final String cmdPercentTextFieldX = "CMD_PERCENT_TEXTFIELD_X";
	static final String cmdPercentTextFieldY = "CMD_PERCENT_TEXTFIELD_Y";

	// ### Series Matrix Panel ###
	static final String cmdLayoutSeriesDelete = "CMD_LAYOUT_SERIES_DELETE";
	static final String cmdLayoutSeriesSave = "CMD_LAYOUT_SERIES_SAVE";
	static final String cmdLayoutSeriesAutofit = "CMD_LAYOUT_SERIES_AUTOFIT";

	// ### Resource Strings ###
	static final String userDefinedPresetsKey = "UserDefinedPresets";
	static final String windowPresetsKey = "WindowPresets";
	static final String modalityKey = "modality";
	static final String nameKey = "name";
	static final String widthKey = "width";
	static final String centerKey = "center";
	static final String cycleOnlyOwnPresetsKey = "cycleOnlyOwnPresets";
	static final String cmdGeneralConfigDialog = "CMD_GENERAL_CONFIG_DIALOG";
}
