/*
 * Declares the coded concepts used to build a breast imaging structured report as shared
 * constants, each made once by the inherited `codes` factory. Each constant pairs a code value
 * with a coding scheme designator, and the BI entries also carry a scheme version. SRBreastImaging
 * uses DCM_111400 as its root concept name, DCM_121049 for the language item, and
 * Narrative_Summary and Supplementary_Data for its two child containers. Because a code's identity
 * rests on its value and designator together, entries from different schemes cannot collide even
 * when their values look alike.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/**
 * Dicom codes for the referenced operation and clinical finding documentation.  
 * 
 *
 */
public interface BreastImagingCodes extends SRDicomCodes
{
	/**
	 * SRBreastImaging.createRootContainer sets this as the concept name of the root CONTAINER
	 * item.
	 */
	public static final DicomCode DCM_111400 = codes.createCode("111400", "DCM"); // Document title  
	
	/**
	 * The constants in this group mix the DCM and SRT designators, so a code must be matched on
	 * both its value and its scheme, not on the value string alone.
	 */
	public static final DicomCode Procedure_Reported					=	codes.createCode("121058", "DCM");
	public static final DicomCode Procedure_Modifier					=	codes.createCode("111464", "DCM");
	public static final DicomCode Procedure_Reason						=	codes.createCode("111401", "DCM");
	public static final DicomCode Clinical_Finding						=	codes.createCode("111402", "DCM");
	public static final DicomCode Study_Date							=	codes.createCode("111060", "DCM");
	public static final DicomCode Relative_Time							=	codes.createCode("G-D709", "SRT");
	
	/**
	 * The digital and analog procedure values sit next to each other in the DCM scheme, while the
	 * modifier and the two reason codes that follow come from SRT.
	 */
	public static final DicomCode Procedure_Reported_Digital			=	codes.createCode("111409", "DCM");
	public static final DicomCode Procedure_Reported_Analog				=	codes.createCode("111408", "DCM");
	public static final DicomCode Procedure_Modifier_Mammo				=	codes.createCode("P5-40010", "SRT");
	public static final DicomCode Procedure_Reason_Screening			=	codes.createCode("R-42453", "SRT");
	public static final DicomCode Procedure_Reason_Diagnostic			=	codes.createCode("R-408C3", "SRT");
	
	public static final DicomCode Narrative_Summary						=	codes.createCode("111412", "DCM");
	
	/**
	 * These four use a private designator instead of DCM or SRT, so any reader that compares codes
	 * must know that scheme to recognise them.
	 */
	public static final DicomCode Report_Section_Title					=	codes.createCode("SR-TITLE", "99_VISUS");
	public static final DicomCode Report_First_Reading					=	codes.createCode("SR-FR", "99_VISUS");
	public static final DicomCode Report_Second_Reading					=	codes.createCode("SR-SR", "99_VISUS");
	public static final DicomCode Report_Screening_Summary				=	codes.createCode("SR-SUMMARY", "99_VISUS");

	// Impressions
	public static final DicomCode ReportSectionImpressions				=	codes.createCode("121072", "DCM");
	/**
	 * ReportSectionImpressions and ReportTitleImpression have consecutive DCM values, 121072 and
	 * 121073, and differ only in that last digit.
	 */
	public static final DicomCode ReportTitleImpression					=	codes.createCode("121073", "DCM");
	public static final DicomCode ReportSectionComparision				=	codes.createCode("111424", "DCM");
	public static final DicomCode Assessment_Category					=	codes.createCode("111005", "DCM");
	public static final DicomCode Recommended_FollowUp					=	codes.createCode("111053", "DCM");
	public static final DicomCode Recommended_FollowUp_Interval			=	codes.createCode("111055", "DCM");
	public static final DicomCode Recommended_FollowUp_Date				=	codes.createCode("111054", "DCM");

