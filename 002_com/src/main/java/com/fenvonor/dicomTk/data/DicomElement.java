package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.HashCodeBuilder;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

/**
 * DicomElement is an abstract Base Class for all implemented Dicom types. It provides the DicomTag for each DicomElement and
 * the getByteStream() method to port a class into byte stream.
 */

public abstract class DicomElement implements Comparable, Cloneable {
    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");
    /**
     * Value multiplicity. Indicates how many values are in this dicom element.
     */
    protected int valueMultiplication;
    /** The length of bytes in the stream */
    protected int lengthOfValues;
    /** The tag of this element */
    protected DicomTag dicomTag;
    /** The dictionary name of this tag */
    protected String elementName;
    /** The vmSeparator is the seperator between two or more values in one DicomTag */
    protected static final byte[] vmSeparator = { 0x5C };
    protected static final char vmSeparatorChar = '\\';
    protected static final String vmSeparatorString = "\\";
    /** The element list this element belongs to */
    protected DicomElementList dicomElements = null;
    /**
     * Is the valueRepresentation a "special" one, there exists no similar one in a Big or Little Endian Transfer Syntax...
     */
    protected boolean specialVR = false;
    /** Whether checks of the values are enabled */
    protected boolean checkEnabled = true;
    /**
     * By default, this dicom element is valid. The valid flag can be set to <code>false</code> by extending classes.
     */
    protected boolean _isValid = true;
    /** Length in bytes used in case of a fixed size for the elementlength. Otherwise -1 */
    protected int fixedLengthSize = -1;

    /**
     * The name is resolved from the dictionary at construction. The element starts with no values
     * and zero length.
     */
    public DicomElement(DicomTag tag) {
        this.setElementName(tag);
        this.valueMultiplication = 0;
        this.lengthOfValues = 0;
    }

    public void setElementName(DicomTag dTag) {
        dicomTag = dTag;
        // name in dictonary
        DicomDictionary dd = DicomDictionary.instance();
        ElementInformation elementInformation = dd.searchElement(dicomTag);
        if (elementInformation != null)
            elementName = elementInformation.getElementName();
        else if ((dicomTag.getGroupNumber() & 1) == 1)
            elementName = "Private Tag";
        else
            elementName = "Unknown Tag";
    }

    /**
     * Reads the actual Value of the Dicom Object. This of course relies on the actual length read from the stream and the position
     * to start from within the stream. This stored values can be accessed with special methods in the subsequent classes....
     * @param baa - The ByteArrayAccessor on the current Stream with the actual status of the reading process.
     * @param ts - The help Class implementing the actual TransferSyntax for the DicomFile in stream
     * @param length - The actual length of this DicomTag
     * @param codecInfo - If either compression or codec has to be specified this can be accessed by extending classes
     * for correct decoding of the values (of course, this relies heavily on the correct decoding of the Transfer Syntax)
     * @exception UnsupportedDicomObjectException
     */
    public abstract void readElement(ByteArrayAccessor baa, TransferSyntax ts, int length, CodecInformation codecInfo) throws UnsupportedDicomObjectException;

    /**
     * Returns the number of bytes of this complete element in the stream, with the value padded to even length.
     */
    public int getNumberOfBytesInStream(TransferSyntax ts) {
        int dataLen = 0;
        dataLen = getValueNumberOfBytesInStream(ts);
        if ((dataLen & 1) > 0)
            dataLen += 1;
        return dataLen + getGeneralNumberOfBytesInStream(ts);
    }

    /**
     * Returns the number of bytes for the tag, the VR field and the length field of this element.
     */
    protected int getGeneralNumberOfBytesInStream(TransferSyntax ts) {
        // 4 bytes hold the group and element numbers. The VR and length field sizes depend on the
        // transfer syntax and on specialVR.
        return (4 + ts.getLengthVRField(specialVR) + ts.getLengthFieldLength(specialVR));

    }

    /**
     * Returns the real length of the value in the byte stream. Is even if current length is odd.
     */
    public int getEvenValueNumberOfBytesInStream(TransferSyntax ts) {
        int dataLen = getValueNumberOfBytesInStream(ts);
        if ((dataLen & 1) > 0)
            return dataLen + 1;
        else
            return dataLen;
    }

