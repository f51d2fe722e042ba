/*
 * Gathers fixed DicomCode constants for building or reading mammography CAD structured reports.
 * Each one is given as code value, meaning, coding scheme designator and, in most cases, a fourth
 * string that is usually empty. The class is only a static holder, and its private constructor
 * blocks instantiation. The constants fall into these groups: report containers, algorithm outcome
 * summaries, rendering intent values, analysis and detection containers, finding and breast
 * anatomy codes, and tracking identifiers.
 */
package com.fenvonor.dicomTk.sr.mammocat;

import com.fenvonor.dicomTk.codes.DicomCode;

public class MammoCatCodes {
	
	/**
	 * All constants from here through compositeFeature use the DCM scheme and an empty fourth
	 * argument.
	 */
	public static final DicomCode languageContentItem = new DicomCode("121049", "Language of Content Item and Descendants", "DCM", "");
	public static final DicomCode imageLibrary = new DicomCode("111028", "Image Library", "DCM", "");
	public static final DicomCode imageLibraryGroup = new DicomCode("126200", "Image Library Group", "DCM", "");
	public static final DicomCode summaryOfDetections = new DicomCode("111064", "Summary of Detections", "DCM", "");
	public static final DicomCode summaryOfAnalyses = new DicomCode("111065", "Summary of Analyses", "DCM", "");
	public static final DicomCode mammographyCatReport = new DicomCode("111036", "Mammography CAD Report", "DCM", "");
	public static final DicomCode processingAndFindingsSummary = new DicomCode("111017", "CAT Processing and Findings Summary", "DCM", "");
	public static final DicomCode singleImageFinding = new DicomCode("111059", "Single Image Finding", "DCM", "");
	public static final DicomCode calcificationType = new DicomCode("111009", "Calcification Type", "DCM", "");
	/**
	 * These five codes each pair a success level (all, not all or none of the algorithms) with
	 * whether findings were made.
	 */
	public static final DicomCode algorithmsSucceededWithout = new DicomCode("111241", "All algorithms succeeded; without findings", "DCM", "");
	public static final DicomCode algorithmsSucceededWith = new DicomCode("111242", "All algorithms succeeded; with findings", "DCM", "");
	public static final DicomCode notAllAlgorithmsSucceededWithout = new DicomCode("111243", "Not all algorithms succeeded; without findings", "DCM", "");
	public static final DicomCode notAllAlgorithmsSucceededWith = new DicomCode("111244", "Not all algorithms succeeded; with findings", "DCM", "");
	public static final DicomCode noAlgorithmsSucceededWithout = new DicomCode("111245", "No  algorithms succeeded; without findings", "DCM", "");
	public static final DicomCode compositeFeature = new DicomCode("111015", "Composite Feature", "DCM", "");
	
	/**
	 * Three alternatives saying whether a rendering device should present the content. They are
	 * meant as values for the renderingIntent concept defined further down.
	 */
	public static final DicomCode presentationRequired = new DicomCode("111150", "Presentation Required: Rendering device is expected to present", "DCM", "");
	public static final DicomCode presentationOptional = new DicomCode("111151", "Presentation Optional: Rendering device may present", "DCM", "");
	public static final DicomCode notForPresentation = new DicomCode("111152", "Not for Presentation: Rendering device expected not to present", "DCM", "");
	/**
	 * Success and failure container codes come in pairs, here for analyses and below for
	 * detections, each with the algorithm name, version and parameter codes that describe the
	 * algorithm.
	 */
	public static final DicomCode successfulAnalyses = new DicomCode("111062", "Successful Analyses", "DCM", "");
	public static final DicomCode failedAnalyses = new DicomCode("111024", "Failed Analyses", "DCM", "");
	public static final DicomCode algorithmName = new DicomCode("111001", "Algorithm Name", "DCM", "");
	public static final DicomCode algorithmVersion = new DicomCode("111003", "Algorithm Version", "DCM", "");
	public static final DicomCode algorithmParameter = new DicomCode("111002", "Algorithm Parameters", "DCM", "");
	public static final DicomCode individualImpressionRecommendation = new DicomCode("111034", "Individual Impression/Recommendation", "DCM", "");
	public static final DicomCode center = new DicomCode("111010", "Center", "DCM", "");	
	public static final DicomCode outline = new DicomCode("111041",   "Outline", "DCM", "");
	public static final DicomCode imageLaterality = new DicomCode("111027",   "Image Laterality", "DCM", "");
	public static final DicomCode imageView = new DicomCode("111031",   "Image View", "DCM", "");
	
