package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;

/**
 * <p>
 * PersonNameValue is used to store values represented by the VR "
 * <code>Person Name (PN)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 * </p>
 * 
 * <p>
 * If an element is base on the VR "
 * <code>PN</code>
 * ", you can only set one PersonName for one element.
 * </p>
 */
public class PersonNameValue extends ValidatedStringValue {

	/** The maximum number of characters allowed in this element. */
	private static final int MAX_LENGTH = 320;

	/**
	 * Creates a new instance of PersonNameValue.
	 * 
	 * @param dicomTag
	 *            DicomTag with empty values.
	 */
	public PersonNameValue(final DicomTag dicomTag) {
		// Leaves the element without values; nothing is checked until values are set.
		super(dicomTag);
	}

	/**
	 * Creates a new instance of PersonNameValue.
	 * 
	 * @param dicomTag
	 *            DicomTag of this element.
	 * @param personName
	 *            Value for this element.
	 * @throws InvalidDataException
	 *             if personName cannot be converted to a valid DICOM PN String.
	 */
	public PersonNameValue(final DicomTag dicomTag, final PersonName personName)
			throws InvalidDataException {
		// A null personName leaves the element empty, with no check run.
		super(dicomTag);
		if (personName != null) {
			// A PN element holds exactly one name, so the multiplicity is fixed at 1.
			values = new String[1];
			values[0] = personName.getDICOMString();
			valueMultiplication = 1;
			// Runs last, so a name that fails validation has already been stored when the
			// exception is thrown.
			check();
		}
	}

	/**
	 * Creates a new instance of PersonNameValue.
	 * 
	 * @param dicomTag
	 *            DicomTag of this element.
	 * @param value
	 *            Content of this element.
	 * @throws InvalidDataException
	 *             if value is not a valid DICOM PN String.
	 */
	public PersonNameValue(final DicomTag dicomTag, final String value)
			throws InvalidDataException {
		// A null value leaves the element empty, with no check run.
		super(dicomTag);
		if (value != null) {
			values = new String[1];
			values[0] = value;
			valueMultiplication = 1;
			check();
		}
	}

	/**
	 * Return the String "PN" of this element.
	 * 
	 * @see ValueRepresentation
	 * @return The String "PN" of this element.
	 */
	@Override
	public final String getValueRepresentation() {
		return "PN";
	}

