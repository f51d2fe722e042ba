package com.fenvonor.jiveX.viewer.tools.awt.print;

/**
 * Print constants.
 * 
 * 
 */
public interface PrintConstants
{
   /**
    * Default print item names.
    */

   // OS Version
   public static final String OS_VERSION_KEY = "com.fenvonor.print.os.version";

   // OS Name
   public static final String OS_NAME_KEY = "com.fenvonor.print.os.name";

   // Client IP
   public static final String CLIENT_IP_KEY = "com.fenvonor.print.client.ip";

   // User Name
   public static final String USER_NAME_KEY = "com.fenvonor.print.user.name";

   // Time Key
   public static final String TIME_KEY = "com.fenvonor.print.time";

   // Time Pattern Key
   public static final String TIME_PATTERN_KEY = "com.fenvonor.print.time.pattern";

   // Orga Name Key
   public static final String ORGA_NAME_KEY = "com.fenvonor.print.orga.name";

   // Orga Adress1 Key
   public static final String ORGA_ADRESS1_KEY = "com.fenvonor.print.orga.adress1";

   // Orga Adress2 Key
   public static final String ORGA_ADRESS2_KEY = "com.fenvonor.print.orga.adress2";

   // Orga Country Key
   public static final String ORGA_COUNTRY_KEY = "com.fenvonor.print.orga.country";

   // Relative Header Height Key
   public static final String RELATIVE_HEADER_HEIGHT_KEY = "com.fenvonor.print.relative_header_height";

   // Relative Footer Height Key
   public static final String RELATIVE_FOOTER_HEIGHT_KEY = "com.fenvonor.print.relative_footer_height";

   // Vendor Key
   public static final String VENDOR_KEY = "com.fenvonor.print.vendor";

   /**
    * No unit is fixed here, so the reader of this value decides whether these 10 are pixels or
    * points. Like every constant in this interface it is implicitly public static final, and
    * implementing classes such as PrintService2 see it without qualification.
    */
   public static final int LINE_SPACING = 10;

   // JobName
   public static final String JOB_NAME = "JiveX Print Job";

   // ClientPreviewName
   public static final String CLIENT_PREVIEW_NAME = "Print.Client.Preview";

   // DICOM Bounds Key
   public static final String DICOM_BOUNDS_KEY = "com.fenvonor.print.dicom.bounds";

   // Paper Bounds Key
   public static final String PAPER_BOUNDS_KEY = "com.fenvonor.print.paper.bounds";

   // Paper Dpi Treshold Key
   public static final String PAPER_DPI_THRESHOLD_KEY = "com.fenvonor.print.paper.dpi.treshold";

   // Paper Renderer Dpi Key
   public static final String PAPER_RENDERER_DPI_KEY = "com.fenvonor.print.paper.renderer.dpi";

   // Paper Job Priority Key
   public static final String PAPER_JOB_PRIORITY_KEY = "com.fenvonor.print.paper.job.priority";

   // Paper Keyimage Marker Key
   public static final String PAPER_KEYIMAGE_MARKER_KEY = "com.fenvonor.print.paper.keyimage.marker";

   // Preview Background Color Key
   public static final String PREVIEW_DIALOG_BACKGROUND_COLOR_KEY = "Print.Preview.Dialog.Backgorund.Color";

   // Paper Background Color Key
   public static final String PAPER_BACKGROUND_COLOR_KEY = "com.fenvonor.print.paper.background.color";

   /**
    * At this pixel size, one millimetre is about 10.75 pixels (1 / 0.093), and 100 pixels span 9.3
    * mm.
    */
   public static final double PIXEL_SIZE_MM = 0.093; // Pixel-size in mm.

   /**
    * This is a fraction, not a percentage: 0.04 of a 1000-unit extent reserves 40 units.
    */
   public static final double MARGIN_RATIO = 0.04; // defines the area we don't want to use for printing

   /**
    * This converts between ratios and percentages; for example, a ratio of 0.25 corresponds to 25.
    */
   public static final int PERCENT_SCALE = 100;

