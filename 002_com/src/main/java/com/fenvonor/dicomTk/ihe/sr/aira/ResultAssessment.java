/*
 * Builds a CONTAINS container item for one result assessment and lets callers fill it by chaining.
 * newInstance sets the container's relationship, value type, continuity and concept name. Each add
 * method then builds one new child SRContentNode, fills it and inserts it into this container.
 * Each returns this, so calls such as
 * newInstance().addReferencedInstanceItem(m).addAssessmentStatusItem(v, mod) build the tree in
 * call order. toString prints the node together with a dump of its inserted contents.
 */
package com.fenvonor.dicomTk.ihe.sr.aira;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.ihe.aira.AssessmentValue;
import com.fenvonor.dicomTk.ihe.aira.AssessmentValueModifier;
import com.fenvonor.dicomTk.ihe.sr.DicomCodes;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

public class ResultAssessment extends DicomSRTemplate {

	public static ResultAssessment newInstance() throws InvalidDataException {
		return new ResultAssessment();
	}
	
	
	private ResultAssessment() throws InvalidDataException {

		setRelationshipType("CONTAINS");
		setValueType("CONTAINER");
		setContinuityOfContent("SEPARATE");
		setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.RESULT_ASSESSMENT));
		
	}
	
	
	/**
	 * Add a referenced instance item.
	 * 
	 * @param referencedInstance - the referenced instance.
	 * 
	 * @throws InvalidDataException
	 */
	public ResultAssessment addReferencedInstanceItem(SOPCommonModule referencedInstance) throws InvalidDataException {
		
		// A COMPOSITE child whose value is a single Referenced SOP Sequence item.
		SRContentNode referencedInstanceItem = new SRContentNode();
		
		referencedInstanceItem.setRelationshipType("CONTAINS");
		referencedInstanceItem.setValueType("COMPOSITE");
		referencedInstanceItem.setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.REFERENCED_INSTANCE));
		
		DicomModuleList referencedSOPSequence = referencedInstanceItem.createDicomModuleList(BaseDicomTagNames.TAG_referencedSOPSequence);
		ReferencedSOPSequenceItem referencedSOPSequenceItem = new ReferencedSOPSequenceItem();
		// The class and instance UIDs are read from the module passed in, so it must already have
		// both set for the reference to be complete.
		referencedSOPSequenceItem.setReferencedSOPClassUID(referencedInstance.getSOPClassUID());
		referencedSOPSequenceItem.setReferencedSOPInstanceUID(referencedInstance.getSOPInstanceUID());
		referencedSOPSequence.insertItem(referencedSOPSequenceItem);
		
		insertContentItem(referencedInstanceItem);
		return this;
		
	}
	
	/**
	 * Add a referenced observation UID item.
	 * 
	 * @param observationUID - the UID tag value.
	 * 
	 * @throws InvalidDataException
	 */
	public ResultAssessment addReferencedObservationUIDItem(String observationUID) throws InvalidDataException {
		
		SRContentNode referencedObservationUIDItem = new SRContentNode();
			
		referencedObservationUIDItem.setRelationshipType("CONTAINS");
		referencedObservationUIDItem.setValueType("UIDREF");
		referencedObservationUIDItem.setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.REFERENCED_OBSERVATION_UID));
		// The same string is written both as the item's ObservationUID and as its UIDREF value.
		referencedObservationUIDItem.getDocumentContentMacroTable().setObservationUID(observationUID);
		referencedObservationUIDItem.getDocumentContentMacroTable().setUID(observationUID);
		
		insertContentItem(referencedObservationUIDItem);
		return this;
		
	}
	
	/**
	 * Assessment status item.
	 * 
	 * A result relevancy modifier is added only for accepted, added and modified values.
	 * 
	 * @param assessmentValue - the assessment value (accepted, added, modified,...).
	 * @param assessmentValueModifier - the assessmentValueModifier or null for values that don't require a modifier
	 */
	public ResultAssessment addAssessmentStatusItem(AssessmentValue assessmentValue, AssessmentValueModifier assessmentValueModifier) throws InvalidDataException {
		
		// A CODE child whose value is the code of assessmentValue; assessmentValue must be
		// non-null because getDicomCode is called on it here.
		SRContentNode assessmentStatusItem = new SRContentNode();
		
		assessmentStatusItem.setRelationshipType("CONTAINS");
		assessmentStatusItem.setValueType("CODE");
		assessmentStatusItem.setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.ASSESSMENT_STATUS));
		assessmentStatusItem.setConceptCodeSequence(new CodeSequenceMacroTable(assessmentValue.getDicomCode()));
		
		// The relevancy modifier goes under the status item, not under the container. For
		// ACCEPTED, ADDED and MODIFIED, assessmentValueModifier must be non-null, or the
		// getDicomCode call below throws a NullPointerException. For any other value the modifier
		// is ignored, even when it is non-null.
		if (isAddRelevancy(assessmentValue)) {
			SRContentNode relevancy = new SRContentNode();
			relevancy.setRelationshipType("HAS CONCEPT MOD");
			relevancy.setValueType("CODE");
			relevancy.setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.RESULT_RELEVANCY));
			relevancy.setConceptCodeSequence(new CodeSequenceMacroTable(assessmentValueModifier.getDicomCode()));
			assessmentStatusItem.insertContentItem(relevancy);
		}
		insertContentItem(assessmentStatusItem);
		return this;
		
	}
	
	private boolean isAddRelevancy(AssessmentValue assessmentValue) {
		// Enum constants are compared by identity. ACCEPTED returns true, while any value outside
		// the three listed returns false.
		return assessmentValue == AssessmentValue.ACCEPTED || assessmentValue == AssessmentValue.ADDED || assessmentValue == AssessmentValue.MODIFIED;
	}
	
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		builder.append("ResultAssessment{");
		// Output has the form ResultAssessment{rootNode='<superclass text>', contents=<dump of the
		// inserted children>}.
		builder.append("rootNode='").append(super.toString());
		builder.append("', contents=").append(contents.dumpToString());
		builder.append('}');
		
		return builder.toString();
		
	}
	
}
