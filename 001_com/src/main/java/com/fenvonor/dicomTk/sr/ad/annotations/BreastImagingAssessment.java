/*
 * Wraps a structured-report node as a breast imaging assessment. Construction loads any existing
 * Recommended_FollowUp children into followUps and writes template defaults. The ContentValue
 * methods then edit a single Assessment_Category child and the follow-up list. The category child
 * is found through getChild once and cached in assessmentCategoryItem, and setConcept(null) clears
 * that cache after removing the children. setValue and removeValueAt keep followUps in step with
 * the content tree.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.AssessmentCategoryItem;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ContentValue;
import com.fenvonor.dicomTk.modules.CodedConcept;

import java.util.Vector;

public class BreastImagingAssessment extends ContentItemBase implements ContentValue {
    /**
     * Field initializers run before the constructor body, so this starts as an empty vector. If
     * loadFollowUps fails inside initialize, the empty vector remains.
     */
    private Vector followUps = new Vector();

    /**
     * Cached Assessment_Category child. It is null until getAssessmentCategory first looks it up,
     * and it becomes null again after setConcept(null).
     */
    private ContentNode assessmentCategoryItem;

    public BreastImagingAssessment() {
        try {
            initialize();
        } catch (InvalidDataException invalidDataException) {
            logger.error("Could not initialize the BreastImagingAssessment template.", invalidDataException);
        }
    }

    public BreastImagingAssessment(DicomElementList dicomElementList) {
        super(dicomElementList);
        try {
            initialize();
        } catch (InvalidDataException invalidDataException) {
            logger.error("Could not initialize the BreastImagingAssessment template.", invalidDataException);
        }
    }

    // Fills in the template defaults that are not yet set.
    private void initialize() throws InvalidDataException {
        // Each default is written only when it is missing, and a failure in one step stops the
        // steps after it.
        try {
            followUps = loadFollowUps();
            if (getTemplateIdentifier() == null)
                setTextValue("4203");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            if (getConceptName() == null)
                setCodedConceptName(new CodedConcept(BreastImagingCodes.Assessment_Category));
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            if (getValueType() == null)
                setValueType("CODE");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public void setConcept(DicomCode dicomCode) throws InvalidDataException {
        try {
            // Null removes the Assessment_Category children of this node and the cached reference
            // in assessmentCategoryItem.
            if (dicomCode == null) {
                removeChildren(BreastImagingCodes.Assessment_Category);
                assessmentCategoryItem = null;
                return;
            }
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        getAssessmentCategory().setCodedValue((new CodedConcept(dicomCode)));
    }

    @Override
    public void setText(String paramString) throws InvalidDataException {
        // The string is written as the relationship type of the Assessment_Category child, not as
        // a text value.
        getAssessmentCategory().setRelationshipType(paramString);
    }

    @Override
    public DicomCode getConcept() throws InvalidDataException {
        try {
            if (getAssessmentCategory().getCodedValue() != null)
                return getAssessmentCategory().getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setValue(AssessmentCategoryItem assessmentCategoryItem) throws InvalidDataException {
        // The cast requires the item to also be a ContentNode; otherwise it throws before either
        // list changes. On success the item is appended to both the tree and followUps.
        getContentSequence().addNode((ContentNode) assessmentCategoryItem);
        followUps.add(assessmentCategoryItem);
    }

    @Override
    public void removeValueAt(int index) throws InvalidDataException {
        try {
            // The cached entry is removed only when removeChildAt returns true for that
            // Recommended_FollowUp position, so both lists shrink together.
            if (removeChildAt(BreastImagingCodes.Recommended_FollowUp, index))
                followUps.remove(index);
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public AssessmentCategoryItem getValueAt(int i) throws InvalidDataException {
        // Reads only the cached list; an index outside 0..getValueCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return (AssessmentCategoryItem)followUps.get(i);
    }

    @Override
    public int getValueCount() throws InvalidDataException {
        return followUps.size();
    }

    private ContentNode getAssessmentCategory() throws InvalidDataException {
        try {
            // Only the first call does the lookup; later calls return the cached node until
            // setConcept(null) resets it.
            if (assessmentCategoryItem == null)
                assessmentCategoryItem = getChild(this, BreastImagingCodes.Assessment_Category, "CODE", "CONTAINS");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return assessmentCategoryItem;
    }

    private Vector loadFollowUps() throws InvalidDataException {
        Vector vector = new Vector<>();
        // Each Recommended_FollowUp child becomes a BreastImagingFollowUp over its own element
        // list, in tree order; when there are none the result is an empty vector.
        Vector vector1 = findChildren(this, BreastImagingCodes.Recommended_FollowUp);
        try {
            if (vector1 == null || vector1.isEmpty())
                return vector;
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        for (int index = 0; index < vector1.size(); index++) {
            ContentNode contentItem = (ContentNode)vector1.get(index);
            vector.add(new BreastImagingFollowUp(contentItem.getDicomElementList()));
        }
        return vector;
    }

    private static InvalidDataException passThrough(InvalidDataException paramInvalidDataException) {
        return paramInvalidDataException;
    }
}
