package com.fenvonor.dicomTk.waveform.resources;

/**
 * Constants that are used as part of the IDs of waveform resources.
 */
public interface WaveformResourceKeys {
    
    /**
     * The prefix of the waveform resources.
     */
    public static final String BUNDLE_PREFIX = "jx.gui.waveform";

    /**
     * The path of the resource bundle that contains the waveform resources.
     */
    public static final String BUNDLE_PATH = "lang/WaveformResources";
    
    ////////////////////////////////////////////////////////////////
    //
    // Pattern keys
    //
    
    /**
     * Key for the date format pattern.
     */
    public static final String DATE_FORMAT_KEY = "date.DATE_FORMAT";
    
    /**
     * Key for the date time format pattern.
     */
    public static final String DATE_TIME_FORMAT_KEY = "date.DATE_TIME_FORMAT";
    
    ////////////////////////////////////////////////////////////////
    //
    // Title keys
    // 
    
    /**
     * Key for the title of a color chooser dialog.
     */
    public static final String LEAD_COLOR_CHOOSER_TITLE_KEY = "title.LEAD_COLOR_CHOOSER";
    
    /**
     * Key for the title of a warning message.
     */
    public static final String WARNING_TITLE_KEY = "title.WARNING";
    
    /**
     * Key for the title of the ECG diagnosis editor.
     */
    public static final String DIAGNOSIS_EDITOR_TITLE_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE";
    
    /**
     * Key for the title of the ECG diagnosis editor for an automatic diagnosis.
     */
    public static final String DIAGNOSIS_EDITOR_TITLE_AUTO_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_AUTO";

    /**
     * Key for the title of the ECG diagnosis editor for a manual diagnosis.
     */
    public static final String DIAGNOSIS_EDITOR_TITLE_MANUAL_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_MANUAL";
    
    /**
     * Key for the title of the ECG diagnosis editor for a historic diagnosis.
     */
    public static final String DIAGNOSIS_EDITOR_TITLE_HISTORIC_KEY = "title.WAVEFORM_DIAGNOSIS_EDITOR_TITLE_HISTORIC";

    /**
     * Key for the title of the function panel.
     */
    public static final String FUNCTION_PANEL_TITLE_KEY = "title.WAVEFORM_FUNCTION_PANEL_TITLE";
    
    /**
     * Key for the title of the appliance panel.
     */
    public static final String APPLIANCE_PANEL_TITLE_KEY = "title.WAVEFORM_APPLIANCE_PANEL_TITLE";
    
    /**
     * Key for the title of the layout panel.
     */
    public static final String LAYOUT_PANEL_TITLE_KEY = "title.WAVEFORM_LAYOUT_PANEL_TITLE";
    
    /**
     * Key for the title of the scaling panel.
     */
    public static final String SCALING_PANEL_TITLE_KEY = "title.WAVEFORM_SCALING_PANEL_TITLE";
    
    /**
     * Key for the title of the leadtable panel.
     */
    public static final String LEADTABLE_PANEL_TITLE_KEY = "title.WAVEFORM_LEADTABLE_PANEL_TITLE";
    
    /**
     * Key for the title of the options panel.
     */
    public static final String OPTIONS_PANEL_TITLE_KEY = "title.WAVEFORM_OPTIONS_PANEL_TITLE";
    
    /**
     * Key for the title of the measurements panel.
     */
    public static final String MEASUREMENTS_PANEL_TITLE_KEY = "title.WAVEFORM_MEASUREMENTS_PANEL_TITLE";
    
    /**
     * Key for the title of the study status panel.
     */
    public static final String STUDY_STATUS_PANEL_TITLE_KEY = "title.WAVEFORM_STUDY_STATUS_PANEL_TITLE";
    
    ////////////////////////////////////////////////////////////////
    //
    // Label keys
    //
    
    /**
     * Key for the label of the patient's name.
     */
    public static final String PATIENT_NAME_LABEL_KEY = "label.PATIENT_NAME";
    
