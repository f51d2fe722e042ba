/*
 * Wraps a structured-report content node as a breast composition container: construction writes
 * template defaults, and the ContentList methods then read and edit the node's children. Two views
 * of those children coexist. One is the compositionItems vector, built from the Procedure_Reported
 * children at construction and then kept in step by setDocument and setIndex. The other is live
 * tree lookups through findChildren and getChild, used by the Breast_Composition, percent
 * glandular, laterality and background texture accessors. Nested items are reached by chaining
 * getChild, so the percent glandular NUM item and the background texture item each hold their own
 * Laterality modifier. Each caught InvalidDataException is rethrown unchanged through passThrough.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ContentNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ConceptValue;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ContentList;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.values.MeasuredValueSequence;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;

import java.util.Vector;

public class BreastComposition extends ContentItemBase implements ContentList {
    /**
     * Holds one BreastImagingProcedureReported for each Procedure_Reported child found at
     * construction, plus each ConceptValue passed to setDocument. It has no initializer, so it
     * stays null if loadProcedures fails inside initialize.
     */
    private Vector compositionItems;

    /**
     * Initialization failures are logged and not thrown, so a constructed object can lack some
     * defaults.
     */
    public BreastComposition() {
        try {
            initialize();
        } catch (InvalidDataException invalidDataException) {
            logger.error("Could not initialize the Breast Composition Section template.", invalidDataException);
        }
    }

    /**
     * The wrapped element list may already hold values; initialize fills in only the ones it finds
     * missing and rebuilds compositionItems from the Procedure_Reported children already present.
     */
    public BreastComposition(DicomElementList dicomElementList) {
        super(dicomElementList);
        try {
            initialize();
        } catch (InvalidDataException invalidDataException) {
            logger.error("Could not initialize the Breast Composition Section template.", invalidDataException);
        }
    }

    // Fills in the template defaults that are not yet set.
    private void initialize() throws InvalidDataException {
        // Each default is written only when the current value is null, so values parsed from an
        // element list survive. A failure in any step throws out of initialize, and the steps
        // after it do not run.
        try {
            compositionItems = loadProcedures();
            if (getValueType() == null)
                setValueType("CONTAINER");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            if (getRelationshipType() == null)
                setRelationshipType("CONTAINS");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            if (getContinuityOfContent() == null)
                setContinuityOfContent("CONTINUOUS");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            // A coded name whose code is null counts as missing too, so it is also replaced with
            // the Breast_Composition concept.
            if (getCodedConceptName() == null || getCodedConceptName().getCode() == null)
                setCodedConceptName(new CodedConcept(BreastImagingCodes.Breast_Composition));
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        try {
            if (getTemplateIdentifier() == null)
                setTextValue("4205");
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public void setDocument(ConceptValue conceptValue) throws InvalidDataException {
        // The cast requires the ConceptValue to also be a ContentNode; otherwise
        // ClassCastException is thrown before either list changes. On success the item is appended
        // to both the tree and compositionItems, so getCount grows by one.
        getContentSequence().addNode((ContentNode) conceptValue);
        compositionItems.add(conceptValue);
    }

    @Override
    public void setIndex(int index) throws InvalidDataException {
        try {
            // The vector entry is dropped only when removeChildAt returns true for that
            // Procedure_Reported position, which keeps both lists the same length. For example,
            // with three procedures, setIndex(1) removes the second one from each.
            if (removeChildAt(BreastImagingCodes.Procedure_Reported, index))
                compositionItems.remove(index);
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public ConceptValue getDocumentAt(int i) throws InvalidDataException {
        // Reads only the cached vector, not the tree; an index outside 0..getCount()-1 makes
        // Vector.get throw ArrayIndexOutOfBoundsException.
        return (ConceptValue)compositionItems.get(i);
    }

    @Override
    public Vector getAllItems() {
        // Returns the field itself, so a caller that changes it also changes what getCount and
        // getDocumentAt see.
        return compositionItems;
    }

    @Override
    public int getCount() throws InvalidDataException {
        // Counts the cached procedure entries. getSize instead counts the Breast_Composition
        // children in the tree at call time, so the two numbers can differ.
        return compositionItems.size();
    }

    @Override
    public int getSize() throws InvalidDataException {
        return findChildren(this, BreastImagingCodes.Breast_Composition).size();
    }

    // Adds a new Breast Composition item.
    @Override
    public void clear() throws InvalidDataException {
        // Each call adds one more CODE child with a CONTAINS relationship, so getSize grows by one
        // per call.
        addChild(this, BreastImagingCodes.Breast_Composition, "CODE", "CONTAINS");
    }

    @Override
    public void removeAt(int index) throws InvalidDataException {
        // Removes by position among the Breast_Composition children only; compositionItems is
        // untouched, so getCount does not change.
        removeChildAt(BreastImagingCodes.Breast_Composition, index);
    }

    @Override
    public DicomCode getCodeAt(int index) throws InvalidDataException {
        // An index that is out of range throws inside getCompositionItem. A composition item that
        // exists but has no coded value yields null.
        ContentNode contentItem = getCompositionItem(index);
        try {
            if (contentItem != null && contentItem.getCodedValue() != null)
                return contentItem.getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setCodeAt(int paramInt, DicomCode paramDicomCode) throws InvalidDataException {
        try {
            // A null code leaves the item as it was; it does not clear the value.
            if (paramDicomCode != null)
                getCompositionItem(paramInt).setCodedValue(new CodedConcept(paramDicomCode));
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public DicomCode getConceptAt(int paramInt) throws InvalidDataException {
        // Reads the Laterality modifier under the index-th Breast_Composition child, not the
        // composition item's own code.
        ContentNode contentItem = getCompositionCategory(paramInt);
        try {
            if (contentItem != null && contentItem.getCodedValue() != null)
                return contentItem.getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setConceptAt(int paramInt, DicomCode paramDicomCode) throws InvalidDataException {
        ContentNode contentItem = getCompositionCategory(paramInt);
        try {
            // The write repeats the getCompositionCategory lookup after the first call has shown
            // the modifier is non-null. A null code or a missing modifier leaves the item
            // unchanged.
            if (paramDicomCode != null && contentItem != null)
                getCompositionCategory(paramInt).setCodedValue(new CodedConcept(paramDicomCode));
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    @Override
    public String getText() throws InvalidDataException {
        try {
            // Returns the value string of the percent glandular measurement, or null when that
            // item carries no measured value.
            if (getNumericValue() != null)
                return getNumericValue().getValue();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setText(String paramString) throws InvalidDataException {
        try {
            // Null or empty text removes the Percent_Glandular_Tissue children of this node
            // instead of storing an empty measurement.
            if (paramString == null || "".equals(paramString)) {
                removeChildren(BreastImagingCodes.Percent_Glandular_Tissue);
                return;
            }
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        // Builds a new measurement on an empty element list with the given text and a percent unit
        // taken from the UCUM lookup, then installs it on the percent glandular item. For example,
        // setText("35") stores the value 35 with unit %.
        NumericMeasurementModule numericMeasurementModule = new NumericMeasurementModule(new DicomElementList());
        numericMeasurementModule.setValue(paramString);
        numericMeasurementModule.setUnit(SRDicomCodes.codes.lookup("%", "UCUM", "1.4"));
        getPercentGlandularItem().getMeasuredValueSequence().setMeasuredValue(numericMeasurementModule);
    }

    @Override
    public DicomCode getConceptCode() throws InvalidDataException {
        try {
            // Reads the Laterality modifier nested under the percent glandular item.
            if (getLateralityItem().getCodedValue() != null)
                return getLateralityItem().getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setConceptCode(DicomCode paramDicomCode) throws InvalidDataException {
        try {
            // Null removes the Laterality children of the percent glandular item. Any other code
            // is written to that nested modifier, which is the same node getConceptCode reads.
            if (paramDicomCode == null) {
                getPercentGlandularItem().removeChildren(BreastImagingCodes.Laterality);
                return;
            }
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        getLateralityItem().setCodedValue(new CodedConcept(paramDicomCode));
    }

    @Override
    public void setValueCode(DicomCode paramDicomCode) throws InvalidDataException {
        try {
            // Null removes this node's BreastEchoBackgroundTexture children; any other code sets
            // the coded value of that child.
            if (paramDicomCode == null) {
                removeChildren(BreastImagingCodes.BreastEchoBackgroundTexture);
                return;
            }
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        getBackgroundTextureItem().setCodedValue(new CodedConcept(paramDicomCode));
    }

    @Override
    public DicomCode getValueCode() throws InvalidDataException {
        try {
            if (getBackgroundTextureItem().getCodedValue() != null)
                return getBackgroundTextureItem().getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    @Override
    public void setTypeCode(DicomCode paramDicomCode) throws InvalidDataException {
        try {
            // Null removes the Laterality children under the background texture item, which is the
            // node getBackgroundLateralityItem and getTypeCode use.
            if (paramDicomCode == null) {
                getBackgroundTextureItem().removeChildren(BreastImagingCodes.Laterality);
                return;
            }
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        getBackgroundLateralityItem().setCodedValue(new CodedConcept(paramDicomCode));
    }

    @Override
    public DicomCode getTypeCode() throws InvalidDataException {
        try {
            if (getBackgroundLateralityItem().getCodedValue() != null)
                return getBackgroundLateralityItem().getCodedValue().getCode();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        return null;
    }

    public ContentNode getCompositionItem(int index) throws InvalidDataException {
        // Picks by position among this node's Breast_Composition children, in the order
        // findChildren returns them; an out-of-range index throws ArrayIndexOutOfBoundsException.
        return (ContentNode)findChildren(this, BreastImagingCodes.Breast_Composition).get(index);
    }

    public ContentNode getCompositionCategory(int index) throws InvalidDataException {
        // The Laterality modifier is looked up as a CODE item with a HAS CONCEPT MOD relationship
        // under the composition item at that index.
        return getChild(getCompositionItem(index), BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
    }

    public ContentNode getPercentGlandularItem() throws InvalidDataException {
       return getChild(this, BreastImagingCodes.Percent_Glandular_Tissue, "NUM", "CONTAINS");
    }

    @Override
    public NumericMeasurementModule getNumericValue() throws InvalidDataException {
        NumericMeasurementModule numericMeasurementModule = null;
        MeasuredValueSequence measuredValueSequence = getPercentGlandularItem().getMeasuredValueSequence();
        try {
            // Returns null when the percent glandular item has no measured value sequence, or when
            // that sequence holds no measured value.
            return (measuredValueSequence == null || measuredValueSequence.getMeasuredValue() == null) ? null : measuredValueSequence.getMeasuredValue();
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
    }

    public ContentNode getLateralityItem() throws InvalidDataException {
        return getChild(getPercentGlandularItem(), BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
    }

    public ContentNode getBackgroundTextureItem() throws InvalidDataException {
        return getChild(this, BreastImagingCodes.BreastEchoBackgroundTexture, "CODE", "CONTAINS");
    }

    public ContentNode getBackgroundLateralityItem() throws InvalidDataException {
        return getChild(getBackgroundTextureItem(), BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
    }

    private Vector loadProcedures() throws InvalidDataException {
        Vector<BreastImagingProcedureReported> vector = new Vector();
        // Each Procedure_Reported child is wrapped over its own element list, in tree order. When
        // none exist, the vector comes back empty, so a successful call never leaves
        // compositionItems null.
        Vector vector1 = findChildren(this, BreastImagingCodes.Procedure_Reported);
        try {
            if (vector1 == null || vector1.isEmpty())
                return vector;
        } catch (InvalidDataException invalidDataException) {
            throw passThrough(invalidDataException);
        }
        for (int b = 0; b < vector1.size(); b++) {
            ContentNode contentItem = (ContentNode)vector1.get(b);
            vector.add(new BreastImagingProcedureReported(contentItem.getDicomElementList()));
        }
        return vector;
    }

    /**
     * Returns its argument unchanged; each catch block rethrows the same exception object through
     * it.
     */
    private static InvalidDataException passThrough(InvalidDataException paramInvalidDataException) {
        return paramInvalidDataException;
    }
}
