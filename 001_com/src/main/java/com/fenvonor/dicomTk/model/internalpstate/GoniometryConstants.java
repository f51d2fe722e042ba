/*
 * Shared goniometry settings: fixed label keys, sizes and offsets, plus package-level display
 * texts that configure replaces at run time. The texts are static and shared by every caller.
 * lengthLabel and angleFormula are derived from the other labels and follow new labels only when
 * configure rebuilds them.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class GoniometryConstants {
	
	private GoniometryConstants() { }
	
	/**
	 * Name GoniometryCalculator passes to LoggerFactory.
	 */
	final static String LOGGER_NAME = "jx.dicom.pstate.goniometry";

	public final static String FEMUR_HEAD_CIRCLE_LABEL_KEY = "GONIOMETRY_FEMUR_HEAD_CIRCLE_LABEL";
	static String femurHeadLabel = "C";
	public final static double femurHeadCircleSize = 450;
	public final static double femurHeadCircleOffset = 60;

	public final static String DISTAL_FEMUR_TANGENT_LABEL_KEY = "GONIOMETRY_DISTAL_FEMUR_CONDYLE_TANGENT_LABEL";
	static String distalFemurLabel = "E";
	
	public final static double tibiaTangentLength = 360;
	public final static double tibiaTangentOffset = 60;
	
	public final static String TIBIA_TANGENT_LABEL_KEY = "GONIOMETRY_TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL";
	static String tibiaLabel = "M";
	
	public final static double subtalarLineLength = 300;
	public final static double subtalarLineOffset = 50;
	
	public final static String SUBTALAR_LINE_LABEL_KEY = "GONIOMETRY_SUBTALAR_JOINT_LINE_LABEL";
	static String subtalarLabel = "C´";
	
	public final static double iPointLength = 300;
	public final static double iPointOffset = 50;
	
	public final static String I_POINT_LABEL_KEY = "GONIOMETRY_I_POINT_LABEL";
	static String iPointLabel = "I";

	public final static double resultLineLength = 100;
	public final static double resultLineOffset = 20;

	public final static double lengthLineLength = 100;
	public final static double lengthLineOffset = 20;

	public final static double lineStrokeWidth = 2;
	
	public final static String RESULT_TITLE_KEY = "GONIOMETRY_RESULT_LABEL_TITLE";
	static String goniometryTitle = "Goniometry";
	
	public final static String MIKULICZ_LINE_LABEL_KEY = "GONIOMETRY_MIKULICZ_LINE_LABEL";
	
	public final static String MECHANICAL_ANGLE_LABEL_KEY = "GONIOMETRY_MECHANICAL_TIBIO_FEMORAL_ANGLE_LABEL";
	static String lengthLabel = "Length";
	static String angleLabel = "Angle";
	/**
	 * Built once from the default labels as "(180° - < CIC´)".
	 */
	static String angleFormula = "(180° - < " + femurHeadLabel + iPointLabel + subtalarLabel + ")";

	public final static double resultOffset = 50.0;

	public final static String RESULT_NOT_AVAILABLE_KEY = "GONIOMETRY_RESULT_VALUE_NOT_AVAILABLE";
	/**
	 * Read when used, except where a copy is kept, as in GoniometryResultFormatter's constructor.
	 */
	static String notAvailableText = "n/a";
	
	static final int ANNOTATION_HANDLE_SIZE = 5;
	static final int ANNOTATION_MARKER_SIZE = 5;

	/**
	 * Replaces every display text in one call. Unlike its default "Length", lengthLabel gets both
	 * labels appended: lengthText "Length" with "C" and "C´" gives "Length CC´". Values already
	 * copied elsewhere keep their old text.
	 */
	public static void configure(
			String distalFemurText,
			String femurHeadText,
			String angleText,
			String iPointText,
			String lengthText,
			String titleText,
			String notAvailable,
			String subtalarText,
			String tibiaText) {
		
		// The label fields are assigned first because lengthLabel and angleFormula are built from
		// them below.
		distalFemurLabel = distalFemurText;
		femurHeadLabel = femurHeadText;
		tibiaLabel = tibiaText;
		subtalarLabel = subtalarText;
		iPointLabel = iPointText;
		goniometryTitle = titleText;
		lengthLabel = lengthText + " " + femurHeadLabel + subtalarLabel;
		angleLabel = angleText;
		notAvailableText = notAvailable;
		angleFormula = "(180° - < " + femurHeadLabel + iPointLabel + subtalarLabel + ")";
	}
}
