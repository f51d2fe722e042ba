/*
 * Gathers the evidence a structured-report template draws on: image references and
 * spatial-coordinate references, each added as a new INFERRED FROM child, plus items coded as
 * procedure evidence. The adders build a fresh SRContentNode, set its relationship and value type,
 * take the concept name from the caller's purpose code, attach the reference macro and insert the
 * node. The getters query the inherited template helpers by value type or by concept code and
 * return raw Vectors.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;

import java.util.Vector;

public class ReferencesToSupportingEvidence extends DicomSRTemplate {

	public ReferencesToSupportingEvidence() {
		super();
	}
	
	public ReferencesToSupportingEvidence(DicomElementList content) {
		super(content);
	}
	
	public ReferencesToSupportingEvidence(DicomModule content) {
		super(content);
	}

	public Vector getAllImageReferences() throws InvalidDataException {
		return getTemplateContentItemsByValue(this, "IMAGE");
	}
	
	/**
	 * Every call inserts another node, so adding the same image twice yields two children.
	 */
	public void addNewImageReference(ImageReferenceMacroTable imageRef, DicomCode referencePurpose) throws InvalidDataException {
		SRContentNode item = new SRContentNode();
		item.setRelationshipType("INFERRED FROM");
		item.setValueType("IMAGE");
		item.setConceptNameSequence(new CodeSequenceMacroTable(referencePurpose));
		item.getDocumentContentMacroTable().setImageReferenceMacroTable(imageRef);
		insertContentItem(item);
	}

	public void addNewScoordReference(SpatialCoordinatesMacro scoordRef, DicomCode referencePurpose) throws InvalidDataException {
		SRContentNode item = new SRContentNode();
		item.setRelationshipType("INFERRED FROM");
		item.setValueType("SCOORD");
		item.setConceptNameSequence(new CodeSequenceMacroTable(referencePurpose));
		item.getDocumentContentMacroTable().setSpatialCoordinatesMacro(scoordRef);
		insertContentItem(item);
	}
	
	public Vector getAllScoordItems() throws InvalidDataException {
		return getTemplateContentItemsByValue(this, "SCOORD");
	}
		
	public Vector getAllCurrentProcedureEvidence() throws InvalidDataException {
		return getTemplateContentItems(this, BreastImagingCodes.Procedure_Evidence);
	}

	/**
	 * Passes COMPOSITE and INFERRED FROM together with the Procedure Evidence code, whereas the
	 * getter above matches on the code alone.
	 */
	public SRContentNode getNewCurrentProcedureEvidence() throws InvalidDataException {
		return getTemplateContentItem(this, BreastImagingCodes.Procedure_Evidence, "COMPOSITE", "INFERRED FROM");
	}

}
