/*
 * Constant coded concepts, each built from a code value, a meaning, a scheme identifier and a
 * fourth string, which the mammography CAD report reader uses to find content items by concept
 * name and to compare coded values. Most use the "DCM" scheme, the feature values use "SRT" and
 * the nipple code uses "SNM3". Several concepts appear twice, differing only in code value, scheme
 * or fourth string, so a lookup can be written against either form.
 */
package com.fenvonor.dicomTk.sr.graphic;

import com.fenvonor.dicomTk.codes.DicomCode;

public class CadCodes {

	/**
	 * MammoCadReport looks this item up to decide whether a language item comes before the Image
	 * Library among the root items. That moves the library between positions 1 and 2 in the paths
	 * built for its entries.
	 */
	public static final DicomCode LANGUAGE_OF_CONTENT = new DicomCode("121049", "Language of Content Item and Descendants", "DCM", "");

	//--------------------------------------------------------------------------------------------
	// Imagelibary   <CONTAINER>
	//--------------------------------------------------------------------------------------------
	/**
	 * Concept Name of the Image Library container.
	 */
	public static final DicomCode IMAGE_LIBRARY = new DicomCode( "111028", "Image Library", "DCM", "" );

	/**
	 * Concept name of the container that getDetectionsSummary wraps in an EvaluationGroupImpl. Its
	 * successful and failed detection lists are then matched to Image Library entries by path.
	 */
	public static final DicomCode SUMMARY_OF_DETECTIONS = new DicomCode( "111064", "Summary of Detections", "DCM", "" );
	/**
	 * Looked up by getAnalysesSummary, which returns the raw content item without further parsing.
	 */
	public static final DicomCode SUMMARY_OF_ANALYSES = new DicomCode( "111065", "Summary of Analyses", "DCM", "" );

	/**
	 * <ROOT> Concept Name = Mammography CAD Report
	 */
	public static final DicomCode MAMMOGRAPHY_CAD_REPORT = new DicomCode( "111036", "Mammography CAD Report", "DCM", "" );
	/**
	 * Both getCatSummary and getCatSummaryCode search for this item. Its children carrying
	 * INDIVIDUAL_IMPRESSION_RECOMMENDATION become the single image findings.
	 */
	public static final DicomCode CAT_PROCESSING_SUMMARY = new DicomCode( "111017", "CAT Processing and Findings Summary", "DCM", "" );
	public static final DicomCode SINGLE_IMAGE_FINDING = new DicomCode( "111059", "Single Image Finding", "DCM", "" );
	public static final DicomCode CALCIFICATION_TYPE = new DicomCode( "111009", "Calcification Type", "DCM", "" );

	// ----------------------------------------------------------------------------------------------
	// <ROOT> 
	// ----------------------------------------------------------------------------------------------
	public static final DicomCode ALL_ALGORITHMS_SUCCEEDED_NO_FINDINGS = new DicomCode("111241", "All algorithms succeeded; without findings", "DCM", "" );

	/**
	 * Same meaning as ALL_ALGORITHMS_SUCCEEDED_NO_FINDINGS above but a different code value, so
	 * the two are kept as separate constants.
	 */
	public static final DicomCode ALL_ALGORITHMS_SUCCEEDED_NO_FINDINGS_V2 = new DicomCode("111242", "All algorithms succeeded; without findings", "DCM", "" );

	public static final DicomCode NOT_ALL_SUCCEEDED_NO_FINDINGS = new DicomCode("111243", "Not all algorithms succeeded; without findings", "DCM", "" );
	public static final DicomCode NOT_ALL_SUCCEEDED_WITH_FINDINGS = new DicomCode("111244", "Not all algorithms succeeded; with findings", "DCM", "" );
	public static final DicomCode NO_ALGORITHMS_SUCCEEDED_NO_FINDINGS = new DicomCode("111245", "No  algorithms succeeded; without findings", "DCM", "" );

	//--------------------------------------------------------------------------------------------
	// Image Library Entries  <CONTAINER>
	//--------------------------------------------------------------------------------------------
	/**
	 * Composite Feature
	 */
	public static final DicomCode COMPOSITE_FEATURE = new DicomCode( "111015", "Composite Feature", "DCM", "" );

	// Rendering Intent
	public static final DicomCode PRESENTATION_REQUIRED = new DicomCode( "111150", "Presentation Required: Rendering device is expected to present", "DCM", "" ); 
	/**
	 * MammoCadReport marks a graphic region as selected only when the finding's rendering intent
	 * equals PRESENTATION_REQUIRED. Regions carrying this intent or NOT_FOR_PRESENTATION are left
	 * unselected.
	 */
	public static final DicomCode PRESENTATION_OPTIONAL = new DicomCode( "111151", "Presentation Optional: Rendering device may present", "DCM", "" );
	public static final DicomCode NOT_FOR_PRESENTATION = new DicomCode( "111152", "Not for Presentation: Rendering device expected not to present", "DCM", "" );