    /**
     * Key for the label of the patient's ID.
     */
    public static final String PATIENT_ID_LABEL_KEY = "label.PATIENT_ID";
    
    /**
     * Key for the label of the date of birth of a patient.
     */
    public static final String PATIENT_DATE_OF_BIRTH_LABEL_KEY = "label.PATIENT_DATE_OF_BIRTH";
    
    /**
     * Key for the label of the sex of a patient.
     */
    public static final String PATIENT_SEX_LABEL_KEY = "label.PATIENT_SEX";
    
    /**
     * Key for the label of the date and time of ECG acquisition.
     */
    public static final String PATIENT_ACQUISITION_DATE_TIME_LABEL_KEY = "label.PATIENT_ACQUISITION_DATE_TIME";
    
    /**
     * Key for the short label of the date and time of ECG acquisition.
     */
    public static final String PATIENT_ACQUISITION_DATE_TIME_SHORT_LABEL_KEY = "label.PATIENT_ACQUISITION_DATE_TIME_SHORT";
    
    /**
     * Key for the label in line with the name of the user who has edited a diagnosis.
     */
    public static final String DIAGNOSIS_EDITED_BY_LABEL_KEY = "label.DIAGNOSIS_EDITED_BY";
    
    /**
     * Key for the label in line with the patient information in the diagnosis editor.
     */
    public static final String DIAGNOSIS_PATIENT_INFO_LABEL_KEY = "label.DIAGNOSIS_PATIENT_INFO";
    
    /**
     * Key for the label of the diagnosis editor.
     */
    public static final String DIAGNOSIS_EDITOR_LABEL_KEY = "label.DIAGNOSIS_EDITOR";
    
    /**
     * Key for the label of the diagnosis.
     */
    public static final String DIAGNOSIS_LABEL_KEY = "label.DIAGNOSIS";
    
    /**
     * Key for the label of a user of the diagnosis in the diagnosis history.
     */
    public static final String DIAGNOSIS_HISTORY_USER_LABEL_KEY = "label.DIAGNOSIS_HISTORY_USER";
    
    /**
     * Key for the label of a date of an entry in the diagnosis history.
     */
    public static final String DIAGNOSIS_HISTORY_DATE_LABEL_KEY = "label.DIAGNOSIS_HISTORY_DATE";
    
    /**
     * Key for the label of a lead.
     */
    public static final String LEAD_LABEL_KEY = "label.LEAD";
    
    /**
     * Key for the plural of LEAD_LABEL_KEY.
     */
    public static final String LEADS_LABEL_KEY = "label.LEADS";
    
    /**
     * Key for the label of the gain.
     */
    public static final String GAIN_LABEL_KEY = "label.GAIN";
    
    /**
     * Key for the short label of the gain.
     */
    public static final String GAIN_SHORT_LABEL_KEY = "label.GAIN_SHORT";

    /**
     * Key for the label of the lead view.
     */
    public static final String LEADVIEW_LABEL_KEY = "label.LEADVIEW";

    /**
     * Key for the label of the rhythm view.
     */
    public static final String RHYTHMVIEW_LABEL_KEY = "label.RHYTHMVIEW";

    /**
     * Key for the label of the median view.
     */
    public static final String MEDIANVIEW_LABEL_KEY = "label.MEDIANVIEW";

    /**
     * Key for the label of the derived view.
     */
    public static final String DERIVEDVIEW_LABEL_KEY = "label.DERIVEDVIEW";

    /**
     * Key for the label of an unknown view.
     */
    public static final String UNKNOWNVIEW_LABEL_KEY = "label.UNKNOWNVIEW";

    ////////////////////////////////////////////////////////////////
    //
    // Text keys
    //
    
    /**
     * Key for the text of the patient's name.
     */
    public static final String PATIENT_NAME_TEXT_KEY = "text.PATIENT_NAME";
    
