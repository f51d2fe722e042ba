/*
 * Holds the goniometry label texts and placement constants. Each label has a public key string and
 * a package-private static text with a default, and the offset constants come in pixel and
 * millimetre pairs. setTranslations replaces all the texts at once and rebuilds the two composed
 * labels from the new parts.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class GoniometryConfiguration {

	static final String LOGGER_NAME = "jx.dicom.pstate.goniometry";

  public static final String FEMUR_HEAD_CIRCLE_LABEL_KEY = "GONIOMETRY_FEMUR_HEAD_CIRCLE_LABEL";
  static String femurHeadCircleLabel = "C";
  public static final double FEMUR_HEAD_CIRCLE_LABEL_OFFSET_IN_PIXEL = 450;
  public static final double FEMUR_HEAD_CIRCLE_LABEL_OFFSET_IN_MM = 60;

  public static final String DISTAL_FEMUR_CONDYLE_TANGENT_LABEL_KEY = "GONIOMETRY_DISTAL_FEMUR_CONDYLE_TANGENT_LABEL";
  static String distalFemurCondyleTangentLabel = "E";
  public static final double DISTAL_FEMUR_CONDYLE_TANGENT_LABEL_OFFSET_IN_PIXEL = 360;
  public static final double DISTAL_FEMUR_CONDYLE_TANGENT_LABEL_OFFSET_IN_MM = 60;

  public static final String TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL_KEY = "GONIOMETRY_TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL";
  static String tibiaIntercondylarEminencesTangentLabel = "M";
  public static final double TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL_OFFSET_IN_PIXEL = 300;
  public static final double TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL_OFFSET_IN_MM = 50;


  public static final String SUBTALAR_JOINT_LINE_LABEL_KEY = "GONIOMETRY_SUBTALAR_JOINT_LINE_LABEL";
  static String subtalarJointLineLabel = "C\u00b4";
  public static final double SUBTALAR_JOINT_LINE_LABEL_OFFSET_IN_PIXEL = 300;
  public static final double SUBTALAR_JOINT_LINE_LABEL_OFFSET_IN_MM = 50;

  public static final String I_POINT_LABEL_KEY = "GONIOMETRY_I_POINT_LABEL";
  static String iPointLabel = "I";
  public static final double I_POINT_LABEL_OFFSET_X_IN_PIXEL = 100;
  public static final double I_POINT_LABEL_OFFSET_X_IN_MM = 20;
  public static final double I_POINT_LABEL_OFFSET_Y_IN_PIXEL = 100;
  public static final double I_POINT_LABEL_OFFSET_Y_IN_MM = 20;
  public static final double I_POINT_LABEL_OFFSET_LEFT_ALIGNMENT_CORRECTION_FACTOR = 2;

  public static final String RESULT_LABEL_TITLE_KEY = "GONIOMETRY_RESULT_LABEL_TITLE";
  static String resualtLabelTitle = "Goniometry";


  public static final String MIKULICZ_LINE_LABEL_KEY = "GONIOMETRY_MIKULICZ_LINE_LABEL";
  /**
   * Defaults to the bare word; after setTranslations it holds the word, a space, and the circle
   * and subtalar joint labels, so with the default letters it reads "Length CC´".
   */
  static String mikuliczLineLabel = "Length";

  public static final String MECHANICAL_TIBIO_FEMORAL_ANGLE_LABEL_KEY = "GONIOMETRY_MECHANICAL_TIBIO_FEMORAL_ANGLE_LABEL";
  static String mechanicalTibioFemoralAngleLabel = "Angle";

  /**
   * Built at class initialisation from the default letters as "(180° - < CIC´)", so it has to be
   * rebuilt whenever those letters change, and setTranslations does that.
   */
  static String mechanicalTibioFemoralAngleDefinintionLabel = "(180\u00b0 - < " + femurHeadCircleLabel + iPointLabel + subtalarJointLineLabel + ")";

  public static final double RESULT_LABEL_EDGE_OFFSET = 50.0d;

  public static final String RESULT_VALUE_NOT_AVAILABLE_KEY = "GONIOMETRY_RESULT_VALUE_NOT_AVAILABLE";
  static String resultValueNotAvailable = "n/a";

	/**
	 * This anchor size is applied by GoniometryComponentCreator.createComponentLabel.
	 */
	static final int ANCHOR_POINT_WIDTH = 5;
	static final int ANCHOR_POINT_HEIGHT = 5;
  
  private GoniometryConfiguration() {
    // do nothing
  }

/**
 * Parameters are not in field order: the third argument becomes the angle label and the last one
 * the tibia eminence label, so callers must match positions exactly. The single letters are
 * assigned before the two composed labels, so those labels pick up the new letters. A null
 * argument appears as "null" inside the composed labels.
 */
public static void setTranslations( String distalFemurCondyleTangentLabelLabel, String femurHeadCircleLabelLabel, String mechanicalTibioFemoralAngleLabelLabel, String iPointLabelLabel,
        String mikuliczLineLabelLabel, String resultLabelTitleLabel, String resultValueNotAvailableLabel, String subtalarJointLineLabelLabel, String tibiaIntercondylarEminenceTangentLabelLabel) {

	distalFemurCondyleTangentLabel = distalFemurCondyleTangentLabelLabel;
	femurHeadCircleLabel = femurHeadCircleLabelLabel;
	tibiaIntercondylarEminencesTangentLabel = tibiaIntercondylarEminenceTangentLabelLabel;
	subtalarJointLineLabel = subtalarJointLineLabelLabel;
	iPointLabel = iPointLabelLabel;
    resualtLabelTitle = resultLabelTitleLabel;
    mikuliczLineLabel = mikuliczLineLabelLabel + " " + femurHeadCircleLabel + subtalarJointLineLabel ;
    mechanicalTibioFemoralAngleLabel = mechanicalTibioFemoralAngleLabelLabel; 
    resultValueNotAvailable = resultValueNotAvailableLabel;
    mechanicalTibioFemoralAngleDefinintionLabel = "(180\u00b0 - < " + femurHeadCircleLabel + iPointLabel + subtalarJointLineLabel + ")";
}
}