   /**
    * This is a quarter of PRINT_DPI (600 / 150 = 4). An 8.5 inch wide sheet is 1275 pixels across
    * at 150 dpi and 5100 at 600 dpi.
    */
   public static final int RENDER_DPI = 150;

   // Border
   public static final int BORDER_WIDTH = 5;

   // Print DPI
   public static final int PRINT_DPI = 600;

   // Print constants

   // Footer Safety Warning Key
   public static final String FOOTER_SAFETY_WARNING_KEY = "PRINT_FOOTER_SAFETY_WARNING";

   // Footer Printed With Key
   public static final String FOOTER_PRINTED_WITH_KEY = "PRINT_FOOTER_PRINTED_WITH";

   // Footer JiveX Key
   public static final String FOOTER_JIVEX_KEY = "PRINT_FOOTER_JIVEX";

   // Footer Print Time Key
   public static final String FOOTER_PRINT_TIME_KEY = "PRINT_FOOTER_PRINT_TIME";

   // Header Patient Key
   public static final String HEADER_PATIENT_KEY = "PRINT_HEADER_PATIENT";

   // Header Institution Key
   public static final String HEADER_INSTITUTION_KEY = "PRINT_HEADER_INSTITUTION";

   // Patient's Name Key
   public static final String HEADER_PATIENTS_NAME_KEY = "PRINT_HEADER_PATIENTS_NAME";

   // Patient's Birth Date Key
   public static final String HEADER_PATIENTS_BIRTH_DATE_KEY = "PRINT_HEADER_PATIENTS_BIRTH_DATE";

   // Patient's Sex Key
   public static final String HEADER_PATIENTS_SEX_KEY = "PRINT_HEADER_PATIENTS_SEX";

   // Patient ID Key
   public static final String HEADER_PATIENT_ID_KEY = "PRINT_HEADER_PATIENT_ID";

   // Study ID Key
   public static final String HEADER_STUDY_ID_KEY = "PRINT_HEADER_STUDY_ID";

   // Study Date Key
   public static final String HEADER_STUDY_DATE_KEY = "PRINT_HEADER_STUDY_DATE";

   // Study Time Key
   public static final String HEADER_STUDY_TIME_KEY = "PRINT_HEADER_STUDY_TIME";

   // Referring Physician's Name Key
   public static final String HEADER_REFERRING_PHYSICIANS_NAME_KEY = "PRINT_HEADER_REFERRING_PHYSICIANS_NAME";

   // Patient's Size Key
   public static final String HEADER_PATIENTS_SIZE_KEY = "PRINT_HEADER_PATIENTS_SIZE";

   // Patient's Weight Key
   public static final String HEADER_PATIENTS_WEIGHT_KEY = "PRINT_HEADER_PATIENTS_WEIGHT";

   // Header Measurements Key
   public static final String HEADER_MEASUREMENTS_KEY = "PRINT_HEADER_MEASUREMENTS";

   // Header Acquisition Date Time Key
   public static final String HEADER_ACQUISITION_DATE_TIME_KEY = "PRINT_HEADER_ACQUISITION_DATE_TIME";

   // Header HR Key
   public static final String HEADER_HR_KEY = "PRINT_HEADER_HR";

   // Header PR Key
   public static final String HEADER_PR_KEY = "PRINT_HEADER_PR";

   // Header QRS Key
   public static final String HEADER_QRS_KEY = "PRINT_HEADER_QRS";

   // Header QT/QTc Key
   public static final String HEADER_QT_QTC_KEY = "PRINT_HEADER_QT_QTC";

   // Header Axes P/QRS/T Key
   public static final String HEADER_AXES_P_QRS_T_KEY = "PRINT_HEADER_AXES_P_QRS_T";

   // Header Diagnosis Key
   public static final String HEADER_DIAGNOSIS_KEY = "PRINT_HEADER_DIAGNOSIS";

}
