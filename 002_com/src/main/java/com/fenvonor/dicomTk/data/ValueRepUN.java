package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.TransferSyntaxCalculator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

/**
 * <h1>DICOM Value Representation: UN <b>(long length)</b></h1>
 * <dl>
 * <dt><b>Unknown</b> (Variable length)</dt>
 * <dd>A DICOM Value with Value Representation UN is a non-standard extension.
 * It may contain any kind of data taken as-is from other media (e.g. databases,
 * storage systems, ...).</dd>
 * <dd>A single zero byte may be used for padding if the length is not an even
 * number.</dd>
 * <dd>needed bytes for value: any / not defined</dd>
 * </dl>
 */
public class ValueRepUN extends OB_OW_SQ_UN_ValueRep {

    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

    private byte[] value;

    // cached value dump:
    private String _toString = null;
    // value dump without surrounding braces:
    private String _toString1 = null;

    public ValueRepUN(DicomTag tag) {
        super(tag);
    }

    /**
     * The array is stored as given, not copied, and always counts as one value.
     */
    public ValueRepUN(DicomTag tag, byte[] data) {
        super(tag);
        isModified();
        value = data;
        valueMultiplication = 1;
    }

    @Override
    public final String getValueRepresentation() {
        return "UN";
    }

    @Override
    public void setElementObjects(Object[] newValue) throws InvalidDataException, ClassCastException {
        this._toString = null;
        this._toString1 = null;
        if (newValue == null) {
            isModified();
            value = null;
            valueMultiplication = 0;
        } else {
            // Only the first entry is used. An empty array throws ArrayIndexOutOfBoundsException.
            if (!(newValue[0] instanceof byte[])) {
                throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting byte[].");
            }
            value = (byte[]) newValue[0];
            valueMultiplication = 1;
        }
    }

    @Override
    public final void readElement(ByteArrayAccessor baa, TransferSyntax ts, int length, CodecInformation codecInformation)
            throws UnsupportedDicomObjectException {
        // Rejects a length beyond the remaining bytes. The undefined length -1 passes this test.
        if (length > baa.available()) {
            throw new UnsupportedDicomObjectException("Illegal value of length field: " + length + ", DicomTag: "
                    + this.dicomTag);
        }

        _isValid = true;

        lengthOfValues = length;

        // Only values longer than 4 bytes or of undefined length are probed for a sequence.
        // Shorter ones are always taken as raw bytes.
        if (length > 4 || length == -1) {
            // Check for beginning (0xFFFE, 0xE000) of a SQ, because some
            // SW writes the sequence as undefined VR UN in IVR LE

            // 1. save cursor
            int cursor = baa.getCursor();
            // 2. look at the DicomTag and hope we have (0xFFFE, 0xE000)
            final DicomTag readTag = ts.getDicomTag(baa);

            // 3. Is Group == 0xFFFE?
            try {
                // Group 0xFFFE marks item tags, so the value is parsed again as a sequence instead
                // of raw bytes.
                if (readTag.getGroupNumber() == 0xFFFE) {

                    this._toString = "{byte array #=" + length + ", maybe SQ}";

                    // 4. create new Value Representation of type SQ
                    // and read Sequence as SQ

                    // 5. use implicit LE transferSyntax if the sequence is not explicit
                    TransferSyntax tsSQitem = ts;
                    ValueRepSQ temp = new ValueRepSQ(this.dicomTag);
                    // If the stream is explicit but the sequence content is not, the items are
                    // read as implicit VR little endian. The SQ is flagged to keep that encoding.
                    if (ts.isExplicit() && !TransferSyntaxCalculator.checkSQTransferSyntaxIsExplicit(ts, baa)) {
                        tsSQitem = new ImplicitVR("1.2.840.10008.1.2");
                        temp.setKeepImplicitLittleEndianUN();
                    }

                    // 6. read Sequence
                    baa.seek(cursor);
                    // The cursor was rewound to the value start, so the SQ reads from its first
                    // item and shares this element's collection.
                    temp.setDicomElements(dicomElements);
                    temp.readElement(baa, tsSQitem, length, codecInformation);
                    dicomElements.insertDicomElement(temp);

                    // Once the SQ has been added, this UN is left invalid with no value and a
                    // value multiplicity of 0.
                    _isValid = false;
                    value = null;
                    valueMultiplication = 0;

                    return;
                }

            } catch (Exception e) {
                // Any failure while parsing as a sequence falls back to a raw byte read. It is
                // logged only when debug output is enabled.
                if (logger.debugIsEnabled()) {
                    logger.warn("Trying to handle unknown data as sequence failed. This is NO ERROR!", e);
                }
            }
            // Rewinds past the probed tag so the raw read starts at the value start, whether
            // probing failed or the group was not 0xFFFE.
            baa.seek(cursor);
            this._toString = null;
        }

        // prepare value:
        value = baa.getBytes(length);
        valueMultiplication = 1;
    }

