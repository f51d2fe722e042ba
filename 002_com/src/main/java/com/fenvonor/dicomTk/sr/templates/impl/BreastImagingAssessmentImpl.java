/*
 * A CODE content item for a breast imaging assessment category. Initialization fills in template
 * "4203", the concept name and the value type where missing, and wraps the existing recommended
 * follow-up children into a cached Vector. The category node is looked up lazily and kept in a
 * field, and clearing the category resets that field. Follow-up add and remove calls update both
 * the content sequence and the cache.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastImagingAssessment;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.RecommendedFollowUp;

import java.util.Vector;

/**
 * Implementation of the Breast Imaging Assessment Category template.
 */
public class BreastImagingAssessmentImpl extends DicomSRTemplate implements BreastImagingAssessment {

	// List of recommended follow ups
	private Vector followUpItems = new Vector();

	// SRContentNode for the assessmentItem
	private SRContentNode assessmentItem;

	/**
	 * Constructor
	 */
	public BreastImagingAssessmentImpl() {

		try {
			initialize();

		} catch (InvalidDataException e) {
			logger.error("Could not initialize the BreastImagingAssessment template.", e);
		}
	}

	/**
	 * Creates the template from existing content.
	 * 
	 * @param content
	 *            the content of the template
	 */
	public BreastImagingAssessmentImpl(DicomElementList content) {
		super(content);

		try {
			initialize();

		} catch (InvalidDataException e) {
			logger.error("Could not initialize the BreastImagingAssessment template.", e);
		}
	}

	private void initialize() throws InvalidDataException {
		// Replaces the list created by the field initializer with wrappers built from the tree.
		followUpItems = getRecommendedFollowUpItems();

		if (getTemplateIdentifier() == null)
			setTemplateIdentifier("4203");
		// Tests getConceptNameCode, not the sequence, before writing the Assessment_Category
		// concept name.
		if (getConceptNameCode() == null)
			setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.Assessment_Category));
		if (getValueType() == null)
			setValueType("CODE");
	}

	public void setAssessmentCategoryCode(DicomCode code) throws InvalidDataException {
		if (code == null) {
			// Resetting the cached node makes the next access look the item up in the tree again.
			removeContentItem(BreastImagingCodes.Assessment_Category);
			assessmentItem = null;
		} else {
			getAssessmentCategoryItem().setConceptCodeSequence(new CodeSequenceMacroTable(code));
		}
	}

	public void setAssessmentCategoryRelType(String relationshipType) throws InvalidDataException {
		// Sets the relationship of the category child, not of this template node.
		getAssessmentCategoryItem().setRelationshipType(relationshipType);
	}

	public DicomCode getAssessmentCategoryCode() throws InvalidDataException {
		if (getAssessmentCategoryItem().getConceptCodeSequence() != null) {
			return getAssessmentCategoryItem().getConceptCodeSequence().getDicomCode();
		} else {
			return null;
		}
	}

	public void addRecommendedFollowUp(RecommendedFollowUp item) throws InvalidDataException {
		// Inserts the node into the tree and adds the same object to the cache; the item must be
		// an SRContentNode or the cast fails.
		getContentSequence().insertItem((SRContentNode) item);
		followUpItems.add(item);
	}

	public void removeRecommendedFollowUp(int index) throws InvalidDataException {
		// The cache is trimmed only when the tree removal succeeds, at the same index.
		if (removeContentItemAtIndex(BreastImagingCodes.Recommended_FollowUp, index)) {
			followUpItems.remove(index);
		}
	}

	public RecommendedFollowUp getRecommendedFollowUp(int index) throws InvalidDataException {
		// Reads from the cache; an out-of-range index throws from Vector.get.
		return (RecommendedFollowUp) followUpItems.get(index);
	}

	public int getRecommendedFollowUpCount() throws InvalidDataException {
		return followUpItems.size();
	}

	/**
	 * The node is looked up once and then reused from the field until the category is cleared.
	 */
	private SRContentNode getAssessmentCategoryItem() throws InvalidDataException {
		if (assessmentItem == null) {
			assessmentItem = getTemplateContentItem(this, BreastImagingCodes.Assessment_Category,
					"CODE", "CONTAINS");
		}
		return assessmentItem;
	}

	private Vector getRecommendedFollowUpItems() throws InvalidDataException {
		// The result is always non-null, even when there are no follow-ups.
		Vector result = new Vector();
		Vector contentItems;
		SRContentNode item;

		contentItems = getTemplateContentItems(this, BreastImagingCodes.Recommended_FollowUp);
		if (contentItems != null && !contentItems.isEmpty()) {
			for (int i=0; i<contentItems.size(); i++) {
				item = (SRContentNode) contentItems.get(i);
				// Each match is wrapped as a RecommendedFollowUpImpl over its element list, in the
				// order of the tree search.
				result.add(new RecommendedFollowUpImpl(item.getDicomElementList()));

			}
		}
		return result;
	}
}
