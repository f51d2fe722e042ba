/*
 * Wraps one CODE content item with the Procedure Reported concept name, and gives access to its
 * coded value and to child items for modifier, laterality, reason and study date. Relative time
 * and clinical finding sit under the reason item, and the clinical finding carries its own
 * laterality one level further down. Each accessor first reaches its node through an *Item method
 * that calls getTemplateContentItem with a parent node, concept name, value type and relationship
 * type. Null passed to a setter removes the matching child, except in setProcedureReported, which
 * only clears this node's own code.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingProcedureReported;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Vector;

public class BreastImagingProcedureReportedImpl extends DicomSRTemplate  implements BreastImagingProcedureReported{

	/**
	 * Builds a fresh item and writes its value type, relationship type and concept name; a failure
	 * there is logged rather than thrown, so the object can be left without those attributes.
	 */
	public BreastImagingProcedureReportedImpl() {
		super();
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			logger.error( "Could not initialize the BreastImagingProcedureReported template", e );
		}
	}
	/**
	 * Wraps existing content without running initialize, so the value type, relationship type and
	 * concept name already in the content stay unchanged.
	 */
	public BreastImagingProcedureReportedImpl( DicomElementList content ) {
		super( content );
	}
    /**
     * Fixed header: CODE value type, CONTAINS relationship to the parent, Procedure Reported
     * concept name.
     */
    private void initialize() throws InvalidDataException{
	    this.setValueType( "CODE" );
	    this.setRelationshipType( "CONTAINS");
	    this.setConceptNameSequence( new CodeSequenceMacroTable( BreastImagingCodes.Procedure_Reported ) );
    }
	/**
	 * Null clears this item's own concept code sequence rather than removing a child, since this
	 * node is the template root.
	 */
	public void setProcedureReported(DicomCode code) throws InvalidDataException {
		if (code != null) {
			setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
		} else {
			setConceptCodeSequence ( null );
		}
	}
	public DicomCode getProcedureReported(){
		if (this.getConceptCodeSequence()!= null){
			return this.getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	/**
	 * Returns null when the modifier item has no concept code sequence.
	 */
	public DicomCode getProcedureModifier() throws InvalidDataException {
		if(this.getProcedureModifierItem().getConceptCodeSequence() != null){
			return this.getProcedureModifierItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	/**
	 * Null removes the Procedure Modifier child from this node; otherwise the child is reached
	 * through getProcedureModifierItem and its code is replaced.
	 */
	public void setProcedureModifier(DicomCode code) throws InvalidDataException {
		if(code == null){
			removeContentItem(BreastImagingCodes.Procedure_Modifier);
			return;
		}
		this.getProcedureModifierItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	public DicomCode getProcedureLaterality() throws InvalidDataException {
		if(this.getProcedureLateralityItem().getConceptCodeSequence() != null){
			return this.getProcedureLateralityItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	/**
	 * Removal targets the Laterality child of this node only; the clinical finding's laterality
	 * has the same concept name but lives under the clinical finding item and is left untouched.
	 */
	public void setProcedureLaterality(DicomCode code) throws InvalidDataException {
		if(code == null){
			removeContentItem(BreastImagingCodes.Laterality);
			return;
		}
		this.getProcedureLateralityItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	/**
	 * Read through the Procedure Reason item, because relative time is stored as its child.
	 */
	public DicomCode getProcedureRelativeTime() throws InvalidDataException {
		if(this.getRelativeTimeItem().getConceptCodeSequence() != null){
			return this.getRelativeTimeItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	public void setProcedureRelativeTime(DicomCode code) throws InvalidDataException {
		// Relative Time is a child of the Procedure Reason item, so removal has to target that
		// node, not this one. A missing Procedure Reason item is not created for this.
		if(code == null){
			SRContentNode procReasonItem = getContentSequenceItem(BreastImagingCodes.Procedure_Reason);
			if(procReasonItem != null){
				procReasonItem.removeContentItem(BreastImagingCodes.Relative_Time);
			}
			return;
		}
		this.getRelativeTimeItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	
	
	public DicomCode getProcedureReason() throws InvalidDataException {
		if(this.getProcedureReasonItem().getConceptCodeSequence() != null){
			return this.getProcedureReasonItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
		
	/*********************************************************************************
	 * Render the procedureReason object to null deletes the entire branch;
	 * 
	 * @see com.fenvonor.dicomTk.sr.templates.BreastImagingProcedureReported#setProcedureReason(com.fenvonor.dicomTk.codes.DicomCode)
	 */
	public void setProcedureReason(DicomCode code) throws InvalidDataException {
		if(code == null){
			removeContentItem(BreastImagingCodes.Procedure_Reason);
			return;
		}
		this.getProcedureReasonItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	/**
	 * Clinical finding is a child of the Procedure Reason item, so null removes it from the node
	 * that getProcedureReasonItem returns, not from this node.
	 */
	public void setProcedureClinicalFinding(DicomCode code) throws InvalidDataException  {
		if(code == null){
			this.getProcedureReasonItem().removeContentItem(BreastImagingCodes.Clinical_Finding);
			return;
		}
		this.getClinicalFindingItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	public DicomCode getProcedureClinicalFinding() throws InvalidDataException {
		if(this.getClinicalFindingItem().getConceptCodeSequence() != null){
			return this.getClinicalFindingItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	/**
	 * Null removes Laterality from the clinical finding node. The procedure-level Laterality on
	 * this node stays in place even though both items share the concept name.
	 */
	public void setClinicalFindingLaterality(DicomCode code) throws InvalidDataException  {
		if(code == null){
			this.getClinicalFindingItem().removeContentItem(BreastImagingCodes.Laterality);
			return;
		}
		this.getClinicalFindingLateralityItem().setConceptCodeSequence( new CodeSequenceMacroTable( code ) );
	}
	public DicomCode getClinicalFindingLaterality() throws InvalidDataException {
		if(this.getClinicalFindingLateralityItem().getConceptCodeSequence() != null){
			return this.getClinicalFindingLateralityItem().getConceptCodeSequence().getDicomCode();
		}else{
			return null;
		}
	}
	
	/**
	 * Study date is a DATE item, so its value comes from the document content macro table rather
	 * than a code sequence.
	 */
	public java.util.Date getProcedureStudyDate() throws InvalidDataException {
		if(this.getStudyDateItem().getDocumentContentMacroTable() != null){
			return this.getStudyDateItem().getDocumentContentMacroTable().getDate();
		}else{
			return null;
		}
	}
	/**
	 * Null removes the Study Date child; any other date is written into that item's document
	 * content macro table.
	 */
	public void setProcedureStudyDate(java.util.Date studyDate) throws InvalidDataException {
		if(studyDate==null){
			removeContentItem(BreastImagingCodes.Study_Date);
			return;
		}
		this.getStudyDateItem().getDocumentContentMacroTable().setDate(studyDate);
	}
	public SRContentNode getProcedureModifierItem( ) throws InvalidDataException{
	    return getTemplateContentItem(this, BreastImagingCodes.Procedure_Modifier, "CODE","HAS CONCEPT MOD");
    }
	/**
	 * Returns every direct child whose concept name is Procedure Modifier, whereas
	 * getProcedureModifierItem works with a single node.
	 */
	public Vector getProcedureModifierItems( ) throws InvalidDataException{
	    return  getContentItemsByConceptName (BreastImagingCodes.Procedure_Modifier);
    }
	/**
	 * Same concept name as getClinicalFindingLateralityItem, but with a different parent and
	 * relationship type: HAS CONCEPT MOD here, HAS PROPERTIES there.
	 */
	public SRContentNode getProcedureLateralityItem() throws InvalidDataException{
		return getTemplateContentItem(this,BreastImagingCodes.Laterality ,"CODE","HAS CONCEPT MOD");   
	}
	public SRContentNode getProcedureReasonItem() throws InvalidDataException{
		return getTemplateContentItem(this,BreastImagingCodes.Procedure_Reason, "CODE", "HAS PROPERTIES");
	}
	public SRContentNode getStudyDateItem() throws InvalidDataException{
		return getTemplateContentItem(this, BreastImagingCodes.Study_Date, "DATE", "HAS PROPERTIES");
	}
	/**
	 * Two-level lookup: first the Procedure Reason node under this item, then Relative Time under
	 * that node.
	 */
	public SRContentNode getRelativeTimeItem() throws InvalidDataException{
		SRContentNode procReasonItem = getProcedureReasonItem();
		return getTemplateContentItem(procReasonItem,BreastImagingCodes.Relative_Time ,"CODE","HAS CONCEPT MOD");
	}
	public SRContentNode getClinicalFindingItem() throws InvalidDataException  {
		SRContentNode procReasonItem = getProcedureReasonItem();
		return getTemplateContentItem(procReasonItem,BreastImagingCodes.Clinical_Finding ,"CODE","HAS CONCEPT MOD");
	}
	/**
	 * Three-level chain: this item, then Procedure Reason, then Clinical Finding, then Laterality.
	 */
	public SRContentNode getClinicalFindingLateralityItem() throws InvalidDataException  {
		SRContentNode clinicalFindingItem = getClinicalFindingItem();
		return getTemplateContentItem(clinicalFindingItem,BreastImagingCodes.Laterality ,"CODE","HAS PROPERTIES");
	}

}
