/*
 * Resource texts for the perfusion diagram, the ROI statistics and the curve parameters. Each is
 * looked up once through the inherited resource call when the class is initialized and kept in a
 * public constant.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramStrings;

public class PerfusionResources extends DiagramStrings {

	public static final String diagramTitle = resource("PERFUSION_DIAGRAM_TITLE");

	public static final String roi = resource("PERFUSION_ROI");

	public static final String roiAverage = resource("PERFUSION_ROI_AVERAGE");

	public static final String roiMedian = resource("PERFUSION_ROI_MEDIAN");

	public static final String roiMinimum = resource("PERFUSION_ROI_MINIMUM");

	public static final String roiMaximum = resource("PERFUSION_ROI_MAXIMUM");

	public static final String roiPrefix = resource("PERFUSION_ROI_PREFIX");

	/**
	 * Short labels that the curve tooltip puts before each parameter value, in the form label,
	 * colon, formatted number.
	 */
	public static final String valueTtp = resource("PERFUSION_VALUE_TTP");

	public static final String valuePe = resource("PERFUSION_VALUE_PE");

	public static final String valueWi = resource("PERFUSION_VALUE_WI");

	public static final String valueWo = resource("PERFUSION_VALUE_WO");

	public static final String valueAuc = resource("PERFUSION_VALUE_AUC");

	public static final String descriptionTtp = resource("PERFUSION_DESCRIPTION_TTP");

	public static final String descriptionPe = resource("PERFUSION_DESCRIPTION_PE");

	public static final String descriptionWi = resource("PERFUSION_DESCRIPTION_WI");

	public static final String descriptionWo = resource("PERFUSION_DESCRIPTION_WO");

	public static final String descriptionAuc = resource("PERFUSION_DESCRIPTION_AUC");

	public static final String infoSubtraction = resource("PERFUSION_INFO_SUBTRACTION");

	/**
	 * A plain literal, not looked up.
	 */
	public static final String empty = "";

	/**
	 * Kept as the raw key rather than resolved text, so whoever shows the dialog has to do the
	 * lookup itself.
	 */
	public static final String invalidDialogKey = "PERFUSION_INVALID_DIALOG";

}
