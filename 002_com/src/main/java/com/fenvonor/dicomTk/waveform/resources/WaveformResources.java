package com.fenvonor.dicomTk.waveform.resources;

/**
 * Contains all the resource keys for the waveform library.
 */
public interface WaveformResources {
  
  /** 
   * The qualifier to identify client side log messages for the project 
   */
  public static final String CLIENT_LOGGER_ID = "jx.gui.waveform";

  /** Path to the properties files for the ECG language */
  public static final String LANG_PATH = "lang/WaveformResources";

  /** The date pattern to show a date */
  public static final String DATE_FORMAT = "date.DATE_FORMAT";
  /** The date time pattern to show a date time */
  public static final String DATE_TIME_FORMAT = "date.DATE_TIME_FORMAT";

  /** A window title to choose the color for the leads */
  public static final String LEAD_COLOR_CHOOSER = "title.LEAD_COLOR_CHOOSER";
  /** A window title when a diagnosis warning message appears */
  public static final String DIAGNOSIS_WARNING = "title.WARNING";
  /** A window title when a diagnosis editor is shown */
  public static final String WAVEFORM_DIAGNOSIS_EDITOR_TITLE = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE";
  /** A group title for automatic diagnosis in the diagnosis editor window */
  public static final String WAVEFORM_DIAGNOSIS_EDITOR_TITLE_AUTO = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_AUTO";
  /** A group title for manual diagnosis in the diagnosis editor window */
  public static final String WAVEFORM_DIAGNOSIS_EDITOR_TITLE_MANUAL = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_MANUAL";
  /** A group title for historic diagnosis entries in the diagnosis editor window */
  public static final String WAVEFORM_DIAGNOSIS_EDITOR_TITLE_HISTORIC = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_HISTORIC";
  
  /**
   * A group title for function elements of the waveform viewer at the left side
   * of the viewer
   */
  public static final String WAVEFORM_FUNCTION_PANEL_TITLE = "title.WAVEFORM_FUNCTION_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for interpretations,
   * name management and options management
   */
  public static final String WAVEFORM_APPLIANCE_PANEL_TITLE = "title.WAVEFORM_APPLIANCE_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for layout selection
   */
  public static final String WAVEFORM_LAYOUT_PANEL_TITLE = "title.WAVEFORM_LAYOUT_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for scale selection
   */
  public static final String WAVEFORM_SCALING_PANEL_TITLE = "title.WAVEFORM_SCALING_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for selecting the lead group
   */
  public static final String WAVEFORM_LEADTABLE_PANEL_TITLE = "title.WAVEFORM_LEADTABLE_PANEL_TITLE";
  /**
   * A group title for a panel containing options as checkboxes
   */
  public static final String WAVEFORM_OPTIONS_PANEL_TITLE = "title.WAVEFORM_OPTIONS_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for managing the measuring points
   */
  public static final String WAVEFORM_MEASUREMENTS_PANEL_TITLE = "title.WAVEFORM_MEASUREMENTS_PANEL_TITLE";
  /**
   * A group title for a panel containing input elements for study status info and reset
   */
  public static final String WAVEFORM_STUDY_STATUS_PANEL_TITLE = "title.WAVEFORM_STUDY_STATUS_PANEL_TITLE";
  
  /**
   * The label for the patient name
   */
  public static final String PATIENT_NAME_LABEL = "label.PATIENT_NAME";
  /**
   * The label for the patient ID
   */
  public static final String PATIENT_ID_LABEL = "label.PATIENT_ID";

  /**
   * The patient date of birth label.
   */
  public static final String PATIENT_DATE_OF_BIRTH_LABEL = "label.PATIENT_DATE_OF_BIRTH";

  /**
   * The patient sex label.
   */
  public static final String PATIENT_SEX_LABEL = "label.PATIENT_SEX";
  /**
   * The patient acquisition date/time label.
   */
  public static final String PATIENT_ACQUISITION_DATE_TIME_LABEL = "label.PATIENT_ACQUISITION_DATE_TIME";
  /**
   * The shortened label for the patient acquisition date/time (for small spaces).
   */
  public static final String PATIENT_ACQUISITION_DATE_TIME_LABEL_SHORT = "label.PATIENT_ACQUISITION_DATE_TIME_SHORT";
  /**
   * The label for the name of the diagnosis author
   */
  public static final String DIAGNOSIS_EDITED_BY_LABEL = "label.DIAGNOSIS_EDITED_BY";
  /**
   * The label for main diagnosis info
   */
  public static final String DIAGNOSIS_PATIENT_INFO_LABEL = "label.DIAGNOSIS_PATIENT_INFO";
  /**
   * The label for the diagnosis editor
   */
  public static final String DIAGNOSIS_EDITOR_LABEL = "label.DIAGNOSIS_EDITOR";
  /**
   * The label for an interpretation
   */
  public static final String DIAGNOSIS_LABEL = "label.DIAGNOSIS";
  /**
   * The label for a history user entry
   */
  public static final String DIAGNOSIS_HISTORY_USER_LABEL = "label.DIAGNOSIS_HISTORY_USER";
  /**
   * The label for a history date entry
   */
  public static final String DIAGNOSIS_HISTORY_DATE_LABEL = "label.DIAGNOSIS_HISTORY_DATE";
  /**
   * The label for a menu item of a single lead
   */
  public static final String LEAD_LABEL = "label.LEAD";
  /**
   * The label for the leads menu
   */
  public static final String LEADS_LABEL = "label.LEADS";

