package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;

/**
 * A DICOM Value Representation of type PN which may hold several character set related PersonName.
 */
public class ValueRepPN extends ExtendedStringBasedValueRep {

	/**
	 * 320 characters: five groups of 64.
	 */
	private static final int maxLength = 5 * 64;

/**
 * Create a new ValueRepPN which is set to null value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "PN",
 *							 otherwise Exception will be thrown while handling.
 */
public ValueRepPN(DicomTag tag) {
	super(tag);
}

/**
 * Create a new ValueRepPN which is set to a PersonName value.
 * The max. string length of each component group may not exceed 64 characters
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "PN",
 *							 otherwise Exception will be thrown while handling.
 * @param data The PersonName value of this value representation. If null, no value is set.
 * @exception InvalidDataException Thrown if data is invalid.
 */
public ValueRepPN(DicomTag tag, PersonName data) throws InvalidDataException {
	super(tag);
	// With null, no value is set here.
	if(data!=null){
		value = new String[1];
		value[0] = data.getDICOMString();
		valueMultiplication = 1;
		// check() runs after the value is stored; when it throws, no object is created.
		check();
	}
}

/**
 * Create a new ValueRepPN which is set to a single PersonName value. The value must be in the
 * PN values format (see DICOM standard).
 * The max. string length of each component group may not exceed 64 characters
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "PN",
 *							 otherwise Exception will be thrown while handling.
 * @param data A String (PN value) of this value representation. If null, no value is set.
 * @exception InvalidDataException Thrown if data is not conforming to the PN VR specification.
 */
public ValueRepPN(DicomTag tag, String data) throws InvalidDataException {
	super(tag);
	if(data!=null){
		value = new String[1];
		value[0] = data;
		valueMultiplication = 1;
		check();
	}
}

/**
 * Return the VR-Type which this ValueRepresentation implements. For class ValueRepPN this is "PN".
 * @return String defining the VR of this class.
 */
public final String getValueRepresentation() {
	return "PN";
}

/**
 * Get the maximal string length of a value.
 * @return The maximal length of a value.
 */
public int getMaxStringLength() {
	return maxLength;
}

/**
 * Checks that no line feed, form feed, carriage return or backslash is contained.
 */
public void checkCharacters(String data) throws InvalidDataException {
	// The character set is checked only when the checkCharSet flag is set.
	if (checkCharSet) checkCharSet(data);
	if( data!=null ){
     for ( int j=0;j<data.length();j++ ){
			char c=data.charAt(j);
			// A backslash separates values, so it cannot appear inside one. LF, FF and CR are
			// rejected too.
			if( DicomDataValidator.isLineFeed(c) || DicomDataValidator.isFormFeed(c) || DicomDataValidator.isCarriageReturn(c) || DicomDataValidator.isBackslash(c) ){
				throw new InvalidDataException("Invalid Value for tag "+dicomTag+" VR PN: ["+c+"] character.");
			}
		}
	}
}

/**
 * Set the objects of this value representation.
 * @param newValue this value object holds the new value.
 * This object type has to be String[] (PN values) or PersonName[] (multiple values).
 * @exception ClassCastException thrown if the newValue object has an invalid type.
 */
public final void setElementObjects(Object[] newValue) throws InvalidDataException,ClassCastException {
	if (newValue == null) {
		isModified();
		value=null;
		valueMultiplication=0;
	}else if(newValue instanceof String[]){
		super.setElementObjects(newValue);
	}else{
		String newIntValue[] = new String[newValue.length];
		// All entries are converted before setValues, so a wrong type throws and leaves the old
		// values in place.
		for (int i=0; i< newValue.length; i++) {
			if(newValue[i] instanceof PersonName){
				newIntValue[i] = ((PersonName)newValue[i]).getDICOMString();
			}else{
				if(newValue[i] instanceof String){
					newIntValue[i] = (String)newValue[i];
				}else{
					throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting PersonName/String.");
				}
			}
		}
		setValues(newIntValue);
	}
}

/**
 * Get the object of this value representation.
 * @return The Object[] of this element. This array will contain one or more PersonName items
 * of the ValueRepresentation.
 * @throws com.fenvonor.dicomTk.InvalidDataException thrown if any stored value is invalid.
 */
public Object[] getElementObjects() throws InvalidDataException {
	// Stored values are checked before any PersonName is built.
	check();
	if (value == null) { return null;
	}else{
		PersonName returnValue[] = new PersonName[value.length];
		for (int i=0; i < returnValue.length; i++) {
			returnValue[i] = new PersonName(value[i]);
		}
		return returnValue;
	}
}

/**
 * Append a new name.
 * @param newName The new Name represented by a PersonName object.
 * @throws com.fenvonor.dicomTk.InvalidDataException thrown if the appended name is corrupted.
 */
@Deprecated
public void appendName(PersonName newName) throws InvalidDataException{
	appendName(newName.getDICOMString());
}
/**
 * Append a new PersonName. The String must be a valid PN Value
 * as defined in the DICOM standard.
 * @param dcmPNString The new name represented by an String object.
 * @throws com.fenvonor.dicomTk.InvalidDataException thrown if the appended name is corrupted.
 */
@Deprecated
public void appendName(String dcmPNString) throws InvalidDataException{

	// A null value counts as empty. The array grows by one, and the new name goes last.
	if (value == null) value = new String[0];
	String newStr[] = new String[value.length + 1];
	for (int i=0; i<value.length;i++) {
		newStr[i] = value[i];
	}
	newStr[value.length] = dcmPNString;
	value = newStr;
	valueMultiplication++;
	// check() runs after the name is appended; when it throws, the name stays in place.
	isModified();
	check();
}

/**
 * Return the family name of the value at the given index.
 * Each time this method is called a new PersonName object instance is created from the stored DICOM PN string.
 * @param index The index of the value to access.
 * @return The family name.
 */
@Deprecated
public String getFamilyName(int index){
	// index must be below value.length. The stored string is parsed again on each call.
	PersonName name = new PersonName(value[index]);
	return name.getFamilyName();
}

/**
 * Sets a new FamilyName.
 * @param index The index of the value to access.
 * @param newName The new FamilyName.
 */
@Deprecated
public void setFamilyName(int index, String newName) throws InvalidDataException{
	// The setters parse the stored string, change one part, and store the rebuilt string. check()
	// runs after that, so a rejected string stays in place.
	PersonName n = new PersonName(value[index]);
	n.setFamilyName(newName);
	value[index]=n.getDICOMString();
	isModified();
	check();
}

/**
 * Return the given name.
 * For more details see {@link #getFamilyName(int)}.
 * @param index The index of the value to access.
 * @return The name.
 */
@Deprecated
public String getGivenName(int index){
	PersonName name = new PersonName(value[index]);
	return name.getGivenName();
}

/**
 * Sets the given name.
 * @param index The index of the value to access.
 * @param newName The new Given Name.
 */
@Deprecated
public void setGivenName(int index,String newName) throws InvalidDataException{
	PersonName n = new PersonName(value[index]);
	n.setGivenName(newName);
	value[index]= n.getDICOMString();
	isModified();
	check();
}

/**
 * Return the middle name.
 * @param index The index of the value to access.
 * @return The middle name.
 */
@Deprecated
public String getMiddleName(int index){
	PersonName name = new PersonName(value[index]);
	return name.getMiddleName();
}

/**
 * Sets the middle name.
 * @param index The index of the value to access.
 * @param m The middle name.
 */
@Deprecated
public void setMiddleName(int index, String m) throws InvalidDataException{
	PersonName n = new PersonName(value[index]);
	n.setMiddleName(m);
	value[index]=n.getDICOMString();
	isModified();
	check();
}

/**
 * Return the name prefix.
 * @param index The index of the value to access.
 * @return The name prefix.
 */
@Deprecated
public String getNamePrefix(int index){
	PersonName name = new PersonName(value[index]);
	return name.getNamePrefix();
}

/**
 * Sets the Name Prefix.
 * @param index The index of the value to access.
 * @param pre The new prefix.
 */
public void setNamePrefix(int index, String pre) throws InvalidDataException{
	PersonName n = new PersonName(value[index]);
	n.setNamePrefix(pre);
	value[index]=n.getDICOMString();
	isModified();
	check();
}

/**
 * Return the name suffix.
 * @param index The index of the value to access.
 * @return The name suffix.
 */
@Deprecated
public String getNameSuffix(int index){
	PersonName name = new PersonName(value[index]);
	return name.getNameSuffix();
}

/**
 * Sets the name suffix.
 * @param index The index of the value to access.
 * @param suf The new suffix.
 */
@Deprecated
public void setNameSuffix(int index,String suf) throws InvalidDataException{
	PersonName n = new PersonName(value[index]);
	n.setNameSuffix(suf);
	value[index]=n.getDICOMString();
	isModified();
	check();
}

/**
 * Return the full name.
 * @param index The index of the value to access.
 * @return The full name.
 */
@Deprecated
public String getFullName(int index){
	PersonName name = new PersonName(value[index]);
	return  name.getFullName();
}

}