    /**
     * Key for the text of the patient's ID.
     */
    public static final String PATIENT_ID_TEXT_KEY = "text.PATIENT_ID";
    
    /**
     * Key for the text of the date of birth of a patient.
     */
    public static final String PATIENT_DATE_OF_BIRTH_TEXT_KEY = "text.PATIENT_DATE_OF_BIRTH";
    
    /**
     * Key for the text of the sex of a patient.
     */
    public static final String PATIENT_SEX_TEXT_KEY = "text.PATIENT_SEX";

    /**
     * Key for the text of the male sex of a patient.
     */
    public static final String PATIENT_SEX_MALE_TEXT_KEY = "text.PATIENT_SEX_MALE";
    
    /**
     * Key for the text of the female sex of a patient.
     */
    public static final String PATIENT_SEX_FEMALE_TEXT_KEY = "text.PATIENT_SEX_FEMALE";
    
    /**
     * Key for the text of the unknown sex of a patient.
     */
    public static final String PATIENT_SEX_UNKNOWN_TEXT_KEY = "text.PATIENT_SEX_UNKNOWN";
    
    /**
     * Key for the text of the size of a patient.
     */
    public static final String PATIENT_SIZE_TEXT_KEY = "text.PATIENT_SIZE";
    
    /**
     * Key for the text of the weight of a patient.
     */
    public static final String PATIENT_WEIGHT_TEXT_KEY = "text.PATIENT_WEIGHT";
    
    /**
     * Key for the text of the acquisition date.
     */
    public static final String PATIENT_ACQUISITION_DATE_TEXT_KEY = "text.PATIENT_ACQUISITION_DATE";
    
    /**
     * Key for the text of the acquisition time.
     */
    public static final String PATIENT_ACQUISITION_TIME_TEXT_KEY = "text.PATIENT_ACQUISITION_TIME";
    
    /**
     * Key for the text of the acquisition date and time.
     */
    public static final String PATIENT_ACQUISITION_DATE_TIME_TEXT_KEY = "text.PATIENT_ACQUISITION_DATE_TIME";
    
    /**
     * Key for the text of the acquisition date and time ('on' form).
     */
    public static final String PATIENT_ACQUISITION_ON_TEXT_KEY = "text.PATIENT_ACQUISITION_ON";
    
    /**
     * Key of the text for the unit mm/sec.
     */
    public static final String MM_PER_SEC_UNIT_KEY = "unit.MM_PER_SEC";
    
    /**
     * Key of the text for the unit mm/mV.
     */
    public static final String MM_PER_MV_UNIT_KEY = "unit.MM_PER_MV";
    
    /**
     * Key of the text for the unit mm.
     */
    public static final String MM_UNIT_KEY = "unit.MM";

    /**
     * Key of the text for the X factor (10 mm/sec).
     */
    public static final String X_SCALE_10_MM_SEC_UNIT_KEY = "unit.X_SCALE_10_MM_SEC";
    
    /**
     * Key of the text for the X factor (25 mm/sec).
     */
    public static final String X_SCALE_25_MM_SEC_UNIT_KEY = "unit.X_SCALE_25_MM_SEC";
    
    /**
     * Key of the text for the X factor (50 mm/sec).
     */
    public static final String X_SCALE_50_MM_SEC_UNIT_KEY = "unit.X_SCALE_50_MM_SEC";
    
    /**
     * Key of the text for the Y factor (5 mm/mV).
     */
    public static final String Y_SCALE_5_MM_MV_UNIT_KEY = "unit.Y_SCALE_5_MM_MV";

    /**
     * Key of the text for the Y factor (10 mm/mV).
     */
    public static final String Y_SCALE_10_MM_MV_UNIT_KEY = "unit.Y_SCALE_10_MM_MV";

    /**
     * Key of the text for the Y factor (20 mm/mV).
     */
    public static final String Y_SCALE_20_MM_MV_UNIT_KEY = "unit.Y_SCALE_20_MM_MV";

