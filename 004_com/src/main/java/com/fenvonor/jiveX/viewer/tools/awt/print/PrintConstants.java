/*
 * Collects the string keys and numeric defaults that the printing code shares. Property names
 * under the com.fenvonor.print prefix cover client, organisation, vendor, layout and paper
 * settings, and resource keys with a PRINT_ prefix cover header and footer labels. It also holds a
 * few fixed values such as margin factors, dpi levels and the default job name. Classes pick these
 * up by implementing the interface, as PrintService2 does.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print;

/**
 * Property keys (dotted com.fenvonor.print names) and resource keys (PRINT_ names) for printing,
 * plus shared defaults.
 */
public interface PrintConstants {
  /**
   * Every field of an interface is implicitly public, static and final, so the mixed modifiers in
   * this file (static final, final static, public static final) all declare the same kind of
   * constant.
   */
  static final String OS_VERSION_KEY          = "com.fenvonor.print.os.version";
  static final String OS_NAME_KEY             = "com.fenvonor.print.os.name";
  static final String CLIENT_IP_KEY           = "com.fenvonor.print.client.ip";
  static final String USER_NAME_KEY           = "com.fenvonor.print.user.name";
  static final String TIME_KEY                = "com.fenvonor.print.time";
  static final String TIME_PATTERN_KEY        = "com.fenvonor.print.time.pattern";

  static final String ORGA_NAME_KEY           = "com.fenvonor.print.orga.name";
  static final String ORGA_ADDRESS1_KEY       = "com.fenvonor.print.orga.adress1";
  static final String ORGA_ADDRESS2_KEY       = "com.fenvonor.print.orga.adress2";
  static final String ORGA_COUNTRY_KEY        = "com.fenvonor.print.orga.country";

  static final String RELATIVE_HEADER_HEIGHT_KEY = "com.fenvonor.print.relative_header_height";
  static final String RELATIVE_FOOTER_HEIGHT_KEY = "com.fenvonor.print.relative_footer_height";

  static final String VENDOR_KEY              = "com.fenvonor.print.vendor";

  public static final int DEFAULT_SPACING     = 10;

  public static final String DEFAULT_JOB_NAME = "JiveX Print Job";

  public static final String PRINT_CLIENT_PREVIEW_NAME = "Print.Client.Preview";

  final static String DICOM_BOUNDS_KEY        = "com.fenvonor.print.dicom.bounds";
  final static String PAPER_BOUNDS_KEY        = "com.fenvonor.print.paper.bounds";
  final static String PAPER_DPI_THRESHOLD_KEY = "com.fenvonor.print.paper.dpi.treshold";
  final static String PAPER_RENDERER_DPI_KEY  = "com.fenvonor.print.paper.renderer.dpi";
  final static String PAPER_JOB_PRIORITY_KEY  = "com.fenvonor.print.paper.job.priority";
  final static String PAPER_KEYIMAGE_MARKER_KEY = "com.fenvonor.print.paper.keyimage.marker";
  /**
   * This key does not use the com.fenvonor.print prefix, unlike its neighbours.
   */
  final static String PREVIEW_BACKGROUND_COLOR_KEY   = "Print.Preview.Dialog.Backgorund.Color";
  final static String PAPER_BACKGROUND_COLOR_KEY   = "com.fenvonor.print.paper.background.color";
  /**
   * Being factors, these margins scale with the page: for example 0.093 times a width of 1000
   * gives 93, and 0.04 times a height of 1000 gives 40.
   */
  public static final double LEFT_MARGIN_FACTOR = 0.093;
  public static final double TOP_MARGIN_FACTOR = 0.04;
  /**
   * PrintService2 uses the same value 100 as a literal per page when it sets progress, so a
   * five-page job gets a maximum of 500.
   */
  public static final int PROGRESS_SCALE = 100;
  /**
   * HIGH_DPI is four times DEFAULT_DPI, so a one-inch square grows from 150 × 150 = 22,500 pixels
   * to 600 × 600 = 360,000, sixteen times as many.
   */
  public static final int DEFAULT_DPI = 150;
  public static final int SAFETY_MARGIN = 5;
  public static final int HIGH_DPI = 600;


  /**
   * From here on the keys are resource names with a PRINT_ prefix rather than dotted property
   * names; the footer keys come first, then the header labels.
   */
  final static String FOOTER_SAFETY_WARNING_KEY = "PRINT_FOOTER_SAFETY_WARNING";
  final static String FOOTER_PRINTED_WITH_KEY = "PRINT_FOOTER_PRINTED_WITH";
  final static String FOOTER_JIVEX_KEY = "PRINT_FOOTER_JIVEX";
  final static String FOOTER_PRINT_TIME_KEY = "PRINT_FOOTER_PRINT_TIME";

  final static String HEADER_PATIENT_KEY = "PRINT_HEADER_PATIENT";
  final static String HEADER_INSTITUTION_KEY = "PRINT_HEADER_INSTITUTION";
  final static String HEADER_PATIENTS_NAME_KEY = "PRINT_HEADER_PATIENTS_NAME";
  final static String HEADER_PATIENTS_BIRTH_DATE_KEY = "PRINT_HEADER_PATIENTS_BIRTH_DATE";
  final static String HEADER_PATIENTS_SEX_KEY = "PRINT_HEADER_PATIENTS_SEX";
  final static String HEADER_PATIENT_ID_KEY = "PRINT_HEADER_PATIENT_ID";
  final static String HEADER_STUDY_ID_KEY = "PRINT_HEADER_STUDY_ID";
  final static String HEADER_STUDY_DATE_KEY = "PRINT_HEADER_STUDY_DATE";
  final static String HEADER_STUDY_TIME_KEY = "PRINT_HEADER_STUDY_TIME";
  final static String HEADER_REFERRING_PHYSICIANS_NAME_KEY = "PRINT_HEADER_REFERRING_PHYSICIANS_NAME";
  final static String HEADER_PATIENTS_SIZE_KEY = "PRINT_HEADER_PATIENTS_SIZE";
  final static String HEADER_PATIENTS_WEIGHT_KEY = "PRINT_HEADER_PATIENTS_WEIGHT";
  final static String HEADER_MEASUREMENTS_KEY = "PRINT_HEADER_MEASUREMENTS";
  final static String HEADER_ACQUISITION_DATE_TIME_KEY = "PRINT_HEADER_ACQUISITION_DATE_TIME";
  final static String HEADER_HR_KEY = "PRINT_HEADER_HR";
  final static String HEADER_PR_KEY = "PRINT_HEADER_PR";
  final static String HEADER_QRS_KEY = "PRINT_HEADER_QRS";
  final static String HEADER_QT_QTC_KEY = "PRINT_HEADER_QT_QTC";
  final static String HEADER_AXES_P_QRS_T_KEY = "PRINT_HEADER_AXES_P_QRS_T";
  final static String HEADER_DIAGNOSIS_KEY = "PRINT_HEADER_DIAGNOSIS";

}
