package com.fenvonor.dicomTk;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Liste the constants for the different known Dicom modalities
 *
 */
public class ModalityType {

	/**
	 * Every check in this class compares these strings exactly and case-sensitively. A new
	 * constant is neither valid nor categorised until it is also added to the lists in the static
	 * block.
	 */
	public static final String MODALITY_TYPE_AUDIO = "AU"; // Audiometry
	public static final String MODALITY_TYPE_AUTOREFRACTION = "AR"; // Autorefraction
	public static final String MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND = "BDUS"; // Bone Densitometry (ultrasound)
	public static final String MODALITY_TYPE_BONE_DENSITOMETRY_XRAY = "BMD"; // Bone Mineral Densitometry (X-Ray)
	public static final String MODALITY_TYPE_BIOMAGNETIC_IMAGING = "BI"; // Biomagnetic Imaging
	public static final String MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY = "EPS"; // Cardiac Electrophysiology
	public static final String MODALITY_TYPE_COMPUTED_RADIOGRAPHY = "CR"; // Computed Radiography
	public static final String MODALITY_TYPE_COMPUTED_TOMOGRAPHY = "CT"; // Computed Tomography
	public static final String MODALITY_TYPE_CULPOSCOPY = "CP"; // Culposcopy
	public static final String MODALITY_TYPE_DIAPHANOGRAPHY = "DG"; // Diaphanography
	public static final String MODALITY_TYPE_DIGITAL_RADIOGRAPHY = "DX"; // Digital Radiography
	public static final String MODALITY_TYPE_DOCUMENT = "DOC"; // Document/File
	public static final String MODALITY_TYPE_ELECTROCARDIOGRAPHY = "ECG"; // Electrocardiography
	public static final String MODALITY_TYPE_ENDOSCOPY = "ES"; // Endoscopy
	public static final String MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY = "XC"; // External-camera Photography
	public static final String MODALITY_TYPE_FIDUCIALS = "FID"; // Fiducials
	public static final String MODALITY_TYPE_GENERAL_MICROSCOPY = "GM"; // General Microscopy
	public static final String MODALITY_TYPE_HARD_COPY = "HC"; // Hardcopy
	public static final String MODALITY_TYPE_HEMODYNAMIC_WAVEFORM = "HD"; // Hemodynamic Waveform
	public static final String MODALITY_TYPE_INTRAORAL_RADIOGRAPHY = "IO"; // Intra-Oral Radiography
	public static final String MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND = "IVUS"; // Intravascular Ultrasound
	public static final String MODALITY_TYPE_KERATOMETRY = "KER"; // Keratometry
	public static final String MODALITY_TYPE_KEY_OBJECT_SELECTION = "KO"; // Key Object Selection
	public static final String MODALITY_TYPE_LASER_SURFACE_SCAN = "LS"; // Laser surface scan
	public static final String MODALITY_TYPE_LENSOMETRY = "LEN"; // Lensometry
	public static final String MODALITY_TYPE_MAGNETIC_RESONANCE = "MR"; // Magnetic Resonance
	public static final String MODALITY_TYPE_MAMMOGRAPHY = "MG"; // Mammography
	public static final String MODALITY_TYPE_NUCLEAR_MEDICINE = "NM"; // Nuclear Medicine - alternate for SPECT and PET, so should check for NM,PT,ST
	public static final String MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS = "OAM"; // Ophthalmic Axial Measurements
	public static final String MODALITY_TYPE_OPHTHALMIC_MAPPING = "OPM"; // Ophthalmic Mapping
	public static final String MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY = "OP"; // Ophthalmic Photogra(phy
	public static final String MODALITY_TYPE_OPHTHALMIC_TOMOGRAPHY = "OPT"; // Ophthalmic Tomogra(phy
	public static final String MODALITY_TYPE_OPHTHALMIC_VISUAL_FIELD = "OPV"; // Ophthalmic Visual Field
	public static final String MODALITY_TYPE_OPTICAL_COHERENCE_TOMOGRAPHY = "OCT"; // Optical Coherence Tomography
	public static final String MODALITY_TYPE_OTHER = "OT"; // Other
	public static final String MODALITY_TYPE_PANORAMIC_XRAY = "PX"; // Panoramic X-Ray
	public static final String MODALITY_TYPE_PLAN = "PLAN"; // Plan
	public static final String MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY = "PT"; // Positron emission tomogra(phy), and grouped with NM see above
	public static final String MODALITY_TYPE_PRESENTATION_STATE = "PR"; // Presentation State
	public static final String MODALITY_TYPE_RADIO_FLUOROSCOPY = "RF"; // RadioFluoroscopy
	public static final String MODALITY_TYPE_RADIOGRAPHIC_IMAGING = "RG"; // Radiographic imaging (conventional film/screen)
	public static final String MODALITY_TYPE_RADIOTHERAPY_DOSE = "RTDOSE"; // RT Dose
	public static final String MODALITY_TYPE_RADIOTHERAPY_IMAGE = "RTIMAGE"; // RT Image
	public static final String MODALITY_TYPE_RADIOTHERAPY_PLAN = "RTPLAN"; // RT Plan
	public static final String MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET = "RTSTRUCT"; // RT Structure Set
	public static final String MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD = "RTRECORD"; // RT Treatment Record
	public static final String MODALITY_TYPE_REGISTRATION = "REG"; // Registration
	public static final String MODALITY_TYPE_RESPIRATORY_WAVEFORM = "RESP"; // Respiratory Waveform
	public static final String MODALITY_TYPE_SECONDARY_CAPTURE = "SC"; // Secondary capture
	public static final String MODALITY_TYPE_SEGMENTATION = "SEG"; // Segmentation
	public static final String MODALITY_TYPE_SLIDE_MICROSCOPY = "SM"; // Slide Microscopy
	public static final String MODALITY_TYPE_STEREOMETRIC_RELATIONSHIP = "SMR"; // Stereometric Relationship
	public static final String MODALITY_TYPE_STRUCTURE_REPORT = "SR"; // Structured report/document
	public static final String MODALITY_TYPE_SUBJECTIVE_REFRACTION = "SRF"; // Subjective Refraction
	public static final String MODALITY_TYPE_THERMOGRAPHY = "TG"; // Thermography
	public static final String MODALITY_TYPE_ULTRASOUND = "US"; // Ultrasound
	public static final String MODALITY_TYPE_VISUAL_ACUITY = "VA"; // Visual Acuity
	public static final String MODALITY_TYPE_XRAY_ANGIOGRAPHIC = "XA"; // X-Ray Angiographic