    /**
     * Key of the text for the Y factor (30 mm/mV).
     */
    public static final String Y_SCALE_30_MM_MV_UNIT_KEY = "unit.Y_SCALE_30_MM_MV";

    /**
     * Key of the text for the Y factor (40 mm/mV).
     */
    public static final String Y_SCALE_40_MM_MV_UNIT_KEY = "unit.Y_SCALE_40_MM_MV";

    /**
     * Key of the text for the Y factor (50 mm/mV).
     */
    public static final String Y_SCALE_50_MM_MV_UNIT_KEY = "unit.Y_SCALE_50_MM_MV";
    
    /**
     * Key for the short text of the automatic lead spacing.
     */
    public static final String AUTOMATIC_LEAD_SPACING_SHORT_TEXT_KEY = "text.AUTOMATIC_LEAD_SPACING_SHORT";
    
    /**
     * Key of the text for the spacing between the leads.
     */
    public static final String LEAD_SPACING_TEXT_KEY = "text.LEAD_SPACING";
    
    /**
     * Key of the text for the ventricular heart rate.
     */
    public static final String VENTRICULAR_HEART_RATE_TEXT_KEY = "text.VENTRICULAR_HEART_RATE";
    
    /**
     * Key of the text for the atrial heart rate.
     */
    public static final String ATRIAL_HEART_RATE_TEXT_KEY = "text.ATRIAL_HEART_RATE";
    
    /**
     * Key of the text for the heart rate.
     */
    public static final String HEART_RATE_TEXT_KEY = "text.HEART_RATE";
    
    /**
     * Key of the text for the combined heart rate.
     */
    public static final String HEART_RATE_COMBINED_TEXT_KEY = "text.HEART_RATE_COMBINED";
    
    /**
     * Key of the text for the unit of a heart rate.
     */
    public static final String BPM_SHORT_TEXT_KEY = "text.BPM_SHORT";
    
    /**
     * Key of the text for the RR interval.
     */
    public static final String RR_INTERVAL_TEXT_KEY = "text.RR_INTERVAL";
    
    /**
     * Key of the text for the PR interval.
     */
    public static final String PR_INTERVAL_TEXT_KEY = "text.PR_INTERVAL";
    
    /**
     * Key of the text for the PQ interval.
     */
    public static final String PQ_INTERVAL_TEXT_KEY = "text.PQ_INTERVAL";
    
    /**
     * Key of the text for the P duration.
     */
    public static final String P_DURATION_TEXT_KEY = "text.P_DURATION";
    
    /**
     * Key of the text for the QT interval.
     */
    public static final String QT_INTERVAL_TEXT_KEY = "text.QT_INTERVAL";
    
    /**
     * Key of the text for the QTc interval.
     */
    public static final String QTC_INTERVAL_TEXT_KEY = "text.QTC_INTERVAL";
    
    /**
     * Key of the text for the combined QT and QTc interval.
     */
    public static final String QT_QTC_INTERVAL_TEXT_KEY = "text.QT_QTC_INTERVAL";
    
    /**
     * Key of the text for the QRS duration.
     */
    public static final String QRS_DURATION_TEXT_KEY = "text.QRS_DURATION_TEXT";
    
    /**
     * Key of the text for the ECG's P axis.
     */
    public static final String P_AXIS_TEXT_KEY = "text.P_AXIS";

    /**
     * Key of the text for the ECG's QRS axis.
     */
    public static final String QRS_AXIS_TEXT_KEY = "text.QRS_AXIS";

    /**
     * Key of the text for the ECG's T axis.
     */
    public static final String T_AXIS_TEXT_KEY = "text.T_AXIS";

    /**
     * Key of the text for the ECG's combined P/QRS/T axes.
     */
    public static final String P_QRS_T_AXES_TEXT_KEY = "text.P_QRS_T_AXES";
    
