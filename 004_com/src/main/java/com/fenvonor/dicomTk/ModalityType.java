/*
 * Holds the DICOM modality codes as string constants and groups them into static lists that are
 * filled once when the class loads: one list of every known code, one of the codes for which
 * isHPApplicable answers false, and two category lists that drive CategoryComparator. Each query
 * method is a plain lookup, either on one of these lists or by equals against the constants, so
 * callers need no setup. Every match is exact and case-sensitive, and a string outside the lists,
 * null included, falls through to the method's default answer. sortByCategorie applies the
 * comparator in place, putting codes found in neither category list ahead of the category 2 codes
 * and leaving the category 3 codes last.
 */
package com.fenvonor.dicomTk;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Modality Type definitions
 */

public class ModalityType {

	/**
	 * Declared apart from the alphabetical list below; it is added last to validModalities and is
	 * also one of the category 2 codes, so it sorts after ordinary codes.
	 */
	public static final String MODALITY_TYPE_SECONDARY_CAPTURE            = "SC"; // Secondary Capture
		
    public static final String MODALITY_TYPE_ANGIOSCOPY                            = "AS";     // Angioscopy
    public static final String MODALITY_TYPE_AUDIO                            	   = "AU";     // Audio
    public static final String MODALITY_TYPE_AUTOREFRACTION                        = "AR";     // Autorefraction
    public static final String MODALITY_TYPE_BIOMAGNETIC_IMAGING                   = "BI";     // Biomagnetic Imaging
    public static final String MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND          = "BDUS";   // Bone Densitometry (ultrasound)
    public static final String MODALITY_TYPE_BONE_DENSITOMETRY_XRAY                = "BMD";    // Bone Densitometry (X-Ray)
    public static final String MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY             = "EPS";    // Cardiac Electrophysiology
    public static final String MODALITY_TYPE_CINEFLUOROGRAPHY                      = "CF";     // Cinefluorography
    public static final String MODALITY_TYPE_COLOR_FLOW_DOPPLER                    = "CD";     // Color flow Doppler
    public static final String MODALITY_TYPE_COMPUTED_RADIOGRAPHY                  = "CR";     // Computed Radiography
    public static final String MODALITY_TYPE_COMPUTED_TOMOGRAPHY                   = "CT";     // Computed Tomography
    public static final String MODALITY_TYPE_CULPOSCOPY                            = "CP";     // Culposcopy
    public static final String MODALITY_TYPE_CYSTOSCOPY                            = "CS";     // CystoScopy
    public static final String MODALITY_TYPE_DIAPHANOGRAPHY                        = "DG";     // Diaphanography (Transillumination Imaging)
    public static final String MODALITY_TYPE_DIGITAL_FLUOROSCOPY                   = "DF";     // Digital fluoroscopy
    public static final String MODALITY_TYPE_DIGITAL_MICROSCOPY                    = "DM";     // Digital Microscopy
    public static final String MODALITY_TYPE_DIGITAL_RADIOGRAPHY                   = "DX";     // Digital Radiography
    public static final String MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY       = "DS";     // Digital Subtraction Angiography
    public static final String MODALITY_TYPE_DOCUMENT                              = "DOC";    // Document
    public static final String MODALITY_TYPE_DUPLEX_DOPPLER                        = "DD";     // Duplex Doppler
    public static final String MODALITY_TYPE_ECHOCARDIOGRAPHY                      = "EC";     // Echocardiography
    public static final String MODALITY_TYPE_ELECTROCARDIOGRAPHY                   = "ECG";     // Electrocardiography
    public static final String MODALITY_TYPE_ENDOSCOPY                             = "ES";     // Endoscopy
    public static final String MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY           = "XC";     // External-camera Photography
    /**
     * Fiducials; one of the category 3 codes, so it sorts last, yet it is the only category 3 code
     * missing from nonHpModalities, so isHPApplicable returns true for it.
     */
    public static final String MODALITY_TYPE_FIDUCIALS  				           = "FID";
    public static final String MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY               = "FA";     // Fluorescein angiography
    public static final String MODALITY_TYPE_FUNDOSCOPY                            = "FS";     // Fundoscopy
    public static final String MODALITY_TYPE_GENERAL_MICROSCOPY                    = "GM";     // General Microscopy
    public static final String MODALITY_TYPE_HARD_COPY							   = "HC";	   // Hard Copy
    public static final String MODALITY_TYPE_HEMODYNAMIC_WAVEFORM                  = "HD";     // Hemodynamic Waveform
    public static final String MODALITY_TYPE_INTRAORAL_RADIOGRAPHY                 = "IO";     // Intra-oral Radiography
    public static final String MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND              = "IVUS";   // Intravascular Ultrasound
    public static final String MODALITY_TYPE_KERATOMETRY                           = "KER";    // Keratometry
    /**
     * In both nonHpModalities and category3Modalities, so isHPApplicable returns false for it and
     * it sorts last.
     */
    public static final String MODALITY_TYPE_KEY_OBJECT_SELECTION                  = "KO";     
    public static final String MODALITY_TYPE_LAPAROSCOPY                           = "LP";     // Laparoscopy
    public static final String MODALITY_TYPE_LASER_SURFACE_SCAN                    = "LS";     // Laser Surface Scan
    public static final String MODALITY_TYPE_LENSOMETRY                            = "LEN";    // Lensometry
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE                    = "MR";     // Magnetic Resonance
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY        = "MA";     // Magnetic Resonance Angiography
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY       = "MS";     // MR Spectroscopy
    public static final String MODALITY_TYPE_MAMMOGRAPHY                           = "MG";     // Mammography
    public static final String MODALITY_TYPE_NUCLEAR_MEDICINE                      = "NM";     // Nuclear Medicine
    public static final String MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS         = "OAM";    // Ophthalmic Axial Measurements
    public static final String MODALITY_TYPE_OPHTHALMIC_MAPPING                    = "OPM";    // Ophthalmic Mapping
    public static final String MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY                = "OP";     // Ophthalmic Photography
    public static final String MODALITY_TYPE_OPHTHALMIC_REFRACTION                 = "OPR";    // Ophthalmic Refraction
    public static final String MODALITY_TYPE_OPHTHALMIC_TOMOGRAPHY                 = "OPT";    // Ophthalmic Tomography
    public static final String MODALITY_TYPE_OPHTHALMIC_VISUAL_FIELD               = "OPV";    // Ophthalmic Visual Field
    public static final String MODALITY_TYPE_OPTICAL_COHERENCE_TOMOGRAPHY          = "OCT";    // Optical Coherence Tomography
    public static final String MODALITY_TYPE_OTHER                                 = "OT";     // Other
    public static final String MODALITY_TYPE_PANORAMIC_XRAY                        = "PX";     // Panoramic X-Ray
    /**
     * Distinct from RTPLAN below; both are category 2 codes, but only RTPLAN is recognised by
     * isRT.
     */
    public static final String MODALITY_TYPE_PLAN                                  = "PLAN";
    public static final String MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY          = "PT";     // Positron Emission Tomography
    public static final String MODALITY_TYPE_PRESENTATION_STATE                    = "PR";     
    public static final String MODALITY_TYPE_RADIO_FLUOROSCOPY                     = "RF";     // Radio Fluoroscopy
    public static final String MODALITY_TYPE_RADIOGRAPHIC_IMAGING                  = "RG";     // Radiographic Imaging (conventional film/screen)
    /**
     * Of the five radiotherapy codes, isRT recognises only RTDOSE, RTPLAN and RTSTRUCT; RTRECORD
     * is still a category 2 code, while RTIMAGE is in no category list and so sorts with the
     * ordinary codes.
     */
    public static final String MODALITY_TYPE_RADIOTHERAPY_DOSE                     = "RTDOSE";     
    public static final String MODALITY_TYPE_RADIOTHERAPY_IMAGE                    = "RTIMAGE";   
    public static final String MODALITY_TYPE_RADIOTHERAPY_PLAN                     = "RTPLAN";     
    public static final String MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET            = "RTSTRUCT"; 
    public static final String MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD         = "RTRECORD";     
    public static final String MODALITY_TYPE_REGISTRATION                          = "REG";     // Registration
    public static final String MODALITY_TYPE_RESPIRATORY_WAVEFORM                  = "RESP";   // Respiratory Waveform
    public static final String MODALITY_TYPE_SEGMENTATION                          = "SEG";     
    public static final String MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED       = "ST";     // Single Photon Emission Computed Tomography
    public static final String MODALITY_TYPE_SLIDE_MICROSCOPY                      = "SM";     // Slide Microscopy
    public static final String MODALITY_TYPE_STEREOMETRIC_RELATIONSHIP             = "SMR";    // Stereometric Relationship
    public static final String MODALITY_TYPE_STRUCTURE_REPORT                      = "SR";     
    public static final String MODALITY_TYPE_SUBJECTIVE_REFRACTION                 = "SRF";    // Subjective Refraction
    public static final String MODALITY_TYPE_THERMOGRAPHY                          = "TG";     // Thermography
    public static final String MODALITY_TYPE_ULTRASOUND                            = "US";     // Ultrasound
    public static final String MODALITY_TYPE_VIDEOFLUOROGRAPHY                     = "VF";     // Videofluorography
    public static final String MODALITY_TYPE_VISUAL_ACUITY                         = "VA";     // VisualAcuity
    public static final String MODALITY_TYPE_XRAY_ANGIOGRAPHIC                     = "XA";     // X-Ray Angiography

