/*
 * Wraps the Supplementary Data CONTAINER of a breast imaging report and gives typed access to its
 * children: breast composition, overall assessment, the baseline and first-mammogram CODE items,
 * and any number of procedure-reported and finding sections. Single children are looked up in the
 * content sequence on demand, and the composition and assessment wrappers are cached after first
 * use. The repeatable children are wrapped once in initialize and then kept in two Vectors. The
 * add and remove methods change both the document and those Vectors, so the two stay in step only
 * when every change goes through these methods.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastCompositionSection;
import com.fenvonor.dicomTk.sr.templates.BreastImagingAssessment;
import com.fenvonor.dicomTk.sr.templates.BreastImagingProcedureReported;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportFindingSection;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportSupplementaryData;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Vector;

/**
 * The Supplementary Data container of a Breast Imaging Report.<br/>
 * It may hold the following content items:<br/>
 * <ul>
 * <li>BreastImagingProcedureReported<br/>
 * <li>BreastImagingReportFindingSection<br/>
 * </ul>
 */

public class BreastImagingReportSupplementaryDataImpl extends DicomSRTemplate implements BreastImagingReportSupplementaryData{

	/** The breast composition section of this container. */
	private BreastCompositionSection breastComposition;
	/** The overall assessment of this container. */
	private BreastImagingAssessment overallAssessment;
	/**
	 * Cached wrappers for the Procedure_Reported and Findings children, in document order. They
	 * are filled by initialize and afterwards changed only by the add and remove methods, not
	 * re-read from the document.
	 */
	private Vector procedureReportedList;
	private Vector findingSectionList;

