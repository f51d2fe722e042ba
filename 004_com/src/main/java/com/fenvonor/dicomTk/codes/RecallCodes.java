package com.fenvonor.dicomTk.codes;

import java.util.Vector;

/**
 * Code class for DICOM Recall Codes
 *
 */
public class RecallCodes {

	/**
	 * Recall for Patient Symptoms
	 */
	public static final DicomCode PATIENT_SYMPTOMS_RECALL = new DicomCode("111592", "Recall for patient symptoms/ clinical findings", "DCM");
	
	/**
	 * Recall for Technical Reasons
	 */
	public static final DicomCode TECHNICAL_RECALL = new DicomCode("111590", "Recall for technical reasons", "DCM");
	
	/**
	 * Recall for Imaging Findings
	 */
	public static final DicomCode IMAGING_RECALL = new DicomCode("111591", "Recall for imaging findings", "DCM");
	
	/**
	 * Filled once by the static block below. The order of the adds is the iteration order:
	 * imaging, patient symptoms, technical.
	 */
	public static final Vector<DicomCode> ALL_RECALLS = new Vector<DicomCode>();
	
	static {
		
		ALL_RECALLS.add(IMAGING_RECALL);
		ALL_RECALLS.add(PATIENT_SYMPTOMS_RECALL);
		ALL_RECALLS.add(TECHNICAL_RECALL);
		
	}
	
}