	/**
	 * Concept codes for per-image attributes, kept in this block together with the finding
	 * description and certainty codes.
	 */
	public static final DicomCode patientOrientationColumn = new DicomCode("111043",	"Patient Orientation Column", "DCM", "");
	
	public static final DicomCode renderingIntent = new DicomCode("111056",	"Rendering Intent", "DCM", "");
	
	public static final DicomCode successfulDetections = new DicomCode("111063",	"Successful Detections", "DCM", "");
	public static final DicomCode failedDetections = new DicomCode("111025",	"Failed Detections", "DCM", "");
	public static final DicomCode detectionPerformed = new DicomCode("111022",	"Detection Performed", "DCM", "");
	public static final DicomCode impressionDescription = new DicomCode("111033",	"Impression Description", "DCM", "");
	public static final DicomCode certaintyOfImpression = new DicomCode("111013",	"Certainty of Impression", "DCM", "");
	public static final DicomCode certaintyOfFinding = new DicomCode("111012",	"Certainty of Finding", "DCM", "");
	
	/**
	 * Each finding code here appears twice. The _ICAD variant keeps the same value, meaning and
	 * scheme but passes "1.1" as the fourth argument instead of an empty string, so the two
	 * constants differ only there.
	 */
	public static final DicomCode calcificationCluster = new DicomCode("F-01775",	"Calcification Cluster", "SRT", "");
	public static final DicomCode calcificationCluster_ICAD = new DicomCode("F-01775",	"Calcification Cluster", "SRT", "1.1");
	
	public static final DicomCode individualCalcification = new DicomCode("F-01776",	"Individual Calcification", "SRT", "");
	public static final DicomCode individualCalcification_ICAD = new DicomCode("F-01776",	"Individual Calcification", "SRT", "1.1");
	
	public static final DicomCode breastDensity = new DicomCode("F-01796",	"Mammographic breast density", "SRT", "");
	public static final DicomCode breastDensity_ICAD = new DicomCode("F-01796",	"Mammographic breast density", "SRT", "1.1");
	
	public static final DicomCode breastGeometry = new DicomCode("111100",	"Breast geometry", "DCM", "");
	/**
	 * Unlike the other _ICAD pairs, this one differs in the scheme designator, SRT instead of DCM,
	 * and keeps an empty fourth argument.
	 */
	public static final DicomCode breastGeometry_ICAD = new DicomCode("111100",	"Breast geometry", "SRT", "");
	
	/**
	 * The only constant in this class that uses the SNM3 scheme; the outline and count codes after
	 * it are DCM.
	 */
	public static final DicomCode nipple = new DicomCode("T-04100",	"Nipple", "SNM3", "");
	public static final DicomCode breastOutline = new DicomCode("111007",	"Breast Outline Including Pectoral Muscle Tissue", "DCM", "");
	public static final DicomCode pectoralisOutline = new DicomCode("111045",	"Pectoral Muscle Outline", "DCM", "");
	public static final DicomCode numberOfCalcifications = new DicomCode("111038",	"Number of calcifications", "DCM", "");
	
	public static final DicomCode succeeded = new DicomCode("111222",	"Succeeded", "DCM", "");
	
	/**
	 * These two use the three-argument DicomCode constructor, so no fourth value is passed.
	 */
	public static final DicomCode Tracking_Identifier = new DicomCode("112039", "Tracking Identifier", "DCM");
	public static final DicomCode Tracking_Unique_Identifier = new DicomCode("112040", "Tracking Unique Identifier", "DCM");
	
	
	
	/**
	 * Private so the class cannot be instantiated; only its static fields are meant to be used.
	 */
	private MammoCatCodes() {
	}
}
