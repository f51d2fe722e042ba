package com.fenvonor.dicomTk.waveform;

import java.awt.Color;
import java.util.Date;
import java.util.List;

/**
 * The interface {@code WaveformConstants} showing the constants to define Waveform Component
 */
public interface WaveformConstants {

   // //////////////////////////////////////////////////////////
   // Waveform measurement API constants
   // //////////////////////////////////////////////////////////

   /**
    * Pixel resolution
    */
   public static final int PIXEL_RESOLUTION = 2;

   /**
    * Number of pixels per millimeter
    */
   public static final int MM_TO_PIXEL = 4;

   /**
    * width of the sheet in pixel
    */
   public static final int SHEET_PIXEL_WIDTH = 2376;

   /**
    * height of the sheet in pixel
    */
   public static final int SHEET_PIXEL_HEIGHT = 1680;

   /**
    * max width of the sheet in pixel
    */
   public static final int MAX_SHEET_PIXEL_WIDTH = 20000;

   /**
    * max height of the sheet in pixel
    */
   public static final int MAX_SHEET_PIXEL_HEIGHT = 10000;

   /**
    * width of the border of the sheet in millimeter
    */
   int SHEET_BORDER_MM_X = 4;

   /**
    * height of the border of the sheet in millimeter
    */
   int SHEET_BORDER_MM_Y = 5;

   /**
    * width of the calibration peak in millimeter
    */
   public static final int CALIBRATION_PEAK_WIDTH_MM = 7;

   /**
    * width of the gap between the signals in millimeter
    */
   public static final int SIGNAL_GAP_WIDTH_MM = 5;

   /**
    * Conversion factor from pixels to millimeter
    */
   public static final float PIXEL_TO_MM = 1.0f / MM_TO_PIXEL;

   /**
    * minimum y pixel value for the sheet
    */
   float MIN_SHEET_PIXEL_Y = 0.0f;

   /**
    * maximum y pixel value for the sheet
    */
   float MAX_SHEET_PIXEL_Y = 1680.0f;

   /**
    * resampling factor to limit the number of samples per line
    */
   float RESAMPLING_FACTOR = 1.0f;

   // //////////////////////////////////////////////////////////
   // Waveform configuration
   // //////////////////////////////////////////////////////////

   /** Background color of the sheet. */
   Color BACKGROUND_COLOR = Color.WHITE;

   /** Color of the 1/1 mm grid. */
   Color GRID_COLOR_MM = new Color(255, 224, 224);

   /** Color of the 5/5 mm grid. */
   Color GRID_COLOR_5MM = new Color(255, 192, 192);

   /** Color of the 10/10 mm (1/1 cm) grid. */
   Color GRID_COLOR_CM = new Color(255, 192, 192);

   /** Draw the paper edge. */
   boolean DRAW_PAPER_BORDER = true;

   /** Draw header text on top of the waveform sheet. */
   boolean DRAW_HEADER = true;

   /** Draw 1/1 mm grid. */
   boolean DRAW_MILLIMETER_GRID = true;

   /** Draw 5/5 mm grid. */
   boolean DRAW_5_MILLIMETER_GRID = true;

   /** Draw 10/10 mm (1/1 cm) grid. */
   boolean DRAW_CENTIMETER_GRID = true;

   /** Draw footer. */
   boolean DRAW_FOOTER = false;

   /** Draw the automatic diagnosis. */
   boolean DRAW_AUTOMATIC_DIAGNOSIS = true;

   /** Draw the diagnosis. */
   boolean DRAW_DIAGNOSIS = true;

   /**
    * Interface fields are implicitly public static final. Primitive and String values set by
    * constant expressions are inlined into callers, so code using them must be recompiled after a
    * change.
    */
   boolean DRAW_SPIKES = true;

   /** Apply some parameters defined in the waveform sheet to all leads. */
   boolean APPLYTO_ALL_WAVEFORMS = true;

