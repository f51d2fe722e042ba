package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.charset.CharsetLookup;
import com.fenvonor.dicomTk.charset.CharsetUtils;
import com.fenvonor.dicomTk.charset.EscSequences;
import com.fenvonor.dicomTk.charset.EscapedCharset;
import com.fenvonor.dicomTk.charset.SpecificCharset;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.ValueSplitter;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.i18n.CharsetBypass;

/**
 * Base class for String based elements. The values are stored as a String
 * array.
 *
 * The last value written to stream gets a pad byte: a zero for UI, a space for
 * all other VRs.
 *
 * The variable splitValues defines whether a value read from stream will get
 * split into a String array or be stored as single value.
 */

public abstract class StringElement extends DicomElement {

    protected String[] values;

    protected boolean splitValues = true;

    protected StringElement(final DicomTag dt) {
        super(dt);
    }

    protected StringElement(final DicomTag dt, final String initialValue)
            throws InvalidDataException {

        this(dt, initialValue, true);

    }

    protected StringElement(final DicomTag dt, final String initialValue,
            final boolean doSplit) throws InvalidDataException {

        super(dt);

        if (initialValue == null) {
            return;
        }
        if (initialValue.length() == 0) {
            return;
        }

        // With doSplit false, or without any backslash, the string is stored whole as one value.
        // Otherwise it is split on backslash through setValues, so "A\B" becomes two values.
        if (!doSplit || initialValue.indexOf('\\') == -1) {
            this.setSingleValue(initialValue);
            this.valueMultiplication = 1;
            if (checkEnabled) {
                this.check();
            }
        } else {
            this.setValues(StringTool.createStringArray(initialValue, "\\"));
        }

    }

    protected StringElement(final DicomTag dt, final String[] initialValues)
            throws InvalidDataException {
        super(dt);
        this.setValues(initialValues);
    }

    @Override
    public void check() throws InvalidDataException {

        if (!checkEnabled) {
            return;
        }

        if (this.values == null) {
            return;
        }

        final int maxLength = this.getMaxLength();

        for (int i = 0; i < this.values.length; i++) {
            final String value = this.values[i];

            if (value.length() > maxLength) {

                // probably saw a pad char, which must be at last position
                if (this.valueMultiplication > 1
                        && i == this.valueMultiplication - 1
                        && value.length() == maxLength + 1) {

                    if (value.charAt(maxLength) != ' ') {
                        throw new InvalidDataException("Value length for VR "
                                + this.getValueRepresentation()
                                + "is invalid. Value must be <= " + maxLength
                                + ". Value is: " + value.length());
                    }

                } else {
                    throw new InvalidDataException(
                            "Value length for tag "
                                    + this.dicomTag.toString()
                                    + " VR '"
                                    + this.getValueRepresentation()
                                    + "' is invalid. Value must be <= "
                                    + maxLength + ". Value is: "
                                    + value.length());
                }
            }
            // check on the content of the value
            this.checkValue(value);

        }

    }

    public abstract void checkValue(final String value)
            throws InvalidDataException;

    public abstract int getMaxLength();

