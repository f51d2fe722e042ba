package com.fenvonor.dicomTk.waveform.resources;

/**
 * All keys to load properties out of resource bundles.
 */
public interface WaveformResourceKeys
{
	/**
	 * This value is neither the package of this interface nor the package in
	 * RESOURCE_BUNDLE_CLASS, so it cannot be derived from either, and changing one of them leaves
	 * it unchanged. Every field here is a compile-time String constant, which the compiler copies
	 * into each class that reads it, so after changing any value the classes that use it must be
	 * recompiled too. Each key must match its bundle entry exactly. Most keys carry a group prefix
	 * such as "title.", "label." or "unit.", but the two dialog title keys carry none, and
	 * TEXT_QRS_DURATION points at "text.QRS_DURATION_TEXT".
	 */
	public static final String BASE_PACKAGE = "jx.gui.waveform";

	/**
	 * Path to the resource bundles.
	 */
	public static final String BUNDLE_PATH = "lang/WaveformResources";

	//
	//
	// start with general dialogs
	//

	/**
	 * Key to extract the date format (dependent from the actual locale)
	 */
	public static final String DATE_FORMAT_KEY = "date.DATE_FORMAT";

	/**
	 * Key to extract the date time format (dependent from the actual locale)
	 */
	public static final String DATE_TIME_FORMAT_KEY = "date.DATE_TIME_FORMAT";

	/**
	 * Resource bundle key for the lead color chooser dialog
	 */
	public static final String LEAD_COLOR_CHOOSER_TITLE_KEY = "title.LEAD_COLOR_CHOOSER";

	/**
	 * Resource bundle title for warning dialogs
	 */
	public static final String WARNING_TITLE_KEY = "title.WARNING";

	/**
	 * Key to the diagnosis editor title
	 */
	public static final String DIAGNOSIS_EDITOR_TITLE_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE";

	/**
	 * Key to the diagnosis editor title (for automatic diagnosis)
	 */
	public static final String DIAGNOSIS_EDITOR_TITLE_AUTO_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_AUTO";

	/**
	 * Key to the diagnosis editor title (for manual diagnosis)
	 */
	public static final String DIAGNOSIS_EDITOR_TITLE_MANUAL_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_MANUAL";

	/**
	 * Key to the diagnosis editor title (for historic diagnosis)
	 */
	public static final String DIAGNOSIS_EDITOR_TITLE_HISTORIC_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_HISTORIC";

	/**
	 * Key to the function panel title
	 */
	public static final String FUNCTION_PANEL_TITLE_KEY = "title.WAVEFORM_FUNCTION_PANEL_TITLE";

	/**
	 * Key to the appliance panel title
	 */
	public static final String APPLIANCE_PANEL_TITLE_KEY = "title.WAVEFORM_APPLIANCE_PANEL_TITLE";

	/**
	 * Key to the layout panel title
	 */
	public static final String LAYOUT_PANEL_TITLE_KEY = "title.WAVEFORM_LAYOUT_PANEL_TITLE";

	/**
	 * Key to the scaling panel title
	 */
	public static final String SCALING_PANEL_TITLE_KEY = "title.WAVEFORM_SCALING_PANEL_TITLE";

	/**
	 * Key to the lead table panel title
	 */
	public static final String LEADTABLE_PANEL_TITLE_KEY = "title.WAVEFORM_LEADTABLE_PANEL_TITLE";

	/**
	 * Key to the waveform option panel title
	 */
	public static final String OPTIONS_PANEL_TITLE_KEY = "title.WAVEFORM_OPTIONS_PANEL_TITLE";

	/**
	 * Key to the measurement panel title
	 */
	public static final String MEASUREMENTS_PANEL_TITLE_KEY = "title.WAVEFORM_MEASUREMENTS_PANEL_TITLE";

	/**
	 * Key to the study status panel title
	 */
	public static final String STUDY_STATUS_PANEL_TITLE_KEY = "title.WAVEFORM_STUDY_STATUS_PANEL_TITLE";

	//
	//
	// labels
	//

	/**
	 * Key to get patient name label
	 */
	public static final String LABEL_PATIENT_NAME = "label.PATIENT_NAME";

	/**
	 * Key to get patient ID label
	 */
	public static final String LABEL_PATIENT_ID = "label.PATIENT_ID";

	/**
	 * Key to get patient date of birth label
	 */
	public static final String LABEL_PATIENT_DATE_OF_BIRTH = "label.PATIENT_DATE_OF_BIRTH";