   /**
    * These are lead counts. They are distinct from ECG_12_LEAD, which is a type identifier with
    * the value 0.
    */
   int ECG_12_LEAD_WAVEFORM = 12;
   /**
    * Matches the fifteen-lead layouts in LEAD_LAYOUTS_15 and LEAD_LAYOUTS_15_MEDIAN, just as 12
    * matches LEAD_LAYOUTS_12.
    */
   int ECG_15_LEAD_WAVEFORM = 15;

   /**
    * The tag {@code (0008,0070) Manufacturer}.
    */
   public static final String MANUFACTURER = "";

   /**
    * The tag {@code (0008,1090) Manufacturer's Model Name}.
    */
   public static final String MANUFACTURERS_MODEL_NAME = "";

   /**
    * The tag {@code (0018,1000) Device Serial Number}.
    */
   public static final String DEVICE_SERIAL_NUMBER = "";

   /**
    * The tag {@code (0018,1020) Software Versions}.
    */
   public static final String SOFTWARE_VERSIONS = "";

   /**
    * The tag {@code (0008,002A) Acquisition DateTime}.
    */
   public static final Date ACQUISITION_DATE_TIME = null;

   /**
    * {@code CID 12} from part 16 of the DICOM standard.
    */
   public static final List<String> ELECTRODE_PLACEMENT = null;

   // //////////////////////////////////////////////////////////
   // Waveform API constants
   // //////////////////////////////////////////////////////////

   /**
    * ECG type lead
    */
   public static final int ECG_12_LEAD = 0;

   /**
    * ECG type resting
    */
   public static final int ECG_GENERAL = 1;

   /**
    * ECG type ambulatory
    */
   public static final int ECG_AMBULATORY = 2;

   /**
    * The number of waveforms.
    */
   public static final int NUMBER_OF_WAVEFORMS = 2;

   /**
    * Identifies the current signal to be displayed.
    */
   public static final int CURRENT_SIGNAL = 0;

   /**
    * Identifies the RHYTHM signal to be displayed.
    */
   public static final int RHYTHM_SIGNAL = -1;

   /**
    * Identifies the MEDIAN signal to be displayed.
    */
   public static final int MEDIAN_SIGNAL = -1;

   /**
    * Identifies the DERIVED signal to be displayed.
    */
   public static final int DERIVED_SIGNAL = -1;

   /**
    * The tag {@code (003A,0200) MultiplexGroupLabel}.
    */
   public static final String MULTIPLEX_GROUP_LABEL = "Rhythm";

   /**
    * Originality of the Waveform.
    */
   public static final String ORIGINALITY = "ORIGINAL";

   //////////////////////////////////////////////////////////
   // Waveform specific API constants
   //////////////////////////////////////////////////////////

   /**
    * ECG default number of leads.
    */
   public static final int NUMBER_OF_LEADS = 12;

   /**
    * ECG default sampling frequency.
    */
   public static final float SAMPLING_FREQUENCY = 1000;

   //////////////////////////////////////////////////////
   // Waveform specific display constants
   //////////////////////////////////////////////////////

   /** Default X-scaling of the leads. */
   public static final int LEAD_X_SCALING = 25;

   /** Default global gain. */
   public static final int GLOBAL_GAIN = 10;

   /** Base line offset between two leads in pixels. */
   public static final int LEAD_Y_SPACING = 20;

   /** Horizontal X-position in pixels of the starting point of the signal. */
   public static final int SIGNAL_X_OFFSET = 0;

   /** Vertical Y-position in pixels of the starting point of the signal. */
   public static final int SIGNAL_Y_OFFSET = 0;

   /** Apply the gain factor given by the signal. */
   public static final int GAIN_FACTOR = 10;

   /** Default signal length. */
   public static final long LEAD_LENGTH = 10000;

   /** Default color for the signal. */
   public static final Color LEAD_COLOR = Color.BLUE;

   /** Default to all displayed leads. */
   public static final boolean APPLY_TO_ALL_LEADS = true;

   /** Default visibility for all displayed leads. */
   public static final boolean LEAD_VISIBILITY = true;

   /** Default value for the additional ECG lead. */
   public static final boolean ADDITIONAL_LEAD = false;

   /** Default value for inverting the ECG lead. */
   public static final boolean INVERTED_LEAD = false;