	/**
	 * The unknown assessment value uses the private designator, not BI, so it falls outside the
	 * versioned BI scheme that the other assessment constants share.
	 */
	public static final DicomCode BIRAD_UN								=	codes.createCode("BIRAD-UN", "99_VISUS");
	/**
	 * The three-argument factory call adds a coding scheme version; BIRAD_0 to BIRAD_5 pass "3.0",
	 * apart from the 4a–4c subcategories.
	 */
	public static final DicomCode BIRAD_0								=	codes.createCode("II.AC.a"  , "BI", "3.0");
	public static final DicomCode BIRAD_1								=	codes.createCode("II.AC.b.1", "BI", "3.0");
	public static final DicomCode BIRAD_2								=	codes.createCode("II.AC.b.2", "BI", "3.0");
	public static final DicomCode BIRAD_3								=	codes.createCode("II.AC.b.3", "BI", "3.0");
	public static final DicomCode BIRAD_4								=	codes.createCode("II.AC.b.4", "BI", "3.0");
	
	/**
	 * The subcategories use version "4.0" and a different value pattern from the other entries, so
	 * one assessment scale spans two versions of the BI scheme.
	 */
	public static final DicomCode BIRAD_4a								=	codes.createCode("MA.II.A.5.4A", "BI", "4.0");
	public static final DicomCode BIRAD_4b								=	codes.createCode("MA.II.A.5.4B", "BI", "4.0");
	public static final DicomCode BIRAD_4c								=	codes.createCode("MA.II.A.5.4C", "BI", "4.0");

	public static final DicomCode BIRAD_5								=	codes.createCode("II.AC.b.5", "BI", "3.0");
	/**
	 * BIRAD_6 also passes version "4.0", so it sits with the subcategories rather than with
	 * BIRAD_0 to BIRAD_5.
	 */
	public static final DicomCode BIRAD_6								=	codes.createCode("MA.II.A.5.6", "BI", "4.0");
	
	/**
	 * The four composition values declared under the US heading below continue this SRT value,
	 * from F-01711 to F-01714.
	 */
	public static final DicomCode Breast_Composition					=	codes.createCode("F-01710", "SRT");
	public static final DicomCode Percent_Glandular_Tissue				=	codes.createCode("111046", "DCM");
	
	// US Reporting
	public static final DicomCode BreastEchoBackgroundTexture			=	codes.createCode("111350", "DCM");
	/**
	 * These values follow Breast_Composition's code in sequence, so the four form one ordered set
	 * under that concept.
	 */
	public static final DicomCode BreastComposition_Fat					=	codes.createCode("F-01711", "SRT");
	public static final DicomCode BreastComposition_Scattered			=	codes.createCode("F-01712", "SRT");
	public static final DicomCode BreastComposition_Heterogen			= 	codes.createCode("F-01713", "SRT");
	public static final DicomCode BreastComposition_Extrem				= 	codes.createCode("F-01714", "SRT");
	/**
	 * Named only by its value, unlike its neighbours, which carry descriptive names.
	 */
	public static final DicomCode DCM_111351 = codes.createCode("111351", "DCM");

	// Findings 
	public static final DicomCode Findings								=	codes.createCode("121070", "DCM");
	/**
	 * Finding and Findings differ by one letter and have adjacent values, 121071 and 121070, so
	 * they are easy to swap by mistake.
	 */
	public static final DicomCode Finding								=	codes.createCode("121071", "DCM");
	public static final DicomCode ClockFaceOrRegion						=	codes.createCode("111014", "DCM");
	public static final DicomCode QuadrantLocation						=	codes.createCode("111048", "DCM");
	public static final DicomCode Depth									=	codes.createCode("111020", "DCM");
	public static final DicomCode LesionDensity							=	codes.createCode("111035", "DCM");
	public static final DicomCode Shape									=	codes.createCode("M-020F9", "SRT");
	public static final DicomCode Margins								=	codes.createCode("111037", "DCM");
	public static final DicomCode CalcificationType						=	codes.createCode("111009", "DCM");
	public static final DicomCode CalcificationDistribution				=	codes.createCode("111008", "DCM");
	public static final DicomCode NumberOfCalcifications				=	codes.createCode("111038", "DCM");
	public static final DicomCode ImplantType							=	codes.createCode("111405", "DCM");
	public static final DicomCode ImplantFinding						=	codes.createCode("111407", "DCM");
	/**
	 * AssociatedFinding and ChangeSinceLastMammogram are the SRT entries in this otherwise DCM
	 * group.
	 */
	public static final DicomCode AssociatedFinding						=	codes.createCode("G-C189", "SRT");
	public static final DicomCode NumberOfSimilarFindings				=	codes.createCode("111406", "DCM");
	public static final DicomCode ChangeSinceLastMammogram				=	codes.createCode("F-01720", "SRT");
	
