/*
 * Defines three DCM codes for recall reasons in mammography workflow and collects them in the
 * static recallCodes list, which the static block fills when the class is initialised.
 */
package com.fenvonor.dicomTk.codes;

import java.util.Vector;

public class MammoWorkflowCodes {
	
	public static final DicomCode RecallForPatientSymptoms = new DicomCode("111592", "Recall for patient symptoms/ clinical findings", "DCM");
	public static final DicomCode RecallForTechnicalReasons = new DicomCode("111590", "Recall for technical reasons", "DCM");
	public static final DicomCode RecallForImagingFindings = new DicomCode("111591", "Recall for imaging findings", "DCM");
	
	public static final Vector<DicomCode> recallCodes = new Vector<DicomCode>();
	
	static {
		// The list order is imaging findings, patient symptoms, then technical reasons, which is
		// not the numeric order of the values.
		recallCodes.add(RecallForImagingFindings);
		recallCodes.add(RecallForPatientSymptoms);
		recallCodes.add(RecallForTechnicalReasons);
	}
}
