package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.LateralityItem;
import com.fenvonor.dicomTk.sr.content.TextAccess;

/**
 * Breast imaging report section sub template.
 */
public class BreastImagingReportSectionTemplate extends ContentItemBase implements TextAccess {

	/**
	 * Created on first call to getItemReference() and reused after that.
	 */
	private LateralityItem subTemplate;

	/**
	 * Cached on first write or read. Later setCodeValue() calls write to this same item, whatever
	 * concept name they pass.
	 */
	private ContentItem textItem;

	/**
	 * A constructor used for the input part of a document builder.
	 */
	public BreastImagingReportSectionTemplate() {
		super();

		try {
			// A failure is only logged, so the section can exist without its CONTAINER defaults.
			addDefaultItems();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the sub template BreastImagingReportSection.", e);
		}
	}

	/**
	 * A constructor usually used behind the scenes to wrap an existing DICOM Element List with
	 * this class. Do not use this constructor unless you know exactly what you are doing.
	 * 
	 * @param delist the underlying DICOM Element List that is being wrapped by this class
	 */
	public BreastImagingReportSectionTemplate(DicomElementList delist) {
		// Nothing is set here, so the wrapped list keeps its own value type, relationship and
		// continuity.
		super(delist);
	}

	/**
	 * Add the default items.
	 * @throws InvalidDataException
	 */
	private void addDefaultItems() throws InvalidDataException{
		// Set unconditionally. This runs only for new sections, never for wrapped ones.
		setValueType("CONTAINER");
		setRelationshipType("CONTAINS");
		setContinuity("SEPARATE");
	}

	/**
	 * A shortcut for setConcept().
	 * 
	 * @param code the report section title code, must not be null
	 * @throws InvalidDataException
	 */
	@Override
	public void setCode(DicomCode code) throws InvalidDataException {
		if (code == null) {
			throw new InvalidDataException("The report section title code cant be null.");
		}

		setConcept(new CodedConcept(code));
	}

	/**
	 * A shortcut for getConcept().
	 */
	@Override
	public DicomCode getCode() {
		return getConcept().toDicomCode();
	}

	/**
	 * Checks whether this report section contains an observer type item.
	 * 
	 * @throws InvalidDataException
	 */
	@Override
	public boolean isFlagged() throws InvalidDataException {
		// Any item with the Observer_Type concept counts. Its value is not checked.
		return findItemByConcept(BreastImagingCodes.Observer_Type) != null;
	}

	/**
	 * Returns the sub template wrapping this report section, created on first use.
	 */
	@Override
	public LateralityItem getItemReference() throws InvalidDataException {
		if (subTemplate == null) {
			
			// Built from this section's element list and cached for later calls.
			subTemplate = new ObserverContext(getDicomElementList());
		}
		return subTemplate;
	}

	/**
	 * Create a new TEXT item for this report section. The concept name code for this TEXT item must be specified.
	 * To remove the TEXT item, pass a null or empty string value for the second parameter.
	 * 
	 * @param codedConceptName
	 * @param text the TEXT item value or null
	 * @throws InvalidDataException 
	 */
	@Override
	public void setCodeValue(DicomCode codedConceptName, String text) throws InvalidDataException {
		if (codedConceptName == null) {
			throw new InvalidDataException("The concept name code for the TEXT item cant be null.");
		}

		// Null and "" both mean removal. The method returns before any item is created or cached.
		if (text == null || "".equals(text)) {
			removeByConcept(codedConceptName);
			textItem = null;
			return;
		}

		if (textItem == null) {
			textItem = getOrCreateTextItem(codedConceptName);
		}

		textItem.getItemValue().setText(text);
	}

	/**
	 * 
	 * @return the text value of the TEXT item
	 */
	@Override
	public String getTextValue() throws InvalidDataException {
		if (textItem == null) {
			// Picks the first TEXT child, whatever its concept. No item is added when none exists.
			textItem = findChildByValueType(this, "TEXT");

			if (textItem == null) {
				return null;
			}
		}

		return textItem.getItemValue().getText();
	}

	/**
	 * Returns the TEXT item, adding it with the given concept name if needed.
	 */
	private ContentItem getOrCreateTextItem(DicomCode concept) throws InvalidDataException {
		if (textItem == null) {
			textItem = findOrAddItem(this, concept, "TEXT", "CONTAINS");
		}

		return textItem;
	}

	/**
	 * @return always null
	 * @deprecated
	 */
	@Deprecated
	public ContentItem getTextItem() {
		// this method shouldnt be used

		return null;
	}

	/**
	 * Represents this report section as a string.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("(");
		try {
			if (getCode() != null) {
				sb.append("section title" + ":" + getCode());
			}
			
			try {
				if (getTextValue() != null) {
					sb.append(" " + "text" + ":" + getTextValue());
				}
			
			} catch (InvalidDataException e) {
				// Rethrown to the outer catch, so the text part is skipped and the closing
				// parenthesis is still appended.
				throw e;
			}
		}
		catch (InvalidDataException e) {
			// the representation stays incomplete
		}
		sb.append(")");

		return sb.toString();
	}
}