	/**
	 * Key to get patient sex label
	 */
	public static final String LABEL_PATIENT_SEX = "label.PATIENT_SEX";

	/**
	 * Key to get patient acquisition date time label
	 */
	public static final String LABEL_PATIENT_ACQUISITION_DATE_TIME = "label.PATIENT_ACQUISITION_DATE_TIME";

	/**
	 * Key to get a short patient acquisition date time label
	 */
	public static final String LABEL_PATIENT_ACQUISITION_DATE_TIME_SHORT = "label.PATIENT_ACQUISITION_DATE_TIME_SHORT";

	/**
	 * Key to get diagnosis_edited by label
	 */
	public static final String LABEL_DIAGNOSIS_EDITED_BY = "label.DIAGNOSIS_EDITED_BY";

	/**
	 * Key to get diagnosis_edited_patient information label
	 */
	public static final String LABEL_DIAGNOSIS_PATIENT_INFO = "label.DIAGNOSIS_PATIENT_INFO";

	/**
	 * Key to get diagnosis_editor label
	 */
	public static final String LABEL_DIAGNOSIS_EDITOR = "label.DIAGNOSIS_EDITOR";

	/**
	 * Key to get diagnosis label
	 */
	public static final String LABEL_DIAGNOSIS = "label.DIAGNOSIS";

	/**
	 * Key referencing the label for the user in the diagnosis history
	 */
	public static final String LABEL_DIAGNOSIS_HISTORY_USER = "label.DIAGNOSIS_HISTORY_USER";

	/**
	 * Key referencing the label for the date in the diagnosis history
	 */
	public static final String LABEL_DIAGNOSIS_HISTORY_DATE = "label.DIAGNOSIS_HISTORY_DATE";

	/**
	 * Key referencing the label for a lead
	 */
	public static final String LABEL_LEAD = "label.LEAD";

	/**
	 * Key referencing the label for leads
	 */
	public static final String LABEL_LEADS = "label.LEADS";

	/**
	 * Key referencing the label for the ECG sensitivity
	 */
	public static final String LABEL_GAIN = "label.GAIN";

	/**
	 * Key referencing the short label for the ECG sensitivity
	 */
	public static final String LABEL_GAIN_SHORT = "label.GAIN_SHORT";

	/**
	 * Key referencing the label for the lead view
	 */
	public static final String LABEL_LEADVIEW = "label.LEADVIEW";

	/**
	 * Key referencing the label for the rhythm view
	 */
	public static final String LABEL_RHYTHMVIEW = "label.RHYTHMVIEW";

	/**
	 * Key referencing the label for the median view
	 */
	public static final String LABEL_MEDIANVIEW = "label.MEDIANVIEW";

	/**
	 * Key referencing the label for the derived view
	 */
	public static final String LABEL_DERIVEDVIEW = "label.DERIVEDVIEW";
	
	/**
	 * Key referencing the label for the unknown view
	 */
	public static final String LABEL_UNKNOWNVIEW = "label.UNKNOWNVIEW";
	

	//
	//
	// texts
	//

	/**
	 * Key to get patient name text
	 */
	public static final String TEXT_PATIENT_NAME = "text.PATIENT_NAME";

	/**
	 * Key to get patient ID text
	 */
	public static final String TEXT_PATIENT_ID = "text.PATIENT_ID";

	/**
	 * Key to get patient date of birth text
	 */
	public static final String TEXT_PATIENT_DATE_OF_BIRTH = "text.PATIENT_DATE_OF_BIRTH";

	/**
	 * Key to get patient sex text
	 */
	public static final String TEXT_PATIENT_SEX = "text.PATIENT_SEX";

	/**
	 * Key to get the male sex text
	 */
	public static final String TEXT_PATIENT_SEX_MALE = "text.PATIENT_SEX_MALE";

	/**
	 * Key to get the female sex text
	 */
	public static final String TEXT_PATIENT_SEX_FEMALE = "text.PATIENT_SEX_FEMALE";

	/**
	 * Key to get the unknown sex text
	 */
	public static final String TEXT_PATIENT_SEX_UNKNOWN = "text.PATIENT_SEX_UNKNOWN";

	/**
	 * Key to get the patient size
	 */
	public static final String TEXT_PATIENT_SIZE = "text.PATIENT_SIZE";

