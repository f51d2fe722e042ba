package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

/**
Contains definitions for Breast Imaging related SR codes. Provides static fields for every code.<p>
The fields contain names using some naming schemas. The naming uses the schema [category]_[meaning]. An example is DCM_111351 which name has no more meaning than that it corresponds to a DCM code with the number 111351. The following table contains the used categories.
<table style="text-align: left;">
<colgoup> <col width="60%"> <col width="40%"> </colgoup>
<tbody>
<tr><th>category</th><th>semantics</th></tr>
<tr><td>Procedure</td><td>codes used to assign a procedure to a report, e.g. digital imaging etc.</td></tr>
<tr><td>Fnd</td><td>used for finding type codes, e.g. breast normal finding</td></tr>
<tr><td>Language / Country</td><td>used for language and country related codes</td></tr></tbody></table>
 */
public interface BreastImagingCodes extends SRDicomCodes {
  /**
   * Named by its DCM value only, as the naming schema above describes; the name carries no meaning
   * beyond the code number.
   */
  static final DicomCode DCM_111400 = codes.getCode("111400", "DCM");
  /**Procedure Reported**/
  static final DicomCode Procedure_Reported = codes.getCode("121058", "DCM");
  /**Procedure Modifier**/
  static final DicomCode Procedure_Modifier = codes.getCode("111464", "DCM");
  /**Procedure Reason**/
  static final DicomCode Procedure_Reason = codes.getCode("111401", "DCM");
  /**Clinical Finding**/
  static final DicomCode Clinical_Finding = codes.getCode("111402", "DCM");


  /**Study Date**/
  static final DicomCode Study_Date = codes.getCode("111060", "DCM");
  /**Relative Time**/
  static final DicomCode Relative_Time = codes.getCode("G-D709", "SRT");

  /*Procedure Reported*/
  /**Digital Imaging**/
  static final DicomCode Procedure_Reported_Digital = codes.getCode("111409", "DCM");
  /**Screen Film Imaging**/
  static final DicomCode Procedure_Reported_Analog = codes.getCode("111408", "DCM");

  /*Procedure Modifier*/
  static final DicomCode Procedure_Modifier_Mammo = codes.getCode("P5-40010", "SRT");

  /*Procedure Reason*/
  static final DicomCode Procedure_Reason_Screening = codes.getCode("R-42453", "SRT");

  /**Diagnostic Mammogram**/
  static final DicomCode Procedure_Reason_Diagnostic = codes.getCode("R-408C3", "SRT");

  /*Report Contents*/
  /**Report Narrative Summary**/
  static final DicomCode Narrative_Summary = codes.getCode("111412", "DCM");

  /*Label Codes */
  /**Private code that is used to refer to the title of a report section.*/
  static final DicomCode Report_Section_Title = codes.getCode("SR-TITLE", "99_VISUS");
  /**Private codes that label the reading and summary sections.*/
  static final DicomCode Report_First_Reading = codes.getCode("SR-FR", "99_VISUS");
  /**
   * Shares the private scheme of Report_First_Reading, so only the code value tells the two
   * readings apart.
   */
  static final DicomCode Report_Second_Reading = codes.getCode("SR-SR", "99_VISUS");
  /**
   * Summary label in the same private scheme as the reading labels.
   */
  static final DicomCode Report_Screening_Summary = codes.getCode("SR-SUMMARY", "99_VISUS");

  /*Impressions*/
  static final DicomCode ReportSectionImpressions = codes.getCode("121072", "DCM");
  /**
   * Title code for the impressions section, separate from the section code 121072 above it.
   */
  static final DicomCode ReportTitleImpression = codes.getCode("121073", "DCM");

  /**
   * Used under this spelling of the name, which has to be kept wherever the field is referenced.
   */
  static final DicomCode ReportSectionComparision = codes.getCode("111424", "DCM");

   /**
    * The follow-up interval (111055) and the follow-up date (111054) are separate concept codes,
    * not one code with two kinds of value.
    */
   public static final DicomCode Assessment_Category = codes.getCode("111005", "DCM");
   public static final DicomCode Recommended_FollowUp = codes.getCode("111053", "DCM");
   public static final DicomCode Recommended_FollowUp_Interval = codes.getCode("111055", "DCM");
   public static final DicomCode Recommended_FollowUp_Date = codes.getCode("111054", "DCM");