   /** Using of the default layout with custom spaces between the columns. */
   public static final boolean CUSTOM_LAYOUT_ENABLED = false;

   /** Applying of a constant 40 Hz low pass filter. */
   boolean FILTER_40HZ_LOWPASS_ENABLED = false;

   /**
    * Using the composite lead format for the diagram. The last lead is displayed as the full lead.
    */
   public static final boolean COMPACT_LEAD_VIEW_ENABLED = true;

   /** Applying of the signal parameters to all leads. */
   public static final boolean GLOBAL_SETTINGS_ENABLED = true;

   /** Current Y-spacing between the leads is calculated to keep the baseline below a defined value. */
   public static final boolean AUTOMATIC_Y_SPACING_ENABLED = false;

   /** Draw the baseline of the signal. */
   public static final boolean DRAW_BASELINE_ENABLED = false;

   /** Draw the calibration peak. */
   public static final boolean DRAW_CALIBRATION_PEAK = true;

   /** Draw the lead labels. */
   public static final boolean DRAW_LEAD_LABELS = true;

   /** Indicates if the current ECG image is true scaled, i.e. can be printed 1:1. */
   public static final boolean HAS_TRUE_SCALE = false;

   /** Cabrera view for 12 leads */
   boolean IS_CABRERA_LEAD_ORDER = false;

   /** Keyword for a rhythm signal type. */
   public static final String RHYTHM = "rhythm";

   /** Keyword for a median signal type. */
   public static final String MEDIAN = "median";

   /** Keyword for a derived signal type. */
   public static final String DERIVED = "derived";

   /** Keyword for an undefined signal type. */
   public static final String UNKNOWN = "unknown";

   //////////////////////////////////////////////////////
   // Header constants
   //////////////////////////////////////////////////////

   /** Minimum height of a header block in millimeter. */
   int HEADER_TEXT_BLOCK_GAP_MM = 15;

   /** Number of the header lines. */
   int HEADER_LINES = 6;
   
   /** Maximum number of characters to print one line on printed waveform*/
   int MAX_DIAGNOSIS_CHARS_PER_LINE = 62;

   /** Minimum width of the patient ID block. */
   int PATIENT_BOX_MIN_WIDTH = 300;

   //////////////////////////////////////////////////////
   // Lead order constants
   //////////////////////////////////////////////////////

   // ECG 12 Lead:
   int LEAD_I = 0;
   /**
    * Indices run without gaps from LEAD_I = 0 to LEAD_V6 = 11, so a full lead set fills an array
    * of ECG_12_LEAD_WAVEFORM entries. CABRERA_LABEL_SETUP_MODIFIER and RHYTHM_LEADS hold these
    * values, so renumbering a lead changes both arrays.
    */
   int LEAD_II = 1;
   int LEAD_III = 2;
   int LEAD_AVR = 3;
   int LEAD_AVL = 4;
   int LEAD_AVF = 5;
   /**
    * V1 to V6 take indices 6 to 11. CABRERA_LABEL_SETUP_MODIFIER reorders only indices 0 to 5,
    * placing LEAD_AVL (4) first and LEAD_III (2) last.
    */
   int LEAD_V1 = 6;
   int LEAD_V2 = 7;
   int LEAD_V3 = 8;
   int LEAD_V4 = 9;
   /**
    * RHYTHM_LEADS resolves to the indices {1, 6, 10}, that is LEAD_II, LEAD_V1 and this lead.
    */
   int LEAD_V5 = 10;
   int LEAD_V6 = 11;

   /**
    * Lead order based on the lead indices
    */
   int[] CABRERA_LABEL_SETUP_MODIFIER = { LEAD_AVL, LEAD_I, LEAD_AVR, LEAD_II, LEAD_AVF, LEAD_III };

   /**
    * Allowed X-scaling factors
    */
   public static final Integer[] ECG_X_SCALING_VALUES = { 10, 25, 50 };

   /**
    * Allowed gain values
    */
   public static final Integer[] ECG_GLOBAL_GAIN_VALUES = { 5, 10, 20, 30, 40, 50 };

