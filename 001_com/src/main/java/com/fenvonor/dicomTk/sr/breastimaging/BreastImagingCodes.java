/*
 * Defines, as constants of one interface, the coded concepts a breast imaging structured report is
 * built from: procedure header entries and their values, summary and assessment items with BIRAD
 * categories, breast composition, finding properties and finding types, supplementary sections,
 * language and country codes, and image quality values. Each constant is made once, when the
 * interface is initialized, by passing a code value and a coding scheme designator to the
 * inherited codes factory. The BIRAD entries in the BI scheme also pass a third argument. Code
 * that builds or reads a report refers to these shared constants instead of creating its own
 * codes.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/** Breast imaging DICOM code definitions. */
public interface BreastImagingCodes extends SRDicomCodes {

	/* ---- helper code ---- */
    public static final DicomCode DCM_111400 = codes.create("111400", "DCM");
	
    /* ---- header (preliminary) ---- */
    public static final DicomCode Procedure_Reported				= codes.create("121058", "DCM");
    public static final DicomCode Procedure_Modifier				= codes.create("111464", "DCM");
    public static final DicomCode Procedure_Reason                  = codes.create("111401", "DCM");
    public static final DicomCode Clinical_Finding					= codes.create("111402", "DCM");
    
    /* forwarded by <contains> Reason for procedure */
    public static final DicomCode Study_Date						= codes.create("111060", "DCM");
    /**
     * Relative_Time is the one entry under the reason for procedure coded in SRT, while Study_Date
     * is DCM, so a lookup keyed by code value alone must also check the scheme.
     */
    public static final DicomCode Relative_Time						= codes.create("G-D709", "SRT");

    /* Procedure_Reported */
    public static final DicomCode Procedure_Reported_Digital		= codes.create("111409", "DCM");
    public static final DicomCode Procedure_Reported_Analog			= codes.create("111408", "DCM");

    /* Procedure_Modifier */
    public static final DicomCode Procedure_Modifier_Mammo			= codes.create("P5-40010", "SRT");

    /* Procedure_Reason */
    public static final DicomCode Procedure_Reason_Screening		= codes.create("R-42453", "SRT");
    /**
     * Both reason values are SRT codes, like the mammography modifier above, while their parent
     * entry Procedure_Reason is a DCM code.
     */
    public static final DicomCode Procedure_Reason_Diagnostic		= codes.create("R-408C3", "SRT");

	
    /* ---- summary/impression (final) ---- */
    
    public static final DicomCode Narrative_Summary					= codes.create("111412", "DCM");    
    
    // container for displaying first reading, second reading and screening summary
    public static final DicomCode Report_Section_Title              = codes.create("SR-TITLE", "99_VISUS");
    /**
     * These three, like Report_Section_Title before them, use the 99_VISUS scheme rather than DCM
     * or SRT, and their values are readable tags instead of numbers.
     */
    public static final DicomCode Report_First_Reading              = codes.create("SR-FR", "99_VISUS");
    public static final DicomCode Report_Second_Reading             = codes.create("SR-SR", "99_VISUS");
    public static final DicomCode Report_Screening_Summary          = codes.create("SR-SUMMARY", "99_VISUS");
    
	public static final DicomCode ReportSectionImpressions 			= codes.create("121072", "DCM");

	/**
	 * ReportTitleImpression (121073) is a separate code from the section code
	 * ReportSectionImpressions (121072), although the two differ only in the last digit.
	 */
	public static final DicomCode ReportTitleImpression 			= codes.create("121073", "DCM");
	
	public static final DicomCode ReportSectionComparision			= codes.create("111424", "DCM");
	
	public static final DicomCode Assessment_Category				= codes.create("111005", "DCM");
	
	/* forwarded by <contains> Assessment category */
	public static final DicomCode Recommended_FollowUp				= codes.create("111053", "DCM");
    public static final DicomCode Recommended_FollowUp_Interval     = codes.create("111055", "DCM");
    public static final DicomCode Recommended_FollowUp_Date			= codes.create("111054", "DCM");
		  
