/*
 * Wraps the Findings CONTAINER section, which holds finding items, a Procedure Reported item, a
 * yes/no comparison-with-prior-exam item, a text comment and an observer context. Every
 * constructor runs initialize, which rebuilds findingList from the Finding children already
 * present and then fills in only the header attributes that are missing. Findings and the
 * procedure item are cached as wrapper objects, and the add and remove methods update the content
 * sequence and the cache together. The other values are read and written through child items
 * looked up via getTemplateContentItem on each call.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingProcedureReported;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportFinding;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportFindingSection;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;

import java.util.Vector;

public class BreastImagingReportFindingSectionImpl  extends DicomSRTemplate implements BreastImagingReportFindingSection{
	/**
	 * Holds wrappers for the Finding children. initialize replaces it with a list built from the
	 * content, so existing findings are present from construction on.
	 */
	private Vector findingList = new Vector();
	private ObserverContextImpl observerContext;
	private BreastImagingProcedureReported procedureReported;
	public BreastImagingReportFindingSectionImpl() {
		super();
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			this.logger.error("Could not initialize the Breast Composition Section template.",e);
		}
	}
	public BreastImagingReportFindingSectionImpl( final DicomElementList content ) {
		super( content );
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			this.logger.error("Could not initialize the Breast Composition Section template.",e);
		}
	}
	public BreastImagingReportFindingSectionImpl( final DicomModule dicomModule ) {
		super( dicomModule );
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			this.logger.error("Could not initialize the Breast Composition Section template.",e);
		}
	}
	/**
	 * Rebuilds findingList from existing Finding children, then sets each header attribute only
	 * where it is absent, so wrapped content keeps its own values.
	 */
	private void initialize() throws InvalidDataException{
		this.findingList = this.getFindingItems();
		if (this.getValueType () == null) {
			this.setValueType ( "CONTAINER" );
		}
		if (this.getRelationshipType() == null) {
			this.setRelationshipType ( "CONTAINS" );
		}
		if (this.getContinuityOfContent() == null) {
			this.setContinuityOfContent ( "CONTINUOUS" );
		}
		if(this.getConceptNameSequence() == null
				||this.getConceptNameSequence().getDicomCode()==null){
			this.setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Findings));
		}
		if ( getTemplateIdentifier () == null ) {
		}
	}
	/**
	 * Shares this section's element list and is created once, on first request.
	 */
	public ObserverContext getObserverContext ( ) throws InvalidDataException {
		if(this.observerContext == null){
			this.observerContext = new ObserverContextImpl( this.getDicomElementList() );
		}
		return this.observerContext; 
	}
	/**
	 * Any old Procedure Reported item is removed before the new one is inserted. A null argument
	 * only clears it.
	 */
	public void setProcedureReported( final BreastImagingProcedureReported proc ) throws NoValidValueIndexException {
		this.removeContentItem(BreastImagingCodes.Procedure_Reported);
		if ( proc != null ) {
			this.insertContentItem((SRContentNode)proc);
		}
		this.procedureReported = proc;
	}
	/**
	 * On first call, wraps the Procedure Reported child found under this node. Later calls return
	 * the cached object, including one stored by setProcedureReported.
	 */
	public BreastImagingProcedureReported getProcedureReported() throws InvalidDataException {
		if ( this.procedureReported == null ) {
			SRContentNode item = this.getTemplateContentItem(this, BreastImagingCodes.Procedure_Reported, "CODE", "CONTAINS");
			this.procedureReported = (BreastImagingProcedureReported) new BreastImagingProcedureReportedImpl(item.getDicomElementList());
		}
		return this.procedureReported; 
	}
	/**
	 * Findings already listed, compared by equals, are skipped, so the same finding is not
	 * inserted twice into the content sequence.
	 */
	public void addFinding ( final BreastImagingReportFindingImpl item )
	throws InvalidDataException {
		if ( !this.findingList.contains( item ) ) {
			this.getContentSequence().insertItem(item);
			this.findingList.add ( item ); 
			}
	}
	/**
	 * The cache entry is dropped only when removeContentItemAtIndex reports that it removed the
	 * index-th Finding child. This keeps list and content indices aligned while both hold findings
	 * in the same order.
	 */
	public void removeFinding ( final int index ) throws InvalidDataException {
		if ( this.removeContentItemAtIndex(BreastImagingCodes.Finding, index) ) {
			this.findingList.remove ( index );
			}
	}
	public BreastImagingReportFinding getFinding ( int index ) throws InvalidDataException {
		return (BreastImagingReportFinding)this.findingList.get ( index );
		}
	/**
	 * Returns the cache Vector itself, so changes made to it do not reach the content sequence.
	 */
	public Vector getAllFindings ( ) {
		return this.findingList;
		}
	public int getFindingsCount ( ) throws InvalidDataException {
		return this.findingList.size();
		}
	/**
	 * Returns true only when the item's code equals SRDicomCodes.YES; a NO code, any other code,
	 * or a missing code sequence gives false.
	 */
	public boolean isComparisonWithPriorExamDone ( ) throws InvalidDataException {
		if(this.getComparisonWithPriorExamItem()!=null){
			if(this.getComparisonWithPriorExamItem().getConceptCodeSequence()!=null) {
				return ( SRDicomCodes.YES.equals(this.getComparisonWithPriorExamItem().getConceptCodeSequence().getDicomCode()) );
			}
		}
		return false;
	}
	/**
	 * Writes YES for true and NO for false. Unlike the other setters, it has no removal path.
	 */
	public void setComparisonWithPriorExamDone ( final boolean compared ) throws InvalidDataException {
		this.getComparisonWithPriorExamItem().setConceptCodeSequence(new CodeSequenceMacroTable(compared?SRDicomCodes.YES:SRDicomCodes.NO));
	}
	/**
	 * Reads the TEXT value of the Comment child through its document content macro table.
	 */
	public String getComment ( ) throws InvalidDataException {
		return this.getCommentItem().getDocumentContentMacroTable().getTextValue ();
		}
	/**
	 * Null removes the Comment child; any other string is stored as that child's text value.
	 */
	public void setComment ( final String text ) throws InvalidDataException {
		if(text==null){
			this.removeContentItem(BreastImagingCodes.Comment);
			return;
		}
		SRContentNode item= this.getCommentItem();
		item.getDocumentContentMacroTable().setTextValue(text);
	}
	/**
	 * Wraps each Finding child as a BreastImagingReportFindingImpl; a null or empty lookup result
	 * yields an empty Vector.
	 */
	private Vector getFindingItems()throws InvalidDataException{
		Vector result = new Vector();
		Vector contentItems = this.getTemplateContentItems(this, BreastImagingCodes.Finding);
		if(contentItems != null && ! contentItems.isEmpty()){
			for(int i = 0 ; i < contentItems.size() ; i++){
				SRContentNode item = (SRContentNode)contentItems.get(i);
				result.add(new BreastImagingReportFindingImpl( item.getDicomElementList() ));
			}
		}
		return result;
	}
	private SRContentNode getComparisonWithPriorExamItem ( ) throws InvalidDataException {
		return this.getTemplateContentItem(this, BreastImagingCodes.ComparisonWithPriorExamDone, "CODE", "CONTAINS");
    }
	private SRContentNode getCommentItem ( )throws InvalidDataException {
		return this.getTemplateContentItem(this,BreastImagingCodes.Comment, "TEXT", "CONTAINS");
	}
}
