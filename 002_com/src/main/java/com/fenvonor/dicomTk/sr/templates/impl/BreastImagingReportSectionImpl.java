package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportSection;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;

/**
 * A Report Section of a Breast Imaging Report.
 * 
 * @category Structured Reporting
 * 
 * @see BreastImagingReportSupplementaryData
 * @see BreastImagingReportFindingSectionImpl
 * @see BreastImagingAssessment
 */
public class BreastImagingReportSectionImpl extends DicomSRTemplate
					implements BreastImagingReportSection {

	/** Observer Context of subsequent items */
	private ObserverContext observerContext;
	/** A TEXT element holding the text of the section */
	private SRContentNode contentTextItem;

	/** Default constructor - Initializes a new BreastImagingReportSection Template */
	public BreastImagingReportSectionImpl() {
		// Only this constructor sets the CONTAINER/CONTAINS/SEPARATE attributes. A failure there
		// is only logged, so the object still exists with whatever was set before the error.
		super();
		// initialize the required items
		try {
			initialize();
		}
		catch (InvalidDataException e) {
			this.logger.error("Could not initialize the sub template BreastImagingReportSection.",e);
		}
	}

	/** Initializes a new BreastImagingReportSection
	 * @param content the CONTAINER element of an SR-Document representing an BreastImagingReportSection
	 */
	public BreastImagingReportSectionImpl(DicomElementList content) {
		// Wraps an existing section as is. initialize() is not called, so the value type,
		// relationship and continuity stay as found in the content.
		super(content);
	}

	private void initialize() throws InvalidDataException {
		// each section is a separate CONTAINER content node
		setValueType("CONTAINER");
		setRelationshipType("CONTAINS");
		setContinuityOfContent("SEPARATE");
	}

	public void setReportSectionTitle(DicomCode code) throws InvalidDataException {
		if (code == null) {
			throw new InvalidDataException("The report section title code cant be null.");
		}

		setConceptNameSequence(new CodeSequenceMacroTable(code));
	}

	public DicomCode getReportSectionTitle() {
		return getConceptNameSequence().getDicomCode();
	}

	public boolean existsObserverContext() throws InvalidDataException {
		return getContentSequenceItem(BreastImagingCodes.Observer_Type)!=null;
	}

	public ObserverContext getObserverContext() throws InvalidDataException {
		// Created once and cached. It works on this section's own element list, so its changes
		// land in this section.
		if (this.observerContext == null) {
			this.observerContext = new ObserverContextImpl(getDicomElementList());
		}

		return this.observerContext;
	}

	public void setReportText(DicomCode title, String text) throws InvalidDataException {
		if (title==null) {
			throw new InvalidDataException("The concept name code for the TEXT item cant be null.");
		}
		// Null or empty text removes the TEXT item with this title instead of storing an empty
		// value.
		if (text==null || "".equals(text)) {
			removeContentItem(title);
			contentTextItem = null;
		}
		else {
			// Once an item is cached it is reused, and the given title is not looked at again.
			if (contentTextItem==null) {
				// no TEXT item loaded yet
				contentTextItem = getTextItem(title);
			}
			// set the items value
			contentTextItem.getDocumentContentMacroTable().setTextValue(text);
		}
	}

	public String getReportText() throws InvalidDataException {
		if (contentTextItem==null) {
			// Looks the item up by value type only, so the first TEXT child is taken whatever its
			// concept name. Returns null when there is none.
			contentTextItem = getTemplateContentItemByValue(this,"TEXT");

			if (contentTextItem==null) {
				return null;
			}
		}

		return contentTextItem.getDocumentContentMacroTable().getTextValue();
	}

	/** always returns null - no implementation available atm. */
	@Deprecated
	public SRContentNode getReferencesToSupportingEvidence() {
		return null;
	}

	private SRContentNode getTextItem(DicomCode title) throws InvalidDataException {
		if (contentTextItem == null) {
			contentTextItem = getTemplateContentItem(this,title,"TEXT","CONTAINS");
		}

		return contentTextItem;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("(");
		// An InvalidDataException from either getter is swallowed, so the output may stop early
		// but is still closed with ")".
		try {
			if (getReportSectionTitle() != null) {
				result.append("section title:"+getReportSectionTitle());
			}
			if (getReportText() != null) {
				result.append(" text:"+getReportText());
			}
		}
		catch (InvalidDataException e) {}
		result.append(")");

		return result.toString();
	}
}
