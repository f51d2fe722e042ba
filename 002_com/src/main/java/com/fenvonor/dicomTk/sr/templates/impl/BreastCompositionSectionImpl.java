/*
 * Wraps an SR container node for a breast composition section. On construction it fills in the
 * value type, relationship, continuity, concept name and template identifier where they are
 * missing, and it caches the procedure-reported children as wrapper objects in a Vector. The
 * procedure-reported getters read only that cached Vector, while the add and remove calls change
 * both the content sequence and the Vector. Every other accessor looks its child node up in the
 * content tree on each call, using the inherited template helpers. A laterality value is stored as
 * a "HAS CONCEPT MOD" child of the item it qualifies, so the laterality calls first resolve that
 * parent item.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.BreastCompositionSection;
import com.fenvonor.dicomTk.sr.templates.BreastImagingProcedureReported;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Vector;

/**
 * Implementation of the Breast Composition Section template.
 */
public class BreastCompositionSectionImpl extends DicomSRTemplate implements
		BreastCompositionSection {

	// list of procedureReported for easy access
	private Vector procedureReportedList;

	/**
	 * Constructor
	 */
	public BreastCompositionSectionImpl() {

		// An InvalidDataException from initialize is only logged, so construction always completes
		// and the caller sees no exception.
		try {
			initialize();

		} catch (InvalidDataException e) {
			logger.error("Could not initialize the Breast Composition Section template.", e);
		}
	}

	/**
	 * Creates the template from existing content.
	 * 
	 * @param content
	 *            the content of the template
	 */
	public BreastCompositionSectionImpl(DicomElementList content) {
		// Builds over existing content; initialize then fills in only the attributes that are
		// still absent, so values already present in the content are kept.
		super(content);

		try {
			initialize();

		} catch (InvalidDataException e) {
			logger.error("Could not initialize the Breast Composition Section template.", e);
		}
	}

	private void initialize() throws InvalidDataException {
		// Wraps each existing Procedure_Reported child once; from then on, addProcedureReported
		// and removeProcedureReported keep this cache in step with the tree.
		procedureReportedList = getProcedureReportedItems();

		if (getValueType() == null)
			setValueType("CONTAINER");
		if (getRelationshipType() == null)
			setRelationshipType("CONTAINS");
		if (getContinuityOfContent() == null)
			setContinuityOfContent("CONTINUOUS");
		// The concept name is replaced when either the sequence or its code is absent.
		if (getConceptNameSequence() == null || getConceptNameSequence().getDicomCode() == null)
			setConceptNameSequence(new CodeSequenceMacroTable(
					BreastImagingCodes.Breast_Composition));
		// Template identifier "4205" is written only when none is present.
		if (getTemplateIdentifier() == null)
			setTemplateIdentifier("4205");
	}

	public void addProcedureReported(BreastImagingProcedureReported item) throws InvalidDataException {
		// The node is inserted into the content sequence and the same object is added to the
		// cache; an item that is not an SRContentNode fails the cast with a ClassCastException.
		this.getContentSequence().insertItem((SRContentNode) item);
		procedureReportedList.add(item);
	}

	public void removeProcedureReported(int index) throws InvalidDataException {
		// The cached entry is removed only when the tree removal reports success, and the same
		// index is used for both, so the tree and the cache must list the items in the same order.
		if (removeContentItemAtIndex(BreastImagingCodes.Procedure_Reported, index)) {
			procedureReportedList.remove(index);
		}
	}

	public BreastImagingProcedureReported getProcedureReported(int index) throws InvalidDataException {
		// Reads from the cache only; an index outside 0..count-1 throws
		// ArrayIndexOutOfBoundsException from Vector.get.
		return (BreastImagingProcedureReported) procedureReportedList.get(index);
	}

	public Vector getAllProcedureReported() {
		// Returns the cached Vector itself, so a caller that changes it bypasses the content tree.
		return this.procedureReportedList;
	}

	public int getProcedureReportedCount() throws InvalidDataException {
		return procedureReportedList.size();
	}

	public int getBreastCompositionItemCount() throws InvalidDataException {
		// Counted by searching the tree on every call, unlike the procedure-reported count, which
		// comes from the cache.
		return getTemplateContentItems(this, BreastImagingCodes.Breast_Composition).size();
	}

	public void addBreastCompositionItem() throws InvalidDataException {
		// Adds a CODE item with a CONTAINS relationship and the Breast_Composition concept name;
		// its value is set afterwards through setBreastCompositionCode, using the new item's
		// index.
		addTemplateContentItem(this, BreastImagingCodes.Breast_Composition, "CODE", "CONTAINS");
	}

	public void removeBreastCompositionItem(int index) throws InvalidDataException {
		removeContentItemAtIndex(BreastImagingCodes.Breast_Composition, index);
	}

	public DicomCode getBreastCompositionCode(int index) throws InvalidDataException {
		// An invalid index throws from Vector.get inside getBreastCompositionItem; null is
		// returned only when the item has no concept code sequence.
		SRContentNode contentItem = getBreastCompositionItem(index);
		if (contentItem != null && contentItem.getConceptCodeSequence() != null) {
			return contentItem.getConceptCodeSequence().getDicomCode();

		} else {
			return null;
		}
	}

	public void setBreastCompositionCode(int index, DicomCode code) throws InvalidDataException {
		// A null code is ignored and the existing code stays, whereas the percent and echotexture
		// setters remove their item on null.
		if (code != null) {
			getBreastCompositionItem(index).setConceptCodeSequence(new CodeSequenceMacroTable(code));
		}
	}

	public DicomCode getBreastCompositionLateralityCode(int index) throws InvalidDataException {
		SRContentNode lateralityItem = getBreastCompositionLateralityItem(index);
		if (lateralityItem != null && lateralityItem.getConceptCodeSequence() != null) {
			return lateralityItem.getConceptCodeSequence().getDicomCode();

		} else {
			return null;
		}
	}

	public void setBreastCompositionLateralityCode(int index, DicomCode code) throws InvalidDataException {
		SRContentNode laterality = getBreastCompositionLateralityItem(index);
		if (code != null && laterality != null) {
			getBreastCompositionLateralityItem(index)
					.setConceptCodeSequence(new CodeSequenceMacroTable(code));
		}
	}

	public String getPercentGlandularTissue() throws InvalidDataException {
		// The numeric macro is resolved twice, once for the null test and once to read the value.
		if (getPercentGlandularTissueNumericMacroItem() != null) {
			return getPercentGlandularTissueNumericMacroItem().getNumericValue();

		} else {
			return null;
		}

	}

	public void setPercentGlandularTissue(String percent) throws InvalidDataException {
		// A null or empty string removes the Percent_Glandular_Tissue item. For example, "35" is
		// stored as the numeric value "35" with the "%" unit code from UCUM.
		if (percent != null && !"".equals(percent)) {
			// A new macro over a fresh element list replaces any earlier value and unit as a
			// whole, rather than editing them.
			NumericMeasurementMacro num = new NumericMeasurementMacro(new DicomElementList());
			num.setNumericValue(percent);
			num.setMeasurementUnitCode(SRDicomCodes.codes.getCode("%", "UCUM", "1.4"));
			getPercentGlandularTissueItem().getDocumentContentMacroTable().setNumericMeasurementMacro(
					num);

		} else {
			removeContentItem(BreastImagingCodes.Percent_Glandular_Tissue);
		}

	}

	public DicomCode getPercentGlandularTissueLateralityCode() throws InvalidDataException {
		if (getPercentGlandularTissueLateralityItem().getConceptCodeSequence() != null) {
			return getPercentGlandularTissueLateralityItem().getConceptCodeSequence().getDicomCode();

		} else {
			return null;
		}
	}

	public void setPercentGlandularTissueLateralityCode(DicomCode code) throws InvalidDataException {
		if (code == null) {
			// A null code removes the Laterality child of the percent item, not a child of this
			// section.
			getPercentGlandularTissueItem().removeContentItem(BreastImagingCodes.Laterality);

		} else {
			getPercentGlandularTissueLateralityItem().setConceptCodeSequence(
					new CodeSequenceMacroTable(code));
		}

	}

	public void setBreastBackgroundEchotextureCode(DicomCode code) throws InvalidDataException {
		if (code == null) {
			// A null code removes the echotexture item from this section.
			removeContentItem(BreastImagingCodes.BreastEchoBackgroundTexture);

		} else {
			getBreastBackgroundEchotextureItem().setConceptCodeSequence(
					new CodeSequenceMacroTable(code));
		}
	}

	public DicomCode getBreastBackgroundEchotextureCode() throws InvalidDataException {
		if (getBreastBackgroundEchotextureItem().getConceptCodeSequence() != null) {
			return getBreastBackgroundEchotextureItem().getConceptCodeSequence().getDicomCode();

		} else {
			return null;
		}
	}

	public void setBreastBackgroundEchotextureLateralityCode(DicomCode code) throws InvalidDataException {
		if (code == null) {
			// A null code removes only the Laterality child under the echotexture item; the
			// echotexture code itself is kept.
			getBreastBackgroundEchotextureItem().removeContentItem(BreastImagingCodes.Laterality);

		} else {
			getBreastBackgroundEchotextureLateralityItem().setConceptCodeSequence(
					new CodeSequenceMacroTable(code));
		}
	}

	public DicomCode getBreastBackgroundEchotextureLateralityCode() throws InvalidDataException {
		if (getBreastBackgroundEchotextureLateralityItem().getConceptCodeSequence() != null) {
			return getBreastBackgroundEchotextureLateralityItem().getConceptCodeSequence()
					.getDicomCode();

		} else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	//
	// Object model access
	//
	public SRContentNode getBreastCompositionItem(int index) throws InvalidDataException {
		// The index counts only the Breast_Composition items, in the order the template search
		// returns them.
		return (SRContentNode) getTemplateContentItems(this, BreastImagingCodes.Breast_Composition)
				.get(index);
	}

	public SRContentNode getBreastCompositionLateralityItem(int index) throws InvalidDataException {
		SRContentNode codeItem = getBreastCompositionItem(index);
		// Laterality is a CODE child with a HAS CONCEPT MOD relationship under the composition
		// item at the given index.
		return getTemplateContentItem(codeItem, BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
	}

	public SRContentNode getPercentGlandularTissueItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.Percent_Glandular_Tissue, "NUM", "CONTAINS");
	}

	public NumericMeasurementMacro getPercentGlandularTissueNumericMacroItem()
			throws InvalidDataException {
		DocumentContentMacroTable doc = null;
		// The macro table comes from the Percent_Glandular_Tissue NUM item; null is returned when
		// either the table or its numeric macro is absent.
		doc = getPercentGlandularTissueItem().getDocumentContentMacroTable();

		if (doc != null && doc.getNumericMeasurementMacro() != null) {
			return doc.getNumericMeasurementMacro();
		} else {
			return null;
		}
	}

	public SRContentNode getPercentGlandularTissueLateralityItem() throws InvalidDataException {
		SRContentNode codeItem = getPercentGlandularTissueItem();
		return getTemplateContentItem(codeItem, BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
	}

	public SRContentNode getBreastBackgroundEchotextureItem() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.BreastEchoBackgroundTexture, "CODE", "CONTAINS");
	}

	public SRContentNode getBreastBackgroundEchotextureLateralityItem() throws InvalidDataException {
		SRContentNode codeItem = getBreastBackgroundEchotextureItem();
		return getTemplateContentItem(codeItem, BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
	}

	// explores the dicom tree and finds all procedureReported in the template
	// returns an empty vector if there are no procedureReported
	private Vector getProcedureReportedItems() throws InvalidDataException {
		// The result is always non-null and is empty when there are no matches, so initialize can
		// store it directly.
		Vector result = new Vector();
		Vector contentItems;
		SRContentNode item;
		
		contentItems = getTemplateContentItems(this,BreastImagingCodes.Procedure_Reported);
		if (contentItems != null && !contentItems.isEmpty()) {
			for (int i=0; i<contentItems.size(); i++) {
				item = (SRContentNode) contentItems.get(i);
				// Each matching node is wrapped as a BreastImagingProcedureReportedImpl over its
				// element list, kept in the order of the tree search.
				result.add(new BreastImagingProcedureReportedImpl(item.getDicomElementList()));
			}
		}

		return result;
	}
	
}