    /**
     * Returns the length of byte to express the actual stored Values in this Element. Uses the specific transfer sysntax for the
     * actual case
     */
    protected abstract int getValueNumberOfBytesInStream(TransferSyntax ts);

    /**
     * Returns a Byte-Stream, made out of this DicomElement with the given TransferSyntax
     */
    public byte[] getByteStream(TransferSyntax ts) {
        // Get the length of bytes to come.
        int fieldLength = this.getNumberOfBytesInStream(ts);
        // Generate a new byte array to hold the data
        byte[] res = new byte[fieldLength];
        // Generate a Byte Array Writer to write the data on this Byte Array
        ByteArrayWriter baw = new ByteArrayWriter(res);
        boolean addSpace = false;
        int dataLen = getValueNumberOfBytesInStream(ts);
        if ((dataLen & 1) > 0) {
            dataLen++;
            addSpace = true;
        }
        // write the dicom tag
        baw.write(ts.writeDicomTag(dicomTag));
        // write vr field
        baw.write(ts.writeVR(getValueRepresentation(), specialVR));
        // write tag length field
        baw.write(ts.writeLengthField(dataLen, specialVR));
        // write all dicom values sequentially
        for (int i = 0; i < valueMultiplication; i++) {
            this.write(baw, ts, i, addSpace);
        }
        // The writer is released here because this method created it. The returned array is the
        // one it wrote into.
        baw.destroy();
        return res;
    }

    /**
     * Writes this DicomElement with the given TransferSyntax into the given writer.
     */

    public void writeByteStream(TransferSyntax ts, ByteArrayWriter baw) {
        boolean addSpace = false;
        int dataLen = getValueNumberOfBytesInStream(ts);
        if ((dataLen & 1) > 0) {
            dataLen++;
            addSpace = true;
        }
        // write the dicom tag
        baw.write(ts.writeDicomTag(dicomTag));
        // write vr field
        baw.write(ts.writeVR(getValueRepresentation(), specialVR));
        // write tag length field
        baw.write(ts.writeLengthField(dataLen, specialVR));
        // write all dicom values sequentially
        for (int i = 0; i < valueMultiplication; i++)
            this.write(baw, ts, i, addSpace);
    }

    /**
     * writes the data of this element into the stream. <br>
     * <b>No dicom tag, vr or length is written!</b>
     * @param baw
     *            ByteArrayWriter the data is written to.
     * @param ts
     *            the actual TransferSyntax to be used
     * @param index
     *            index of the actual value, if value multiplicity is greater
     *            than 1.
     * @param addSpace
     */

