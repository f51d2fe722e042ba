/*
 * Builds one structured-report content item: a HAS OBS CONTEXT item of value type CODE whose
 * concept name is the assessment basis code and whose value is the code given to the private
 * constructor. The only public way to create one uses the single-human-assessment code.
 */
package com.fenvonor.dicomTk.ihe.sr.aira;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.ihe.sr.DicomCodes;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

public class AssessmentBasis extends DicomSRTemplate {

	public static AssessmentBasis newSingleHumanAssessment() {
		return new AssessmentBasis(DicomCodes.SINGLE_HUMAN_ASSESSMENT);
	}
	
	private AssessmentBasis(DicomCode assessmentBasisCode) {
		try {
			initialize(assessmentBasisCode);
		} catch (InvalidDataException e) {
			logger.error("Could not initialize AssessmentBasis template.", e);
		}
	}
	
	private void initialize(DicomCode assessmentBasisCode) throws InvalidDataException {
		
		setRelationshipType("HAS OBS CONTEXT");
		setValueType("CODE");
		setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.ASSESSMENT_BASIS));
		setConceptCodeSequence(new CodeSequenceMacroTable(assessmentBasisCode));
		
	}
	
}