	// Deprecated
	@Deprecated
	public static final String MODALITY_TYPE_ANGIOSCOPY = "AS"; // Angioscopy
	@Deprecated
	public static final String MODALITY_TYPE_CINEFLUOROGRAPHY = "CF"; // Cinefluorogra(phy
	@Deprecated
	public static final String MODALITY_TYPE_COLOR_FLOW_DOPPLER = "CD"; // Color Flow Doppler
	@Deprecated
	public static final String MODALITY_TYPE_CYSTOSCOPY = "CS"; // Cystoscopy
	@Deprecated
	public static final String MODALITY_TYPE_DIGITAL_FLUOROSCOPY = "DF"; // Digital Fluoroscopy
	@Deprecated
	public static final String MODALITY_TYPE_DIGITAL_MICROSCOPY = "DM"; // Digital Microscopy
	@Deprecated
	public static final String MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY = "DS"; // Digital Subtraction Angiography
	@Deprecated
	public static final String MODALITY_TYPE_DUPLEX_DOPPLER = "DD"; // Duplex Doppler
	@Deprecated
	public static final String MODALITY_TYPE_ECHOCARDIOGRAPHY = "EC"; // Echocardiography
	@Deprecated
	public static final String MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY = "FA"; // Fluorescein Angiography
	@Deprecated
	public static final String MODALITY_TYPE_FUNDOSCOPY = "FS"; // Fundoscopy
	@Deprecated
	public static final String MODALITY_TYPE_LAPAROSCOPY = "LP"; // Laparoscopy
	@Deprecated
	public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY = "MA"; // Magnetic Resonance Angiography
	@Deprecated
	public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY = "MS"; // Magnetic Resonance Spectroscopy
	@Deprecated
	public static final String MODALITY_TYPE_OPHTHALMIC_REFRACTION = "OPR"; // Ophthalmic Refraction
	@Deprecated
	public static final String MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED = "ST"; // Single Photon Emission Computed Tomography
	@Deprecated
	public static final String MODALITY_TYPE_VIDEOFLUOROGRAPHY = "VF"; // Videofluorogra(phy

	// Modalities not applicable for H.P based CDA
	static Vector<String> nonHpModalities = new Vector<String>();

	// Valid modalities.
	static Vector<String> validModalities = new Vector<String>();

	// Category 1 modalities (every modality not in category 2 or 3 sorts as category 1).
	static Vector<String> category1Modalities = new Vector<String>();

	// Category 2 modalities.
	static Vector<String> category2Modalities = new Vector<String>();

	// Category 3 modalities.
	static Vector<String> category3Modalities = new Vector<String>();