   /**
    * Allowed y spacings between leads in pixels
    */
   public static final Integer[] ECG_Y_SPACING_VALUES = { -1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 100 };

   //////////////////////////////////////////////////////
   // Layout manager constants
   //////////////////////////////////////////////////////

   /** Lead order as based on the DICOM waveform data. */
   String LAYOUT_LEAD_ORDER = "lead order";

   /** ECG layout displaying the leads one under the other. */
   String LAYOUT_12X1 = "12 x 1";

   /** ECG layout with 6 rows and 2 columns. */
   String LAYOUT_6X2 = "6 x 2";

   /** ECG layout with 3 rows and 4 columns. */
   String LAYOUT_3X4 = "3 x 4";

   /** ECG layout displaying a rhythm strip line at the bottom in full length. */
   String LAYOUT_3X4_1 = "3 x 4 + 1";

   /** ECG layout displaying long rhythm strips at the bottom. */
   String LAYOUT_3X4_3 = "3 x 4 + 3";

   /** 15 lead ECG layout displaying the leads one under the other. */
   String LAYOUT_15X1 = "15 x 1";

   /** 15 lead ECG layout with 3 rows and 5 columns. */
   String LAYOUT_3X5 = "3 x 5";

   /** 15 lead ECG layout displaying a rhythm strip line at the bottom in full length. */
   String LAYOUT_3X5_1 = "3 x 5 + 1";

   /** 15 lead ECG layout with 3 rows and long rhythm strips at the bottom. */
   String LAYOUT_3X5_3 = "3 x 5 + 3";

   /**  Default ECG layouts */
   public static final String[] LEAD_LAYOUTS_12 = { LAYOUT_12X1, LAYOUT_6X2, LAYOUT_3X4, LAYOUT_3X4_1, LAYOUT_3X4_3 };

   /**  Default ECG layouts */
   public static final String[] LEAD_LAYOUTS_12_MEDIAN = { LAYOUT_12X1, LAYOUT_6X2, LAYOUT_3X4 };

   /**  Default ECG layouts */
   public static final String[] LEAD_LAYOUTS_15 = { LAYOUT_15X1, LAYOUT_3X5, LAYOUT_3X5_1, LAYOUT_3X5_3 };

   /**  Default ECG layouts */
   public static final String[] LEAD_LAYOUTS_15_MEDIAN = { LAYOUT_15X1, LAYOUT_3X5 };

   /**  Default General ECG layout */
   public static final String DEFAULT_GENERAL_ECG_LAYOUT = LAYOUT_LEAD_ORDER;

   /**  Default 12 lead layout */
   public static final String DEFAULT_LAYOUT_12_LEAD = LAYOUT_6X2;

   /**  Default 15 lead layout */
   public static final String DEFAULT_LAYOUT_15_LEAD = LAYOUT_15X1;

   /** Internal image resolution multiplier. */
   public static final float RESOLUTION_MULTIPLIER = 2.0f;

   /** Sheet sizes for A4 */
   public static final int SHEET_WIDTH_A4 = 2376;

   /** Sheet sizes for A4 */
   public static final int SHEET_HEIGHT_A4 = 1680;

   /** Speed for ECG printouts */
   public static final int MM_PER_SEC_25 = 25;

   /** Speed for ECG printouts */
   public static final int MM_PER_SEC_50 = 50;

   /** Multiplier from pixel to seconds. */
   public static final int PIXEL_TO_SEC_MUL = 8;

   /** Multiplier from millimeter to pixel. */
   public static final int MM_TO_PIXEL_MUL = 8;

   /** Zoom factor */
   public static final float ZOOM_50 = 0.5f;

   /** Zoom factor */
   public static final float ZOOM_100 = 1.0f;

   /** Zoom factor */
   public static final float ZOOM_200 = 2.0f;

   /** Zoom factor */
   public static final float ZOOM_400 = 4.0f;

   /** Zoom factor */
   public static final float ZOOM_PDF = 0.65f;

   /**
    * Scales to the width of the container preserving the current aspect ratio.
    */
   public static final float ZOOM_PAGE_WIDTH = -1000.0f;