  /** The label for the gain or gain factor drop down */
  public static final String GAIN_LABEL = "label.GAIN";
  /** The short label for the gain or gain factor drop down */
  public static final String GAIN_SHORT_LABEL = "label.GAIN_SHORT";

  /** The label for views which provide a single lead */
  public static final String LEADVIEW_LABEL = "label.LEADVIEW";
  /** The label for views which provide information on the rhythm */
  public static final String RHYTHMVIEW_LABEL = "label.RHYTHMVIEW";
  /** The label for views which provide information on the median beat */
  public static final String MEDIANVIEW_LABEL = "label.MEDIANVIEW";
  /** The label for views which provide derived information */
  public static final String DERIVEDVIEW_LABEL = "label.DERIVEDVIEW";
  /** The label for unknown views */
  public static final String UNKNOWNVIEW_LABEL = "label.UNKNOWNVIEW";
  
  /** The patient name text */
  public static final String PATIENT_NAME_TEXT = "text.PATIENT_NAME";
  /** The patient ID text */
  public static final String PATIENT_ID_TEXT = "text.PATIENT_ID";
  /** The patient date of birth text */
  public static final String PATIENT_DATE_OF_BIRTH_TEXT = "text.PATIENT_DATE_OF_BIRTH";
  /** The patient sex text */
  public static final String PATIENT_SEX_TEXT = "text.PATIENT_SEX";
  /** The patient sex male text */
  public static final String PATIENT_SEX_MALE_TEXT = "text.PATIENT_SEX_MALE";
  /** The patient sex female text */
  public static final String PATIENT_SEX_FEMALE_TEXT = "text.PATIENT_SEX_FEMALE";
  /** The patient sex unknown text */
  public static final String PATIENT_SEX_UNKNOWN_TEXT = "text.PATIENT_SEX_UNKNOWN";
  /** The patient size text */
  public static final String PATIENT_SIZE_TEXT = "text.PATIENT_SIZE";
  /** The patient weight text */
  public static final String PATIENT_WEIGHT_TEXT = "text.PATIENT_WEIGHT";
  /** The patient acquisition date text */
  public static final String PATIENT_ACQUISITION_DATE_TEXT = "text.PATIENT_ACQUISITION_DATE";
  /** The patient acquisition time text */
  public static final String PATIENT_ACQUISITION_TIME_TEXT = "text.PATIENT_ACQUISITION_TIME";
  /** The patient acquisition date/time text */
  public static final String PATIENT_ACQUISITION_DATE_TIME_TEXT = "text.PATIENT_ACQUISITION_DATE_TIME";
  /** The patient acquisition on text */
  public static final String PATIENT_ACQUISITION_ON_TEXT = "text.PATIENT_ACQUISITION_ON";

  
  /** Short version of a scale unit mm/sec */
  public static final String MM_PER_SEC = "unit.MM_PER_SEC";
  /** Short version of a scale unit mm/mV */
  public static final String MM_PER_MV = "unit.MM_PER_MV";
  /** Short version of a scale unit mm */
  public static final String MM = "unit.MM";

  /** x axis scale 10 mm/sec */
  public static final String X_SCALE_10_MM_SEC = "unit.X_SCALE_10_MM_SEC";
  /** x axis scale 25 mm/sec */
  public static final String X_SCALE_25_MM_SEC = "unit.X_SCALE_25_MM_SEC";
  /** x axis scale 50 mm/sec */
  public static final String X_SCALE_50_MM_SEC = "unit.X_SCALE_50_MM_SEC";
  
  /** y axis scale 5 mm/mV */
  public static final String Y_SCALE_5_MM_MV = "unit.Y_SCALE_5_MM_MV";
  /** y axis scale 10 mm/mV */
  public static final String Y_SCALE_10_MM_MV = "unit.Y_SCALE_10_MM_MV";
  /** y axis scale 20 mm/mV */
  public static final String Y_SCALE_20_MM_MV = "unit.Y_SCALE_20_MM_MV";
  /** y axis scale 30 mm/mV */
  public static final String Y_SCALE_30_MM_MV = "unit.Y_SCALE_30_MM_MV";
  /** y axis scale 40 mm/mV */
  public static final String Y_SCALE_40_MM_MV = "unit.Y_SCALE_40_MM_MV";
  /** y axis scale 50 mm/mV */
  public static final String Y_SCALE_50_MM_MV = "unit.Y_SCALE_50_MM_MV";

  /** Lead Spacing - Automatic abbreviated */
  public static final String AUTOMATIC_LEAD_SPACING_SHORT = "text.AUTOMATIC_LEAD_SPACING_SHORT";
  