	/**
	 * BIRAD_UN is the only assessment constant in the 99_VISUS scheme and the only one created
	 * with two arguments; every other BIRAD constant uses scheme BI with a third argument.
	 */
	public static final DicomCode BIRAD_UN      					= codes.create("BIRAD-UN", "99_VISUS");
	/**
	 * Categories 0, 1, 2, 3, 4 and 5 use II.AC code values with 3.0 as the third argument.
	 */
	public static final DicomCode BIRAD_0 							= codes.create("II.AC.a", "BI", "3.0");
	public static final DicomCode BIRAD_1 							= codes.create("II.AC.b.1", "BI", "3.0");
	public static final DicomCode BIRAD_2 							= codes.create("II.AC.b.2", "BI", "3.0");
	public static final DicomCode BIRAD_3 							= codes.create("II.AC.b.3", "BI", "3.0");
	public static final DicomCode BIRAD_4 							= codes.create("II.AC.b.4", "BI", "3.0");
	/**
	 * Subcategories 4a, 4b and 4c, and category 6 below, use MA.II.A.5 values with 4.0 as the
	 * third argument, so the full set of categories spans both argument values.
	 */
	public static final DicomCode BIRAD_4a 							= codes.create("MA.II.A.5.4A", "BI", "4.0");
	public static final DicomCode BIRAD_4b 							= codes.create("MA.II.A.5.4B", "BI", "4.0");
	public static final DicomCode BIRAD_4c 							= codes.create("MA.II.A.5.4C", "BI", "4.0");
	public static final DicomCode BIRAD_5 							= codes.create("II.AC.b.5", "BI", "3.0");
    public static final DicomCode BIRAD_6 							= codes.create("MA.II.A.5.6", "BI", "4.0");
	
	/* ---- composition (subreport) ---- */
	
	public static final DicomCode Breast_Composition 				= codes.create("F-01710", "SRT");

	/* forwarded by <contains> Breast composition */
	public static final DicomCode Percent_Glandular_Tissue			= codes.create("111046", "DCM");
	public static final DicomCode BreastEchoBackgroundTexture       = codes.create("111350", "DCM");

	/**
	 * The four composition values run from F-01711 to F-01714, in the same SRT scheme as
	 * Breast_Composition, which is F-01710.
	 */
	public static final DicomCode BreastComposition_Fat         	= codes.create("F-01711", "SRT");
	public static final DicomCode BreastComposition_Scattered   	= codes.create("F-01712", "SRT");
	public static final DicomCode BreastComposition_Heterogen   	= codes.create("F-01713", "SRT");
	public static final DicomCode BreastComposition_Extrem  	 	= codes.create("F-01714", "SRT");

	/* ---- findings (subreport) ---- */

    public static final DicomCode DCM_111351                        = codes.create("111351", "DCM");

    /**
     * Findings (121070) and Finding (121071) differ by one letter and one digit, but they are
     * distinct codes.
     */
    public static final DicomCode Findings							= codes.create("121070", "DCM");
	public static final DicomCode Finding 							= codes.create("121071", "DCM");
	public static final DicomCode ClockFaceOrRegion 				= codes.create("111014", "DCM");
	public static final DicomCode QuadrantLocation 					= codes.create("111048", "DCM");
	public static final DicomCode Depth 							= codes.create("111020", "DCM");
	public static final DicomCode LesionDensity 					= codes.create("111035", "DCM");
	/**
	 * In the group from ClockFaceOrRegion to Orientation, only Shape, AssociatedFinding and
	 * ChangeSinceLastMammogram are SRT codes; the rest are DCM.
	 */
	public static final DicomCode Shape 							= codes.create("M-020F9", "SRT");
	public static final DicomCode Margins 							= codes.create("111037", "DCM");
	public static final DicomCode CalcificationType 				= codes.create("111009", "DCM");
	public static final DicomCode CalcificationDistribution 		= codes.create("111008", "DCM");
	public static final DicomCode NumberOfCalcifications 			= codes.create("111038", "DCM");
	public static final DicomCode ImplantType 						= codes.create("111405", "DCM");
	public static final DicomCode ImplantFinding 					= codes.create("111407", "DCM");
	public static final DicomCode AssociatedFinding 				= codes.create("G-C189", "SRT");
	public static final DicomCode NumberOfSimilarFindings 			= codes.create("111406", "DCM");
	public static final DicomCode ChangeSinceLastMammogram 			= codes.create("F-01720", "SRT");
	public static final DicomCode Orientation                       = codes.create("111354", "DCM");