   /** Underlying layout */
   public static final int LEAD_FORMAT_3x4 = 0;

   /** Underlying layout */
   public static final int LEAD_FORMAT_3x4_1 = 1;

   /** Underlying layout */
   public static final int LEAD_FORMAT_3x4_3 = 2;

   /** Underlying layout */
   public static final int LEAD_FORMAT_6x2 = 3;

   /** Underlying layout */
   public static final int LEAD_FORMAT_12x1 = 4;

   /** Underlying layout */
   public static final int SPACING_3x4 = 400;

   /** Underlying layout */
   public static final int SPACING_3x4_1 = 340;

   /** Underlying layout */
   public static final int SPACING_3x4_3 = 200;

   /** Underlying layout */
   public static final int SPACING_6x2 = 200;

   /** Underlying layout */
   public static final int SPACING_12x1 = 90;

   /** Gain of 5 mm/mV. */
   public static final int GAIN_5MM_MV = 5;

   /** Gain of 10 mm/mV. */
   public static final int GAIN_10MM_MV = 10;

   /** Gain of 20 mm/mV. */
   public static final int GAIN_20MM_MV = 20;

   /** Gain of 40 mm/mV. */
   public static final int GAIN_40MM_MV = 40;

   /** The signal color */
   public static final Color SIGNAL_COLOR_BLACK = Color.BLACK;

   /** The signal color */
   public static final Color SIGNAL_COLOR_BLUE = Color.BLUE;

   /** The signal color */
   public static final Color SIGNAL_COLOR_DARK_RED = Color.RED.darker();

   /** The grid color */
   public static final Color COLOR_CM = new Color(255, 192, 192);

   /** The grid color */
   public static final Color COLOR_5MM = new Color(255, 192, 192);

   /** The grid color */
   public static final Color COLOR_MM = new Color(255, 224, 224);

   /** Rhythm strip */
   public static final int[] RHYTHM_LEADS = { LEAD_II, LEAD_V1, LEAD_V5 };

   // Waveform Datascale types
   String WAVEFORMTYPEDEF_LEAD_LAYOUT = "leadLayout";
   /**
    * These keys are compared by their string values, so each value must stay distinct from the
    * others.
    */
   String WAVEFORMTYPEDEF_COMPACT_VIEW = "compactView";
   String WAVEFORMTYPEDEF_CABRERA_VIEW = "cabreraView";
   String WAVEFORMTYPEDEF_TIME_SCALING = "timeScaling";
   String WAVEFORMTYPEDEF_GAIN_FACTOR = "gainFactor";
   String WAVEFORMTYPEDEF_SPACING_BETWEEN_LEADS = "spacingBetweenLeads";
   String WAVEFORMTYPEDEF_DISPLAY_DIAGNOSIS = "displayDiagnosis";
   String WAVEFORMTYPEDEF_DISPLAY_AUTOMATIC_DIAGNOSIS = "displayAutomaticDiagnosis";

   /** Default prefix. */
   public static final String WAVEFORM_DATAFORMAT_PREFIX = "WAVEFORM_DATAFORMAT_";

   /** GE */
   public static final String WAVEFORM_DATAFORMAT_GE = WAVEFORM_DATAFORMAT_PREFIX + "GE";

   /** Schiller*/
   public static final String WAVEFORM_DATAFORMAT_SCHILLER = WAVEFORM_DATAFORMAT_PREFIX + "SCHILLER";

   /** Philips*/
   public static final String WAVEFORM_DATAFORMAT_PHILIPS = WAVEFORM_DATAFORMAT_PREFIX + "PHILIPS";

   /** Corpuls*/
   public static final String WAVEFORM_DATAFORMAT_CORPULS = WAVEFORM_DATAFORMAT_PREFIX + "CORPULS";

   /** Spacelabs*/
   public static final String WAVEFORM_DATAFORMAT_SPACELABS = WAVEFORM_DATAFORMAT_PREFIX + "SPACELABS";

   /** aECG*/
   public static final String WAVEFORM_DATAFORMAT_AECG = WAVEFORM_DATAFORMAT_PREFIX + "AECG";
}
