/*
 * Wraps the Narrative Summary CONTAINER and keeps a Vector of report-section wrappers alongside
 * its CONTAINER children. Both constructors fill that Vector from the content, but only the
 * no-argument one also writes the header attributes. Adding and removing sections through this
 * class changes the Vector and the content sequence together.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportNarrative;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportSection;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Vector;

public class BreastImagingReportNarrativeImpl extends DicomSRTemplate implements BreastImagingReportNarrative {
	private Vector reportSectionItems= new Vector();
	/**
	 * Loads the sections of existing content but leaves its header attributes as they are.
	 */
	public BreastImagingReportNarrativeImpl( DicomElementList content ) {
		super( content );
		try {
			this.reportSectionItems = this.getReportSectionItems();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the BreastImagingReportNarrative SR template.", e);
		}
	}
	
	public BreastImagingReportNarrativeImpl() {
		try {
			this.initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the BreastImagingReportNarrative SR template.", e);
		}
	}
	
	/**
	 * Sets the header unconditionally: Narrative Summary concept name, CONTAINS relationship,
	 * CONTAINER value type and SEPARATE continuity.
	 */
	private void initialize() throws InvalidDataException {
		this.reportSectionItems = this.getReportSectionItems();
		this.setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Narrative_Summary));
		this.setRelationshipType("CONTAINS");
		this.setValueType("CONTAINER");
		this.setContinuityOfContent("SEPARATE");
		logger.debug("BreastImagingReportNarrative template is initialized.");
	}
	
	
	/**
	 * There is no duplicate check: adding the same section twice inserts it twice and lists it
	 * twice.
	 */
	public void addReportSectionItem( BreastImagingReportSection item ) throws InvalidDataException {
		this.getContentSequence().insertItem((SRContentNode) item);
		reportSectionItems.add(item);
	}
	
	/**
	 * Removes from the content by the section's title code, then drops the list entry only if that
	 * removal succeeded. An invalid index throws from getReportSectionItem before anything
	 * changes.
	 */
	public void removeReportSectionItem (final int index ) throws InvalidDataException{
		DicomCode conceptName = getReportSectionItem(index).getReportSectionTitle();
		if(removeContentItem(conceptName)){
			reportSectionItems.remove(index);
		}
	}
	
	public Vector getAllReportSectionItems(){
		return reportSectionItems;
	}
	
	public BreastImagingReportSection getReportSectionItem(final int index ) throws InvalidDataException {
		return (BreastImagingReportSection)reportSectionItems.get(index);
	}
	public int getReportSectionItemCount ( ) throws InvalidDataException { 
		return reportSectionItems.size();
		}
	
	//a private method to retreive all the sections
	private Vector getReportSectionItems() throws InvalidDataException{
		Vector result = new Vector();
		// Every CONTAINER-valued child counts as a section, whatever its concept name, and each is
		// wrapped as a BreastImagingReportSectionImpl.
		Vector contentItems = this.getTemplateContentItemsByValue(this, "CONTAINER");
		if(contentItems != null && ! contentItems.isEmpty()){
			for(int i = 0 ; i < contentItems.size() ; i++){
				SRContentNode item = (SRContentNode)contentItems.get(i);
				result.add(new BreastImagingReportSectionImpl( item.getDicomElementList() ));
			}
		}
		return result;
	}

}
