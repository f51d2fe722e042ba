package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

/**
 * Represents a DICOM Element whose VR equals <code>IS</code> (Integer String).
 *
 * @see com.fenvonor.dicomTk.DicomTag
 */
public class IntegerElement extends StringElement {

    /** Maximum number of bytes inside a single value. Is <code>12</code>. */
    private final static int maxLength = 12;

    /**
     * Creates an empty <code>IntegerElement</code>.
     * @param tag <code>DicomTag</code> identifying the <code>IS</code> VR Element
     */
    public IntegerElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates an <code>IntegerElement</code> from a string; backslashes separate values.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value Value for Element
     * @throws InvalidDataException Occurs if a value is no integer.
     */
    public IntegerElement (DicomTag tag, String value) throws
            InvalidDataException {
       super (tag, value);
    }

    /**
     * Creates an <code>IntegerElement</code> holding one <code>int</code>.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value value to be added
     */
    public IntegerElement (DicomTag tag, int value) {
       super (tag);
       values = new String [1];
       values[0] = Integer.toString (value);
       valueMultiplication = 1;
    }

    /**
     * Creates an <code>IntegerElement</code> holding several <code>int</code>s.
     * @param tag <code>DicomTag</code> to identify Element
     * @param values values to be added
     */
    public IntegerElement (DicomTag tag, int[] values) {
       super (tag);
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           v[i] = Integer.toString (values[i]);
       }
       this.values = v;
       valueMultiplication = values.length;
    }

    /**
     * Returns the value at the given position as <code>int</code>.
     * @param index position of the value
     * @return the value
     * @throws NoValidValueIndexException if there is no value at index
     * @throws NumberFormatException if the value is no integer
     */
    public int getIntValueAt (int index) throws NoValidValueIndexException {
       return Integer.parseInt (getValue (index).trim());
    }

    /**
     * Returns the String IS as ValueRepresentation.
     * @return IS
     */
    public final String getValueRepresentation() {
       return "IS";
    }

    /**
     * Sets values from <code>Integer</code>s or <code>String</code>s.
     * Previous values will be overwritten.
     * @param values the objects to set
     * @throws InvalidDataException Occurs when a string is no integer
     * @throws ClassCastException Occurs when an object is neither <code>Integer</code> nor <code>String</code>
     */
    public final void setElementObjects (Object[] values) throws
            InvalidDataException, ClassCastException {
       if (values == null) {
           isModified();
           this.values = null;
           valueMultiplication = 0;
           return;
       }
       if (values instanceof java.lang.String[]) {
           super.setElementObjects (values);
           return;
       }
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           if (values[i] instanceof java.lang.Integer) {
               v[i] = values[i].toString();
           }
           else if (values[i] instanceof String) {
               v[i] = (String) values[i];
           }
           else {
               throw new ClassCastException(
                       "Invalid Class for setElementObjects(). Awaiting Integer/String.");
           }
       }
       setValues (v);
    }

    /**
     * Gets the values as <code>Integer</code>s.
     * @return Object[]
     * @throws InvalidDataException Occurs when the values do not pass the check.
     */
    public Object[] getElementObjects() throws InvalidDataException {
       check();
       if (this.values == null) {
           return null;
       }
       Integer[] result = new Integer [this.values.length];
       for (int i = 0; i < result.length; i++) {
           result[i] = Integer.valueOf (values[i].trim());
       }
       return result;
    }

    /**
     * Gets the maximum number of bytes in a Value.
     * @return Value of constant maxLength
     */
    public int getMaxLength() {
       return maxLength;
    }

    /**
     * A value must be an integer, optionally signed and padded with spaces.
     * @param value String The Value to check.
     * @throws InvalidDataException Wraps a <code>NumberFormatException</code>
     */
    public void checkValue (String value) throws InvalidDataException {
       try {
           Integer.parseInt (value.trim());
       }
       catch (NumberFormatException e) {
           throw new InvalidDataException (
                   "Invalid Integer Value for VR IS: " + value, e);
       }
    }

    public boolean canUseWildcardMatching() {
      return false;
    }

}
