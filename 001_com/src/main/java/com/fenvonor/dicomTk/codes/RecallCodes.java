package com.fenvonor.dicomTk.codes;

import java.util.Vector;

/**
 * An enumeration of frequently used DICOM Codes according to reason for recall of patient. <br>
 */

public class RecallCodes {
	
	/** recall for patient symptoms/ clinical findings */
	public static final DicomCode RECALL_SYMPTOMS  = new DicomCode("111592", "Recall for patient symptoms/ clinical findings", "DCM");
	
	/** recall  for technical reasons */
	public static final DicomCode RECALL_TECHNICAL = new DicomCode("111590", "Recall for technical reasons", "DCM");
	
	/** recall for imaging findings */ 
	public static final DicomCode RECALL_IMAGING   = new DicomCode("111591", "Recall for imaging findings", "DCM");
	
	
	/**
	 * The static block below fills this once, in the order imaging, symptoms, technical. The
	 * Vector is public and can still be modified.
	 */
	public static final Vector<DicomCode> ALL_RECALL_CODES = new Vector<DicomCode>();
	
	static {
		ALL_RECALL_CODES.add(RECALL_IMAGING);
		ALL_RECALL_CODES.add(RECALL_SYMPTOMS);
		ALL_RECALL_CODES.add(RECALL_TECHNICAL);
	}
}
