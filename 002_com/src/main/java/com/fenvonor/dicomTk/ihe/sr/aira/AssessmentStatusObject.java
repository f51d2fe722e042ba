/*
 * Creates a new structured-report document for an assessment status. newInstance generates one SOP
 * instance UID, writes the file meta header with it, and then the constructor builds the document
 * in a fixed order. That order is the SOP Common module, then the root container, then the
 * language item, then the assessment basis item as children of the root. The DicomObject passed to
 * the superclass is the same one kept for getDicomObject, so callers get the tree the constructor
 * filled in.
 */
package com.fenvonor.dicomTk.ihe.sr.aira;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.ihe.sr.DicomCodes;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.impl.LanguageOfContentItemAndDescendantsImpl;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

public class AssessmentStatusObject extends SRContentRootNode {

	
	/**
	 * The same instance handed to super, kept so getDicomObject can return the object that holds
	 * the header and content tree.
	 */
	private final DicomObject dicomObject;
	
	
	public static AssessmentStatusObject newInstance() throws CommonDicomException {
		
		DicomObject dicomObject = new DicomObject();
		// Generated once and passed both to the file meta header and to the SOP Common module, so
		// the two carry the same instance UID.
		String sopInstanceUID = UniqueIdentifier.generateUID();
		createFileMetaHeader(dicomObject, sopInstanceUID);
		return new AssessmentStatusObject(dicomObject, sopInstanceUID);
		
	}
	

	private static void createFileMetaHeader(DicomObject dicomObject, String sopInstanceUID) throws CommonDicomException {
		
		// The SOP class UID here must stay the same as the one given to createDefaultModule in
		// createSOPCommonModule, or the header and the dataset would name different classes.
		dicomObject.createFileMetaHeader(sopInstanceUID, "1.2.840.10008.5.1.4.1.1.88.33", "1.2.840.10008.1.2.1");
		
	}
	
	
	
	private AssessmentStatusObject(DicomObject dicomObject, String sopInstanceUID) throws CommonDicomException {
		super(dicomObject);
		this.dicomObject = dicomObject;
		// The root container's attributes are set before any child is inserted. The language item
		// is inserted before the assessment basis item, which fixes the order in which they are
		// added.
		createSOPCommonModule(sopInstanceUID);
		createRootContainer();
		createLanguageOfContentItemsAndDescendants();
		createAssessmentBasis();
	}
	
	private void createSOPCommonModule(String sopInstanceUID) throws InvalidDataException {

		getSOPCommonModule().createDefaultModule("1.2.840.10008.5.1.4.1.1.88.33", true);
		getSOPCommonModule().setSOPInstanceUID(sopInstanceUID);
		
	}

	

	/**
	 * Create the root container (ContentSequence) item
	 * 
	 * @throws InvalidDataException
	 */
	public void createRootContainer() throws InvalidDataException {
		
		// relation type is null for root node ContentSequence
		setValueType("CONTAINER");
		setRelationshipType(null);
		// continuity of content is 'separate' for root node ContentSequence
		setContinuityOfContent("SEPARATE");
		setConceptNameSequence(new CodeSequenceMacroTable(DicomCodes.ASSESSMENT_STATUS_ENCODING));
		// Identifies the root's content template by the ID IHE_RADAIRA1, with 99IHE as its mapping
		// resource.
		TemplateIdentificationMacro templateIdentificationMacro = new TemplateIdentificationMacro("IHE_RADAIRA1");
		templateIdentificationMacro.setMappingResource("99IHE");
		setContentTemplateSequence(templateIdentificationMacro);
		
	}
	
	/**
	 * Create the language of content item and all descendants item as a child
	 * item of the root <ContentSequence>
	 * 
	 */
	private void createLanguageOfContentItemsAndDescendants() {
		
		// English is the content language; the second constructor argument is passed as null.
		LanguageOfContentItemAndDescendantsImpl languageOfContentItemsAndDescendants = new LanguageOfContentItemAndDescendantsImpl(BreastImagingCodes.Language_English, null);
		insertContentItem(languageOfContentItemsAndDescendants);
		
	}
	
	
	
	private void createAssessmentBasis() {
		
		// Adds the HAS OBS CONTEXT assessment basis item as a direct child of the root, after the
		// language item.
		insertContentItem(AssessmentBasis.newSingleHumanAssessment());
		
	}
	
	public DicomObject getDicomObject() {
		return dicomObject;
	}
	
}
