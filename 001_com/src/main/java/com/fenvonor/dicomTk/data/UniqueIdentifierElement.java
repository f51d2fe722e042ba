package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Class repesenting the <code>UI</code> VR (<code>UniqueIdentifier</code>).
 *
 * <p>A string of Characters of the components of a UniqueIdentifier.
 * The Values are separated by "." </p>
 *
 * <p>Only the Characters
 * 0..9 and "." are allowed.</p>
 *
 * <p> The maximum allowed number of characters is 64.</p>
 *
 * @see com.fenvonor.dicomTk.DicomTag
 *
 */

public class UniqueIdentifierElement extends StringElement {

    /** Maximum of number of Bytes per Value. Is <code>64</code>. */
    private final static int maxLength = 64;

    /**
     * Creates an empty <code>UniqueIdentifierElement</code>.
     * @param tag <code>DicomTag</code> of Element
     */
    public UniqueIdentifierElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates a <code>UniqueIdentifierElement</code> with a <code>UniqueIdentifier</code> value.
     * @param tag <code>DicomTag</code> of the Element
     * @param value The <code>UniqueIdentifier</code> value
     * @throws InvalidDataException Occurs when <code>UniqueIdentifier</code> value cannot be set
     */
 public UniqueIdentifierElement (DicomTag tag, String value) throws InvalidDataException {
     super (tag, value);
 }

 /**
  * Gets <code>String</code> <code>UI</code> for ValueRepresentation.
  * @return The String <code>UI</code>
  */
 public final String getValueRepresentation() {
     return "UI";
 }

 /**
  * Gets the maximum number of bytes in a Value for <code>UniqueIdentifierElement</code>s.
  * @return Value inside constant maxLength
  */
 public int getMaxLength() {
     return maxLength;
 }

 /**
  * If a <code>UniqueIdentifier</code> is not valid, and excpetion will be thrown.
  * @param value <code>UniqueIdentifier</code> value to be checked
  * @throws InvalidDataException
  */
 public void checkValue (String value) throws InvalidDataException {
     // Null, empty and all-blank values are rejected before the character scan.
     if (value == null || value.trim().equals("")) {
            throw new InvalidDataException ("Invalid Value for tag " + dicomTag +
                    " VR UI: NULL");
        }
        Character c;
        for (int i = 0; i < value.length(); i++) {
            c = Character.valueOf (value.charAt(i));
            // The != tests compare Character objects by reference. That works because
            // Character.valueOf caches values up to 127, which covers '.' and NUL.
            if (!CharacterClasses.isDigit (c) && c != Character.valueOf ('.')) {
                // A character other than a digit or '.' is tolerated in the last position, for
                // example one padding byte. A NUL is tolerated anywhere, and every other such
                // character throws.
                if (i != value.length() - 1 && c != Character.valueOf ( (char)0)) {
                    throw new
                             InvalidDataException ("Invalid Value for tag " +
                            dicomTag +
                            " VR UI: char(" + (int)c.charValue() + ") character at position : " +i
                        + " Value: " + value);
                }
            }
        }
 }

 public boolean canUseWildcardMatching() {
   return false;
 }

}