	/**
	 * Return the maximum size of a PN element.
	 * 
	 * @see #MAX_LENGTH
	 * @return Returns {@linkplain #MAX_LENGTH}.
	 */
	@Override
	public int getMaxLength() {
		return MAX_LENGTH;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.dicomTk.data.StringElement#checkValue(java.lang.String)
	 */
	@Override
	public void checkValue(final String string) throws InvalidDataException {
		/*
		 * Check, if string contains illegal characters.
		 */
		if (validate) {
			// The general character check depends on the validate flag. The line-break and
			// backslash test below runs either way.
			checkCharacters(string);
		}
		// A null string is accepted here. Only checkCharacters sees it, and only when validate is
		// set.
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				char c = string.charAt(i);
				// A backslash is the DICOM value delimiter, so letting one in would turn this
				// single name into several values.
				if (CharacterClasses.isLineFeed(c)
						|| CharacterClasses.isFormFeed(c)
						|| CharacterClasses.isCarriageReturn(c)
						|| CharacterClasses.isBackslash(c)) {
					throw new InvalidDataException("Invalid Value for tag "
							+ this.dicomTag + " VR PN: [" + c + "] character.");
				}
			}
		}
	}

	@Override
	public final void setElementObjects(final Object[] elementObjects)
			throws InvalidDataException, ClassCastException {
		// Null clears the element: no values and a multiplicity of 0.
		if (elementObjects == null) { // No values.
			isModified();
			values = null;
			valueMultiplication = 0;
			return;
		} else if (elementObjects instanceof String[]) {
			// A real String[] goes straight to the superclass. An Object[] that holds only Strings
			// goes through the conversion loop below.
			super.setElementObjects(elementObjects);
			return;
		}

		String[] stringObjects = new String[elementObjects.length];
		for (int index = 0; index < elementObjects.length; index++) {
			if (elementObjects[index] instanceof PersonName) {
				stringObjects[index] = ((PersonName) elementObjects[index])
						.getDICOMString();
			} else if (elementObjects[index] instanceof String) {
				stringObjects[index] = (String) elementObjects[index];
			} else {
				// Any element that is neither a PersonName nor a String, null included, rejects
				// the whole array.
				throw new ClassCastException(
						"Invalid Class for setElementObjects(). Awaiting PersonName/String.");
			}
		}
		setValues(stringObjects);
	}

	@Override
	public Object[] getElementObjects() throws InvalidDataException {
		// Validates before converting, so an invalid stored value throws here instead of producing
		// a PersonName.
		check();
		if (values == null) {
			// An empty element gives null, not an empty array.
			return null;
		}
		PersonName[] objects = new PersonName[values.length];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = new PersonName(values[i]);
		}
		return objects;
	}

	/**
	 * Add a new PersonName to this element.
	 * <p>
	 * Note: Calling this method would usually result in element with a false
	 * VM. Use it only after you are sure, that the VM will be correct again.
	 * 
	 * @deprecated PN element cannot have multiple value, because the delimiter
	 *             '\' is used to inner component separator
	 * @param personName
	 *            PersonName to add.
	 * @throws InvalidDataException
	 *             if name cannot be converted to a String which can be added to
	 *             this element.
	 */
	@Deprecated
	public void addPersonName(final PersonName personName)
			throws InvalidDataException {
		// personName must not be null.
		addValue(personName.getDICOMString());
	}

	/**
	 * Append a value to this element.
	 */
	@Deprecated
	public void addValue(final String addValue) throws InvalidDataException {

		// Needs an existing values array. An empty element has none, and this line fails on it.
		String[] newValues = new String[values.length + 1];
		for (int i = 0; i < values.length; i++) {
			newValues[i] = values[i];
		}
		newValues[values.length] = addValue;
		values = newValues;

		/*
		 * increment multiplication and compute validity
		 */
		valueMultiplication++;
		isModified();
		// The multiplicity grows before check() runs, so check() sees the new count.
		check();
	}

	@Deprecated
	public String getFamilyName2(final int valueNumber) {
		// valueNumber must be a valid index into values.
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getFamilyName();
	}

	@Deprecated
	public void setFamilyName(final int valueNumber, final String familyName)
			throws InvalidDataException {
		// Each component setter parses the stored string, changes one part and writes it back
		// re-encoded. It then marks the element modified and validates it again.
		PersonName pn = new PersonName(values[valueNumber]);
		pn.setFamilyName(familyName);
		values[valueNumber] = pn.getDICOMString();
		isModified();
		check();
	}

	@Deprecated
	public String getGivenName2(final int valueNumber) {
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getGivenName();
	}

	@Deprecated
	public void setGivenName(final int valueNumber, final String givenName)
			throws InvalidDataException {
		PersonName pn = new PersonName(values[valueNumber]);
		pn.setGivenName(givenName);
		values[valueNumber] = pn.getDICOMString();
		isModified();
		check();
	}

	@Deprecated
	public String getMiddleName2(final int valueNumber) {
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getMiddleName();
	}

	@Deprecated
	public void setMiddleName(final int valueNumber, final String middleName)
			throws InvalidDataException {
		PersonName pn = new PersonName(values[valueNumber]);
		pn.setMiddleName(middleName);
		values[valueNumber] = pn.getDICOMString();
		isModified();
		check();
	}

	@Deprecated
	public String getNamePrefix2(final int valueNumber) {
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getNamePrefix();
	}

	public void setNamePrefix(final int valueNumber, final String namePrefix)
			throws InvalidDataException {
		PersonName pn = new PersonName(values[valueNumber]);
		pn.setNamePrefix(namePrefix);
		values[valueNumber] = pn.getDICOMString();
		isModified();
		check();
	}

	@Deprecated
	public String getNameSuffix2(final int valueNumber) {
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getNameSuffix();
	}

	@Deprecated
	public void setNameSuffix(final int valueNumber, final String nameSuffix)
			throws InvalidDataException {
		PersonName pn = new PersonName(values[valueNumber]);
		pn.setNameSuffix(nameSuffix);
		values[valueNumber] = pn.getDICOMString();
		isModified();
		check();
	}

	@Deprecated
	public String getFullName2(final int valueNumber) {
		PersonName pn = new PersonName(values[valueNumber]);
		return pn.getFullName();
	}
}
