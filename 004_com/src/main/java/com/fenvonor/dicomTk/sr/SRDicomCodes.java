package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.CodeDictionary;

/**
 * This interface defines some important codes from DICOM Structured Reporting Part 16 Annex D.
 */
public interface SRDicomCodes
{
    /**
     * Interface fields are implicitly static, and every code below is looked up through this
     * dictionary when the interface is initialized. It must stay declared above them.
     */
    public final CodeDictionary codes = CodeDictionary.getInstance();

    public static final String SCHEME_DCM = "DCM";
    public static final String SCHEME_SRT = "SRT";
    public static final String SCHEME_SNM3 = "SNM3";
    public static final String SCHEME_ISO639_1 = "ISO639_1";
    public static final String SCHEME_ISO3166_1 = "ISO3166_1";
    public static final String SCHEME_UCUM = "UCUM";
    public static final String SCHEME_VISUS = "99_VISUS";

    // laterality
    public static final DicomCode Laterality = codes.getCode("G-C171", SCHEME_SRT);
    /**
     * The laterality values ask for SNM3 entries, while the Laterality concept asks for SRT.
     * getCode receives both the value and the scheme, so changing either one changes which entry
     * is requested.
     */
    public static final DicomCode Laterality_Left = codes.getCode("T-04030", SCHEME_SNM3);
    public static final DicomCode Laterality_Right = codes.getCode("T-04020", SCHEME_SNM3);
    public static final DicomCode Laterality_Both = codes.getCode("T-04080", SCHEME_SNM3);

    // general values
    public static final DicomCode YES = codes.getCode("R-0038D", SCHEME_SRT);
    public static final DicomCode NO = codes.getCode("R-00339", SCHEME_SRT);
    public static final DicomCode UNDETERMINED = codes.getCode("R-0038A", SCHEME_SRT);

    // references purpose
    public static final DicomCode REF_PURPOSE_BASELINE = codes.getCode("121079", SCHEME_DCM);

    public static final DicomCode REF_PURPOSE_BEST_ILLUSTRATION = codes.getCode("121080", SCHEME_DCM);

    public static final DicomCode REF_PURPOSE_SRC_OF_MEASUREMENT = codes.getCode("121112", SCHEME_DCM);

    // measurement codes
    public static final DicomCode REF_DISTANCE = codes.getCode("121206", SCHEME_DCM);

    public static final DicomCode LM_diameter = codes.getCode("M-02550", SCHEME_SNM3);

    /**
     * Same value and scheme as REF_DISTANCE, so both names request the same code.
     */
    public static final DicomCode LM_distance = codes.getCode("121206", SCHEME_DCM);

    /**
     * Only the UCUM units pass the extra "1.4" argument to getCode. The other lookups pass value
     * and scheme only.
     */
    public static final DicomCode Unit_cm = codes.getCode("cm", SCHEME_UCUM, "1.4");

    public static final DicomCode Unit_mm = codes.getCode("mm", SCHEME_UCUM, "1.4");

    public static final DicomCode Unit_um = codes.getCode("um", SCHEME_UCUM, "1.4");

    // observer type
    public static final DicomCode Observer_Type = codes.getCode("121005", SCHEME_DCM);
    public static final DicomCode Observer_Type_Person = codes.getCode("121006", SCHEME_DCM);
    public static final DicomCode Observer_Type_Device = codes.getCode("121007", SCHEME_DCM);

    // person observer texts
    public static final DicomCode DCM_121008 = codes.getCode("121008", SCHEME_DCM); // Person Observer Name
    public static final DicomCode DCM_121009 = codes.getCode("121009", SCHEME_DCM); // Person Observer's Organization Name
    public static final DicomCode DCM_121010 = codes.getCode("121010", SCHEME_DCM); // Person Observer's Role in the Organization
    public static final DicomCode DCM_121011 = codes.getCode("121011", SCHEME_DCM); // Person Observer's Role in This Procedure

    // person observer codes
    public static final DicomCode Observer_Physician = codes.getCode("121081", SCHEME_DCM);
    public static final DicomCode Observer_Performing = codes.getCode("121094", SCHEME_DCM);

    // device observer ids
    public static final DicomCode DCM_121012 = codes.getCode("121012", SCHEME_DCM); // Device Observer UID), UID
    /**
     * The text after each meaning names the value type of the item the code labels: UID or Text.
     */
    public static final DicomCode DCM_121013 = codes.getCode("121013", SCHEME_DCM); // Device Observer Name), Text.
    public static final DicomCode DCM_121014 = codes.getCode("121014", SCHEME_DCM); // Device Observer Manufacturer), Text.
    public static final DicomCode DCM_121015 = codes.getCode("121015", SCHEME_DCM); // Device Observer Model Name), Text.
    public static final DicomCode DCM_121016 = codes.getCode("121016", SCHEME_DCM); // Device Observer Serial Number), Text.
    public static final DicomCode DCM_121017 = codes.getCode("121017", SCHEME_DCM); // Device Observer Physical Location during Observation), Text.
}