    /**
     * <h1><b>returns the byte array of this VR.</b></h1>
     */
    public final byte[] getValue() {
        return value;
    }

    @Override
    public final String[] getValues() {
        if (value != null) {
            String[] res = new String[1];
            // Decodes with the platform default charset. With no value, a single empty string is
            // returned, not null.
            res[0] = new String(value);
            return res;
        }
        return new String[] { "" };
    }

    @Override
    public Object[] getElementValues() {
        if (value == null) {
            return null;
        }
        Object[] returnValue = new Object[1];
        returnValue[0] = value;
        return returnValue;
    }

    public final void setValues(byte[] values) {
        isModified();
        value = values;
        this._toString = null;
        this._toString1 = null;
        valueMultiplication = 1;
    }

    @Override
    public void kill() {
        value = null;
    }

    @Override
    public void check() throws InvalidDataException {
    }

    @Override
    public String valueDump() {
        // Computed only once. Printable content is shown trimmed; other content is shown as a hex
        // prefix plus the total length.
        if (this._toString == null) {
            if (this.value == null) {
                this._toString = " {byte array #=0}";
            } else {
                boolean valueIsString = StringTool.isPrintable(this.value);

                if (valueIsString) {
                    String s = new String(this.value).trim();
                    this._toString1 = s;
                    this._toString = s;
                } else {
                    this._toString1 = ArrayUtils.getHexString(this.value, 0, 8) + ".. length: " + this.value.length;
                    this._toString = "{byte array #=" + this._toString1 + "}";
                }
            }
        }
        return this._toString;
    }

    /**
     * Returns the dump without braces. It is null when no bytes are held or when the dump was
     * preset for a sequence.
     */
    public String toStringValue() {
        this.valueDump();
        return this._toString1;
    }

    @Override
    protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addValue) {
        if (value != null) {
            baw.write(value);
        }
        // addValue appends one zero byte, used as padding for an odd length.
        if (addValue) {
            baw.write(new byte[1]);
        }
    }

    @Override
    protected int getValueNumberOfBytesInStream(TransferSyntax ts) {
        // Counts the stored bytes only, without padding.
        if (this.value == null) {
            return 0;
        }
        return this.value.length;
    }

    /**
     * <h1><b>Returns the value as a byte array</b></h1>
     * <p>
     * <i>(padded with one zero byte if the length is odd)</i>
     * </p>
     */
    @Override
    public byte[] getDataAsByteArray(TransferSyntax ts) {

        // Null or even-length values return the stored array itself. Odd ones are copied with a
        // trailing zero byte, so 5 bytes become 6.
        if (this.value == null || value.length % 2 == 0) {
            return value;
        }
        byte[] result = new byte[value.length + 1];
        System.arraycopy(value, 0, result, 0, value.length);
        return result;

    }

    /**
     * <h1><b>Returns the value as a byte array</b></h1>
     */
    @Override
    public byte[] getValueAsByteArray() {
        return value;
    }

}