	/**
	 * Key to get the patient weight
	 */
	public static final String TEXT_PATIENT_WEIGHT = "text.PATIENT_WEIGHT";

	/**
	 * Key to get patient acquisition date
	 */
	public static final String TEXT_PATIENT_ACQUISITION_DATE = "text.PATIENT_ACQUISITION_DATE";

	/**
	 * Key to get patient acquisition time
	 */
	public static final String TEXT_PATIENT_ACQUISITION_TIME = "text.PATIENT_ACQUISITION_TIME";

	/**
	 * Key to get patient acquisition date time text
	 */
	public static final String TEXT_PATIENT_ACQUISITION_DATE_TIME = "text.PATIENT_ACQUISITION_DATE_TIME";

	/**
	 * Key to get patient acquisition on "On" text
	 */
	public static final String TEXT_PATIENT_ACQUISITION_ON = "text.PATIENT_ACQUISITION_ON";

	/**
	 * Key to get the mm/sec text
	 */
	public static final String UNIT_MM_PER_SEC = "unit.MM_PER_SEC";

	/**
	 * Key to get the mm/mV text
	 */
	public static final String UNIT_MM_PER_MV = "unit.MM_PER_MV";

	/**
	 * Key to get the mm-unit text
	 */
	public static final String UNIT_MM = "unit.MM";

	/**
	 * Key to get the 10mm/s text label
	 */
	public static final String UNIT_X_SCALE_10_MM_SEC = "unit.X_SCALE_10_MM_SEC";

	/**
	 * Key to get the 25mm/s text label
	 */
	public static final String UNIT_X_SCALE_25_MM_SEC = "unit.X_SCALE_25_MM_SEC";

	/**
	 * Key to get the 50mm/s text label
	 */
	public static final String UNIT_X_SCALE_50_MM_SEC = "unit.X_SCALE_50_MM_SEC";

	/**
	 * Key to get the 5mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_5_MM_MV = "unit.Y_SCALE_5_MM_MV";

	/**
	 * Key to get the 10mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_10_MM_MV = "unit.Y_SCALE_10_MM_MV";

	/**
	 * Key to get the 20mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_20_MM_MV = "unit.Y_SCALE_20_MM_MV";

	/**
	 * Key to get the 30mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_30_MM_MV = "unit.Y_SCALE_30_MM_MV";

	/**
	 * Key to get the 40mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_40_MM_MV = "unit.Y_SCALE_40_MM_MV";

	/**
	 * Key to get the 50mm/mV text label
	 */
	public static final String UNIT_Y_SCALE_50_MM_MV = "unit.Y_SCALE_50_MM_MV";

	/**
	 * Key to get the text for automatic lead spacing (in short)
	 */
	public static final String TEXT_AUTOMATIC_LEAD_SPACING_SHORT = "text.AUTOMATIC_LEAD_SPACING_SHORT";

	/**
	 * Key to get the lead spacing text
	 */
	public static final String TEXT_LEAD_SPACING = "text.LEAD_SPACING";

	/**
	 * Key to get the ventricular heart rate text
	 */
	public static final String TEXT_VENTRICULAR_HEART_RATE = "text.VENTRICULAR_HEART_RATE";

	/**
	 * Key to get the atrial heart rate text
	 */
	public static final String TEXT_ATRIAL_HEART_RATE = "text.ATRIAL_HEART_RATE";

	/**
	 * Key to get the global heart rate text
	 */
	public static final String TEXT_HEART_RATE = "text.HEART_RATE";

	/**
	 * Key to get the combined heart rate text
	 */
	public static final String TEXT_HEART_RATE_COMBINED = "text.HEART_RATE_COMBINED";

	/**
	 * The bpm text
	 */
	public static final String TEXT_BPM_SHORT = "text.BPM_SHORT";

	/**
	 * The rr-interval text
	 */
	public static final String TEXT_RR_INTERVAL = "text.RR_INTERVAL";

	/**
	 * The pr-interval text
	 */
	public static final String TEXT_PR_INTERVAL = "text.PR_INTERVAL";

	/**
	 * The pq-interval text
	 */
	public static final String TEXT_PQ_INTERVAL = "text.PQ_INTERVAL";

	/**
	 * The P duration text
	 */
	public static final String TEXT_P_DURATION = "text.P_DURATION";

	/**
	 * The qt-interval text
	 */
	public static final String TEXT_QT_INTERVAL = "text.QT_INTERVAL";