	/**
	 * These descriptors use DCM values in the same 1113xx range as BreastEchoBackgroundTexture and
	 * DCM_111351 above.
	 */
	public static final DicomCode Orientation							=	codes.createCode("111354", "DCM");
	public static final DicomCode LesionBoundary						=	codes.createCode("111357", "DCM");
	public static final DicomCode EchoPattern							=	codes.createCode("111360", "DCM");
	public static final DicomCode PosteriorAcousticFeatures				=	codes.createCode("111366", "DCM");
	public static final DicomCode IdentifiableEffectOnSurroundingTissue	=   codes.createCode("111371", "DCM");
	public static final DicomCode Vascularity 							=   codes.createCode("111372", "DCM");
	public static final DicomCode CorrelationToOtherFindings 			=   codes.createCode("111380", "DCM");
	
	

	// Narrative Summary Flags
	public static final DicomCode ComparisonWithPriorExamDone			=	codes.createCode("122140", "DCM");
	
	// Narrative Summary Section Title
	public static final DicomCode Comment								=	codes.createCode("121106", "DCM");
	
	// Finding Category
	public static final DicomCode Fnd_AsymetricBreastTissue				=	codes.createCode("F-01793", "SRT");
	/**
	 * The finding category group mixes SRT values with one DCM value, Fnd_Unspecified.
	 */
	public static final DicomCode Fnd_ArchitecturalDistortionOfBreast	=	codes.createCode("F-01795", "SRT");
	public static final DicomCode Fnd_MicrocalcificationsOfBreast		=	codes.createCode("D7-90435", "SRT");
	public static final DicomCode Fnd_BreastNormal						=	codes.createCode("F-8A084", "SRT");
	public static final DicomCode Fnd_Unspecified						=	codes.createCode("111176", "DCM");
	
	// Supplementary Data
	public static final DicomCode Supplementary_Data		   = codes.createCode("111414", "DCM");
	/**
	 * The two supplementary values have consecutive DCM codes, 111403 and 111404.
	 */
	public static final DicomCode BaselineScreeningMammogram   = codes.createCode("111403", "DCM");
	public static final DicomCode FirstMammogramEver           = codes.createCode("111404", "DCM");

	// Narrative Summary 
	public static final DicomCode Overall_Assessment           = codes.createCode("111413", "DCM");
	/**
	 * getLanguageContent uses this code as the concept name of a CODE item with a HAS CONCEPT MOD
	 * relationship.
	 */
	public static final DicomCode DCM_121049 				   = codes.createCode("121049", "DCM"); // Language of Content
	public static final DicomCode DCM_121046 				   = codes.createCode("121046", "DCM");
		
	/**
	 * Language and country values use the ISO 639-1 and ISO 3166-1 designators: lowercase
	 * two-letter language codes and uppercase two-letter country codes, as those standards define
	 * them.
	 */
	public static final DicomCode Language_German	  		   = codes.createCode("de", "ISO639_1");
	public static final DicomCode Language_English			   = codes.createCode("en", "ISO639_1");
	public static final DicomCode Country_German			   = codes.createCode("DE", "ISO3166_1");
	public static final DicomCode Country_UnitedKingdom		   = codes.createCode("GB", "ISO3166_1");
	
	public static final DicomCode Procedure_Evidence		   = codes.createCode("122073", "DCM");
	
	// Quality Evidence 
	public static final DicomCode Quality_OK   				= codes.createCode("111237", "DCM");
	public static final DicomCode Quality_usable			= codes.createCode("111236", "DCM");
	public static final DicomCode Quality_unusable			= codes.createCode("111235", "DCM");
	public static final DicomCode Quality_TechnicalRecall	= codes.createCode("111590", "DCM");
	public static final DicomCode Quality_No_Image			= codes.createCode("111213", "DCM");
	
}