    /**
     * Key for the signal compare text.
     */
    public static final String SIGNAL_COMPARE_TEXT_KEY = "text.SIGNAL_COMPARE";
    
    ////////////////////////////////////////////////////////////////
    //
    // Button keys
    //

    /**
     * Key for the text of the button that saves a diagnosis.
     */
    public static final String SAVE_DIAGNOSIS_BUTTON_KEY = "button.SAVE_DIAGNOSIS";

    /**
     * Key for the text of the button that cancels editing a diagnosis.
     */
    public static final String CANCEL_DIAGNOSIS_BUTTON_KEY = "button.CANCEL_DIAGNOSIS";
    
    /**
     * Key for the text of a yes button.
     */
    public static final String YES_BUTTON_KEY = "button.YES";
    
    /**
     * Key for the text of a no button.
     */
    public static final String NO_BUTTON_KEY = "button.NO";
    
    /**
     * Key for the text of a cancel button.
     */
    public static final String CANCEL_BUTTON_KEY = "button.CANCEL";
    
    ////////////////////////////////////////////////////////////////
    //
    // Message keys
    //
    
    /**
     * Key of the viewport warning message.
     */
    public static final String VIEWPORT_WARNING_MESSAGE_KEY = "message.VIEWPORT_WARNING";
    
    /**
     * Key of the message that the diagnosis has been changed.
     */
    public static final String DIAGNOSIS_CHANGED_MESSAGE_KEY = "message.DIAGNOSIS_CHANGED_MESSAGE";
    
    /**
     * Key of the save message.
     */
    public static final String SAVE_MESSAGE_KEY = "message.SAVE_MESSAGE";

    /**
     * Key of the message that the diagnosis is too long.
     */
    public static final String LONG_DIAGNOSIS_MESSAGE_KEY = "message.LONG_DIAGNOSIS_MESSAGE";

    ////////////////////////////////////////////////////////////////
    //
    // Progress dialog keys
    //

    /**
     * Key of the progress text displayed while the ECG object is saved.
     */
    public static final String SAVING_ECG_OBJECT_PROGRESS_KEY = "progressbar.SAVING_ECG_OBJECT";
    
    /**
     * Key of the progress text displayed while changes are accomplished.
     */
    public static final String ACCOMPLISHING_CHANGES_PROGRESS_KEY = "progressbar.ACCOMPLISHING_CHANGES";
    
    /**
     * Key of the progress text displayed while the ECG object is created.
     */
    public static final String CREATING_ECG_OBJECT_PROGRESS_KEY = "progressbar.CREATING_ECG_OBJECT";
    
    /**
     * Key of the progress text displayed while the ECG object is uploaded.
     */
    public static final String UPLOADING_ECG_OBJECT_PROGRESS_KEY = "progressbar.UPLOADING_ECG_OBJECT";
    
    /**
     * Key of the progress text displayed while the ECG object is deleted.
     */
    public static final String DELETING_ECG_OBJECT_PROGRESS_KEY = "progressbar.DELETING_ECG_OBJECT";

    /**
     * Key of the progress text displayed while the ECG view is updated.
     */
    public static final String UPDATING_ECG_VIEW_PROGRESS_KEY = "progressbar.UPDATING_ECG_VIEW";

    ////////////////////////////////////////////////////////////////
    //
    // User interface text keys
    //

    /**
     * Key of the title of the lead dialog.
     */
    public static final String LEAD_DIALOG_TITLE_KEY = "LEAD_DIALOG_TITLE";

    /**
     * Key of the title of the waveform option dialog.
     */
    public static final String WAVEFORM_OPTION_DIALOG_TITLE_KEY = "WAVEFORM_OPTION_DIALOG_TITLE";
    
    ////////////////////////////////////////////////////////////////
    //
    // Class names
    //
    
    /**
     * The name of the resource bundle class.
     */
    public static final String BUNDLE_CLASS_NAME = "com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources";
}
