/*
 * Holds the string keys for the SUV dialog's localized texts: a GUI prefix, a bundle path, and one
 * key per title, label and warning message. Each key starts with its kind, "title.", "label." or
 * "message.", followed by the upper-case name.
 */
package com.fenvonor.jiveX.viewer.components.function.suv.resources;

public interface SuvResourceKeys {
    
    /**
     * Interface fields are implicitly public static final, and these literals are compile-time
     * constants. Classes that read them get the values inlined, so they must be recompiled after a
     * key changes.
     */
    String SUV_GUI_PREFIX = "jx.gui.suv";
    
    String RESOURCE_BUNDLE = "lang/SUVResources";
    
    String SUV_DIALOG_TITLE = "title.SUV_DIALOG_TITLE"; 
    String SUV_ELEMENTS_PANEL_TITLE = "title.SUV_ELEMENTS_PANEL_TITLE"; 

    
    String SUV_TYPE_LABEL = "label.SUV_TYPE"; 
    String SUV_NONE_LABEL = "label.SUV_NONE"; 
    String SUV_BW_LABEL = "label.SUV_BW"; 
    String SUV_BSA_LABEL = "label.SUV_BSA"; 
    String SUV_LBM_LABEL = "label.SUV_LBM"; 
    String SUV_PHILIPS_LABEL = "label.SUV_PHILIPS"; 
    
    String SUV_PATIENTS_WEIGHT_KG_LABEL = "label.SUV_PATIENTS_WEIGHT_KG"; 
    String SUV_PATIENTS_SIZE_METER_LABEL = "label.SUV_PATIENTS_SIZE_METER"; 
    String SUV_PATIENTS_GENDER_LABEL = "label.SUV_PATIENTS_GENDER"; 
    String SUV_PATIENTS_GENDER_MALE_LABEL = "label.SUV_PATIENTS_GENDER_MALE"; 
    String SUV_PATIENTS_GENDER_FEMALE_LABEL = "label.SUV_PATIENTS_GENDER_FEMALE"; 
    String SUV_PATIENTS_GENDER_UNKNOWN_LABEL = "label.SUV_PATIENTS_GENDER_UNKNOWN"; 
    
    String SUV_DOSE_BQ_LABEL = "label.SUV_DOSE_BQ"; 
    String SUV_DOSE_MBQ_LABEL = "label.SUV_DOSE_MBQ"; 
    String SUV_CORRECTED_DOSE_LABEL = "label.SUV_CORRECTED_DOSE"; 
    String SUV_INJECTION_TIME_LABEL = "label.SUV_INJECTION_TIME"; 
    String SUV_ACQUISITION_TIME_LABEL = "label.SUV_ACQUISITION_TIME"; 
    String SUV_HALF_LIFE_TIME_MIN_LABEL = "label.SUV_HALF_LIFE_TIME_MIN"; 
    
    String SUV_WARNING_MESSAGE = "message.SUV_WARNING_MESSAGE"; 

    
    
}
