/*
 * Holds string constants for the localized text of an SUV dialog: a resource prefix and a bundle
 * name, then message keys for the dialog and panel titles, the SUV type choices, patient weight,
 * size and gender, dose, injection and acquisition time, half-life, and a warning message.
 */
package com.fenvonor.jiveX.viewer.components.function.suv.resources;

public interface SuvResources {
	
	/**
	 * Fields of an interface are implicitly public static final, so each is a compile-time
	 * constant that any implementing class can use without qualification.
	 */
	String resourcePrefix = "jx.gui.suv";
	String bundleName = "lang/SUVResources";
	
	/**
	 * Each key starts with its category, "title.", "label." or "message.", followed by an
	 * upper-case name.
	 */
	String dialogTitleKey = "title.SUV_DIALOG_TITLE";
	
	String elementsPanelTitleKey = "title.SUV_ELEMENTS_PANEL_TITLE";
	
	String typeLabelKey = "label.SUV_TYPE";
	
	String noneLabelKey = "label.SUV_NONE";
	String bwLabelKey = "label.SUV_BW";
	String bsaLabelKey = "label.SUV_BSA";
	String lbmLabelKey = "label.SUV_LBM";
	String philipsLabelKey = "label.SUV_PHILIPS";
	
	String weightLabelKey = "label.SUV_PATIENTS_WEIGHT_KG";
	String sizeLabelKey = "label.SUV_PATIENTS_SIZE_METER";
	
	String genderLabelKey = "label.SUV_PATIENTS_GENDER";
	String maleLabelKey = "label.SUV_PATIENTS_GENDER_MALE";
	String femaleLabelKey = "label.SUV_PATIENTS_GENDER_FEMALE";
	String unknownGenderLabelKey = "label.SUV_PATIENTS_GENDER_UNKNOWN";
	
	String doseBqLabelKey = "label.SUV_DOSE_BQ";
	String doseMbqLabelKey = "label.SUV_DOSE_MBQ";
	String correctedDoseLabelKey = "label.SUV_CORRECTED_DOSE";
	
	String injectionTimeLabelKey = "label.SUV_INJECTION_TIME";
	String acquisitionTimeLabelKey = "label.SUV_ACQUISITION_TIME";
	String halfLifeLabelKey = "label.SUV_HALF_LIFE_TIME_MIN";
	
	String warningMessageKey = "message.SUV_WARNING_MESSAGE";
}