  /** Lead Spacing */
  public static final String LEAD_SPACING = "text.LEAD_SPACING";
          
  /** Ventricular heart rate */
  public static final String VENTRICULAR_HEART_RATE_TEXT = "text.VENTRICULAR_HEART_RATE";
  /** Atrial heart rate */
  public static final String ATRIAL_HEART_RATE_TEXT = "text.ATRIAL_HEART_RATE";

  /**
   * Heart rate
   */
  public static final String HEART_RATE_TEXT = "text.HEART_RATE";
  
  /**
   * Combined heart rate
   */
  public static final String HEART_RATE_TEXT_COMBINED = "text.HEART_RATE_COMBINED";
  
  /**
   * Abbreviation of beat/min
   */
  public static final String BPM_SHORT_TEXT = "text.BPM_SHORT";
  
  /** RR interval */
  public static final String RR_INTERVAL_TEXT = "text.RR_INTERVAL";

  /**
   * PR interval
   */
  public static final String PR_INTERVAL_TEXT = "text.PR_INTERVAL";

  /**
   * PQ interval
   */
  public static final String PQ_INTERVAL_TEXT = "text.PQ_INTERVAL";

  /**
   * P duration
   */
  public static final String P_DURATION_TEXT = "text.P_DURATION";
  
  /** QT interval */
  public static final String QT_INTERVAL_TEXT = "text.QT_INTERVAL";
  
  /** QTc interval */
  public static final String QTC_INTERVAL_TEXT = "text.QTC_INTERVAL";
  
  /** Combined QT/QTc interval */
  public static final String QT_QTC_INTERVAL_TEXT = "text.QT_QTC_INTERVAL";
  
  /**
   * Duration of the QRS complex
   */
  public static final String QRS_DURATION_TEXT = "text.QRS_DURATION_TEXT";
                
  /** P axis */
  public static final String P_AXIS_TEXT = "text.P_AXIS";
  /** QRS axis */
  public static final String QRS_AXIS_TEXT = "text.QRS_AXIS";
  /** T axis */
  public static final String T_AXIS_TEXT = "text.T_AXIS";

  /** P,QRS,T axes */
  public static final String P_QRS_T_AXES_TEXT = "text.P_QRS_T_AXES";
  
  /** The signal compare text */
  public static final String SIGNAL_COMPARE_TEXT = "text.SIGNAL_COMPARE";
  
  /** Button text for the Save Diagnosis button */
  public static final String SAVE_DIAGNOSIS = "button.SAVE_DIAGNOSIS";
  /** Button text for the Cancel Diagnosis button */
  public static final String CANCEL_DIAGNOSIS = "button.CANCEL_DIAGNOSIS";
  /** Button text that means yes */
  public static final String YES = "button.YES";
  /** Button text that means no */
  public static final String NO = "button.NO";
  /** Button text that means cancel */
  public static final String CANCEL = "button.CANCEL";
  
  /** message.VIEWPORT_WARNING */
  public static final String VIEWPORT_WARNING = "message.VIEWPORT_WARNING";
  /** message.DIAGNOSIS_CHANGED_MESSAGE */
  public static final String DIAGNOSIS_CHANGED_MESSAGE = "message.DIAGNOSIS_CHANGED_MESSAGE";
  /** message.SAVE_MESSAGE */
  public static final String SAVE_MESSAGE = "message.SAVE_MESSAGE";
  /** message.LONG_DIAGNOSIS_MESSAGE */
  public static final String LONG_DIAGNOSIS_MESSAGE = "message.LONG_DIAGNOSIS_MESSAGE";

  
  /** progressbar.SAVING_ECG_OBJECT */
  public static final String SAVING_ECG_OBJECT = "progressbar.SAVING_ECG_OBJECT";

  /** progressbar.ACCOMPLISHING_CHANGES */
  public static final String ACCOMPLISHING_CHANGES = "progressbar.ACCOMPLISHING_CHANGES";
  
  /** progressbar.CREATING_ECG_OBJECT */
  public static final String CREATING_ECG_OBJECT = "progressbar.CREATING_ECG_OBJECT";

  /** progressbar.UPLOADING_ECG_OBJECT */
  public static final String UPLOADING_ECG_OBJECT = "progressbar.UPLOADING_ECG_OBJECT";

  /** progressbar.DELETING_ECG_OBJECT */
  public static final String DELETING_ECG_OBJECT = "progressbar.DELETING_ECG_OBJECT";

  /** progressbar.UPDATING_ECG_VIEW */
  public static final String UPDATING_ECG_VIEW = "progressbar.UPDATING_ECG_VIEW";

  /** Lead dialog title */
  public static final String LEAD_DIALOG_TITLE = "LEAD_DIALOG_TITLE";
  
  /** Options dialog title */
  public static final String WAVEFORM_OPTION_DIALOG_TITLE = "WAVEFORM_OPTION_DIALOG_TITLE";
  
  /** The base name of the resource bundle */
  public static final String RESOURCE_BASENAME 
      = "com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources";
}