   /*BIRADs Assessments*/
   public static final DicomCode BIRAD_UN = codes.getCode("BIRAD-UN", "99_VISUS");
   /**
    * The third argument differs by category: "3.0" for categories 0 to 5 and "4.0" for 4a, 4b, 4c
    * and 6. Keep each value together with its own third argument when editing.
    */
   public static final DicomCode BIRAD_0 = codes.getCode("II.AC.a", "BI", "3.0");
   public static final DicomCode BIRAD_1 = codes.getCode("II.AC.b.1", "BI", "3.0");
   public static final DicomCode BIRAD_2 = codes.getCode("II.AC.b.2", "BI", "3.0");
   public static final DicomCode BIRAD_3 = codes.getCode("II.AC.b.3", "BI", "3.0");
   public static final DicomCode BIRAD_4 = codes.getCode("II.AC.b.4", "BI", "3.0");
   /**
    * Subdivisions of category 4, all under "4.0". BIRAD_4 itself stays the "3.0" code, so both
    * forms can occur.
    */
   public static final DicomCode BIRAD_4a= codes.getCode("MA.II.A.5.4A", "BI", "4.0");
   public static final DicomCode BIRAD_4b= codes.getCode("MA.II.A.5.4B", "BI", "4.0");
   public static final DicomCode BIRAD_4c= codes.getCode("MA.II.A.5.4C", "BI", "4.0");
   public static final DicomCode BIRAD_5 = codes.getCode("II.AC.b.5", "BI", "3.0");
   /**
    * Category 6 exists only in the "4.0" form; there is no "3.0" entry for it.
    */
   public static final DicomCode BIRAD_6 = codes.getCode("MA.II.A.5.6", "BI", "4.0");

   /**Breast Composition**/
   public static final DicomCode Breast_Composition = codes.getCode("F-01710", "SRT");
   /**Percent Glandular Tissue**/
   public static final DicomCode Percent_Glandular_Tissue = codes.getCode("111046", "DCM");
   /**Breast Echo Background Texture**/
   public static final DicomCode BreastEchoBackgroundTexture = codes.getCode("111350", "DCM");
   /**Breast Composition - Entirely Fat**/
   public static final DicomCode BreastComposition_Fat = codes.getCode("F-01711", "SRT");
   /**Breast Composition - Scattered Density**/
   public static final DicomCode BreastComposition_Scattered = codes.getCode("F-01712", "SRT");
   /**Breast Composition - Heterogeneously dense tissue**/
   public static final DicomCode BreastComposition_Heterogen = codes.getCode("F-01713", "SRT");
   /**Breast Composition -Extremely dense tissue**/
   public static final DicomCode BreastComposition_Extrem = codes.getCode("F-01714", "SRT");


   /**
    * Named by its DCM number only; the name says nothing beyond that value.
    */
   public static final DicomCode DCM_111351 = codes.getCode("111351", "DCM");

   /**Findings**/
   public static final DicomCode Findings = codes.getCode("121070", "DCM");
   /**Finding**/
   public static final DicomCode Finding = codes.getCode("121071", "DCM");

   /**Clock Face Or Region**/
   public static final DicomCode ClockFaceOrRegion = codes.getCode("111014", "DCM");
   /**Quadrant Location**/
   public static final DicomCode QuadrantLocation = codes.getCode("111048", "DCM");
   /**Depth**/
   public static final DicomCode Depth = codes.getCode("111020", "DCM");
   /**Lesion Density**/
   public static final DicomCode LesionDensity = codes.getCode("111035", "DCM");
   /**Shape**/
   public static final DicomCode Shape = codes.getCode("M-020F9", "SRT");
   /**Margins**/
   public static final DicomCode Margins = codes.getCode("111037", "DCM");
   /**Calcification Type**/
   public static final DicomCode CalcificationType = codes.getCode("111009", "DCM");
   /**Calcification Distribution**/
   public static final DicomCode CalcificationDistribution = codes.getCode("111008", "DCM");
   /**Number Of Calcifications**/
   public static final DicomCode NumberOfCalcifications = codes.getCode("111038", "DCM");
   /**Implant Type**/
   public static final DicomCode ImplantType = codes.getCode("111405", "DCM");
   /**Implant Finding**/
   public static final DicomCode ImplantFinding = codes.getCode("111407", "DCM");
   /** Associated Finding**/
   public static final DicomCode AssociatedFinding = codes.getCode("G-C189", "SRT");
   /**Number Of Similar Findings**/
   public static final DicomCode NumberOfSimilarFindings = codes.getCode("111406", "DCM");
   /**Change Since Last Mammogram**/
   public static final DicomCode ChangeSinceLastMammogram = codes.getCode("F-01720", "SRT");