	public static final DicomCode SUCCESSFUL_ANALYSES = new DicomCode( "111062", "Successful Analyses", "DCM", "" );   
	public static final DicomCode FAILED_ANALYSES = new DicomCode( "111024", "Failed Analyses", "DCM", "" );
	public static final DicomCode ALGORITHM_NAME = new DicomCode( "111001", "Algorithm Name", "DCM", "" );
	public static final DicomCode ALGORITHM_VERSION = new DicomCode( "111003", "Algorithm Version", "DCM", "" );
	public static final DicomCode ALGORITHM_PARAMETERS = new DicomCode( "111002", "Algorithm Parameters", "DCM", "" );


	/**
	 * getSingleImageFindings searches for this concept among the children of the CAT processing
	 * summary, and each match becomes one SummaryEntryImpl.
	 */
	public static final DicomCode INDIVIDUAL_IMPRESSION_RECOMMENDATION = new DicomCode( "111034", "Individual Impression/Recommendation", "DCM", "" );

	public static final DicomCode CENTER = new DicomCode( "111010", "Center", "DCM", "" );
	public static final DicomCode OUTLINE = new DicomCode( "111041", "Outline", "DCM", "" );
	/**
	 * When an Image Library item has a child with this concept, the child's code meaning, not its
	 * code value, is stored as the entry's laterality. IMAGE_VIEW is read the same way.
	 */
	public static final DicomCode IMAGE_LATERALITY = new DicomCode( "111027", "Image Laterality", "DCM", "" );
	public static final DicomCode IMAGE_VIEW = new DicomCode( "111031", "Image View", "DCM", "" );


	/**
	 * Unlike laterality and view, this item is read as text content and stored unchanged as the
	 * entry's patient orientation.
	 */
	public static final DicomCode PATIENT_ORIENTATION_COLUMN = new DicomCode( "111043", "Patient Orientation Column", "DCM", "" );
	public static final DicomCode RENDERING_INTENT = new DicomCode( "111056", "Rendering Intent", "DCM", "" );


	/**
	 * Summary of detections performed
	 *
	 */
	public static final DicomCode SUCCESSFUL_DETECTIONS = new DicomCode( "111063", "Successful Detections", "DCM", "" );
	/**
	 * Algorithms listed under this concept are still attached to the entries they reference, but
	 * with a false outcome, while SUCCESSFUL_DETECTIONS gives true.
	 */
	public static final DicomCode FAILED_DETECTIONS = new DicomCode( "111025", "Failed Detections", "DCM", "" );
	//		DETECTION PERFORMED <CONTAINER>
	public static final DicomCode DETECTION_PERFORMED = new DicomCode( "111022", "Detection Performed", "DCM", "" );


	//	FEATURES Values
	public static final DicomCode CALCIFICATION_CLUSTER = new DicomCode( "F-01775", "Calcification Cluster", "SRT", "" );
	/**
	 * Same code value, meaning and scheme as CALCIFICATION_CLUSTER, differing only in the fourth
	 * argument "1.1". The other "_1_1" constants below pair with their plain forms the same way.
	 */
	public static final DicomCode CALCIFICATION_CLUSTER_1_1 = new DicomCode( "F-01775", "Calcification Cluster", "SRT", "1.1" );
	public static final DicomCode INDIVIDUAL_CALCIFICATION = new DicomCode( "F-01776", "Individual Calcification", "SRT", "" );
	public static final DicomCode INDIVIDUAL_CALCIFICATION_1_1 = new DicomCode( "F-01776", "Individual Calcification", "SRT", "1.1" );
	public static final DicomCode MAMMOGRAPHIC_BREAST_DENSITY = new DicomCode( "F-01796", "Mammographic breast density", "SRT", "" );
	public static final DicomCode MAMMOGRAPHIC_BREAST_DENSITY_1_1 = new DicomCode( "F-01796", "Mammographic breast density", "SRT", "1.1" );
	public static final DicomCode BREAST_GEOMETRY_DCM = new DicomCode( "111100", "Breast geometry", "DCM", "" );
	/**
	 * Shares code value and meaning with BREAST_GEOMETRY_DCM and differs only in the scheme
	 * identifier.
	 */
	public static final DicomCode BREAST_GEOMETRY_SRT = new DicomCode( "111100", "Breast geometry", "SRT", "" );
	public static final DicomCode NIPPLE = new DicomCode( "T-04100", "Nipple", "SNM3", "" );

	//	GEOMETRIC SHAPES
	public static final DicomCode BREAST_OUTLINE_WITH_PECTORAL_MUSCLE = new DicomCode( "111007", "Breast Outline Including Pectoral Muscle Tissue", "DCM", "" );
	public static final DicomCode PECTORAL_MUSCLE_OUTLINE = new DicomCode( "111045", "Pectoral Muscle Outline", "DCM", "" );

	//	FEATURE Item predefined CIDs
	public static final DicomCode NUMBER_OF_CALCIFICATIONS = new DicomCode( "111038", "Number of calcifications", "DCM", "" );

	//  Coded Values predefined
	public static final DicomCode SUCCEEDED = new DicomCode( "111222", "Succeeded", "DCM", "" );
}
