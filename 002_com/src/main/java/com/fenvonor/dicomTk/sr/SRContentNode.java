package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.DocumentRelationShipMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Vector;

/**
 * One SR content item seen as a DicomModule. Child items of the content sequence are wrapped in a
 * new SRContentNode each time they are accessed.
 */
public class SRContentNode extends DicomModule {

	public static final String LOGGER_ID = "jx.dicom.sr";

	protected Logger logger = null;

	private DocumentContentMacroTable documentContentMacroTable;
	private DocumentRelationShipMacroTable documentRelationShipMacroTable;

	public SRContentNode(DicomElementList content) {
		super(content);
		intialize();
	}

	public SRContentNode(DicomModule dicomModule){
		super(dicomModule);
		intialize();
	}

	public SRContentNode(){
		super();
		intialize();
	}

	/**
	 * Both macro views are created up front, and later getter calls reuse them.
	 */
	private void intialize() {
		logger = LoggerFactory.getInstance(LOGGER_ID);
		getDocumentContentMacroTable();
		getDocumentRelationShipMacroTable();
	}

	public String getRelationshipType() {
		return getString(BaseDicomTagNames.TAG_relationshipType);
	}

	/**
	 * Sets the relationship type of this node.
	 * 
	 * @param relationshipType {@link String}, und null, zum löschen des Wertes
	 */
	public void setRelationshipType(String relationshipType) throws InvalidDataException {

		// Passing null removes the element instead of storing an empty value.
		if(relationshipType != null)
			insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_relationshipType, relationshipType));
		else
			removeDicomElement(BaseDicomTagNames.TAG_relationshipType);
	}

	public void setContinuityOfContent(String continuity) throws InvalidDataException {
		getDocumentContentMacroTable().setContinuityOfContent(continuity);
	}

	public String getContinuityOfContent() {
		return getDocumentContentMacroTable().getContinuityOfContent();
	}

	public void setValueType(String valueType) throws InvalidDataException {
		getDocumentContentMacroTable().setValueType(valueType);
	}

	public String getValueType() {
		return getDocumentContentMacroTable().getValueType();
	}

	public Long[] getReferencedContentItemIdentifiers() {
		// The cast assumes getValues yields a Long array for this tag.
		return (Long[]) getValues(BaseDicomTagNames.TAG_referencedContentItemIdentifier);
	}

	/*
	 * Returns the referenced content item identifiers as primitives; null
	 * entries become 0, and an empty array is returned if none are set.
	 */
	public long[] getReferencedContentItemIdentifiersAsLong() {
		Long[] identifiers = getReferencedContentItemIdentifiers();
		if (identifiers != null) {
			long[] ids = new long[identifiers.length];
			for (int i = 0; i < ids.length; i++) {
				if (identifiers[i] != null) {
					ids[i] = identifiers[i].longValue();
				}
			}
			return ids;
		} else {
			return new long[0];
		}
	}

	public void setReferencedContentItemIdentifier(long referencedContentItemIdentifier)
			throws InvalidDataException {
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_referencedContentItemIdentifier,
				referencedContentItemIdentifier));
	}

	public void setReferencedContentItemIdentifiers(long[] referencedContentItemIdentifier)
			throws InvalidDataException {
		insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_referencedContentItemIdentifier,
				referencedContentItemIdentifier));
	}

	/**
	 * The content module of this item: the item's data, which keeps the item number that numbering
	 * the document writes, so every node made on the same item reads it.
	 */
	public DicomElementList getContentModule() {
		return getDicomElementList();
	}

	/**
	 * The modules of this item: the item's data, whose identifier is the item number.
	 */
	public DicomElementList getModules() {
		return getDicomElementList();
	}

	public DocumentContentMacroTable getDocumentContentMacroTable() {
		// Created once on first use and cached afterwards. It reads and writes this node's
		// contents.
		if (documentContentMacroTable == null) {
			documentContentMacroTable = new DocumentContentMacroTable(contents);
		}
		return documentContentMacroTable;
	}

	public void setConceptCodeSequence(CodeSequenceMacroTable codeSequenceMacroTable) throws InvalidDataException {
		// Passing null removes the concept code sequence.
		if(codeSequenceMacroTable == null){
			super.removeDicomElement(BaseDicomTagNames.TAG_conceptCodeSequence);
			return;
		}
		super.setCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptCodeSequence, codeSequenceMacroTable);
	}

	public CodeSequenceMacroTable getConceptCodeSequence() {
		return super.getCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptCodeSequence);
	}

	public DocumentRelationShipMacroTable getDocumentRelationShipMacroTable() {
		if (documentRelationShipMacroTable == null) {
			documentRelationShipMacroTable = new DocumentRelationShipMacroTable(contents);
		}
		return documentRelationShipMacroTable;
	}

	public CodeSequenceMacroTable getConceptNameSequence() {
		return getDocumentContentMacroTable().getConceptNameCodeSequence();
	}

	public void setConceptNameSequence(CodeSequenceMacroTable sequence) throws InvalidDataException {
		getDocumentContentMacroTable().setConceptNameCodeSequence(sequence);
	}

	public final DicomModuleList getContentSequence() {

		if (getDocumentRelationShipMacroTable() != null)
			return getDocumentRelationShipMacroTable().getContentSequence();
		logger.debug("Ooops, content sequence is null.");

		return null;
	}

	/**
	 * 
	 * Returns the first content item whose concept name matches the given
	 * {@link DicomCode}.
	 * 
	 * @param code
	 *            {@link DicomCode} that identifies the specific dicom-code that
	 *            is used
	 * 
	 * @return {@link SRContentNode}, or null if no item matches
	 */
	public final SRContentNode getContentSequenceItem(DicomCode code) throws NoValidValueIndexException {
		if (code == null) {
			logger.warn("Dont know which SequenceItem to return when the DicomCode is null.");
			return null;
		}

		SRContentNode item = null;
		CodeSequenceMacroTable conceptName = null;

		if (getDocumentRelationShipMacroTable() != null) {
			DicomModuleList seq = getContentSequence();
			// Scans in sequence order and returns the first item whose concept name code equals
			// the given code. Items without a concept name are skipped.
			for (int i = 0; i < seq.getNumberOfItems(); i++) {
				item = new SRContentNode(seq.getItemAt(i));
				conceptName = item.getConceptNameSequence();
				if (conceptName != null)
					if (conceptName.getDicomCode() != null)
						if (conceptName.getDicomCode().equals(code))
							return item;
			}
		}
		return null;
	}

	/**
	 * 
	 * Inserts a {@link SRContentNode} into the content sequence.
	 */
	public final void insertContentItem(SRContentNode item) {
		this.getContentSequence().insertItem(item);
	}

	/**
	 * Removes a node with the given {@link DicomCode}. <br/>
	 * Possibly only the first occurrence of the {@link DicomCode} is removed!
	 * 
	 * @param code
	 *            {@link DicomCode}
	 * @return {@link Boolean}
	 */
	public final boolean removeContentItem(DicomCode code) throws NoValidValueIndexException {

		DicomElementList item = null;
		// The found item's element list is compared with each sequence item using equals, and only
		// the first equal item is removed.
		if (getContentSequenceItem(code) != null)
			item = getContentSequenceItem(code).contents;

		if (item != null) {
			DicomElementList listItem = null;

			for (int i = 0; i < getContentSequence().getNumberOfItems(); i++) {
				listItem = getContentSequence().getItemAt(i);
				if (item.equals(listItem)) {
					getContentSequence().removeItemAt(i);
					return true;
				}
			}
		}
		return false;
	}

	public final boolean removeContentItemAtIndex(DicomCode conceptCode, int index) throws NoValidValueIndexException {

		if (conceptCode == null) {
			logger.warn("Dont know which SequenceItems to remove if the DicomCode is null.");
			return false;
		}

		// index is zero-based and counts only items with a matching concept name. For example, 1
		// removes the second match, and false is returned when there are fewer matches.
		int found = 0;

		SRContentNode item = null;

		for (int i = 0; i < getContentSequence().getNumberOfItems(); i++) {
			item = new SRContentNode(getContentSequence().getItemAt(i));
			if (item.getConceptNameSequence() != null && conceptCode.equals(item.getConceptNameSequence().getDicomCode()))
				if (found == index) {
					getContentSequence().removeItemAt(i);
					return true;
				} else {
					found++;
				}
		}

		return false;
	}

	/**
	 * 
	 * Returns a list of the Nodes that have the specified {@link DicomCode}
	 * as conceptName.
	 * 
	 * @param dicomCode
	 *            {@link DicomCode} the concept name to look for
	 * @return {@link Vector} of {@link SRContentNode}
	 */
	public Vector<SRContentNode> getContentItemsByConceptName(DicomCode dicomCode) {
		Vector<SRContentNode> returnValue = new Vector<SRContentNode>();

		if (dicomCode == null) {
			logger.warn("Dont know which SequenceItems to return when the DicomCode is null.");
			return returnValue;
		}

		// On an exception the stack trace is printed and the items collected so far are returned.
		try {

			SRContentNode item = null;
			CodeSequenceMacroTable conceptName = null;

			for (int i = 0; i < getContentSequence().getNumberOfItems(); i++) {
				item = new SRContentNode(getContentSequence().getItemAt(i));
				conceptName = item.getConceptNameSequence();
				if (conceptName != null)
					if (dicomCode.equals(conceptName.getDicomCode())) {
						returnValue.add(item);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * 
	 * Returns a list of the Nodes that has the specified String-value as
	 * valueType parameter for each SRContentNode object.
	 * 
	 * @param valueType
	 *            {@link String}
	 * @return {@link Vector} of {@link SRContentNode}
	 */
	public Vector<SRContentNode> getContentItemsByValueType(String valueType) {
		Vector<SRContentNode> returnValue = new Vector<SRContentNode>();

		if (valueType == null) {
			logger.warn("Dont know which SequenceItems to return when the valueType is null.");
			return returnValue;
		}

		try {

			SRContentNode item = null;
			String itemValueType = null;

			for (int i = 0; i < getContentSequence().getNumberOfItems(); i++) {
				item = new SRContentNode(getContentSequence().getItemAt(i));
				itemValueType = item.getValueType();
				// Items without a value type are skipped, and the comparison is an exact string
				// match.
				if (itemValueType != null)
					if (valueType.equals(itemValueType)) {
						returnValue.add(item);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * 
	 * Checks if a {@link SRContentNode} with the given {@link DicomCode}
	 * already exists in the content sequence.
	 */
	public boolean existsContentItem(DicomCode dicomCode) throws NoValidValueIndexException {

		if (dicomCode == null) {
			logger.warn("Dont know which SequenceItem to check for when the DicomCode is null.");
			return false;
		}

		SRContentNode item = null;

		DicomCode itemCode = null;

		for (int i = 0; i < getContentSequence().getNumberOfItems(); i++) {
			item = new SRContentNode(getContentSequence().getItemAt(i));
			// Matches on the concept name sequence, like the lookups above. Items without a concept
			// name are skipped.
			itemCode = item.getConceptNameSequence() != null ? item.getConceptNameSequence().getDicomCode() : null;
			if (dicomCode.equals(itemCode))
				return true;
		}
		return false;
	}

	public TemplateIdentificationMacro getContentTemplateSequence() {
		DocumentContentMacroTable contentMacro = getDocumentContentMacroTable();
		// Returns null when the content macro holds no template sequence.
		if (contentMacro.getDicomModuleFromSequence(BaseDicomTagNames.TAG_contentTemplateSequence) != null)
			return new TemplateIdentificationMacro(contentMacro
					.getDicomModuleFromSequence(BaseDicomTagNames.TAG_contentTemplateSequence));
		return null;
	}

	public void setContentTemplateSequence(TemplateIdentificationMacro templateIdentificationMacro)
			throws InvalidDataException {
		DocumentContentMacroTable contentMacro = getDocumentContentMacroTable();
		contentMacro.setSequence(BaseDicomTagNames.TAG_contentTemplateSequence, templateIdentificationMacro);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("(" + getRelationshipType() + ", " + getDocumentContentMacroTable().getValueType());
		// Show the DicomCode
		if ("CODE".equals(getValueType())) {
			result.append(":" + getConceptCodeSequence().getDicomCode());
		}
		result.append(", ConceptName: " + getDocumentContentMacroTable().getConceptNameCodeSequence() + ")");
		return result.toString();
	}

}