   /**Orientation**/
   public static final DicomCode Orientation = codes.getCode("111354", "DCM");
   /**Lesion Boundary**/
   public static final DicomCode LesionBoundary = codes.getCode("111357", "DCM");
   /**Echo Pattern**/
   public static final DicomCode EchoPattern = codes.getCode("111360", "DCM");
   /**Posterior Acoustic Features**/
   public static final DicomCode PosteriorAcousticFeatures = codes.getCode("111366", "DCM");
   /**Identifiable Effect On Surrounding Tissue**/
   public static final DicomCode IdentifiableEffectOnSurroundingTissue = codes.getCode("111371", "DCM");
   /**Vascularity**/
   public static final DicomCode Vascularity = codes.getCode("111372", "DCM");
   /**Correlation To Other Findings**/
   public static final DicomCode CorrelationToOtherFindings = codes.getCode("111380", "DCM");


   /**
    * Concept codes kept apart from the finding descriptors above.
    */
   public static final DicomCode ComparisonWithPriorExamDone = codes.getCode("122140", "DCM");
   public static final DicomCode Comment = codes.getCode("121106", "DCM");



   /**Findings**/
   public static final DicomCode Fnd_AsymetricBreastTissue = codes.getCode("F-01793", "SRT");
   /**
    * Finding type codes, following the Fnd category of the naming schema.
    */
   public static final DicomCode Fnd_ArchitecturalDistortionOfBreast = codes.getCode("F-01795", "SRT");
   public static final DicomCode Fnd_MicrocalcificationsOfBreast = codes.getCode("D7-90435", "SRT");
   public static final DicomCode Fnd_BreastNormal = codes.getCode("F-8A084", "SRT");
   /**
    * The only finding code from the DCM scheme; all other Fnd_ codes are SRT.
    */
   public static final DicomCode Fnd_Unspecified = codes.getCode("111176", "DCM");

   /**Supplementary Data**/
   public static final DicomCode Supplementary_Data = codes.getCode("111414", "DCM");
   /**Baseline Screening Mammogram**/
   public static final DicomCode BaselineScreeningMammogram = codes.getCode("111403", "DCM");
   /**First Mammogram Ever**/
   public static final DicomCode FirstMammogramEver = codes.getCode("111404", "DCM");

   /**Title Overall Assessment**/
   public static final DicomCode Overall_Assessment = codes.getCode("111413", "DCM");


    /**
     * Both are named by their DCM number only, like DCM_111351.
     */
    public static final DicomCode DCM_121049 = codes.getCode("121049", "DCM");
   public static final DicomCode DCM_121046 = codes.getCode("121046", "DCM");

   //codes for language and countries
   public static final DicomCode Language_German = codes.getCode("de", "ISO639_1");
   /**
    * ISO 639-1 language codes are lower case. The country codes below use ISO 3166-1 and are upper
    * case, so "de" and "DE" are different codes.
    */
   public static final DicomCode Language_English = codes.getCode("en", "ISO639_1");
   public static final DicomCode Country_German = codes.getCode("DE", "ISO3166_1");
   /**
    * Constant names stay as written; only the value and scheme decide which country is meant.
    */
   public static final DicomCode Country_UnitedKingdom = codes.getCode("GB", "ISO3166_1");


   /**
    * Procedure Evidence List
    */
   public static final DicomCode Procedure_Evidence = codes.getCode("122073", "DCM");


   /**
    * Image quality ratings. The values step down by one from Quality_OK (111237) to
    * Quality_unusable (111235).
    */
   public static final DicomCode Quality_OK = codes.getCode("111237", "DCM");
   public static final DicomCode Quality_usable = codes.getCode("111236", "DCM");
   public static final DicomCode Quality_unusable = codes.getCode("111235", "DCM");
   /**
   Technical Recall**/
    public static final DicomCode Quality_TechnicalRecall = codes.getCode("111590", "DCM");
   /**
   No Image**/
   public static final DicomCode Quality_No_Image = codes.getCode("111213", "DCM");

}