	static {
		// Membership here makes isHPApplicable return false. Every entry is also in category 3.
		nonHpModalities.add(MODALITY_TYPE_KEY_OBJECT_SELECTION);
		nonHpModalities.add(MODALITY_TYPE_PRESENTATION_STATE);
		nonHpModalities.add(MODALITY_TYPE_REGISTRATION);
		nonHpModalities.add(MODALITY_TYPE_SEGMENTATION);
		nonHpModalities.add(MODALITY_TYPE_STRUCTURE_REPORT);

		// RTIMAGE is not listed, so it sorts as category 1 while the other four RT codes sort
		// here.
		category2Modalities.add(MODALITY_TYPE_SECONDARY_CAPTURE);
		category2Modalities.add(MODALITY_TYPE_OTHER);
		category2Modalities.add(MODALITY_TYPE_DOCUMENT);
		category2Modalities.add(MODALITY_TYPE_HARD_COPY);
		category2Modalities.add(MODALITY_TYPE_PLAN);
		category2Modalities.add(MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET);
		category2Modalities.add(MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD);
		category2Modalities.add(MODALITY_TYPE_RADIOTHERAPY_PLAN);
		category2Modalities.add(MODALITY_TYPE_RADIOTHERAPY_DOSE);

		// Category 3 holds the same codes as the non-H.P list plus FID. FID therefore sorts last
		// with them, but isHPApplicable still returns true for it.
		category3Modalities.add(MODALITY_TYPE_STRUCTURE_REPORT);
		category3Modalities.add(MODALITY_TYPE_KEY_OBJECT_SELECTION);
		category3Modalities.add(MODALITY_TYPE_PRESENTATION_STATE);
		category3Modalities.add(MODALITY_TYPE_REGISTRATION);
		category3Modalities.add(MODALITY_TYPE_SEGMENTATION);
		category3Modalities.add(MODALITY_TYPE_FIDUCIALS);

		// Retired codes stay in this list, so isValidModality accepts them and getAllModalities
		// returns them. The insertion order here is the order getAllModalities hands out, with SC
		// appended last.
		validModalities.add(MODALITY_TYPE_ANGIOSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_AUDIO);
		validModalities.add(MODALITY_TYPE_AUTOREFRACTION);
		validModalities.add(MODALITY_TYPE_BIOMAGNETIC_IMAGING);
		validModalities.add(MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND);
		validModalities.add(MODALITY_TYPE_BONE_DENSITOMETRY_XRAY);
		validModalities.add(MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY);
		validModalities.add(MODALITY_TYPE_CINEFLUOROGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_COLOR_FLOW_DOPPLER); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_COMPUTED_RADIOGRAPHY);
		validModalities.add(MODALITY_TYPE_COMPUTED_TOMOGRAPHY);
		validModalities.add(MODALITY_TYPE_CULPOSCOPY);
		validModalities.add(MODALITY_TYPE_CYSTOSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_DIAPHANOGRAPHY);
		validModalities.add(MODALITY_TYPE_DIGITAL_FLUOROSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_DIGITAL_MICROSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_DIGITAL_RADIOGRAPHY);
		validModalities.add(MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_DOCUMENT);
		validModalities.add(MODALITY_TYPE_DUPLEX_DOPPLER); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_ECHOCARDIOGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_ELECTROCARDIOGRAPHY);
		validModalities.add(MODALITY_TYPE_ENDOSCOPY);
		validModalities.add(MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY);
		validModalities.add(MODALITY_TYPE_FIDUCIALS);
		validModalities.add(MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_FUNDOSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_GENERAL_MICROSCOPY);
		validModalities.add(MODALITY_TYPE_HARD_COPY);
		validModalities.add(MODALITY_TYPE_HEMODYNAMIC_WAVEFORM);
		validModalities.add(MODALITY_TYPE_INTRAORAL_RADIOGRAPHY);
		validModalities.add(MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND);
		validModalities.add(MODALITY_TYPE_KERATOMETRY);
		validModalities.add(MODALITY_TYPE_KEY_OBJECT_SELECTION);
		validModalities.add(MODALITY_TYPE_LAPAROSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_LASER_SURFACE_SCAN);
		validModalities.add(MODALITY_TYPE_LENSOMETRY);
		validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE);
		validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_MAMMOGRAPHY);
		validModalities.add(MODALITY_TYPE_NUCLEAR_MEDICINE);
		validModalities.add(MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS);
		validModalities.add(MODALITY_TYPE_OPHTHALMIC_MAPPING);
		validModalities.add(MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY);
		validModalities.add(MODALITY_TYPE_OPHTHALMIC_REFRACTION); // Depreciated & category 1.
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
		validModalities.add(MODALITY_TYPE_VIDEOFLUOROGRAPHY); // Depreciated & category 1.
		validModalities.add(MODALITY_TYPE_VISUAL_ACUITY);
		validModalities.add(MODALITY_TYPE_XRAY_ANGIOGRAPHIC);
		validModalities.add(MODALITY_TYPE_SECONDARY_CAPTURE);
	}

	/**
	 * Check if the specified modality is applicable for H.P based CDA.
	 * 
	 * @param mod
	 *            A modality value.
	 * @return True if the specified modality is applicable for H.P based CDA.
	 */
	public static boolean isHPApplicable(String mod) {
		// Null and unknown codes give true, since Vector.contains finds no match for them.
		return !nonHpModalities.contains(mod);
	}

	/**
	 * Check if the specified modality is a valid one.
	 * 
	 * @param mod
	 *            A modality value.
	 * @return True if the specified modality is a valid one.
	 */
	public static boolean isValidModality(String mod) {
		// Exact match only, so "ct", " CT" and null all give false.
		return validModalities.contains(mod);
	}

	/**
	 * Get a list containing all valid modality.
	 * 
	 * @return A list containing all valid modalities.
	 */
	public static Vector<String> getAllModalities() {
		// Returns a copy, so callers that add, remove or sort entries do not change what
		// isValidModality accepts.
		return (Vector<String>) validModalities.clone();
	}

	/**
	 * Check if the given modality is either NM, PT or ST modality.
	 * 
	 * @param modality
	 *            The given modality value.
	 * @return True if the given modality value is one of the NM, PT or ST modalities.
	 */
	public static boolean isNucModality(String modality) {
		// ST counts here even though its constant is deprecated.
		return MODALITY_TYPE_NUCLEAR_MEDICINE.equals(modality)
			|| MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY.equals(modality)
			|| MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED.equals(modality);
	}

	/**
	 * Check if the given modality is ECG.
	 * 
	 * @param modality
	 *            The given modality value.
	 * @return True if the given modality value is ECG.
	 */
	public static boolean isECG(String modality) {
		return MODALITY_TYPE_ELECTROCARDIOGRAPHY.equals(modality);
	}

	/**
	 * Check if the given modality is a Hemodynamic Waveform.
	 * 
	 * @param modality
	 *            The given modality value.
	 * @return True if the given modality value is an Hemodynamic Waveform.
	 */
	public static boolean isHemodynamicWaveform(String modality) {
		return MODALITY_TYPE_HEMODYNAMIC_WAVEFORM.equals(modality);
	}

	/**
	 * Check if the given modality is one of the RT modalities.
	 * 
	 * @param modality
	 *            The given modality value.
	 * @return True if the given modality value is a RT modalities.
	 */
	public static boolean isRT(String modality) {
		// Only RTDOSE, RTPLAN and RTSTRUCT match; RTIMAGE and RTRECORD give false.
		return MODALITY_TYPE_RADIOTHERAPY_DOSE.equals(modality) || MODALITY_TYPE_RADIOTHERAPY_PLAN.equals(modality)
			|| MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET.equals(modality);
	}

	/**
	 * Sort the modality by category so that modalities of the same category are grouped together.
	 * 
	 * @param modalities
	 *            The collection of modality to be sorted.
	 */
	public static void sortByCategorie(Vector<String> modalities) {
		// A null or empty vector is left as it is, without error.
		if (modalities != null && !modalities.isEmpty()) {
			// Collections.sort is stable, so codes keep their relative order within a category,
			// and the vector is sorted in place. Example: [SR, CT, OT, MR] becomes [CT, MR, OT,
			// SR].
			Collections.sort(modalities, new ModalityTypeComparator());
		}
	}

	/**
	 * Orders by category only, 1 before 2 before 3. Different codes of one category compare as 0,
	 * so a TreeSet or TreeMap built with this comparator keeps a single code per category.
	 */
	public static class ModalityTypeComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			// Category 3 is tested before category 2, so a code added to both lists sorts as 3.
			// Any code in neither list, including null and unknown strings, is category 1.
			int catO1 = category3Modalities.contains(o1) ? 3 : category2Modalities.contains(o1) ? 2 : 1;
			int catO2 = category3Modalities.contains(o2) ? 3 : category2Modalities.contains(o2) ? 2 : 1;
			if (catO1 < catO2) {
				return -1;
			} else if (catO1 > catO2) { return 1; }
			return 0;
		}
	}

}
