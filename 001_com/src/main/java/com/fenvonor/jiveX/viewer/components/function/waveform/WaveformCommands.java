/*
 * Holds the command identifiers of the waveform viewer, grouped by area: signal type and layout,
 * scaling and gain, the lead dialog and its buttons, filter and display elements, grid choices,
 * measurements, comparison, and the collapse commands of the option sections. Classes that
 * implement the interface, such as LeadsPanel and WaveformOptionsDialog, can use the names without
 * qualification. Interface fields are implicitly public static final, so each value is a
 * compile-time constant.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform;

/**
 * Action command identifiers for the waveform viewer. The string values, not the field names, are
 * handed to ResourceActionRegistry (for example createButton and createWrappedPanel in
 * WaveformOptionsDialog), so each value must stay unique within this interface.
 */
public interface WaveformCommands {
	/**
	 * Commands for the signal type and for the standard or custom layout.
	 */
	public static final String signalTypeCmd = "CMD_SIGNAL_TYPE";
	public static final String layoutCmd = "CMD_LAYOUT";
	public static final String customLayoutCmd = "CMD_CUSTOM_LAYOUT";
	
	/**
	 * Commands for horizontal scaling and global gain, plus the two apply-to-all commands for
	 * waveforms and for leads.
	 */
	public static final String xScalingCmd = "CMD_X_SCALING";
	public static final String globalGainCmd = "CMD_GLOBAL_GAIN";
	public static final String applyToAllWaveformsCmd = "CMD_APPLYTO_ALL_WAVEFORMS";
	public static final String applyToAllLeadsCmd = "CMD_APPLYTO_ALL_LEADS";
	
	public static final String ySpacingCmd = "CMD_Y_SPACING";
	
	/**
	 * Commands for editing leads and for the lead dialog buttons. WaveformOptionsDialog builds its
	 * OK button from leadOkCmd.
	 */
	public static final String leadColorCmd = "CMD_LEAD_COLOR";
	public static final String leadGainCmd = "CMD_LEAD_GAIN";
	public static final String leadOkCmd = "CMD_LEAD_OK";
	public static final String leadApplyCmd = "CMD_LEAD_APPLY";
	public static final String leadCancelCmd = "CMD_LEAD_CANCEL";
	public static final String leadUpCmd = "CMD_LEAD_UP";
	public static final String leadDownCmd = "CMD_LEAD_DOWN";
	public static final String configLeadDialogCmd = "CMD_CONFIG_LEAD_DIALOG";
	public static final String compactViewCmd = "CMD_COMPACT_VIEW";
	public static final String cabreraViewCmd = "CMD_CABRERA_VIEW";
	
	
	/**
	 * Commands named after the 40 Hz filter and the header, footer, baseline, calibration peak and
	 * lead label elements.
	 */
	public static final String filter40HzCmd = "CMD_40HZ_FILTER";
	public static final String headerCmd = "CMD_HEADER";
	public static final String footerCmd = "CMD_FOOTER";
	public static final String baselineCmd = "CMD_BASELINE";
	public static final String calibrationPeakCmd = "CMD_CALIBRATION_PEAK";
	public static final String leadLabelsCmd = "CMD_LEAD_LABELS";

	/**
	 * Commands for the three grid sizes, the diagnosis editor and the grid options.
	 */
	public static final String gridMmCmd = "CMD_GRID_MM";
	public static final String grid5MmCmd = "CMD_GRID_5MM";
	public static final String gridCmCmd = "CMD_GRID_CM";
	public static final String diagnosisEditorCmd = "CMD_DIAGNOSIS_EDITOR";
	public static final String gridOptionsCmd = "CMD_GRID_OPTIONS";
	
	/**
	 * Commands for the measurement tools, from simple distance to amplitude.
	 */
	public static final String measureSimpleDistanceCmd = "CMD_MEASURE_SIMPLE_DISTANCE";
	public static final String measureTimeRangeSingleLeadCmd = "CMD_MEASURE_TIME_RANGE_SINGLE_LEAD";
	public static final String measureTimeRangeMultipleLeadsCmd = "CMD_MEASURE_TIME_RANGE_MULTIPLE_LEADS";
	public static final String measureMultipleDimensionsCmd = "CMD_MEASURE_MULTIPLE_DIMENSIONS";
	public static final String measureStSegmentCmd = "CMD_MEASURE_ST_SEGMENT";
	public static final String measureDistanceAmplitudeCmd = "CMD_MEASURE_DISTANCE_AMPLITUDE";
	public static final String measureAmplitudeCmd = "CMD_MEASURE_AMPLITUDE";
	
	/**
	 * Commands for comparing linked or visible waveforms.
	 */
	public static final String measureCompareLinkedCmd = "CMD_MEASURE_COMPARE_LINKED";
	public static final String measureCompareVisibleCmd = "CMD_MEASURE_COMPARE_VISIBLE";
	
	/**
	 * Collapse commands for the option sections. WaveformOptionsDialog passes the lead, view menu
	 * and grid menu commands to createWrappedPanel.
	 */
	public static final String collapseDiagnosisPanelCmd = "CMD_COLLAPSE_DIAGNOSIS_PANEL";
	public static final String collapseLayoutPanelCmd = "CMD_COLLAPSE_LAYOUT_PANEL";
	public static final String collapseScalingPanelCmd = "CMD_COLLAPSE_SCALING_PANEL";
	public static final String collapseMeasurementPanelCmd = "CMD_COLLAPSE_MEASUREMENT_PANEL";
	public static final String collapseLeadPanelCmd = "CMD_COLLAPSE_LEAD_PANEL";
	public static final String collapseViewMenuPanelCmd = "CMD_COLLAPSE_VIEW_MENU_PANEL";
	public static final String collapseGridMenuPanelCmd = "CMD_COLLAPSE_GRID_MENU_PANEL";
}