    @Override
    public void setElementObjects(final Object[] objs)
            throws InvalidDataException, ClassCastException {

        // A null argument clears the element the same way as kill.
        if (objs == null) {
            this.isModified();
            this.kill();
            return;
        }

        final String[] tmpValues = new String[objs.length];

        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof String) {
                tmpValues[i] = (String) objs[i];
            } else {
                throw new ClassCastException(
                        "Invalid Class for setElementObjects(). Awaiting String but got "
                                + objs[i].getClass().toString());
            }
        }
        this.setValues(tmpValues);
    }

    public void setElementObject(final Object obj) throws InvalidDataException,
            ClassCastException {

        if (obj == null) {
            this.isModified();
            this.kill();
            return;
        }
        final Object[] objs = new Object[1];
        objs[0] = obj;
        this.setElementObjects(objs);

    }

    /**
     * Writes one value, followed by the separator or, when it is the last one
     * to be written, by a pad byte.
     */
    @Override
    protected void write(final ByteArrayWriter bao,
            final TransferSyntax transfer, final int currentValue,
            final boolean lastToBeWritten) {

        if (this.values == null) {
            return;
        }

        // a missing value is written as empty string
        if (this.values[currentValue] == null) {
            // This replaces the null in the stored array itself, not only in the output.
            this.values[currentValue] = "";
        }

        if (this.dicomElements != null) {
            if (!CharsetBypass.isBypass()) {
                final SpecificCharset sc = this.getCharacterSet();
                if (sc instanceof EscapedCharset) {
                    bao.write(this.values[currentValue].getBytes());
                } else {
                    bao.write(CharsetUtils.encode(this.values[currentValue],
                            sc.getCharset()));
                }
            } else {
                bao.write(this.values[currentValue].getBytes());
            }
        } else {
            // nothing to do with charset if element is not linked
            // into dicom tree
            bao.write(this.values[currentValue].getBytes());
        }

        // A separator follows every value except the last. The pad is written only after the final
        // value, and only when the caller marks it as the last to be written.
        if (!lastToBeWritten || currentValue != this.valueMultiplication - 1) {
            if (currentValue < this.valueMultiplication - 1) {
                bao.write(this.vmSeparator);
            }
            return;
        }

        if (this.getValueRepresentation().equals("UI")) {
            // UI gets a zero for padding
            bao.write(new byte[] { 0x00 });
        } else {
            // all other VR get a pad / space
            bao.write(new byte[] { 0x20 });
        }

    }

    /**
     * This must agree with what write emits. It counts the platform-encoded bytes for escaped or
     * bypassed charsets and encoded bytes otherwise, plus one separator between values, but not the trailing pad
     * byte. For "AB" and "C" the result is 2 + 1 + 1 = 4.
     */
    @Override
    protected int getValueNumberOfBytesInStream(
            final TransferSyntax transferSyntaxID) {

        int length = 0;

        if (this.values != null) {

            if (this.dicomElements != null) {
                if (!CharsetBypass.isBypass()) {
                    final SpecificCharset sc = this.getCharacterSet();
                    if (sc instanceof EscapedCharset) {
                        for (int i = 0; i < this.valueMultiplication; i++) {
                            length += this.values[i].getBytes().length;
                        }
                    } else {
                        for (int i = 0; i < this.valueMultiplication; i++) {
                            length += CharsetUtils.encode(this.values[i],
                                    sc.getCharset()).length;
                        }
                    }
                } else {
                    for (int i = 0; i < this.valueMultiplication; i++) {
                        length += this.values[i].getBytes().length;
                    }
                }
            } else {
                // nothing to do with charset if element is not
                // linked into dicom tree
                for (int i = 0; i < this.valueMultiplication; i++) {
                    length += this.values[i].getBytes().length;
                }
            }

        }

        // Add the separators
        if (this.valueMultiplication > 1) {
            length += this.valueMultiplication - 1;
        }

        return length;
    }

    @Deprecated
    public Object[] getRawValues() {

        return this.values;
    }

    /**
     * A VM of 0 throws. The stored value is returned trimmed, so pad spaces are dropped.
     */
    public String getFirstValue() throws NoValidValueIndexException {
        if (this.valueMultiplication == 0) {
            throw new NoValidValueIndexException("VM = 0 in element: "
                    + this.dicomTag);
        }
        return this.values[0].trim();
    }

    public String getValue(final int position) throws NoValidValueIndexException {
        if ((this.values == null) || (this.valueMultiplication == 0)) {
            throw new NoValidValueIndexException("VM = 0 in element: "
                    + this.dicomTag);
        }

        // Negative positions are not checked here.
        if (position >= this.valueMultiplication) {
            throw new NoValidValueIndexException(position + " >= "
                    + this.valueMultiplication + " in element: " + this.dicomTag);
        }

        return this.values[position].trim();
    }

    /**
     * This returns the internal array without trimming, so changes to it alter the element.
     */
    @Override
    public String[] getValues() {
        return this.values;
    }

    @Override
    public Object[] getElementValues() {
        return this.values;
    }

    /**
     * Unlike getValues, this runs check first and returns a new array of trimmed strings.
     */
    @Override
    public Object[] getElementObjects() throws InvalidDataException {

        if (checkEnabled) {
            this.check();
        }

        if (this.values == null) {
            return null;
        }
        final String[] v = new String[this.values.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = this.values[i].trim();
        }
        return v;
    }

    /**
     * Values and VM are reset together so that VM 0 always means no values.
     */
    @Override
    public final void kill() {
        this.values = null;
        this.valueMultiplication = 0;
    }

    @Override
    public void readElement(final ByteArrayAccessor bai,
            final TransferSyntax transfer, final int length, final CodecInformation codecInformation) throws UnsupportedDicomObjectException {

        this.lengthOfValues = length;

        // A zero length clears the element, leaving values null and VM 0.
        if (this.lengthOfValues == 0) { // length is zero in DataSet
            this.kill();
            return;
        }

        String dicomString;

        // With the bypass active, bytes are read as chars without charset decoding or escape
        // handling.
        if (!CharsetBypass.isBypass()) {
            final java.nio.charset.Charset javaString = this.getCharacterSet().getCharset();
            dicomString = CharsetUtils.decodeWithEscapes(
                    bai.getBytes(length), javaString,
                    EscSequences.ALL_ESC_SEQUENCES);
        } else {
            final char[] chars = bai.getChars(length);
            dicomString = new String(chars);
        }

        // When splitValues is false, backslashes stay inside one value.
        if (!this.splitValues) {
            this.setSingleValue(dicomString);
        } else {
            this.values = ValueSplitter.splitValues(dicomString);
        }

        this.valueMultiplication = this.values.length;

    }

    /**
     * This sets the values. It is nearly the same code like <code>
     * setValue</code>. The difference is, that this method overwrites the
     * complete value array. Calls check() when checks are enabled.
     */
    public void setValues(final String[] v)
            throws InvalidDataException {

        // Each string is copied into a fresh array, and null entries become empty strings.
        // valueMultiplication always equals the new array length.
        this.values = new String[v.length];
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                this.values[i] = new String();
            } else {
                this.values[i] = new String(v[i]);
            }
        }

        this.valueMultiplication = v.length;

        if (checkEnabled) {
            this.check();
        }

        this.isModified();
    }

    /**
     * The value is stored as one value without splitting on backslash, and null becomes an empty
     * string.
     */
    public void setValue(final String value) throws InvalidDataException {
        if (value == null) {
            this.setSingleValue(new String());
        } else {
            this.setSingleValue(value);
        }

        this.valueMultiplication = 1;

        if (checkEnabled) {
            this.check();
        }

        this.isModified();
    }

    @Override
    public String valueDump() {
        // Values are trimmed and joined with ", ".
        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.valueMultiplication; i++) {
            if (this.values != null) {
                sb.append(this.values[i].trim());
            }
            if (i < this.valueMultiplication - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();

    }

    @Override
    public boolean canUseWildcardMatching() {
        return true;
    }

    public boolean isSplitValues() {
        return this.splitValues;
    }

    public void setSplitValues(final boolean splitValues) {
        this.splitValues = splitValues;
    }

    /**
     * This sets no valueMultiplication. Every caller has to set it afterwards to keep it in step
     * with the array.
     */
    private final void setSingleValue(final String value)

    {

        this.values = new String[1];
        this.values[0] = value;

    }

    /**
     * Both reading and writing take their charset from here, and it always returns the default
     * charset.
     */
    SpecificCharset getCharacterSet() {
        return CharsetLookup.getDefaultCharset();
    }

}