	/**
	 * All properties from LesionBoundary through Comment are DCM codes.
	 */
	public static final DicomCode LesionBoundary                    = codes.create("111357", "DCM");
	public static final DicomCode EchoPattern                       = codes.create("111360", "DCM");
	public static final DicomCode PosteriorAcousticFeatures         = codes.create("111366", "DCM");
	public static final DicomCode IdentifiableEffectOnSurroundingTissue = codes.create("111371", "DCM");

	public static final DicomCode Vascularity                       = codes.create("111372", "DCM");
	public static final DicomCode CorrelationToOtherFindings        = codes.create("111380", "DCM");
	public static final DicomCode ComparisonWithPriorExamDone       = codes.create("122140", "DCM");
	public static final DicomCode Comment                           = codes.create("121106", "DCM");

	/**
	 * The finding types from here to Fnd_BreastNormal are SRT codes; Fnd_Unspecified after them is
	 * DCM.
	 */
	public static final DicomCode Fnd_AsymetricBreastTissue		 	= codes.create("F-01793", "SRT");
	public static final DicomCode Fnd_ArchitecturalDistortionOfBreast	 	= codes.create("F-01795", "SRT");


	public static final DicomCode Fnd_MicrocalcificationsOfBreast 	= codes.create("D7-90435", "SRT");
	
	public static final DicomCode Fnd_BreastNormal                  = codes.create("F-8A084", "SRT");
	public static final DicomCode Fnd_Unspecified                   = codes.create("111176", "DCM");
	
	/* ---- additional sections ---- */
	public static final DicomCode Supplementary_Data 				= codes.create("111414", "DCM");
	public static final DicomCode BaselineScreeningMammogram 		= codes.create("111403", "DCM");
	public static final DicomCode FirstMammogramEver 				= codes.create("111404", "DCM");
	public static final DicomCode Overall_Assessment 				= codes.create("111413", "DCM");

	/* ---- generic content patterns ---- */

	public static final DicomCode DCM_121049          				= codes.create("121049", "DCM");
	public static final DicomCode DCM_121046          				= codes.create("121046", "DCM");

	/* languages */
	public static final DicomCode Language_German       			= codes.create("de", "ISO639_1");
	/**
	 * Language values are lower-case two-letter ISO 639-1 codes under scheme ISO639_1.
	 */
	public static final DicomCode Language_English      			= codes.create("en", "ISO639_1");
    
    /* country */
    public static final DicomCode Country_German 					= codes.create("DE", "ISO3166_1");
    /**
     * Country values are upper-case ISO 3166-1 codes in a different scheme, so Country_German (DE)
     * and Language_German (de) are separate constants.
     */
    public static final DicomCode Country_UnitedKingdom          	= codes.create("GB", "ISO3166_1");
	
    /* supplement V */
    public static final DicomCode Procedure_Evidence                = codes.create("122073", "DCM");
    
    /**
     * The quality values are all DCM codes whose numbers do not follow declaration order:
     * Quality_OK is 111237, Quality_unusable is 111235 and Quality_TechnicalRecall is 111590.
     */
    public static final DicomCode Quality_OK                        = codes.create("111237", "DCM");
    public static final DicomCode Quality_usable                     = codes.create("111236", "DCM");
    public static final DicomCode Quality_unusable                   = codes.create("111235", "DCM");
    public static final DicomCode Quality_TechnicalRecall            = codes.create("111590", "DCM");
    public static final DicomCode Quality_No_Image                   = codes.create("111213", "DCM");
}
