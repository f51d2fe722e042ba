/*
 * Holds the DICOM modality code strings as constants and groups them into static lists that answer
 * simple questions about a code. The static block fills those lists once when the class is
 * initialised, so every static method below finds them already built. isHPApplicable and
 * isValidModality are membership tests on two of the lists, while isNucModality, isECG,
 * isHemodynamicWaveform and isRT compare against fixed constants. sortByCategorie orders a
 * caller's list through CategoryComparator, which ranks each code by looking it up in the two
 * category lists. Every lookup is an exact, case-sensitive string match.
 */
package com.fenvonor.dicomTk;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * All members are static and the class keeps no per-instance state, so it is used only through its
 * class name.
 */
public class ModalityType
{

    /**
     * Each value is the code carried in the DICOM Modality attribute, and every test in this class
     * compares against it as an exact string.
     */
    public static final String MODALITY_TYPE_AUDIO = "AU";
    /**
     * Deprecated codes are still added to validModalities, so isValidModality accepts them and
     * getAllModalities returns them; the annotation only flags compile-time use of the constant.
     */
    @Deprecated
    public static final String MODALITY_TYPE_ANGIOSCOPY = "AS";
    public static final String MODALITY_TYPE_AUTOREFRACTION = "AR";
    public static final String MODALITY_TYPE_BIOMAGNETIC_IMAGING = "BI";
    public static final String MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND = "BDUS";
    public static final String MODALITY_TYPE_BONE_DENSITOMETRY_XRAY = "BMD";
    public static final String MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY = "EPS";
    @Deprecated
    public static final String MODALITY_TYPE_CINEFLUOROGRAPHY = "CF";
    @Deprecated
    public static final String MODALITY_TYPE_COLOR_FLOW_DOPPLER = "CD";
    public static final String MODALITY_TYPE_COMPUTED_RADIOGRAPHY = "CR";
    public static final String MODALITY_TYPE_COMPUTED_TOMOGRAPHY = "CT";
    public static final String MODALITY_TYPE_CULPOSCOPY = "CP";
    @Deprecated
    public static final String MODALITY_TYPE_CYSTOSCOPY = "CS";
    public static final String MODALITY_TYPE_DIAPHANOGRAPHY = "DG";
    @Deprecated
    public static final String MODALITY_TYPE_DIGITAL_FLUOROSCOPY = "DF";
    public static final String MODALITY_TYPE_DIGITAL_RADIOGRAPHY = "DX";
    @Deprecated
    public static final String MODALITY_TYPE_DIGITAL_MICROSCOPY = "DM";
    @Deprecated
    public static final String MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY = "DS";
    public static final String MODALITY_TYPE_DOCUMENT = "DOC";
    @Deprecated
    public static final String MODALITY_TYPE_DUPLEX_DOPPLER = "DD";
    public static final String MODALITY_TYPE_ELECTROCARDIOGRAPHY = "ECG";
    @Deprecated
    public static final String MODALITY_TYPE_ECHOCARDIOGRAPHY = "EC";
    public static final String MODALITY_TYPE_ENDOSCOPY = "ES";
    public static final String MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY = "XC";
    public static final String MODALITY_TYPE_FIDUCIALS = "FID";
    @Deprecated
    public static final String MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY = "FA";
    @Deprecated
    public static final String MODALITY_TYPE_FUNDOSCOPY = "FS";
    public static final String MODALITY_TYPE_GENERAL_MICROSCOPY = "GM";
    public static final String MODALITY_TYPE_HARD_COPY = "HC";
    public static final String MODALITY_TYPE_HEMODYNAMIC_WAVEFORM = "HD";
    public static final String MODALITY_TYPE_INTRAORAL_RADIOGRAPHY = "IO";
    public static final String MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND = "IVUS";
    public static final String MODALITY_TYPE_KERATOMETRY = "KER";
    public static final String MODALITY_TYPE_KEY_OBJECT_SELECTION = "KO";
    @Deprecated
    public static final String MODALITY_TYPE_LAPAROSCOPY = "LP";
    public static final String MODALITY_TYPE_LASER_SURFACE_SCAN = "LS";
    public static final String MODALITY_TYPE_LENSOMETRY = "LEN";
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE = "MR";
    @Deprecated
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY = "MA";
    @Deprecated
    public static final String MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY = "MS";
    public static final String MODALITY_TYPE_MAMMOGRAPHY = "MG";
    public static final String MODALITY_TYPE_NUCLEAR_MEDICINE = "NM";
    public static final String MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS = "OAM";
    public static final String MODALITY_TYPE_OPHTHALMIC_MAPPING = "OPM";
    public static final String MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY = "OP";
    @Deprecated
    public static final String MODALITY_TYPE_OPHTHALMIC_REFRACTION = "OPR";
    public static final String MODALITY_TYPE_OPHTHALMIC_TOMOGRAPHY = "OPT";
    public static final String MODALITY_TYPE_OPHTHALMIC_VISUAL_FIELD = "OPV";
    public static final String MODALITY_TYPE_OPTICAL_COHERENCE_TOMOGRAPHY = "OCT";
    public static final String MODALITY_TYPE_OTHER = "OT";
    public static final String MODALITY_TYPE_PANORAMIC_XRAY = "PX";
    public static final String MODALITY_TYPE_PLAN = "PLAN";
    public static final String MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY = "PT";
    public static final String MODALITY_TYPE_PRESENTATION_STATE = "PR";
    public static final String MODALITY_TYPE_RADIO_FLUOROSCOPY = "RF";
    public static final String MODALITY_TYPE_RADIOGRAPHIC_IMAGING = "RG";
    public static final String MODALITY_TYPE_RADIOTHERAPY_DOSE = "RTDOSE";
    public static final String MODALITY_TYPE_RADIOTHERAPY_IMAGE = "RTIMAGE";
    public static final String MODALITY_TYPE_RADIOTHERAPY_PLAN = "RTPLAN";
    public static final String MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET = "RTSTRUCT";
    public static final String MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD = "RTRECORD";
    public static final String MODALITY_TYPE_REGISTRATION = "REG";
    public static final String MODALITY_TYPE_RESPIRATORY_WAVEFORM = "RESP";
    public static final String MODALITY_TYPE_SEGMENTATION = "SEG";
    @Deprecated
    public static final String MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED = "ST";
    public static final String MODALITY_TYPE_SLIDE_MICROSCOPY = "SM";
    public static final String MODALITY_TYPE_STEREOMETRIC_RELATIONSHIP = "SMR";
    public static final String MODALITY_TYPE_STRUCTURE_REPORT = "SR";
    public static final String MODALITY_TYPE_SUBJECTIVE_REFRACTION = "SRF";
    public static final String MODALITY_TYPE_THERMOGRAPHY = "TG";
    public static final String MODALITY_TYPE_ULTRASOUND = "US";
    @Deprecated
    public static final String MODALITY_TYPE_VIDEOFLUOROGRAPHY = "VF";
    public static final String MODALITY_TYPE_VISUAL_ACUITY = "VA";
    public static final String MODALITY_TYPE_XRAY_ANGIOGRAPHIC = "XA";
    public static final String MODALITY_TYPE_SECONDARY_CAPTURE = "SC";   
    /**
     * Liste des Modality Type n'utilisant pas le Hanging Protocol
     * <ul>
     * <li>KO: Key Object Selection</li>
     * <li>PR: Presentation State</li>
     * <li>REG: Registration</li>
     * <li>SEG: Segmentation</li>
     * <li>SR: Structure Report</li>
     * </ul>
     */
    static Vector<String> nonHpModalities = new Vector<String>();
    /**
     * Reference list of accepted codes. isValidModality searches it linearly, and getAllModalities
     * returns a copy of it, so the insertion order in the static block is the order callers get
     * back.
     */
    static Vector<String> validModalities = new Vector<String>();
    static Vector<String> category1Modalities = new Vector<String>();
    /**
     * Codes ranked 2 by CategoryComparator, so they sort after any code found in neither category
     * list and before category 3.
     */
    static Vector<String> category2Modalities = new Vector<String>();
    /**
     * Codes ranked 3, sorting last. It repeats the five codes of nonHpModalities and adds FID, so
     * FID sorts last even though isHPApplicable returns true for it.
     */
    static Vector<String> category3Modalities = new Vector<String>();
    /**
     * Runs once at class initialisation, before any static method can read the lists. A new code
     * must be added here as well as declared as a constant, or isValidModality rejects it and the
     * comparator treats it as rank 1.
     */
    static
    {
        // These five codes are the only ones for which isHPApplicable returns false.
        nonHpModalities.add(ModalityType.MODALITY_TYPE_KEY_OBJECT_SELECTION);
        nonHpModalities.add(ModalityType.MODALITY_TYPE_PRESENTATION_STATE);
        nonHpModalities.add(ModalityType.MODALITY_TYPE_REGISTRATION);
        nonHpModalities.add(ModalityType.MODALITY_TYPE_SEGMENTATION);
        nonHpModalities.add(ModalityType.MODALITY_TYPE_STRUCTURE_REPORT);
        // clef de tri: SC de type Composant
        category2Modalities.add(ModalityType.MODALITY_TYPE_SECONDARY_CAPTURE);
        category2Modalities.add(ModalityType.MODALITY_TYPE_OTHER);
        // clef de tri: DOC de type composant
        category2Modalities.add(ModalityType.MODALITY_TYPE_DOCUMENT);
        category2Modalities.add(ModalityType.MODALITY_TYPE_HARD_COPY);
        category2Modalities.add(ModalityType.MODALITY_TYPE_PLAN);
        category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET);
        category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD);
        category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_PLAN);
        category2Modalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_DOSE);
        // CategoryComparator tests category 3 before category 2, so a code placed in both lists
        // would rank 3; as filled here no code appears in both.
        category3Modalities.add(ModalityType.MODALITY_TYPE_STRUCTURE_REPORT);
        category3Modalities.add(ModalityType.MODALITY_TYPE_KEY_OBJECT_SELECTION);
        category3Modalities.add(ModalityType.MODALITY_TYPE_PRESENTATION_STATE);
        category3Modalities.add(ModalityType.MODALITY_TYPE_REGISTRATION);
        category3Modalities.add(ModalityType.MODALITY_TYPE_SEGMENTATION);
        category3Modalities.add(ModalityType.MODALITY_TYPE_FIDUCIALS);
        // The order of these adds is the order getAllModalities hands back; current and deprecated
        // codes are mixed together.
        validModalities.add(ModalityType.MODALITY_TYPE_ANGIOSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_AUDIO);
        validModalities.add(ModalityType.MODALITY_TYPE_AUTOREFRACTION);
        validModalities.add(ModalityType.MODALITY_TYPE_BIOMAGNETIC_IMAGING);
        validModalities.add(ModalityType.MODALITY_TYPE_BONE_DENSITOMETRY_ULTRASOUND);
        validModalities.add(ModalityType.MODALITY_TYPE_BONE_DENSITOMETRY_XRAY);
        validModalities.add(ModalityType.MODALITY_TYPE_CARDIAC_ELECTROPHYSIOLOGY);
        validModalities.add(ModalityType.MODALITY_TYPE_CINEFLUOROGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_COLOR_FLOW_DOPPLER);
        validModalities.add(ModalityType.MODALITY_TYPE_COMPUTED_RADIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_COMPUTED_TOMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_CULPOSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_CYSTOSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_DIAPHANOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_DIGITAL_FLUOROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_DIGITAL_MICROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_DIGITAL_RADIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_DIGITAL_SUBTRACTION_ANGIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_DOCUMENT);
        validModalities.add(ModalityType.MODALITY_TYPE_DUPLEX_DOPPLER);
        validModalities.add(ModalityType.MODALITY_TYPE_ECHOCARDIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_ELECTROCARDIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_ENDOSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_EXTERNAL_CAMERA_PHOTOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_FIDUCIALS);
        validModalities.add(ModalityType.MODALITY_TYPE_FLUORESCEIN_ANGIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_FUNDOSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_GENERAL_MICROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_HARD_COPY);
        validModalities.add(ModalityType.MODALITY_TYPE_HEMODYNAMIC_WAVEFORM);
        validModalities.add(ModalityType.MODALITY_TYPE_INTRAORAL_RADIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_INTRAVASCULAR_ULTRASOUND);
        validModalities.add(ModalityType.MODALITY_TYPE_KERATOMETRY);
        validModalities.add(ModalityType.MODALITY_TYPE_KEY_OBJECT_SELECTION);
        validModalities.add(ModalityType.MODALITY_TYPE_LAPAROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_LASER_SURFACE_SCAN);
        validModalities.add(ModalityType.MODALITY_TYPE_LENSOMETRY);
        validModalities.add(ModalityType.MODALITY_TYPE_MAGNETIC_RESONANCE);
        validModalities.add(ModalityType.MODALITY_TYPE_MAGNETIC_RESONANCE_ANGIOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_MAGNETIC_RESONANCE_SPECTROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_MAMMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_NUCLEAR_MEDICINE);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_AXIAL_MEASUREMENTS);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_MAPPING);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_PHOTOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_REFRACTION);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_TOMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_OPHTHALMIC_VISUAL_FIELD);
        validModalities.add(ModalityType.MODALITY_TYPE_OPTICAL_COHERENCE_TOMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_OTHER);
        validModalities.add(ModalityType.MODALITY_TYPE_PANORAMIC_XRAY);
        validModalities.add(ModalityType.MODALITY_TYPE_PLAN);
        validModalities.add(ModalityType.MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_PRESENTATION_STATE);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIO_FLUOROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOGRAPHIC_IMAGING);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_DOSE);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_IMAGE);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_PLAN);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET);
        validModalities.add(ModalityType.MODALITY_TYPE_RADIOTHERAPY_TREATMENT_RECORD);
        validModalities.add(ModalityType.MODALITY_TYPE_REGISTRATION);
        validModalities.add(ModalityType.MODALITY_TYPE_RESPIRATORY_WAVEFORM);
        validModalities.add(ModalityType.MODALITY_TYPE_SEGMENTATION);
        validModalities.add(ModalityType.MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED);
        validModalities.add(ModalityType.MODALITY_TYPE_SLIDE_MICROSCOPY);
        validModalities.add(ModalityType.MODALITY_TYPE_STEREOMETRIC_RELATIONSHIP);
        validModalities.add(ModalityType.MODALITY_TYPE_STRUCTURE_REPORT);
        validModalities.add(ModalityType.MODALITY_TYPE_SUBJECTIVE_REFRACTION);
        validModalities.add(ModalityType.MODALITY_TYPE_THERMOGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_ULTRASOUND);
        validModalities.add(ModalityType.MODALITY_TYPE_VIDEOFLUOROGRAPHY);
        validModalities.add(ModalityType.MODALITY_TYPE_VISUAL_ACUITY);
        validModalities.add(ModalityType.MODALITY_TYPE_XRAY_ANGIOGRAPHIC);
        validModalities.add(ModalityType.MODALITY_TYPE_SECONDARY_CAPTURE);
    }

    /**
     * Indique si une serie de la modality pour parametre peut etre incluse
     * dans un Hanging Protocol
     * @param modality le code DICOM de la modality
     * @return Vrai si elle est utilisable dans un Hanging Protocol (ne fait pas
     *         partie de la liste {@link #nonHpModalities})
     */
    public static boolean isHPApplicable(String modality)
    {
        // Vector.contains matches with equals, so any code outside the five listed, including
        // null, an unknown code or a lower-case "sr", counts as usable in a Hanging Protocol.
        return !nonHpModalities.contains(modality);
    }

    /**
     * Indique si la modality specifiee est valide selon les codes valides de la
     * norme.
     * Se base sur la liste {@link #validModalities Modality Type valides}
     * @param modality le code DICOM de la modality
     * @return Vrai si elle fait partie de la liste {@link #validModalities} connues
     */
    public static boolean isValidModality(String modality)
    {
        // Exact match only: "CT" is valid, while "ct", " CT" and null are not.
        return validModalities.contains(modality);
    }

    /**
     * Retourne une clone du Vector contenant l'ensemble des Modality Type valides de la norme
     * @return Un clone de {@link #validModalities}
     */
    public static Vector<String> getAllModalities()
    {
        // Vector.clone copies the list structure but shares the immutable String elements, so
        // callers can add, remove or sort the result without changing validModalities. The cast is
        // unchecked because clone is declared to return Object.
        return (Vector<String>) validModalities.clone();
    }
    
    /**
     * True for NM, PT and ST. Calling equals on the constant means a null argument gives false
     * rather than an exception.
     */
    public static boolean isNucModality(String pModality) {
        return MODALITY_TYPE_NUCLEAR_MEDICINE.equals(pModality) ||
            MODALITY_TYPE_POSITRON_EMISSION_TOMOGRAPHY.equals(pModality) ||
            MODALITY_TYPE_SINGLE_PHOTON_EMISSION_COMPUTED.equals(pModality);
    }

    public static boolean isECG(String pModality)
    {
        // Calling equals on the constant makes null give false.
        return MODALITY_TYPE_ELECTROCARDIOGRAPHY.equals(pModality);
    }

    public static boolean isHemodynamicWaveform(String pModality)
    {
        return MODALITY_TYPE_HEMODYNAMIC_WAVEFORM.equals(pModality);
    }

    /**
     * True for RTDOSE, RTPLAN and RTSTRUCT only; RTIMAGE and RTRECORD give false.
     */
    public static boolean isRT(String pModality) {
        return MODALITY_TYPE_RADIOTHERAPY_DOSE.equals(pModality) ||
            MODALITY_TYPE_RADIOTHERAPY_PLAN.equals(pModality) ||
            MODALITY_TYPE_RADIOTHERAPY_STRUCTURE_SET.equals(pModality);
    }

    
    
    /**
     * Sorts the caller's list in place and returns nothing; a null or empty list is left
     * untouched.
     */
    public static void sortByCategorie(Vector<String> pListeModalities) {
        if (pListeModalities == null || pListeModalities.isEmpty()) {
            return;
        }
        // Collections.sort is stable, so codes of the same rank keep their relative order.
        // Example: [SR, CT, SC, MR] ranks CT and MR as 1, SC as 2 and SR as 3, and becomes [CT,
        // MR, SC, SR].
        Collections.sort(pListeModalities,new CategoryComparator());
    }
    
    /**
     * Permet de trier des string modality par categorie (d'abord les non
     * categorisees, puis la categorie 2, puis la categorie 3)
     */
    public static class CategoryComparator implements Comparator<String> {
        /**
         * Maps each code to a rank of 1, 2 or 3 and compares only the ranks, so two different
         * codes of the same category compare as 0. A sorted set or map built on this comparator
         * would therefore keep a single code per category.
         */
        @Override
        public int compare(String pModalityType1,String pModalityType2) {
            // determine la categorie de l'objet 1
            int cat1 = 1;
            // Category 3 is checked first. Anything in neither list, null and unknown codes
            // included, keeps the default rank 1.
            if (category3Modalities.contains(pModalityType1)) {
                cat1 = 3;
            } else if (category2Modalities.contains(pModalityType1)) {
                cat1 = 2;
            }
            // idem pour l'objet2
            int cat2 = 1;
            if (category3Modalities.contains(pModalityType2)) {
                cat2 = 3;
            } else if (category2Modalities.contains(pModalityType2)) {
                cat2 = 2;
            }
            // renvoit order
            if (cat1 < cat2) {
                // The ranks only run from 1 to 3, so returning -1, 1 or 0 gives the same sign as
                // cat1 - cat2 would.
                return -1;
            } else if (cat1 > cat2) {
                return 1;
            } else {
                // egal
                return 0;
            }
        }
    }
}
