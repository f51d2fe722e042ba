/*
 * Collects the coded concepts used when building structured reports as constants of an interface,
 * so each is implicitly public, static and final. Nearly every concept is resolved once, when the
 * interface is first initialized, by looking up a code value and coding scheme in the shared
 * CodeDictionary instance. The scheme names are declared here as string constants for those
 * lookups.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.CodeDictionary;

/**
 * All DICOM codes used by structured reporting.
 */
public interface SRDicomCodes {
    /**
     * Must stay the first field: interface fields initialize in textual order, and every lookup
     * below reads it.
     */
    CodeDictionary codes = CodeDictionary.getInstance();

    String SCHEME_DCM = "DCM";
    String SCHEME_SRT = "SRT";
    String SCHEME_SNM3 = "SNM3";
    String SCHEME_ISO639_1 = "ISO639_1";
    String SCHEME_ISO3166_1 = "ISO3166_1";
    String SCHEME_UCUM = "UCUM";
    String SCHEME_VISUS = "99_VISUS";

    DicomCode Laterality = codes.lookup("G-C171", SRDicomCodes.SCHEME_SRT);
    DicomCode Laterality_Left = codes.lookup("T-04030", SRDicomCodes.SCHEME_SNM3);
    DicomCode Laterality_Right = codes.lookup("T-04020", SRDicomCodes.SCHEME_SNM3);
    DicomCode Laterality_Both = codes.lookup("T-04080", SRDicomCodes.SCHEME_SNM3);

    DicomCode YES = codes.lookup("R-0038D", SRDicomCodes.SCHEME_SRT);
    DicomCode NO = codes.lookup("R-00339", SRDicomCodes.SCHEME_SRT);
    DicomCode UNDETERMINED = codes.lookup("R-0038A", SRDicomCodes.SCHEME_SRT);

    DicomCode REF_PURPOSE_BASELINE = codes.lookup("121079", SCHEME_DCM);
    DicomCode REF_PURPOSE_BEST_ILLUSTRATION = codes.lookup("121080", SCHEME_DCM);
    DicomCode REF_PURPOSE_SRC_OF_MEASUREMENT = codes.lookup("121112", SCHEME_DCM);
    /**
     * Uses the same code value and scheme as LM_distance, so both are looked up with identical
     * arguments.
     */
    DicomCode REF_DISTANCE = codes.lookup("121206", SCHEME_DCM);


    DicomCode LM_diameter = codes.lookup("M-02550", SCHEME_SNM3); // Diameter (linear measurement)
    DicomCode LM_distance = codes.lookup("121206", SCHEME_DCM); // Distance (linear measurement)

    /**
     * The unit lookups pass a third argument, "1.4", alongside the UCUM scheme, unlike the
     * two-argument lookups above.
     */
    DicomCode Unit_cm = codes.lookup("cm", SCHEME_UCUM, "1.4"); //Computes to a conversion factor of 0.01 meter.
    DicomCode Unit_mm = codes.lookup("mm", SCHEME_UCUM, "1.4"); // millimeter Computes to a conversion factor of 0.001 meter.
    DicomCode Unit_um = codes.lookup("um", SCHEME_UCUM, "1.4"); // micrometer conversion factor of 10-6 meter.

    // Shared observer content group
    DicomCode Observer_Type = codes.lookup("121005", SRDicomCodes.SCHEME_DCM);

    /**
     * Like the rest of the observer group, these come from the DCM scheme; each DCM_ constant
     * below is named after the code value it passes to lookup.
     */
    DicomCode Observer_Type_Person = codes.lookup("121006", SRDicomCodes.SCHEME_DCM);
    DicomCode Observer_Type_Device = codes.lookup("121007", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121008 = codes.lookup("121008", SRDicomCodes.SCHEME_DCM);
    /**
     * Built directly from its code value, meaning and scheme instead of being looked up in the
     * dictionary.
     */
    DicomCode DCM_128774 = new DicomCode("128774", "Person Observer's Login Name", SCHEME_DCM);
    DicomCode DCM_121009 = codes.lookup("121009", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121010 = codes.lookup("121010", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121011 = codes.lookup("121011", SRDicomCodes.SCHEME_DCM);
    DicomCode Observer_Physician = codes.lookup("121081", SRDicomCodes.SCHEME_DCM);
    DicomCode Observer_Performing = codes.lookup("121094", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121012 = codes.lookup("121012", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121013 = codes.lookup("121013", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121014 = codes.lookup("121014", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121015 = codes.lookup("121015", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121016 = codes.lookup("121016", SRDicomCodes.SCHEME_DCM);
    DicomCode DCM_121017 = codes.lookup("121017", SRDicomCodes.SCHEME_DCM);


}
