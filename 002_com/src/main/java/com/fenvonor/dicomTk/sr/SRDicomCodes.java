/*
 * Collects coding-scheme names and well-known SR codes as interface constants. Most codes are
 * fetched from the shared codes dictionary by code value and scheme. This happens once, when the
 * interface is initialized. Unit codes pass an extra third argument to the lookup. DCM_128774 is
 * the one entry built directly from value, meaning and scheme rather than fetched. Constants named
 * DCM_ plus digits are named after their code value.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;

/**
 * Well known codes used in SR documents.
 * 
 * 
 */
public interface SRDicomCodes {
	
	/**
	 * Field initializers run in the order they are written, so this dictionary is set before any
	 * lookup below uses it.
	 */
	DicomCodesDictionary codes = DicomCodesDictionary.getInstance();
	
	/**
	 * These scheme strings are the second argument to every lookup below, and they select which
	 * coding scheme the code value is resolved in.
	 */
	String SCHEME_DCM = "DCM";
	String SCHEME_SRT = "SRT";
	String SCHEME_SNM3 = "SNM3";
	String SCHEME_ISO639_1 = "ISO639_1";
	String SCHEME_ISO3166_1 = "ISO3166_1";
	String SCHEME_UCUM = "UCUM";
	String SCHEME_VISUS = "99_VISUS";

	/**
	 * The Laterality concept is looked up in SRT. Its three indented values are looked up in SNM3
	 * instead.
	 */
	DicomCode Laterality = codes.getCode("G-C171",SCHEME_SRT);
		DicomCode Laterality_Left = codes.getCode("T-04030",SCHEME_SNM3);
		DicomCode Laterality_Right = codes.getCode("T-04020",SCHEME_SNM3);
		DicomCode Laterality_Both = codes.getCode("T-04080",SCHEME_SNM3);
	
	/**
	 * These are the yes, no and undetermined answer codes, all from the SRT scheme.
	 */
	DicomCode YES = codes.getCode("R-0038D", SCHEME_SRT);
	DicomCode NO = codes.getCode("R-00339", SCHEME_SRT);
	DicomCode UNDETERMINED = codes.getCode("R-0038A", SCHEME_SRT);

	DicomCode REF_PURPOSE_BASELINE = codes.getCode("121079", SCHEME_DCM);
	DicomCode REF_PURPOSE_BEST_ILLUSTRATION = codes.getCode("121080", SCHEME_DCM);
	DicomCode REF_PURPOSE_SRC_OF_MEASUREMENT = codes.getCode("121112", SCHEME_DCM);

	//Measurements
	DicomCode REF_DISTANCE = codes.getCode("121206",SCHEME_DCM);
	DicomCode LM_diameter = codes.getCode("M-02550", SCHEME_SNM3);
	/**
	 * This uses the same value and scheme as REF_DISTANCE, so both constants come from the same
	 * dictionary lookup.
	 */
	DicomCode LM_distance = codes.getCode("121206", SCHEME_DCM);
	
	/**
	 * The unit codes use the three-argument form of getCode, with the same extra argument for cm,
	 * mm and um.
	 */
	DicomCode Unit_cm = codes.getCode("cm", SCHEME_UCUM, "1.4");
	DicomCode Unit_mm = codes.getCode("mm", SCHEME_UCUM, "1.4");
	DicomCode Unit_um = codes.getCode("um", SCHEME_UCUM, "1.4");
	
	DicomCode Observer_Type = codes.getCode("121005",SCHEME_DCM);
	DicomCode Observer_Type_Person = codes.getCode("121006",SCHEME_DCM);
	DicomCode Observer_Type_Device = codes.getCode("121007",SCHEME_DCM);
	DicomCode DCM_121008 = codes.getCode("121008",SCHEME_DCM);
	/**
	 * This code is constructed directly with its meaning text instead of being looked up in the
	 * dictionary.
	 */
	DicomCode DCM_128774 = new DicomCode("128774","Person Observer's Login Name", SCHEME_DCM);
	
	DicomCode DCM_121009 = codes.getCode("121009",SCHEME_DCM);
	DicomCode DCM_121010 = codes.getCode("121010",SCHEME_DCM);	
	DicomCode DCM_121011 = codes.getCode("121011",SCHEME_DCM);
	DicomCode Observer_Physician = codes.getCode("121081",SCHEME_DCM);
	DicomCode Observer_Performing = codes.getCode("121094",SCHEME_DCM);
	DicomCode DCM_121012 = codes.getCode("121012",SCHEME_DCM);
	DicomCode DCM_121013 = codes.getCode("121013",SCHEME_DCM);
	DicomCode DCM_121014 = codes.getCode("121014",SCHEME_DCM);
	DicomCode DCM_121015 = codes.getCode("121015",SCHEME_DCM);
	DicomCode DCM_121016 = codes.getCode("121016",SCHEME_DCM);
	DicomCode DCM_121017 = codes.getCode("121017",SCHEME_DCM);
	

}