	/**
	 * The qtc-interval text
	 */
	public static final String TEXT_QTC_INTERVAL = "text.QTC_INTERVAL";

	/**
	 * Key to the text QT (QTc)
	 */
	public static final String TEXT_QT_QTC_INTERVAL = "text.QT_QTC_INTERVAL";

	/**
	 * The QRS duration text
	 */
	public static final String TEXT_QRS_DURATION = "text.QRS_DURATION_TEXT";

	/**
	 * The P-axis text
	 */
	public static final String TEXT_P_AXIS = "text.P_AXIS";

	/**
	 * The QRS axis text
	 */
	public static final String TEXT_QRS_AXIS = "text.QRS_AXIS";

	/**
	 * The T-axis text
	 */
	public static final String TEXT_T_AXIS = "text.T_AXIS";

	/**
	 * The P-QRS-T axes text
	 */
	public static final String TEXT_P_QRS_T_AXES = "text.P_QRS_T_AXES";

	/**
	 * Text for ECG signal comparison
	 */
	public static final String TEXT_SIGNAL_COMPARE = "text.SIGNAL_COMPARE";

	//
	//
	// buttons
	//

	/**
	 * Key to get the save diagnosis button label
	 */
	public static final String BUTTON_SAVE_DIAGNOSIS = "button.SAVE_DIAGNOSIS";

	/**
	 * Key to get the cancel diagnosis button label
	 */
	public static final String BUTTON_CANCEL_DIAGNOSIS = "button.CANCEL_DIAGNOSIS";

	/**
	 * Key to get the text label for a yes button
	 */
	public static final String BUTTON_YES = "button.YES";

	/**
	 * Key to get the text label for a no button
	 */
	public static final String BUTTON_NO = "button.NO";

	/**
	 * Key to get the text label for a cancel button
	 */
	public static final String BUTTON_CANCEL = "button.CANCEL";

	//
	//
	// error, warning, and information messages
	//

	/**
	 * Key to get the viewport warning text
	 */
	public static final String MESSAGE_VIEWPORT_WARNING = "message.VIEWPORT_WARNING";

	/**
	 * Key to the diagnosis changed message
	 */
	public static final String MESSAGE_DIAGNOSIS_CHANGED = "message.DIAGNOSIS_CHANGED_MESSAGE";

	/**
	 * Key to the save message
	 */
	public static final String MESSAGE_SAVE = "message.SAVE_MESSAGE";

	/**
	 * Key to the long diagnosis message
	 */
	public static final String MESSAGE_LONG_DIAGNOSIS = "message.LONG_DIAGNOSIS_MESSAGE";

	//
	//
	// progress bar labels
	//

	/**
	 * Progress bar label for the saving of an ECG object
	 */
	public static final String PROGRESS_SAVING_ECG_OBJECT = "progressbar.SAVING_ECG_OBJECT";

	/**
	 * Key for accomplishing changes progress bar text
	 */
	public static final String PROGRESS_ACCOMPLISHING_CHANGES = "progressbar.ACCOMPLISHING_CHANGES";

	/**
	 * Progress bar label for the creation of an ECG object
	 */
	public static final String PROGRESS_CREATING_ECG_OBJECT = "progressbar.CREATING_ECG_OBJECT";

	/**
	 * Progress bar label for the uploading of an ECG object
	 */
	public static final String PROGRESS_UPLOADING_ECG_OBJECT = "progressbar.UPLOADING_ECG_OBJECT";

	/**
	 * Progress bar label for the deleting of an ECG object
	 */
	public static final String PROGRESS_DELETING_ECG_OBJECT = "progressbar.DELETING_ECG_OBJECT";

	/**
	 * Progress bar label for the ECG view update
	 */
	public static final String PROGRESS_UPDATING_ECG_VIEW = "progressbar.UPDATING_ECG_VIEW";

	//
	//
	// dialogs
	//

	/**
	 * Title key for the lead dialog
	 */
	public static final String LEAD_DIALOG_TITLE_KEY = "LEAD_DIALOG_TITLE";

	/**
	 * Key for the title of the waveform option dialog
	 */
	public static final String WAVEFORM_OPTION_DIALOG_TITLE_KEY = "WAVEFORM_OPTION_DIALOG_TITLE";

	//
	//
	// some static resources
	//

	/**
	 * Resource bundle class
	 */
	public static final String RESOURCE_BUNDLE_CLASS = "com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources";
}