    protected abstract void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addSpace);

    /**
     * Returns the element data as byte array.
     */
    public byte[] getDataAsByteArray(TransferSyntax ts) {
        int dataLen = getValueNumberOfBytesInStream(ts);
        // An empty value returns a zero-length array without creating a writer.
        if (dataLen == 0) {
            return new byte[0];
        }
        boolean addSpace = false;
        if ((dataLen & 1) > 0) {
            dataLen++;
            addSpace = true;
        }
        byte[] temp = new byte[dataLen];
        ByteArrayWriter baw = new ByteArrayWriter(temp);
        for (int i = 0; i < valueMultiplication; i++)
            this.write(baw, ts, i, addSpace);
        baw.destroy();
        return temp;
    }

    public final void setDicomElements(DicomElementList _dicomElements) {
        this.dicomElements = _dicomElements;
    }

    public final int getValueMultiplication() {
        return valueMultiplication;
    }

    /**
     * Returns the name of this DICOM element
     */
    public final String getElementName() {
        return elementName;
    }

    public int getElementLength() {
        return lengthOfValues;
    }

    public abstract String getValueRepresentation();

    public final DicomTag getDicomTag() {
        return dicomTag;
    }

    /**
     * Checks the values of this object.
     * Throws an <code>InvalidDataException</code> when values has to be set to <code>null</code>.
     * @throws InvalidDataException
     */
    public abstract void check() throws InvalidDataException;

    public void setCheckValuesEnabled(boolean enabled) {
        checkEnabled = enabled;
    }

    public boolean isCheckValuesEnabled() {
        return checkEnabled;
    }

    /**
     * Compares the other tag against this one, so the sign is the reverse of
     * this.dicomTag.compareTo(other). The DicomTag branch negates to keep the same direction. Any
     * other argument type, including null, gives -1.
     */
    public final int compareTo(Object obj) {
        if (obj instanceof DicomElement) {
            return ((DicomElement) obj).dicomTag.compareTo(dicomTag);
        } else if (obj instanceof DicomTag) {
            return -dicomTag.compareTo((DicomTag) obj);
        } else {
            return -1;
        }
    }

    /**
     * Returns a comparison of this DicomElement with the given argument.
     */
    public final int compareTo(DicomElement obj) {
        // Same reversed direction as compareTo(Object). A null argument throws
        // NullPointerException.
        return obj.dicomTag.compareTo(dicomTag);
    }

    public abstract String[] getValues();

    public abstract Object[] getElementValues();

    public abstract Object[] getElementObjects() throws InvalidDataException;

    /**
     * Returns the first object value of this element or <code>null</code> if there is none.
     */
    public Object getElementObject() throws InvalidDataException {
        Object[] o = getElementObjects();

        if ((o == null) || (o.length == 0)) {
            return null;
        } else {
            return o[0];
        }
    }

    /**
     * Sets the object values of this element.
     */
    public abstract void setElementObjects(Object[] values) throws InvalidDataException, ClassCastException;

    /**
     * Marks the name of this element as modified.
     */
    protected void isModified() {
        elementName = elementName + " [*]";
    }

    /**
     * Sets the values of this <code>DicomElement</code> to <code>null</code>.
     *
     * In case of <code>ValueRepSQ</code>
     * the values of all contained elements are set to <code>null</code>.
     */
    public void setValuesToNull() {
        try {
            if (this instanceof ValueRepSQ) {

                if (this.valueMultiplication >= 1) {
                    ValueRepSQ sq = (ValueRepSQ) this;
                    int size = sq.getNumberOfDicomElementLists();

                    if (size >= 0) {
                        for (int i = 0; i < size; i++) {
                            DicomElementList list = sq.getDicomElementList(i);

                            for (int j = 0; j < list.getSize(); j++) {
                                DicomElement element = list.getDicomElementAt(j);
                                element.setValuesToNull();
                            }
                        }
                    }
                }
            } else {
                setElementObjects(null);
            }
        } catch (Exception e) {
            logger.warn("Exception occurs in setValuesToNull() " + e, e);
        }
    }

    /**
     * Kills the stored values of this <code>DicomElement</code>.
     */
    public abstract void kill();

    /**
     * Returns the ValueRepresentation, the tag and the value of a DICOM element.
     */
    public String toString() {
        return (dicomTag.toString() + this.getValueRepresentation() + " = " + elementName + " [" + this.valueDump() + "]");
    }

    /**
     * Returns an object based on the type of a <code>DicomElement</code>.
     */
    public Object getValuesAsObject() {
        try {
            int vm = this.getValueMultiplication();
            if (0 == vm) {
                return null;
            }

            if (this.valueIsSequenceType()) {
                Vector elements = new Vector();
                for (int i = 0; i < vm; i++) {
                    elements.addElement(this.getValueAsSequence(i));
                }
                return elements;
            } else if (this.valueIsByteArrayType()) {
                return this.getValueAsByteArray();
            } else if (this.valueIsShortArrayType()) {
                return this.getValueAsShortArray();
            } else if (vm == 1) {
                // primitive DICOM type
                if (this.valueIsLongType())
                    return this.getValueAsLong(0);
                else if (this.valueIsDoubleType())
                    return this.getValueAsDouble(0);
                else if (this.valueIsIntType())
                    return this.getValueAsInt(0);
                else if (this.valueIsDateType())
                    return this.getValueAsDate(0);
                else if (this.valueIsTimeType())
                    return this.getValueAsTime(0);
                else if (this instanceof ValueRepPN)
                    return new PersonName(this.getValueAsString(0));
                else if (this.valueIsStringType())
                    return this.getValueAsString(0);
            }

            // A type that matches none of the tests leaves null entries, and also reaches here
            // with vm 1.
            Object[] result = new Object[vm];
            for (int c = 0; c < vm; c++) {
                // AT matches both the long and the int test. The long test comes first, so AT
                // values come out as Long.
                if (this.valueIsLongType())
                    result[c] = this.getValueAsLong(c);
                else if (this.valueIsDoubleType())
                    result[c] = this.getValueAsDouble(c);
                else if (this.valueIsIntType())
                    result[c] = this.getValueAsInt(c);
                else if (this.valueIsDateType())
                    result[c] = this.getValueAsDate(c);
                else if (this.valueIsTimeType())
                    result[c] = this.getValueAsTime(c);
                else if (this instanceof ValueRepPN)
                    result[c] = new PersonName(this.getValueAsString(c));
                else if (this.valueIsStringType()) {
                    result[c] = this.getValueAsString(c);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a complete textual dump of the values stored in this <code>DicomElement</code>.
     */
    public abstract String valueDump();

    public boolean valueIsByteArrayType() {
        if (this instanceof ValueRepOB || this instanceof ValueRepUN)
            return true;
        else
            return false;
    }

    public boolean valueIsShortArrayType() {
        if (this instanceof ValueRepOW)
            return true;
        else
            return false;
    }

    public boolean valueIsIntType() {
        if (this instanceof ValueRepSL ||
                this instanceof ValueRepAT ||

                this instanceof ValueRepSS ||
                this instanceof ValueRepIS ||
                this instanceof ValueRepUS)
            return true;
        else
            return false;
    }

    public boolean valueIsLongType() {
        if (this instanceof ValueRepUL || this instanceof ValueRepAT)
            return true;
        else
            return false;
    }

    public boolean valueIsDoubleType() {
        if (this instanceof ValueRepDS || this instanceof ValueRepFD || this instanceof ValueRepFL)
            return true;
        else
            return false;
    }

    public boolean valueIsStringType() {
        if (this instanceof StringBasedValueRep)
            return true;
        else
            return false;
    }

    public boolean valueIsDateType() {
        if (this instanceof ValueRepDA)
            return true;
        else
            return false;
    }

    public boolean valueIsTimeType() {
        if (this instanceof ValueRepTM)
            return true;
        else
            return false;
    }

    public boolean valueIsSequenceType() {
        if (this instanceof ValueRepSQ)
            return true;
        else
            return false;
    }

    public byte[] getValueAsByteArray() {
        return null;
    }

    public short[] getValueAsShortArray() {
        try {
            if (this instanceof ValueRepOW)
                return ((ValueRepOW) this).getValue();
            else
                return null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getValueAsInt(int index) throws InvalidDataException {
        if (this instanceof ValueRepSL)
            return ((ValueRepSL) this).getValue(index);
        else if (this instanceof ValueRepUS)
            return ((ValueRepUS) this).getValue(index);
        else if (this instanceof ValueRepSS)

            return ((ValueRepSS) this).getValue(index);
        else if (this instanceof ValueRepIS)
            return ((ValueRepIS) this).getIntValue(index);
        else if (this instanceof ValueRepOW)
            return ((ValueRepOW) this).getValue()[index];
        else
            throw new InvalidDataException("No VR with integer value found in DICOM tag " + this.getDicomTag() + " '" + this.getElementName() + "'");
    }

    /**
     * Types other than AT and UL return -1 rather than throwing.
     */
    public long getValueAsLong(int index) throws NoValidValueIndexException {
        if (this instanceof ValueRepAT)
            return ((ValueRepAT) this).getValue(index);
        else if (this instanceof ValueRepUL)
            return ((ValueRepUL) this).getValue(index);
        else
            return -1;
    }

    /**
     * Without an index the first value is used. Integer types are widened to double, and other
     * types fall through to getValueAsDouble(0), which yields NaN for non-numeric types.
     */
    public double getValueAsDouble() throws NoValidValueIndexException {
        if (this instanceof ValueRepAT)
            return ((ValueRepAT) this).getValue(0);
        else if (this instanceof ValueRepUL)
            return ((ValueRepUL) this).getValue(0);
        else if (this instanceof ValueRepSL)
            return ((ValueRepSL) this).getValue(0);
        else if (this instanceof ValueRepUS)
            return ((ValueRepUS) this).getValue(0);
        else if (this instanceof ValueRepSS)

            return ((ValueRepSS) this).getValue(0);
        else if (this instanceof ValueRepIS)
            return ((ValueRepIS) this).getIntValue(0);
        else
            return getValueAsDouble(0);
    }

    /**
     * Returns the value at the given index multiplied by <code>factor</code> as string, or <code>null</code>
     * if there is no numeric value.
     */
    public String getValueAsScaledDouble(int index, double factor, int fractionalDigits) throws NoValidValueIndexException {
        double value = Double.NaN;

        if (index < 0) {
            throw new NoValidValueIndexException("Index " + index + " is not valid.");
        }

        if (this instanceof ValueRepFD)
            value = ((ValueRepFD) this).getValue(index);
        else if (this instanceof ValueRepFL)
            value = ((ValueRepFL) this).getValue(index);
        else if (this instanceof ValueRepDS)
            value = (Double.parseDouble(((ValueRepDS) this).getValue(index)));
        else if (this instanceof ValueRepIS)
            value = (Double.parseDouble(((ValueRepIS) this).getValue(index)));
        else if (this instanceof ValueRepUS)
            value = ((ValueRepUS) this).getValue(index);
        else if (this instanceof ValueRepSS)

            value = ((ValueRepSS) this).getValue(index);
        else if (this instanceof ValueRepLO)
            try {
                value = Double.parseDouble(((ValueRepLO) this).getValue(index));
            } catch (NumberFormatException nfe) {
                // No double!
            }
        else if (this instanceof ValueRepLT)
            try {
                value = Double.parseDouble(((ValueRepLT) this).getValue(index));
            } catch (NumberFormatException nfe) {
                // No double!
            }
        else if (this instanceof ValueRepOF)
            value = ((ValueRepOF) this).getValue(index);
        else if (this instanceof ValueRepOD)
            value = ((ValueRepOD) this).getValue(index);

        else if (this instanceof ValueRepSH)
            try {
                value = Double.parseDouble(((ValueRepSH) this).getValue(index));
            } catch (NumberFormatException nfe) {
                // No double!
            }
        else if (this instanceof ValueRepST)
            try {
                value = Double.parseDouble(((ValueRepST) this).getValue(index));
            } catch (NumberFormatException nfe) {
                // No double!
            }

        else if (this instanceof ValueRepUL)
            value = ((ValueRepUL) this).getValue(index);

        if (Double.isNaN(value)) {
            return null;
        }

        value = value * factor;

        // Positive digits use DecimalFormat with the default locale, so trailing zeros and the
        // separator are dropped: 1.5 * 100 with 2 digits gives "150". The separator follows the
        // locale.
        if (fractionalDigits > 0) {
            java.lang.String formatString = "###0.";
            for (int i = 0; i < fractionalDigits; i++) {
                formatString = formatString + "#";
            }
            DecimalFormat mydf = new java.text.DecimalFormat(formatString);
            return mydf.format(value);
        } else if (fractionalDigits == 0) {
            // Zero digits truncates toward zero, so 2.7 gives "2" and -2.7 gives "-2".
            value = (int) value;
        }

        // negative margin means if value has fractional digits, these fractional digits are shown.
        if (value == (int) value) {
            return Integer.toString((int) value);
        } else {
            return Double.toString(value);
        }
    }

    public double getValueAsDouble(int index) throws NoValidValueIndexException {
        if (this instanceof ValueRepFD)
            return ((ValueRepFD) this).getValue(index);
        else if (this instanceof ValueRepFL)
            return ((ValueRepFL) this).getValue(index);
        else if (this instanceof ValueRepDS)
            return (Double.parseDouble(((ValueRepDS) this).getValue(index)));
        else if (this instanceof ValueRepIS)
            return (Double.parseDouble(((ValueRepIS) this).getValue(index)));
        else if (this instanceof DoubleElement)
            return ((DoubleElement) this).getValueAt(index);
        else if (this instanceof DecimalStringElement)
            return Double.parseDouble(((DecimalStringElement) this).getValue(index));
        else
            return Double.NaN;
    }

    /**
     * FD values are narrowed to float precision before being returned as double. Unhandled types
     * give NaN.
     */
    public double getValueAsFloat(int index) throws NoValidValueIndexException {
        if (this instanceof ValueRepFD)
            return (float) ((ValueRepFD) this).getValue(index);
        else if (this instanceof ValueRepFL)
            return ((ValueRepFL) this).getValue(index);
        else if (this instanceof ValueRepDS)
            return (Float.parseFloat(((ValueRepDS) this).getValue(index)));
        else
            return Double.NaN;
    }

    /**
     * Numeric types are rendered with their Java toString form. UN is rendered as a whole
     * regardless of index, and unhandled types give null.
     */
    public String getValueAsString(int index) throws NoValidValueIndexException {
        // Support also float and double elements
        if (this instanceof StringBasedValueRep)
            return ((StringBasedValueRep) this).getValue(index);
        else if (this instanceof IntegerBasedValueRep)
            return Long.toString(((IntegerBasedValueRep) this).getValue(index));
        else if (this instanceof ValueRepUL)
            return Long.toString(((ValueRepUL) this).getValue(index));
        else if (this instanceof ValueRepFL)
            return Float.toString(((ValueRepFL) this).getValue(index));
        else if (this instanceof ValueRepFD)
            return Double.toString(((ValueRepFD) this).getValue(index));
        else if (this instanceof ValueRepUN)
            return ((ValueRepUN) this).toStringValue();
        else if (this instanceof StringElement)
            return ((StringElement) this).getValue(index);
        else
            return null;
    }

    public Date getValueAsDate(int index) throws NoValidValueIndexException, InvalidValueIndexException, InvalidDataException {
        if (this instanceof DateTimeBasedValueRep)
            return ((DateTimeBasedValueRep) this).getDate(index);
        else
            return null;
    }

    /**
     * Pads a TM value to the form HH:MM:SS.FFFFFF. "14" gives "14:00:00.000000", "1430" gives
     * "14:30:00.000000" and "143015" gives "14:30:15.000000". Lengths 8 to 12 are padded with
     * zeros to 13, so "143015.1" gives "14:30:15.100000". Any other length (1, 3, 5, 7 or more
     * than 13) gives null.
     */
    public String getValueAsTime(int index) throws NoValidValueIndexException {
        int len;
        if (this instanceof ValueRepTM) {
            StringBuilder tm = new StringBuilder(13).append(((ValueRepTM) this).getValue(index));

            if ((len = tm.length()) == 2) {
                return tm + ":00:00.000000";
            } else if (len == 4) {
                return tm.insert(2, ":").append(":00.000000").toString();
            } else if (len == 6) {
                return tm.insert(4, ":").insert(2, ":").append(".000000").toString();
            } else if (len > 7 && len < 13) {
                while (len < 13) {
                    tm.append("0");
                    len++;
                }
            }
            // At this point len is 13 only for a full or padded value. Colons go in at 4 before 2
            // so the first insert does not move the second position.
            return len == 13 ? tm.insert(4, ":").insert(2, ":").toString() : null;
        } else {
            return null;
        }
    }

    public DicomElementList getValueAsSequence(int index) throws NoValidValueIndexException {
        if (this instanceof ValueRepSQ)
            return ((ValueRepSQ) this).getValue(index);
        else
            return null;
    }

    /**
     * Returns a clone of this <code>DicomElement</code>.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exc) {
            logger.warn("Exception occurs in clone() " + exc, exc);
            return null;
        }
    }

    /**
     * Returns a clone of this <code>DicomElement</code> with a new DicomElementList set.
     */
    public final DicomElement cloneAndSetDicomElementList(DicomElementList dicomElementList) {
        DicomElement clone = (DicomElement) clone();
        clone.setDicomElements(dicomElementList);
        return clone;
    }

    /**
     * Whether wildcard matching can be used for this element.
     */
    public abstract boolean canUseWildcardMatching();

    /**
     * Whether this element is valid or not.
     */
    public boolean isValid() {
        return _isValid;
    }

    /**
     * Creates a suitable dicom element based on the given tag. If the tag is not in the dictionary the generic UN is returned.
     * @param tag the tag for which a dicom element is needed.
     */
    public static DicomElement create(DicomTag tag) {
        ElementInformation ei = DicomDictionary.instance().searchElement(tag);
        if (ei == null) {
            return new ValueRepUN(tag);
        }
        return ei.createElement();
    }

    /**
     * Reads the length of the DICOM element.
     */
    public int readLength(ByteArrayAccessor baa, TransferSyntax ts)
            throws UnsupportedDicomObjectException {
        try {
            int length = ts.getLength(baa);
            return length;
        } catch (UnsupportedDicomObjectException e) {
            throw new UnsupportedDicomObjectException("Illegal length field on DICOM element " + this, e);
        }
    }

    /**
     * Creates a DICOM element from a <code>byte[]</code>. The transfer syntax used is the one given in the parameter <code>ts</code>.
     * @param stream the array with the DICOM data.
     * @param ts the transfer syntax used to encode the DICOM object in <code>stream</code>.
     * @param dicomElementList A DICOM element might belong to an enclosing <code>DicomElementList</code> more or
     *                                 less prominent for a <code>ValueRepSQ</code>.
     * @return the DICOM element or <code>null</code> if the stream is empty or the element is not valid.
     * @throws NoValidDicomObjectException whenever the data can't be decoded.
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException
     */
    public static final DicomElement createDicomElement(byte[] stream, TransferSyntax ts, DicomElementList dicomElementList) throws NoValidDicomObjectException,
            UnsupportedDicomObjectException, CommonDicomException {
        CodecInformation ci = new CodecInformation();
        ByteArrayAccessor baa = new ByteArrayAccessor(stream);
        try {
            if (!baa.hasMoreElements()) {
                return null;
            }
            DicomElement de = ts.getElement(baa, dicomElementList, ci);


            if (!de.isValid()) {
                return null; // Nothing there to read.
            }
            return de;
        } catch (NullPointerException npe) {
            throw new NoValidDicomObjectException("Can't decode data.", npe);
        }
    }

    /**
     * Whether this element is a private DICOM tag or not.
     */
    public boolean isPrivate() {
        int groupNumber = this.getDicomTag().getGroupNumber();
        int elementNumber = this.getDicomTag().getElementNumber();

        return (groupNumber % 2 != 0) && (elementNumber > 0x0010) &&

                (groupNumber >= 0x0009) && (groupNumber != 0xffff);
    }

    /**
     * Whether this element is a private creator DICOM tag or not.
     * @return
     */
    public boolean isPrivateCreator() {
        int groupNumber = this.getDicomTag().getGroupNumber();
        int elementNumber = this.getDicomTag().getElementNumber();
        return (groupNumber % 2 != 0) && (elementNumber == 0x0010);
    }

    /**
     * Returns a hash code value for the object.
     */
    public final int hashCode() {
        if (this instanceof StringBasedValueRep) {
            return new HashCodeBuilder()
                    .append(getDicomTag())
                    .append(getValueRepresentation())
                    .append(Arrays.hashCode(getValues()))
                    .getTotal();
        }
        return new HashCodeBuilder()
                .append(getDicomTag())
                .append(getValueRepresentation())
                .append(getElementLength())
                .append(getValuesAsObject())
                .getTotal();
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * Equality is definied as follows:
     * <ul>
     * <li>same class
     * <li>same dicom tag (group and element)
     * <li>same value representation
     * <li>for <code>StringBasedValueRep</code>, <code>Objects.deepEquals</code> is called with the return values of
     * <code>getValues()</code>,
     * else the value length has to be the same and the return values of <code>getValuesAsObject()</code> are compared.
     * </ul>
     */
    public final boolean equals(Object object) {
        if (object == null) return false;
        if (getClass() != object.getClass()) return false;
        DicomElement other = (DicomElement) object;
        if (!Objects.equals(this.getDicomTag(), other.getDicomTag())) {
            return false;
        }
        if (!Objects.equals(this.getValueRepresentation(), other.getValueRepresentation())) {
            return false;
        }
        // String based elements compare their string values only and ignore the stored length.
        if (this instanceof StringBasedValueRep) {
            return Objects.deepEquals(getValues(), other.getValues());
        } else {
            if (getElementLength() != other.getElementLength()) {
                return false;
            }
            Object valuesAsObjectThis = getValuesAsObject();
            Object valuesAsObjectOther = other.getValuesAsObject();
            if ((valuesAsObjectThis instanceof Object[]) || (valuesAsObjectThis instanceof byte[]) || (valuesAsObjectThis instanceof short[]))
                return Objects.deepEquals(valuesAsObjectThis, valuesAsObjectOther);
            return Objects.equals(valuesAsObjectThis, valuesAsObjectOther);
        }
    }
}