	/** Default constructor - Initializes a new BreastImagingReportSupplementaryData Template */
	public BreastImagingReportSupplementaryDataImpl() {
		// Errors from initialize are logged rather than rethrown, so this constructor never fails
		// with InvalidDataException.
		super();
		try{
			initialize();
		}
		catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Report Supplementary Data\"",e);
		}
	}

	/** Initializes a new BreastImagingReportSupplementaryData
	 * @param content the CONTAINER element of an SR-Document representing the Supplementary Data
	 */
	public BreastImagingReportSupplementaryDataImpl(DicomElementList content) {
		// Runs the same initialize on loaded content; because each header value is set only when
		// missing, values already in the document are kept, and existing children are wrapped into
		// the cached lists.
		super(content);
		try{
			initialize();
		}
		catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Report Supplementary Data\"",e);
		}
	}

	private void initialize() throws InvalidDataException {
		// Each default below is applied only when the getter returns null, so the same method
		// serves both new and loaded containers.
		if (getValueType()==null) {
			setValueType("CONTAINER");
		}
		if (getRelationshipType()==null) {
			setRelationshipType("CONTAINS");
		}
		if (getContinuityOfContent()==null) {
			// The container defaults to CONTINUOUS, while the overall assessment child below is
			// forced to SEPARATE.
			setContinuityOfContent("CONTINUOUS");
		}
		if (getConceptNameSequence().getDicomCode()==null) {
			// A container without a concept name is labelled with the Supplementary_Data code.
			setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Supplementary_Data));
		}
		if (getTemplateIdentifier()==null) {
		}

		// collect the already existing child items
		procedureReportedList = getProcedureReportedItems();

		// Both lists are built here, so the count and index getters report only children found at
		// construction plus those added later through this object.
		findingSectionList = getReportFindingSectionItems();
	}

	public BreastCompositionSection getBreastCompositionSection() throws InvalidDataException {
		if (breastComposition==null) {
			// The looked-up node is used without a null check, and the wrapper is cached, so later
			// calls return the same BreastCompositionSectionImpl.
			SRContentNode item = getTemplateContentItem(this,BreastImagingCodes.Breast_Composition,"CONTAINER","CONTAINS");
			breastComposition = new BreastCompositionSectionImpl(item.getDicomElementList());
		}

		return breastComposition;
	}

	public BreastImagingAssessment getOverallAssessment() throws InvalidDataException {
		if (overallAssessment==null) {
			// Continuity is set to SEPARATE only when the wrapper is first created; later calls
			// return the cached wrapper untouched.
			SRContentNode overallAssessmentItem = getTemplateContentItem(this,BreastImagingCodes.Overall_Assessment,"CONTAINER","CONTAINS");
			// Overall Assessment is SEPARATE content
			overallAssessmentItem.setContinuityOfContent("SEPARATE");
			// create a new BreastImagingAssessment object
			overallAssessment = new BreastImagingAssessmentImpl(overallAssessmentItem.getDicomElementList());
		}

		return overallAssessment;
	}

	public boolean isBaseLineMammogram() throws InvalidDataException {
		// Only a YES code gives true; a NO code, any other code or a missing concept code sequence
		// all give false, so false does not tell "no" apart from "unset".
		if (getBaselineMammogramItem().getConceptCodeSequence()!=null) {
			return BreastImagingCodes.YES.equals(getBaselineMammogramItem().getConceptCodeSequence().getDicomCode());
		}
		else {
			return false;
		}
	}

	public void setBaseLineMammogram(boolean baseline) throws InvalidDataException {
		// Replaces any existing concept code: true writes YES, false writes NO.
		getBaselineMammogramItem().setConceptCodeSequence(new CodeSequenceMacroTable(baseline?BreastImagingCodes.YES:BreastImagingCodes.NO));
	}

	public DicomCode getBaseLineMammogramCode() throws InvalidDataException {
		// Returns the stored code as is, or null when the item has no concept code sequence, so
		// callers can tell an unset value from NO.
		if (getBaselineMammogramItem().getConceptCodeSequence()!=null) {
			return getBaselineMammogramItem().getConceptCodeSequence().getDicomCode();
		}
		else {
			return null;
		}
	}

	public boolean isFirstMammogramEver() throws InvalidDataException {
		// Same rules as isBaseLineMammogram: true only for a YES code.
		if (getFirstMammogramEverItem().getConceptCodeSequence()!=null) {
			return BreastImagingCodes.YES.equals(getFirstMammogramEverItem().getConceptCodeSequence().getDicomCode());
		}
		else {
			return false;
		}
	}

	public void setFirstMammogramEver(boolean first) throws InvalidDataException {
		getFirstMammogramEverItem().setConceptCodeSequence(new CodeSequenceMacroTable(first?BreastImagingCodes.YES:BreastImagingCodes.NO));
	}

	public DicomCode getFirstMammogramEverCode() throws InvalidDataException {
		if (getFirstMammogramEverItem().getConceptCodeSequence()!=null) {
			return getFirstMammogramEverItem().getConceptCodeSequence().getDicomCode();
		}
		else {
			return null;
		}
	}

	public void addProcedureReported(BreastImagingProcedureReported item) throws InvalidDataException {
		// The item is cast to SRContentNode, so it must be an implementation that is also a
		// content node; it is inserted into the document first and then appended to the cached
		// list.
		getContentSequence().insertItem((SRContentNode)item);
		procedureReportedList.add(item);
	}

	public void removeProcedureReported(int index) throws InvalidDataException {
		// The cached entry is removed only when the document removal reports success, and at the
		// same index, which assumes the list order matches the order of Procedure_Reported items
		// in the content sequence.
		if (removeContentItemAtIndex(BreastImagingCodes.Procedure_Reported, index)) {
			procedureReportedList.remove(index);
		}
	}

	public BreastImagingProcedureReported getProcedureReported(int index) throws InvalidDataException {
		// Reads from the cache, not the document; an index outside 0 to count minus one makes
		// Vector.get throw.
		return (BreastImagingProcedureReported)procedureReportedList.get(index);
	}

	public Vector getAllProcedureReported() {
		// Returns the internal Vector itself, so changes made by the caller alter this object's
		// cached list.
		return procedureReportedList;
	}

	public int getProcedureReportedCount() throws InvalidDataException {
		return procedureReportedList.size();
	}

	public void addReportFindingSection(BreastImagingReportFindingSection item) throws InvalidDataException {
		// A null section is ignored without touching the document or the list.
		if (item != null) {
			getContentSequence().insertItem((SRContentNode)item);
			findingSectionList.add(item);
		}
	}

	public void removeReportFindingSection(int index) throws InvalidDataException {
		if (removeContentItemAtIndex(BreastImagingCodes.Findings, index)) {
			findingSectionList.remove(index);
		}
	}

	public BreastImagingReportFindingSection getReportFindingSection(int index) throws InvalidDataException {
		return (BreastImagingReportFindingSection)findingSectionList.get(index);
	}

	public Vector getAllReportFindingSections() {
		return findingSectionList;
	}

	public int getReportFindingSectionCount() throws InvalidDataException {
		return findingSectionList.size();
	}


	public SRContentNode getBaselineMammogramItem() throws InvalidDataException {
		// Every call looks the item up again through getTemplateContentItem, so the getters above
		// make one lookup per call.
		return getTemplateContentItem(this,BreastImagingCodes.BaselineScreeningMammogram,"CODE","CONTAINS");
	}

	public SRContentNode getFirstMammogramEverItem() throws InvalidDataException {
		return getTemplateContentItem(this,BreastImagingCodes.FirstMammogramEver,"CODE","CONTAINS");
	}

	/**
	 * @return the items or an empty vector
	 */
	private Vector getProcedureReportedItems() throws InvalidDataException {
		// A new Vector is built on each call; each matching node is wrapped in a new
		// BreastImagingProcedureReportedImpl over its element list.
		Vector result = new Vector();

		Vector contentItems = getTemplateContentItems(this,BreastImagingCodes.Procedure_Reported);
		// When no matching children exist, the empty result gives a count of 0 instead of null.
		if (contentItems==null || contentItems.isEmpty()) {
			return result;
		}
		else {
			for (int i=0;i<contentItems.size();i++) {
				SRContentNode item = (SRContentNode)contentItems.get(i);
				result.add(new BreastImagingProcedureReportedImpl(item.getDicomElementList()));
			}

			return result;
		}
	}

	/**
	 * @return the sections or an empty vector
	 */
	private Vector getReportFindingSectionItems() throws InvalidDataException {
		Vector result = new Vector();

		Vector contentItems = getTemplateContentItems(this,BreastImagingCodes.Findings);
		if (contentItems==null || contentItems.isEmpty()) {
			return result;
		}
		else {
			for (int i=0;i<contentItems.size();i++) {
				SRContentNode item = (SRContentNode)contentItems.get(i);
				result.add(new BreastImagingReportFindingSectionImpl(item.getDicomElementList()));
			}

			return result;
		}
	}
}