    /**
     * Codes for which isHPApplicable returns false: exactly the category 3 codes except FID. Like
     * the other lists here, it is a static Vector filled only in the static block below, and every
     * lookup in it is a linear contains scan using String.equals.
     */
    static Vector<String> nonHpModalities = new Vector<String>();
    /**
     * Every constant of this class, added in declaration order with SC appended last;
     * getAllModalities returns copies of it in that same order.
     */
    static Vector<String> validModalities = new Vector<String>();
    static Vector<String> category1Modalities = new Vector<String>();
    /**
     * Rank 2 codes for CategoryComparator. No code is in both this list and category3Modalities,
     * so the order in which the comparator checks the two lists never changes a rank.
     */
    static Vector<String> category2Modalities = new Vector<String>();
    /**
     * Rank 3 codes, which CategoryComparator puts after all others.
     */
    static Vector<String> category3Modalities = new Vector<String>();
    
    static
    {
    	// The static block runs once during class initialisation, before any method here can read
    	// the lists, so callers never see a list partly filled.
    	nonHpModalities.add(ModalityType.MODALITY_TYPE_KEY_OBJECT_SELECTION);
    	nonHpModalities.add(ModalityType.MODALITY_TYPE_PRESENTATION_STATE);
    	nonHpModalities.add(ModalityType.MODALITY_TYPE_REGISTRATION);
    	nonHpModalities.add(ModalityType.MODALITY_TYPE_SEGMENTATION);
    	nonHpModalities.add(ModalityType.MODALITY_TYPE_STRUCTURE_REPORT);
    	 
     	category2Modalities.add(ModalityType.MODALITY_TYPE_SECONDARY_CAPTURE);
		category2Modalities.add(ModalityType.MODALITY_TYPE_OTHER);
		category2Modalities.add(ModalityType.MODALITY_TYPE_DOCUMENT);
		category2Modalities.add(ModalityType.MODALITY_TYPE_HARD_COPY);
		category2Modalities.add(ModalityType.MODALITY_TYPE_PLAN);
		category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET);
     	category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD);
     	category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_PLAN);
   	 	category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_DOSE);
     	
 	 	category3Modalities.add(ModalityType.MODALITY_TYPE_STRUCTURE_REPORT);
     	category3Modalities.add(ModalityType.MODALITY_TYPE_KEY_OBJECT_SELECTION);
    	category3Modalities.add(ModalityType.MODALITY_TYPE_PRESENTATION_STATE);
    	category3Modalities.add(ModalityType.MODALITY_TYPE_REGISTRATION);
    	category3Modalities.add(ModalityType.MODALITY_TYPE_SEGMENTATION);
    	category3Modalities.add(ModalityType.MODALITY_TYPE_FIDUCIALS);
    	 
    	// The order of these calls is the order that getAllModalities hands back, so reordering
    	// them changes what callers iterate over.
    	validModalities.add(MODALITY_TYPE_ANGIOSCOPY);
    	validModalities.add(MODALITY_TYPE_AUDIO);
    	validModalities.add(MODALITY_TYPE_AUTOREFRACTION);
    	validModalities.add(MODALITY_TYPE_BIOMAGNETIC_IMAGING);
    	validModalities.add(MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND);
    	validModalities.add(MODALITY_TYPE_BONE_DENSITOMETRY_XRAY);
    	validModalities.add(MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY);
    	validModalities.add(MODALITY_TYPE_CINEFLUOROGRAPHY);
    	validModalities.add(MODALITY_TYPE_COLOR_FLOW_DOPPLER);
    	validModalities.add(MODALITY_TYPE_COMPUTED_RADIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_COMPUTED_TOMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_CULPOSCOPY);
    	validModalities.add(MODALITY_TYPE_CYSTOSCOPY);
    	validModalities.add(MODALITY_TYPE_DIAPHANOGRAPHY);
    	validModalities.add(MODALITY_TYPE_DIGITAL_FLUOROSCOPY);
    	validModalities.add(MODALITY_TYPE_DIGITAL_MICROSCOPY);
    	validModalities.add(MODALITY_TYPE_DIGITAL_RADIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_DOCUMENT);
    	validModalities.add(MODALITY_TYPE_DUPLEX_DOPPLER);
    	validModalities.add(MODALITY_TYPE_ECHOCARDIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_ELECTROCARDIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_ENDOSCOPY);
    	validModalities.add(MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY);
    	validModalities.add(MODALITY_TYPE_FIDUCIALS);
    	validModalities.add(MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_FUNDOSCOPY);
    	validModalities.add(MODALITY_TYPE_GENERAL_MICROSCOPY);
    	validModalities.add(MODALITY_TYPE_HARD_COPY);
    	validModalities.add(MODALITY_TYPE_HEMODYNAMIC_WAVEFORM);
    	validModalities.add(MODALITY_TYPE_INTRAORAL_RADIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND);
    	validModalities.add(MODALITY_TYPE_KERATOMETRY);
    	validModalities.add(MODALITY_TYPE_KEY_OBJECT_SELECTION);
    	validModalities.add(MODALITY_TYPE_LAPAROSCOPY);
    	validModalities.add(MODALITY_TYPE_LASER_SURFACE_SCAN);
    	validModalities.add(MODALITY_TYPE_LENSOMETRY);
    	validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE);
    	validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY);
    	validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY);
    	validModalities.add(MODALITY_TYPE_MAMMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_NUCLEAR_MEDICINE);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_MAPPING);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_REFRACTION);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_TOMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_OPHTHALMIC_VISUAL_FIELD);
    	validModalities.add(MODALITY_TYPE_OPTICAL_COHERENCE_TOMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_OTHER);
    	validModalities.add(MODALITY_TYPE_PANORAMIC_XRAY);
    	validModalities.add(MODALITY_TYPE_PLAN);
    	validModalities.add(MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_PRESENTATION_STATE);
    	validModalities.add(MODALITY_TYPE_RADIO_FLUOROSCOPY);
    	validModalities.add(MODALITY_TYPE_RADIOGRAPHIC_IMAGING);
    	validModalities.add(MODALITY_TYPE_RADIOTHERAPY_DOSE);
    	validModalities.add(MODALITY_TYPE_RADIOTHERAPY_IMAGE);
    	validModalities.add(MODALITY_TYPE_RADIOTHERAPY_PLAN);
    	validModalities.add(MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET);
    	validModalities.add(MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD);
    	validModalities.add(MODALITY_TYPE_REGISTRATION);
    	validModalities.add(MODALITY_TYPE_RESPIRATORY_WAVEFORM);
    	validModalities.add(MODALITY_TYPE_SEGMENTATION);
    	validModalities.add(MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED);
    	validModalities.add(MODALITY_TYPE_SLIDE_MICROSCOPY);
    	validModalities.add(MODALITY_TYPE_STEREOMETRIC_RELATIONSHIP);
    	validModalities.add(MODALITY_TYPE_STRUCTURE_REPORT);
    	validModalities.add(MODALITY_TYPE_SUBJECTIVE_REFRACTION);
    	validModalities.add(MODALITY_TYPE_THERMOGRAPHY);
    	validModalities.add(MODALITY_TYPE_ULTRASOUND);
    	validModalities.add(MODALITY_TYPE_VIDEOFLUOROGRAPHY);
    	validModalities.add(MODALITY_TYPE_VISUAL_ACUITY);
    	validModalities.add(MODALITY_TYPE_XRAY_ANGIOGRAPHIC);
    	validModalities.add(MODALITY_TYPE_SECONDARY_CAPTURE);

    }   
    
	/**
	 * Answers true for every string not in nonHpModalities, so unknown, misspelt or lower-case
	 * codes and null all count as applicable. For example "CT" and "xyz" give true, while "SR"
	 * gives false.
	 */
	public static boolean isHPApplicable(String modality)
	{
    	return (!nonHpModalities.contains(modality));
	}
	
	/**
	 * Exact, case-sensitive match against validModalities: "ct" and "CT " both return false, and
	 * null returns false too, because the list holds no null element.
	 */
	public static boolean isValidModality(String modality){
		return validModalities.contains(modality);
	}
	/**
	 * Vector.clone returns a new Vector holding the same String references, so callers may add to,
	 * remove from or sort the result (for example with sortByCategorie) without changing
	 * validModalities. The cast is unchecked because clone is declared to return Object.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> getAllModalities(){
		return (Vector<String>)validModalities.clone();
	}
	
	/**
	 * True only for the codes NM, PT and ST. Calling equals on the constant, not on the argument,
	 * makes a null argument return false instead of throwing.
	 */
	public static boolean isNucModality(String modality){
		if(
				MODALITY_TYPE_NUCLEAR_MEDICINE.equals(modality)	||
				MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY.equals(modality)	||
				MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED.equals(modality))
			return true;
		else 
			return false;
	}
	
	/**
	 * Exact match on the constant; null returns false.
	 */
	public static boolean isECG(String modality){
		if(MODALITY_TYPE_ELECTROCARDIOGRAPHY.equals(modality))
			return true;
		else 
			return false;
	}
	/**
	 * Exact match on the constant; null returns false.
	 */
	public static boolean isHemodynamicWaveform(String modality){
		if(MODALITY_TYPE_HEMODYNAMIC_WAVEFORM.equals(modality))
			return true;
		else 
			return false;
	}
	
	/**
	 * RTIMAGE and RTRECORD return false here even though they are radiotherapy codes; null returns
	 * false.
	 */
	public static boolean isRT(String modality){
		if(	MODALITY_TYPE_RADIOTHERAPY_DOSE.equals(modality) ||
				MODALITY_TYPE_RADIOTHERAPY_PLAN.equals(modality) ||
				MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET.equals(modality))
			return true;
		else 
			return false;
	}
	
	
	/**
	 * Orders modalities by category: other modalities first, then category 2, then category 3.
	 */
	public static class CategoryComparator implements Comparator<String> {

		/**
		 * Maps each argument to a rank: 3 when it is in category3Modalities, 2 when it is in
		 * category2Modalities, otherwise 1. Null and unknown codes therefore get rank 1 and never
		 * throw. It then returns the sign of rank(m1) minus rank(m2). For example, compare("CT",
		 * "SR") gives 1 - 3 = -2, so it returns -1 and CT sorts first; compare("OT", "DOC") gives
		 * 2 - 2 = 0, so the two are equal.
		 */
		@Override
		public int compare(String m1, String m2)
		{
			int c;
			 
			if (category3Modalities.contains(m1 ))			
				c = 3;
			else if(category2Modalities.contains(m1 ))			
				c = 2;
			else
				c = 1;

			 
			
			// Subtracting the second rank keeps c between -2 and 2, so it cannot overflow, and
			// swapping the arguments flips the sign, which keeps the ordering consistent.
			if (category3Modalities.contains(m2 ))			
				c = c -3;
			else if(category2Modalities.contains(m2))			
				c = c - 2;
			else
				c = c - 1;
			
			// Only the sign of c is returned, collapsing the difference to -1, 0 or 1.
			if(c<0)
				return -1;
			else if(c>0)
				return 1;
			else
				return 0;
		}
	}


 	/**
 	 * Sorts the caller's Vector in place. Collections.sort is stable, so codes of the same rank
 	 * keep their relative order: [SR, CT, OT, MR] has ranks 3, 1, 2, 1 and becomes [CT, MR, OT,
 	 * SR]. Null or empty input returns without any change.
 	 */
 	public static void sortByCategorie(Vector<String> modalities){
 		if(modalities == null || modalities.isEmpty())
 			return;
 		Collections.sort(modalities, new CategoryComparator() );
 	}
 	 
	
}
