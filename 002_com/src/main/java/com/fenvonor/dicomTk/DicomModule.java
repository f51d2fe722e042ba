/*
 * Wraps a DICOM element list, held in the inherited field contents, as a module. It offers typed
 * reads that turn a missing or unreadable element into null, -1 or a caller default instead of an
 * exception. It also offers helpers that build and walk sequence (SQ) elements, whose items are
 * themselves element lists. Writers either build a new sequence element (setSequence,
 * setSOPCommon) or append an item to the existing one (addSequenceItem, addSOPCommon), creating
 * the sequence when the tag is absent. Nested reads wrap a sequence item's list in a new
 * DicomModule, so lookups can continue one level down.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.PersonIdentificationMacro;
import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.lang.StringTool;

import java.util.List;
import java.util.Vector;

public class DicomModule extends BaseDicomModule implements AttributeReader {

	/**
	 * Only exposed through getCheckBehaviour and setCheckBehaviour; no method in this class reads
	 * it.
	 */
	protected boolean removeInconsistency = false;

	public DicomModule() {
		// The cast picks the BaseDicomModule constructor that takes a module, because a bare null
		// would match more than one overload.
		super((DicomModule) null);
	}

	public DicomModule(BaseDicomModule dicomModule) {
		// Passing null throws NullPointerException here, since the element list is read before the
		// superclass constructor runs.
		super(dicomModule.getDicomElementList());
	}

	public DicomModule(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public boolean getCheckBehaviour() {
		return removeInconsistency;
	}

	public void setCheckBehaviour(boolean removeInconsistency) {
		this.removeInconsistency = removeInconsistency;
	}

	/**
	 * Returns null both when the tag is absent and when reading value 0 throws, for example on an
	 * element with no values.
	 */
	public Integer getInteger(DicomTag dicomTag) {
		try {
			DicomElement currentElement = contents.getDicomElement(dicomTag);
			if (currentElement == null) {
				return null;
			}
			return currentElement.getValueAsInt(0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A type 2 attribute must be present even when empty, so an empty element is created for the
	 * tag. An element that already exists is left untouched.
	 */
	public void checkType2Attribute(DicomTag tag) {
		if (!contents.hasDicomElement(tag)) {
			DicomElement newElement = DicomElement.create(tag);
			contents.insertDicomElement(newElement);
		}
	}

	/**
	 * A null or empty array is a no-op; otherwise each tag is handled in order by the single-tag
	 * overload.
	 */
	public void checkType2Attribute(DicomTag[] tag) {
		if (tag == null || tag.length == 0) {
			return;
		}

		for (int i = 0; i < tag.length; i++) {
			checkType2Attribute(tag[i]);
		}
	}

	/**
	 * A null tag yields false before the parity check. Only parity is tested, so group 0x0009 is
	 * looked up while group 0x0010 throws; the groups 0001 to 0007, which
	 * DicomTag.isPrivateElement excludes, are accepted here.
	 */
	public boolean hasPrivateTagMarker(DicomTag tag) {

		if (tag == null) {
			return false;
		}

		if (((tag.getGroupNumber() % 2) == 0)) {
			throw new IllegalArgumentException("Tag is not a private tag! Group number must be odd and not even!");
		}

		return contents.hasDicomElement(tag);
	}

	/**
	 * instanceof is false for null, so an absent tag and a non-SQ element both give false.
	 */
	public boolean existsSequence(DicomTag tag) {
		DicomElement currentElement = contents.getDicomElement(tag);
		return (currentElement instanceof ValueRepSQ);
	}

	/**
	 * Any element that is not US is cast to SS. An element of another type therefore throws
	 * ClassCastException, which is caught and turned into -1, the same marker used for an absent
	 * tag.
	 */
	public int getUS_SSAsInt(DicomTag tag) {
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null) {
			return -1;
		}
		try {
			if (currentElement instanceof ValueRepUS) {
				return ((ValueRepUS) currentElement).getValue();
			} else
				return ((ValueRepSS) currentElement).getValue();
		} catch (Exception e) {
			return -1;
		}
	}

	// ***** DICOM MODULE *****

	public void addDicomModule(DicomTag tag, DicomModule dicomModule) {
		// There is no type check here: a non-SQ element at the tag makes this cast throw
		// ClassCastException, whereas addSequenceItem reports it as InvalidDataException.
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(tag);
		if (value == null) {
			value = new ValueRepSQ(tag);
			contents.insertDicomElement(value);
		}
		value.insertNewSequenceItem(dicomModule.getDicomElementList());
	}

	/**
	 * An absent tag raises UnavailableException. A read failure at the given index is wrapped in
	 * InvalidDataException with the tag in the message.
	 */
	public double getDoubleFromFloatValue(DicomTag dicomTag, int index) throws InvalidDataException {
		DicomElement currentElement = contents.getDicomElement(dicomTag);
		if (currentElement == null) {
			throw new UnavailableException(dicomTag + " does not exist");
		}
		try {
			return currentElement.getValueAsFloat(index);
		} catch (Exception e) {
			throw new InvalidDataException("Exception while reading " + dicomTag, e);
		}
	}

	/**
	 * The caller's default covers both cases, an absent element and any exception while reading
	 * the value at index.
	 */
	public double getValueAsDouble(DicomTag tag, int index, double nullDefaultValue) {
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null) {
			return nullDefaultValue;
		}
		try {
			return currentElement.getValueAsDouble(index);
		} catch (Exception e) {
			return nullDefaultValue;
		}
	}

	/**
	 * Only the first value is parsed into a PersonName; any exception while reading or parsing
	 * gives null.
	 */
	public PersonName getPersonName(DicomTag tag) {
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null) {
			return null;
		}
		try {
			return new PersonName(currentElement.getValueAsString(0));
		} catch (Exception e) {
			return null;
		}
	}

	public String getPersonNameAsString(DicomTag tag) {
		PersonName personName = getPersonName(tag);
		if (personName != null) {
			return personName.toString();
		} else {
			return null;
		}
	}

	/**
	 * Only a null result is replaced by the default, so an empty string is returned as it is.
	 */
	public String getString(DicomTag dicomTag, String nullDefaultValue) {
		String t = getString(dicomTag, 0);
		return (t != null) ? t : nullDefaultValue;
	}

	/**
	 * Unlike getString, this uses the raw first value object through String.valueOf and trims it.
	 * It returns null for an absent element, no values, or a null first value.
	 */
	public String getValueAsString(DicomTag tag) {
		DicomElement currentElement = contents.getDicomElement(tag);
		if (currentElement == null) {
			return null;
		}
		Object[] value = currentElement.getElementValues();
		if (value == null || value.length == 0 || value[0] == null) {
			return null;
		}
		try {
			return String.valueOf(value[0]).trim();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getAttributeValue(String attr) {
		// Only the exact form "(GGGG,EEEE)" with four hex digits on each side passes.
		// "(0010,0010)" is looked up, while "(0010, 0010)" returns null even though the DicomTag
		// constructor would trim and accept it.
		if (attr == null || !attr.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			return null;
		}
		return getValueAsString(new DicomTag(attr));
	}

	/**
	 * Returns null when the sequence is absent and an empty SOPCommon when the chosen item is
	 * missing or empty. Otherwise it fills only the UIDs whose elements hold at least one value.
	 * Unlike the three-argument overload, errors from selecting the item are not caught here.
	 */
	public SOPCommon getSOPCommon(DicomTag sequence, DicomTag sopClass, DicomTag sopInstance, int referencedImageIndex)
			throws NoValidValueIndexException {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		DicomElementList list = value.getDicomElementList(referencedImageIndex);
		SOPCommon sopCommon = new SOPCommon();
		if (list == null || list.getSize() == 0) {
			return sopCommon;
		}
		ValueRepUI element = (ValueRepUI) list.getDicomElement(sopClass);
		if (element != null && element.getValueMultiplication() != 0) {
			sopCommon.setSOPClassUID(element.getValueAsString(0));
		}
		element = (ValueRepUI) list.getDicomElement(sopInstance);
		if (element != null && element.getValueMultiplication() != 0) {
			sopCommon.setSOPInstanceUID(element.getValueAsString(0));
		}
		return sopCommon;
	}

	/**
	 * Always reads item 0. A CommonDicomException while selecting it turns into null, which is the
	 * same result as an absent sequence.
	 */
	public SOPCommon getSOPCommon(DicomTag sequence, DicomTag sopClass, DicomTag sopInstance) {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		try {
			DicomElementList list = value.getDicomElementList(0);
			SOPCommon sopCommon = new SOPCommon();
			if (list == null || list.getSize() == 0) {
				return sopCommon;
			}
			ValueRepUI element = (ValueRepUI) list.getDicomElement(sopClass);
			if (element != null && element.getValueMultiplication() != 0) {
				sopCommon.setSOPClassUID(element.getValueAsString(0));
			}
			element = (ValueRepUI) list.getDicomElement(sopInstance);
			if (element != null && element.getValueMultiplication() != 0) {
				sopCommon.setSOPInstanceUID(element.getValueAsString(0));
			}
			return sopCommon;
		} catch (CommonDicomException e) {
			return null;
		}
	}

	/**
	 * A new sequence element is built rather than reusing one at the tag. With a null sopCommon
	 * the sequence is still inserted, but no UIDs are added to its item.
	 */
	public void setSOPCommon(DicomTag sequence, DicomTag sopClass, DicomTag sopInstance, SOPCommon sopCommon)
			throws InvalidDataException {

		ValueRepSQ value = new ValueRepSQ(sequence);
		DicomElementList list = value.createDicomElementList();
		contents.insertDicomElement(value);
		if (sopCommon != null) {
			list.insertDicomElement(new ValueRepUI(sopClass, sopCommon.getSOPClassUID()));
			list.insertDicomElement(new ValueRepUI(sopInstance, sopCommon.getSOPInstanceUID()));
		}
	}

	public void setCodeSequenceMacroTable(DicomTag tag, CodeSequenceMacroTable codeSequenceMacroTable)
			throws InvalidDataException {
		setSequence(tag, codeSequenceMacroTable);
	}

	/**
	 * A null module does nothing. Otherwise the module's element list becomes the only item of a
	 * new sequence.
	 */
	public void setSequence(DicomTag tag, DicomModule dicomModule) {

		if (dicomModule != null) {
			ValueRepSQ value = new ValueRepSQ(tag);
			value.insertNewSequenceItem(dicomModule.getDicomElementList());

			contents.insertDicomElement(value);
		}
	}

	/**
	 * A null module is a no-op. An existing element that is not SQ is rejected with
	 * InvalidDataException before anything changes. A missing sequence is created, then the item
	 * is appended.
	 */
	public void addSequenceItem(DicomTag tag, DicomModule dicomModule) throws InvalidDataException {
		if (dicomModule == null) {
			return;
		}
		DicomElement dicomElement = contents.getDicomElement(tag);
		if (dicomElement != null && (!(dicomElement instanceof ValueRepSQ))) {
			throw new InvalidDataException("Dicom Tag is no Value Rep SQ" + tag + ": DicomElement " + dicomElement);
		}
		ValueRepSQ value = (ValueRepSQ) dicomElement;
		if (value == null) {
			value = new ValueRepSQ(tag);
			contents.insertDicomElement(value);
		}
		value.insertNewSequenceItem(dicomModule.getDicomElementList());
	}

	/**
	 * Creates an empty sequence for the given tag, so that the tag is kept even
	 * though it has no items.
	 */
	public void setSequence(DicomTag tag) throws InvalidDataException {
		ValueRepSQ value = new ValueRepSQ(tag);
		contents.insertDicomElement(value);
	}

	// returns the sequence or null if there is none
	public ValueRepSQ getSequence(DicomTag sequenceTag) {
		// existsSequence already rules out absent and non-SQ elements, so the cast below cannot
		// fail.
		if (existsSequence(sequenceTag))
			return (ValueRepSQ) getDicomElement(sequenceTag);
		else
			return null;
	}

	/**
	 * Ensures the sequence exists and has at least one item, then inserts the element into item 0,
	 * even when the sequence has several items. A non-SQ element at the tag throws
	 * ClassCastException at the cast.
	 */
	public void setSequenceElement(DicomTag valueRepSQTag, DicomElement element) throws InvalidDataException {
		ValueRepSQ value = null;
		if (!existsDicomElement(valueRepSQTag)) {
			value = new ValueRepSQ(valueRepSQTag);
			contents.insertDicomElement(value);
		} else {
			value = (ValueRepSQ) getDicomElement(valueRepSQTag);
		}
		// An empty sequence has no item 0, so one is created before getDicomElementList(0) is
		// called.
		if (value.getValueMultiplication() == 0) {
			value.createNewSequenceItem();
		}

		DicomElementList list = value.getDicomElementList(0);
		list.insertDicomElement(element);
	}

	/**
	 * Same steps as setSequenceElement, but instead of inserting a ready element it asks item 0 to
	 * add an attribute for dicomTag.
	 */
	public void addSequenceDicomAttribute(DicomTag valueRepSQTag, DicomTag dicomTag) throws InvalidDataException {
		ValueRepSQ value = null;
		if (!existsDicomElement(valueRepSQTag)) {
			value = new ValueRepSQ(valueRepSQTag);
			contents.insertDicomElement(value);
		} else {
			value = (ValueRepSQ) getDicomElement(valueRepSQTag);
		}
		if (value.getValueMultiplication() == 0) {
			value.createNewSequenceItem();
		}

		DicomElementList list = value.getDicomElementList(0);
		list.addAttribute(dicomTag);
	}

	/**
	 * Item 0 becomes the table. An empty or missing item yields an empty table, and an absent
	 * sequence or a failure yields null.
	 */
	public CodeSequenceMacroTable getCodeSequenceMacroTable(DicomTag sequence) {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		try {
			DicomElementList list = value.getDicomElementList(0);

			if (list == null || list.getSize() == 0) {
				return new CodeSequenceMacroTable();
			}

			return new CodeSequenceMacroTable(list);
		} catch (CommonDicomException e) {
			return null;
		}
	}

	@Deprecated
	public Vector<CodeSequenceMacroTable> getCodeSequenceMacroTables(DicomTag sequence) {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		Vector<CodeSequenceMacroTable> result = new Vector<CodeSequenceMacroTable>();
		int size = value.getNumberOfDicomElementLists();
		DicomElementList list = null;
		for (int i = 0; i < size; i++) {
			try {
				list = value.getDicomElementList(i);
				if (list == null || list.getSize() == 0) {
					continue;
				}
				result.add(new CodeSequenceMacroTable(list));
			} catch (CommonDicomException e) {
				return null;
			}
		}
		return result;
	}

	/**
	 * Follows the same item 0 pattern as getCodeSequenceMacroTable, giving an empty macro for an
	 * empty item.
	 */
	public PersonIdentificationMacro getPersonIdentificationMacro(DicomTag sequence) {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		try {
			DicomElementList list = value.getDicomElementList(0);

			if (list == null || list.getSize() == 0) {
				return new PersonIdentificationMacro();
			}

			return new PersonIdentificationMacro(list);
		} catch (CommonDicomException e) {
			return null;
		}
	}

	/**
	 * Walks a path of sequence tags, taking item 0 at each level and recursing into that item's
	 * module. For example, with [A, B] and depth 0 it opens item 0 of A, finds B inside it, and
	 * returns item 0 of B. Any missing, non-SQ or itemless step gives null, and so does an empty
	 * path.
	 */
	public DicomModule getDicomModuleFromSequence(Vector<DicomTag> sequenceList, int depth) {
		if (sequenceList.size() <= depth) {
			return null;
		}
		DicomTag sequence = sequenceList.elementAt(depth);
		if (!contents.hasDicomElement(sequence)) {
			return null;
		}
		DicomModule nextDicomModule;
		ValueRepSQ value;
		DicomElement el = contents.getDicomElement(sequence);
		if (el instanceof ValueRepSQ) {
			value = (ValueRepSQ) el;
		} else {
			return null;
		}
		try {
			DicomElementList list = value.getDicomElementList(0);
			if (list == null) {
				return null;
			}
			nextDicomModule = new DicomModule(list);

			// The last tag of the path ends the recursion, so the module returned is the item
			// reached by the final tag.
			if (depth == sequenceList.size() - 1)
				return nextDicomModule;
			else {
				depth++;
				return nextDicomModule.getDicomModuleFromSequence(sequenceList, depth);
			}
		} catch (CommonDicomException e) {
			return null;
		}
	}

	public DicomModule getDicomModuleFromSequence(DicomTag sequence) {
		return getDicomModuleFromSequence(sequence, 0);
	}

	/**
	 * The bound check only rejects an index at or past the item count; a negative index is passed
	 * on to getDicomElementList.
	 */
	public DicomModule getDicomModuleFromSequence(DicomTag sequence, int index) {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			return null;
		}
		if (value.getNumberOfDicomElementLists() <= index) {
			return null;
		}
		try {
			DicomElementList list = value.getDicomElementList(index);
			if (list == null) {
				return null;
			}
			return new DicomModule(list);
		} catch (CommonDicomException e) {
			return null;
		}
	}

	/**
	 * Like the SOPCommon overload, this builds a new sequence with one item, but it checks neither
	 * UID for null.
	 */
	public void setSOPCommon(DicomTag sequenceTag, DicomTag sopClassUIDTag, DicomTag sopInstanceUIDTag,
			String sopClassUID, String sopInstanceUID) throws InvalidDataException {

		ValueRepSQ value = new ValueRepSQ(sequenceTag);
		DicomElementList list = value.createDicomElementList();
		contents.insertDicomElement(value);
		list.insertDicomElement(new ValueRepUI(sopClassUIDTag, sopClassUID));
		list.insertDicomElement(new ValueRepUI(sopInstanceUIDTag, sopInstanceUID));
	}

	/**
	 * Appends a new item on every call without looking for duplicates. A null sopCommon leaves an
	 * empty item.
	 */
	public void addSOPCommon(DicomTag sequence, DicomTag sopClass, DicomTag sopInstance, SOPCommon sopCommon)
			throws InvalidDataException {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (value == null) {
			value = new ValueRepSQ(sequence);
			contents.insertDicomElement(value);
		}
		DicomElementList list = value.createDicomElementList();
		if (sopCommon != null) {
			list.insertDicomElement(new ValueRepUI(sopClass, sopCommon.getSOPClassUID()));
			list.insertDicomElement(new ValueRepUI(sopInstance, sopCommon.getSOPInstanceUID()));
		}
	}

	/**
	 * Both UIDs are checked before the sequence is created, so rejected input leaves contents
	 * unchanged.
	 */
	public void addSOPCommon(DicomTag sequence, DicomTag sopClass, DicomTag sopInstance, String sopClassUID,
			String sopInstanceUID) throws InvalidDataException {
		ValueRepSQ value = (ValueRepSQ) contents.getDicomElement(sequence);
		if (sopClassUID == null || sopInstanceUID == null) {
			throw new InvalidDataException("invalid sopClassUID or sopInstanceUID");
		}
		if (value == null) {
			value = new ValueRepSQ(sequence);
			contents.insertDicomElement(value);
		}
		int number = value.getNumberOfDicomElementLists();
		DicomElementList list = null;
		ValueRepUI element = null;
		// Looks for an item that already holds this SOP Class UID. With that match, a missing or
		// empty instance UID counts as a duplicate, and so does an equal one. For example, with
		// existing (1.2, 3.4), adding (1.2, 3.4) returns, while (1.2, 5.6) appends a new item.
		for (int i = 0; i < number; i++) {
			list = value.getDicomElementList(i);
			if (list == null || list.getSize() == 0) {
				continue;
			}
			element = (ValueRepUI) list.getDicomElement(sopClass);
			// false != x is just x, the result of the equality test.
			if (element != null && false != sopClassUID.equals(element.getValueAsString(0))) {
				element = (ValueRepUI) list.getDicomElement(sopInstance);
				if (element == null || element.getValueMultiplication() == 0
						|| false != sopInstanceUID.equals(element.getValueAsString(0))) {
					return;
				}
			}
		}
		list = value.createDicomElementList();
		list.insertDicomElement(new ValueRepUI(sopClass, sopClassUID));
		list.insertDicomElement(new ValueRepUI(sopInstance, sopInstanceUID));
	}

	// returns the number of items of a dicomModuleList (sequence)
	public int getNrOfItems(DicomTag sequenceTag) {
		DicomElement element = contents.getDicomElement(sequenceTag);
		if (element == null) {
			return -1;
		}
		if (element instanceof ValueRepSQ) {
			return ((ValueRepSQ) element).getNumberOfDicomElementLists();
		} else {
			return -1;
		}
	}

	/**
	 * Creates an empty sequence when the tag is absent. An existing non-SQ element makes the cast
	 * throw ClassCastException.
	 */
	public DicomModuleList createDicomModuleList(DicomTag tag) {
		if (!contents.hasDicomElement(tag)) {
			contents.insertDicomElement(new ValueRepSQ(tag));
		}
		return new DicomModuleList((ValueRepSQ) contents.getDicomElement(tag));
	}

	public int getByteArraySizeForAllElements(TransferSyntax transferSyntax) {
		return contents.getByteArraySizeForAllElements(transferSyntax);
	}

	/**
	 * Tags without an element are skipped. The result holds clones rather than this module's own
	 * elements.
	 */
	public DicomObject retrieveSelectedDicomElements(List<DicomTag> tagList) {
		DicomElementList results = new DicomElementList();
		for (DicomTag tag : tagList) {
			DicomElement de = getDicomElement(tag);
			if (de != null) {
				results.insertDicomElement((DicomElement) de.clone());
			}
		}
		return new DicomObject(results);
	}

	/**
	 * Inserts the default elements of the module. A plain module has none; modules with required
	 * attributes override this.
	 * @throws InvalidDataException if a default value cannot be set
	 */
	public void createDefaultModule() throws InvalidDataException {
	}

	/**
	 * Checks that the required attributes of the module are present. A plain module requires none.
	 * @return true if the module is valid
	 * @throws InvalidDataException if a value cannot be read
	 */
	public boolean isValid() throws InvalidDataException {
		return true;
	}

	/**
	 * @return a module on a copy of this module's elements
	 * @throws InvalidDataException if the copy cannot be made
	 */
	public DicomModule getCopy() throws InvalidDataException {
		// The new module is built on the list returned by DicomElementList.getCopy, not on this
		// module's own list.
		return new DicomModule(DicomElementList.getCopy(getDicomElementList()));
	}

	// add selected dicom elements from the list
	public void addSelectedDicomElements(DicomElementList dicomElementList, Vector<DicomTag> tagList) {
		DicomElement de = null;
		for (int i = 0; i < tagList.size(); i++) {
			de = getDicomElement(tagList.elementAt(i));
			if (de != null) {
				dicomElementList.insertDicomElement((DicomElement) de.clone());
			}
		}
	}

	// if attribute has a valueMultiplication > 0 or a valueLength > 0, the add the
	// dicom element to the dicom element list, otherwise do nothing
	public void addSelectedDicomElementsIfTheyHaveAValue(DicomElementList dicomElementList, Vector<DicomTag> tagList) {
		// Unlike addSelectedDicomElements, elements with neither values nor length are skipped.
		// Elements are copied with cloneAndSetDicomElementList, given the target list, instead of
		// plain clone.
		DicomElement de = null;
		for (int i = 0; i < tagList.size(); i++) {
			de = getDicomElement(tagList.elementAt(i));
			if (de != null && ((de.getValueMultiplication() > 0) || de.getElementLength() > 0)) {
				dicomElementList.insertDicomElement(de.cloneAndSetDicomElementList(dicomElementList));
			}
		}
	}

	/**
	 * A null vector is a no-op; each tag is passed to the single-tag addAttribute.
	 */
	public void addAttribute(Vector<DicomTag> tags) throws CommonDicomException {
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			addAttribute(tags.elementAt(i));
		}
	}

	// compare two dicom elements of two dicom modules e.g. StudyInstanceUID,
	// AccessionNumber,
	public boolean isStringValueEqual(DicomModule checkDicomModule, DicomTag dicomTag) {
		// get string values of both dicom elements and compare them
		String thisValue = this.getString(dicomTag);
		String checkValue = checkDicomModule.getString(dicomTag);

		// Two absent values compare equal, and one absent value makes the result false.
		if (thisValue == null) {
			if (checkValue == null) {
				return true;
			} else {
				return false;
			}
		} else if (checkValue != null) {
			// Only for patient name, trailing '^' characters are removed after trimming, so a
			// padded name and an unpadded one can compare equal.
			if (dicomTag.equals(BaseDicomTagNames.TAG_patientsName)) {
				// first delete last chars '^' of PatientsName
				thisValue = StringTool.deleteLastChars(thisValue.trim(), '^');
				checkValue = StringTool.deleteLastChars(checkValue.trim(), '^');
			}
			// The final comparison is on trimmed strings and is case-sensitive.
			if (checkValue.trim().equals(thisValue.trim())) {
				return true;
			}
		}
		return false;
	}
}
