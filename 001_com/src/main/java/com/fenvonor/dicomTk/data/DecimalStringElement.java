package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.DoubleToString;

/**
 * Represents a DICOM Element whose VR equals <code>DS</code>.
 *
 * @see com.fenvonor.dicomTk.DicomTag
 */
public class DecimalStringElement extends StringElement {

    /** Maximum number of bytes inside a single <code>Float</code> Value in Element. Is <code>16</code>. */
    private final static int maxLength = 16;

    /** Formatter used to write <code>Double</code> values. */
    private final static DoubleToString formatter = new DoubleToString();

    /**
     * Creates an empty <code>DecimalStringElement</code>.
     * @param tag <code>DicomTag</code> identifying <code>DS</code> VR Element
     */
    public DecimalStringElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds a value.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value Value for Element
     * @throws InvalidDataException
     */
    public DecimalStringElement (DicomTag tag, String value) throws
            InvalidDataException {
       super (tag, value);
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds values.
     * @param tag Tag of Element
     * @param values Values for Element
     * @throws InvalidDataException Occurs if values cannot be added.
     */
    public DecimalStringElement (DicomTag tag, String[] values) throws
            InvalidDataException {
       super (tag);
       if (values != null) {
           // The caller's array is stored itself, not copied, so later changes to it change this
           // element. A null array leaves the element empty and skips check().
           this.values = values;
           valueMultiplication = values.length;
           if (checkEnabled) {
               check();
           }
       }
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds a <code>Double</code>.
     * @param tag <code>DicomTag</code> to identify <code>DS</code> VR Element
     * @param value <code>Double</code> value to be added
     * @throws InvalidDataException Occurs if values cannot be added.
     */
    public DecimalStringElement (DicomTag tag, double value) throws
            InvalidDataException {
       super (tag);
       values = new String [1];
       values[0] = formatDouble(value);
       valueMultiplication = 1;
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds multiple <code>Double</code> values.
     * @param tag <code>DicomTag</code> to identify <code>DS</code> VR Element
     * @param values Array of <code>Double</code>s to be added
     * @throws InvalidDataException Occurs if values cannot be added.
     */
    public DecimalStringElement (DicomTag tag, double[] values) throws
            InvalidDataException {
       super (tag);
       // A null array throws NullPointerException here, before any field is touched.
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           v[i] = formatDouble (values[i]);
       }
       valueMultiplication = values.length;
       this.values = v;
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds a <code>Float</code> value.
     * @param tag <code>DicomTag</code> to identify <code>DS</code> VR Element
     * @param value <code>Float</code> value to be added
     * @throws InvalidDataException Occurs if values cannot be added.
     */
    public DecimalStringElement (DicomTag tag, float value) throws
            InvalidDataException {
       super (tag);
       values = new String [1];
       // Text from String.valueOf is not passed through formatDouble, so it is never shortened to
       // 16 characters here.
       values[0] = String.valueOf (value);
       valueMultiplication = 1;
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Creates a <code>DecimalStringElement</code> and adds an array of <code>Float</code> value.
     * @param tag <code>DicomTag</code> to identify <code>DS</code> VR Element
     * @param values Array of <code>Float</code> to be added
     * @throws InvalidDataException Occurs if values cannot be added.
     */
    public DecimalStringElement (DicomTag tag, float[] values) throws
            InvalidDataException {
       super (tag);
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           v[i] = String.valueOf (values[i]);
       }
       valueMultiplication = values.length;
       this.values = v;
       if (checkEnabled) {
           check();
       }
    }

    //-------------------------------------------------------------------------
    /**
     * Sets the <code>Double</code> as the value.
     * Previous values will be overwritten.
     * @param value <code>Double</code> to set
     * @throws InvalidDataException Occurs if the <code>Double</code> cannot be set as a value.
     */
    public void setDouble (double value) throws InvalidDataException {
       String v = formatDouble (value);
       values = new String [1];
       values[0] = v;
       valueMultiplication = 1;
       // Values are replaced and the element is marked modified before check() runs, so a failed
       // check leaves the new values in place.
       isModified();
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Sets the <code>Float</code> as the value.
     * Previous values will be overwritten.
     * @param value <code>Float</code> to set
     * @throws InvalidDataException Occurs if the <code>Float</code> cannot be set as a value.
     */
    public void setFloat (float value) throws InvalidDataException {
       String v = String.valueOf (value);
       values = new String [1];
       values[0] = v;
       valueMultiplication = 1;
       isModified();
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Sets multiple <code>Double</code> values as values in this Element.
     * Previous values will be overwritten.
     * @param values <code>Double</code>s to set
     * @throws InvalidDataException Occurs when values cannot be set.
     */
    public void setDoubles (double[] values) throws InvalidDataException{
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           v[i] = formatDouble (values[i]);
       }
       valueMultiplication = values.length;
       this.values = v;
       isModified();
       if (checkEnabled) {
           check();
       }
    }

    /**
     * Sets multiple <code>Float</code> values as values in this Element.
     * Previous values will be overwritten.
     * @param values <code>Float</code>s to set
     * @throws InvalidDataException Occurs when values cannot be set.
     */
    public void setFloats (float[] values) throws InvalidDataException {
       String[] v = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           v[i] = String.valueOf (values[i]);
       }
       valueMultiplication = values.length;
       this.values = v;
       isModified();
       if (checkEnabled) {
           check();
       }
    }

    //---VR Replated-------------------------------------------------------
    /**
     * Returns the String DS as ValueRepresentation.
     * @return DS
     */
    public final String getValueRepresentation() {
       return "DS";
    }

    /**
     * Sets values in Dicom Element from an array of <code>Object</code>s.
     * <code>Object</code>s must be either of Class <code>Float</code> or <code>String</code>.
     * Previous values will be overwritten.
     * @param values Object[] The <code>Object</code>s to Set
     * @throws InvalidDataException Occurs when <code>Object</code>s cannot be converted into <code>Float</code>
     * @throws ClassCastException Occurs when <code>Object</code>s are not of type <code>Float</code> or <code>String</code>.
     */
    public final void setElementObjects (Object[] values) throws
            InvalidDataException, ClassCastException {
       if (values == null) {
           isModified();
           this.values = null;
           valueMultiplication = 0;
           return;
       }
       // This tests the runtime array type. A String[] goes straight to the superclass, while an
       // Object[] that holds only Strings takes the loop below.
       if (values instanceof java.lang.String[]) {
           super.setElementObjects (values);
           return;
       }
       String[] f = new String [values.length];
       for (int i = 0; i < values.length; i++) {
           if (values[i] instanceof java.lang.Float) {
               f[i] = ( (Float) values[i]).toString();
           }
           else if (values[i] instanceof String) {
               // String entries are parsed as floats only when checks are on. Float entries are
               // never checked.
               if (checkEnabled) {
                   try {
                       Float.parseFloat ( (String) values[i]);
                   }
                   catch (NumberFormatException e) {
                       throw new InvalidDataException (
                               "Illegal value for ValueRepDS: " + values[i]);
                   }
               }
               f[i] = (String) values[i];
           }
           else {
               throw new ClassCastException(
                       "Invalid Class for setElementObjects(). Awaiting Float/String.");
           }
       }
       setValues (f);
    }

    /**
     * Gets a <code>Float</code> or Array of <code>Float</code> based on the values of the Element.
     * @return Object[]
     * @throws InvalidDataException Occurs when the values do not pass the check.
     */
    public Object[] getElementObjects() throws InvalidDataException {
       // check() runs here whatever checkEnabled says, so invalid stored values throw before any
       // conversion.
       check();
       if (this.values == null) {
           return null;
       }
       Float[] f = new Float [this.values.length];
       for (int i = 0; i < f.length; i++) {
           // Values are read back as float, so digits beyond float precision are dropped.
           // getDoubles keeps them.
           f[i] = Float.valueOf (values[i].trim());
       }
       return f;
    }

    /**
     * Gets the maximum number of bytes in a Value.
     * @return Value of constant maxLength
     */
    public int getMaxLength() {
       return maxLength;
    }

    /**
     * If Value cannot be converted into a <code>Float</code>, a <code>NumberFormatException</code> will be thrown.
     * @param value String The Value to double-check.
     * @throws InvalidDataException Wraps a <code>NumberFormatException</code>
     */
    public void checkValue (String value) throws InvalidDataException {
       try {
           // Anything Java's float syntax accepts passes, such as "NaN" or "1.5f". A null value
           // throws NullPointerException, not InvalidDataException.
           Float.valueOf (value.trim());
       }
       catch (NumberFormatException e) {
           throw new InvalidDataException (
                   "Invalid Float Value for VR DS: " + value, e);
       }
    }

    public boolean canUseWildcardMatching() {
      return false;
    }

    /**
     * Writes a <code>Double</code> using the class <code>DoubleToString</code>.
     * If the result is longer than 16 characters, it is shortened to 16 characters,
     * keeping an exponent if there is one.
     * @param value Double The value to be formatted
     * @return The <code>Double</code> as a <code>String</code>
     */
    protected final static String formatDouble (double value) {
       //the format function has problems with too large or too small numbers
       //it may thus return a number that is > 16 bytes, which is illegal.
       //replace E. match then E and set resultlength:
       StringBuffer result = new StringBuffer (24);
       formatter.append (result, value);
       int resultLength = result.length();
       // Output of 16 characters or fewer is returned unchanged.
       if (resultLength > 16) {
           int i = result.indexOf ("E");
           try {
               if(i<0) {
                   // Without an exponent, only the first 16 characters are kept and the rest is
                   // dropped.
                   return result.substring (0, 16);
               }
           }
           catch (NumberFormatException ne) {
               throw ne;
           }
           // The exponent is kept whole and the excess is cut from the end of the mantissa.
           // Example: "1.23456789012345E-300" has 21 characters with E at index 16. Five
           // characters are removed, giving "1.234567890" + "E-300", 16 characters. This needs the
           // part from E onward to be shorter than 16 characters.
           return result.substring(0, i-(resultLength-maxLength)) + result.substring(i);
       }
       else {
           return result.toString();
       }
    }

    /**
     * Parses each value of the Element into a <code>Double</code>.
     * @return An array of <code>Double</code>s based on the Element.
     * @throws InvalidDataException Occurs when a value cannot be read.
     */
    public double[] getDoubles() throws InvalidDataException {
        double[] ds = new double[getValueMultiplication()];
        for (int i=0;i<ds.length;i++) {
            // No check() runs here. Each value goes straight to Double.parseDouble, which ignores
            // surrounding whitespace.
            ds[i]=Double.parseDouble(getValue(i));
        }
        return ds;
    }

}
