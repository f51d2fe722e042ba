package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ItemListAccess;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ContentList;
import com.fenvonor.dicomTk.sr.content.ContentValue;
import com.fenvonor.dicomTk.sr.content.ImagingProcedureSection;
import com.fenvonor.dicomTk.sr.templates.SomePropertiesOfUltrasoundWorkstation;

import java.util.Vector;

/**
 * Template "Breast Imaging Report Supplementary Data".
 */
public class BreastImagingSupplementaryDataTemplate
	extends ContentItemBase implements SomePropertiesOfUltrasoundWorkstation {

	/* vector of procedures reported */
	private Vector procedures;

	/* vector of findings */
	private Vector findings;

	/* breast composition object */
	private ContentList composition;

	/* overall assessment */
	private ContentValue overallAssessment;

	/**
	 * A constructor used for the input part of a document builder. The template is initialized
	 * automatically.
	 */
	public BreastImagingSupplementaryDataTemplate() {
		super();

		try {
			// A failure is only logged. If it happens before the vectors are built, procedures and
			// findings stay null.
			initTemplate();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Report Supplementary Data\"", e);
		}
	}

	/**
	 * A constructor usually used behind the scenes to wrap an existing DICOM Element List with
	 * this class. Do not use this constructor unless you know exactly what you are doing.
	 * 
	 * @param delist the underlying DICOM Element List that is being wrapped by this class
	 */
	public BreastImagingSupplementaryDataTemplate(DicomElementList delist) {
		super(delist);
		
		try {
			// Wrapped lists are initialized too. initTemplate() only fills attributes that are
			// missing, so stored values are kept.
			initTemplate();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Report Supplementary Data\"", e);
		}
	}

	/**
	 * Initialize the document.
	 * @throws InvalidDataException 
	 */
	private void initTemplate() throws InvalidDataException {

		// add default items that appears on the document, one time only
		if (getValueType() == null) {
			// Each default is applied only when the attribute is absent, so an existing document
			// is never overwritten.
			setValueType("CONTAINER");
		}

		if (getRelationshipType() == null) {
			setRelationshipType("CONTAINS");
		}

		if (getContinuity() == null) {
			// The template itself is CONTINUOUS. The overall assessment container below is set to
			// SEPARATE.
			setContinuity("CONTINUOUS");
		}

		// A missing concept code is taken as the sign of a newly built object.
		if (getConcept().toDicomCode() == null) {
			/* we are looking at a new object */

			setConcept(new CodedConcept(BreastImagingCodes.Supplementary_Data));

		}

		if (getTemplateIdentifier() == null) {
			
		}

		/* build the vectors or procedures and findings */
		procedures = buildProcedures();
		findings = buildFindings();

	}

	@Override
	public ContentList getComposition() throws InvalidDataException {
		// Cached after the first call. findOrAddItem adds the container when absent, so even
		// reading changes the document.
		if (composition == null) {
			/* search for the container item */
			ContentItem item = findOrAddItem(this, BreastImagingCodes.Breast_Composition, "CONTAINER", "CONTAINS");

			composition = new BreastComposition(item.getDicomElementList());

		}

		return composition;
	}

	@Override
	public ContentValue getOverallAssessment() throws InvalidDataException {
		if (overallAssessment == null) {

			/* search for the container item */
			ContentItem item = findOrAddItem(this, BreastImagingCodes.Overall_Assessment, "CONTAINER", "CONTAINS");
			// Set on every first fetch, including when the container already existed.
			item.setContinuity("SEPARATE"); // must be "Continuity Of Content SEPARATE"

			overallAssessment = new BreastImagingAssessment(item.getDicomElementList());

		}

		return overallAssessment;
	}

	/**
	 * Checks, if the baseline screening item is present and if the value YES is stored in it.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public boolean isBaselineScreeningMammogram() throws InvalidDataException {
		// The getter adds an empty CODE item when none exists, so this check can add content.
		// Without a value, the result is false.
		if (getBaselineScreeningItem().getValueCode() != null) {
			return BreastImagingCodes.YES.equals(getBaselineScreeningItem().getValueCode().toDicomCode());
		} else {
			return false;
		}

	}

	/**
	 * Stores a value to the baseline screening item.
	 * 
	 * @param flag The flag for the baseline screening item
	 * @throws InvalidDataException 
	 */
	@Override
	public void setBaselineScreeningMammogram(boolean flag) throws InvalidDataException {
		// false stores NO rather than removing the item.
		getBaselineScreeningItem().setValue((new CodedConcept((flag ? BreastImagingCodes.YES : BreastImagingCodes.NO))));
	}

	/**
	 * Get the value of "Baseline Screening Mammogram".
	 * 
	 * @return the stored code, or null if there is no value
	 * @throws InvalidDataException 
	 */
	@Override
	public DicomCode getBaselineScreeningMammogramCode() throws InvalidDataException {
		if (getBaselineScreeningItem().getValueCode() != null) {
			return getBaselineScreeningItem().getValueCode().toDicomCode();
		} else {
			return null;
		}

	}

	/**
	 * Checks, if the first mammogram ever item is present and if the value YES is stored in it.
	 * 
	 * @throws InvalidDataException 
	 */
	@Override
	public boolean isFirstMammogramEver() throws InvalidDataException {
		if (getFirstMammogramItem().getValueCode() != null) {
			return BreastImagingCodes.YES.equals(getFirstMammogramItem().getValueCode().toDicomCode());
		} else {
			return false;
		}

	}

	/**
	 * Stores a value to the first mammogram ever item.
	 * 
	 * @param flag The flag for the first mammogram item
	 * @throws InvalidDataException 
	 */
	@Override
	public void setFirstMammogramEver(boolean flag) throws InvalidDataException {
		getFirstMammogramItem().setValue((new CodedConcept((flag ? BreastImagingCodes.YES : BreastImagingCodes.NO))));
	}

	/**
	 * Get the value of "First Mammogram Ever".
	 * 
	 * @return the stored code, or null if there is no value
	 * @throws InvalidDataException 
	 */
	@Override
	public DicomCode getFirstMammogramEverCode() throws InvalidDataException {
		if (getFirstMammogramItem().getValueCode() != null) {
			return getFirstMammogramItem().getValueCode().toDicomCode();
		} else {
			return null;
		}

	}

	@Override
	public void addProcedure(ImagingProcedureSection procedure) throws InvalidDataException {
		/* add the child to the document */
		getDocument().addChild((ContentItem) procedure);

		/* update the vector of procedures */
		procedures.add(procedure);
	}

	@Override
	public void removeProcedure(int position) throws InvalidDataException {
		// Only the vector entry is removed, and only when the concept at that position matches.
		if (this.matchesConceptAt(BreastImagingCodes.Procedure_Reported, position))
			procedures.remove(position);
	}

	@Override
	public ImagingProcedureSection getProcedure(int position) throws InvalidDataException {
		// The position indexes the vector. Out of range throws ArrayIndexOutOfBoundsException.
		return (ImagingProcedureSection) procedures.get(position);
	}

	@Override
	public Vector getProcedures() {
		// Returns the live vector, not a copy made here.
		return procedures;
	}

	@Override
	public int getProcedureCount() throws InvalidDataException {
		return procedures.size();
	}

	@Override
	public void addFinding(ItemListAccess finding) throws InvalidDataException {
		// A null finding is ignored without error.
		if (finding != null) {
			/* add the child to the document */
			getDocument().addChild((ContentItem) finding);

			/* update the vector of findings */
			findings.add(finding);
		}
	}

	@Override
	public void removeFinding(int position) throws InvalidDataException {
		if (this.matchesConceptAt(BreastImagingCodes.Findings, position))
			findings.remove(position);
	}

	@Override
	public ItemListAccess getFinding(int position) throws InvalidDataException {
		return (ItemListAccess) findings.get(position);
	}

	@Override
	public Vector getFindings() {
		return findings;
	}

	@Override
	public int getFindingCount() throws InvalidDataException {
		return findings.size();
	}

	/**
	 * Returns the baseline screening item.
	 * @throws InvalidDataException 
	 */
	@Override
	public ContentItem getBaselineScreeningItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.BaselineScreeningMammogram, "CODE", "CONTAINS");
	}

	/**
	 * Returns the first mammogram ever item.
	 * @throws InvalidDataException 
	 */
	@Override
	public ContentItem getFirstMammogramItem() throws InvalidDataException {
		return findOrAddItem(this, BreastImagingCodes.FirstMammogramEver, "CODE", "CONTAINS");
	}

	/**
	 * @return a vector wrapping all procedure reported items
	 * @throws InvalidDataException 
	 */
	private Vector buildProcedures() throws InvalidDataException {
		Vector procedures = new Vector();

		// A null or empty result gives an empty vector, never null.
		Vector items = getItemsByConcept(this, BreastImagingCodes.Procedure_Reported);

		if (items == null || items.isEmpty()) {
			return procedures;
		}

		for (int i = 0; i < items.size(); i++) {
			ContentItem item = (ContentItem) items.get(i);

			// Each item is wrapped in the order getItemsByConcept returns them.
			BreastImagingProcedureReported birads = new BreastImagingProcedureReported(item.getDicomElementList());

			procedures.add(birads);
		}

		return procedures;
	}

	/**
	 * @return a vector wrapping all findings items
	 * @throws InvalidDataException 
	 */
	private Vector buildFindings() throws InvalidDataException {
		Vector findings = new Vector();

		Vector items = getItemsByConcept(this, BreastImagingCodes.Findings);

		if (items == null || items.isEmpty()) {
			return findings;
		}

		for (int i = 0; i < items.size(); i++) {
			ContentItem item = (ContentItem) items.get(i);

			BreastCompositionSection birads = new BreastCompositionSection(item.getDicomElementList());

			findings.add(birads);
		}

		return findings;
	}

}
