/*
 * Holds coded concepts for ECG reports as static constants. Each one comes from the shared codes
 * lookup reached through SRDicomCodes. They are grouped into report sections, a finding concept
 * and quantitative global measurements. The private constructor keeps the class a holder of
 * constants only.
 */
package com.fenvonor.dicomTk.sr.ecgreport;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;

public class ECGReportCodes implements SRDicomCodes {

   /**
    * Coding scheme designators reused by the constants below, so each scheme name is written once
    * here.
    */
   public static final String SCHEME_MDC = "MDC";
   public static final String SCHEME_SCT = "SCT";

   /**
    * Section concepts of the report tree. SRECGReport looks up Quantitative_Analysis and
    * Qualitative_Analysis as direct children of the root.
    */
   public static final DicomCode FINDING = codes.getCode("121071", "DCM");
   public static final DicomCode Quantitative_Analysis = codes.getCode("122144", "DCM");
   public static final DicomCode Qualitative_Analysis = codes.getCode("122145", "DCM");

   /**
    * The ECG finding concept is defined twice, once under SRT and once under the SCT scheme.
    */
   public static final DicomCode ECG_Finding_Old = codes.getCode("F-00033", "SRT");
   public static final DicomCode ECG_Finding = codes.getCode("271921002", SCHEME_SCT);

   //
   // -- Quantitative Analysis --
   //

   /**
    * ECG Global Measurements
    * Measurements for the entire signal.
    */
   public static final DicomCode ECG_Global_Measurements = codes.getCode("122158", "DCM");

   /**
    * Measurement concepts in the MDC scheme, each code written as two numbers separated by a
    * colon.
    */
   public static final DicomCode Atrial_Heart_Rate = codes.getCode("2:16020", SCHEME_MDC);
   public static final DicomCode Ventricular_Heart_Rate = codes.getCode("2:16016", SCHEME_MDC);
   public static final DicomCode QT_Interval_Global = codes.getCode("2:16160", SCHEME_MDC);
   public static final DicomCode QTc_Interval_Global = codes.getCode("2:15876", SCHEME_MDC);
   public static final DicomCode PR_Interval_Global = codes.getCode("2:15872", SCHEME_MDC);
   public static final DicomCode QRS_Duration_Global = codes.getCode("2:16156", SCHEME_MDC);
   public static final DicomCode RR_Interval_Global = codes.getCode("2:16168", SCHEME_MDC);

   public static final DicomCode QRS_Wave_Onset = codes.getCode("10:1604", SCHEME_MDC);
   public static final DicomCode QRS_Wave_Offset = codes.getCode("10:1605", SCHEME_MDC);
   public static final DicomCode T_Wave_Offset = codes.getCode("10:1029", SCHEME_MDC);
   public static final DicomCode P_Wave_Onset = codes.getCode("10:260", SCHEME_MDC);
   public static final DicomCode P_Wave_Offset = codes.getCode("10:261", SCHEME_MDC);

   public static final DicomCode P_Axis = codes.getCode("2:16128", SCHEME_MDC);
   public static final DicomCode QRS_Axis = codes.getCode("2:16132", SCHEME_MDC);
   public static final DicomCode T_Axis = codes.getCode("2:16136", SCHEME_MDC);
   public static final DicomCode Count_Of_All_Beats = codes.getCode("2:16032", SCHEME_MDC);
   /**
    * Unlike its neighbours, this count is coded under DCM, not MDC.
    */
   public static final DicomCode Number_Of_Ectopic_Beats = codes.getCode("122707", "DCM");

   private ECGReportCodes(){}
}
