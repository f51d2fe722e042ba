/*
 * Holds a DICOM element value as an opaque byte array, together with a value representation string
 * supplied by the caller. Values arrive either from a stream through readElement or from the
 * constructor and setters. They leave as a single-entry object array, a single string, a cached
 * text dump, or raw bytes emitted by write. setBytes and the three-argument constructor always set
 * the value multiplicity to 1, while setElementObjects sets it to 0 for null. The stream byte
 * count is the array length, without the pad byte that write may add.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class BinaryElement extends DicomElement  {

    private byte[] bytes;
    private String dumpText = null;
    private String valueRepresentation = null;

    public BinaryElement(DicomTag dicomTag, String vr) {
        super(dicomTag);
        this.valueRepresentation = vr;
    }

    public BinaryElement(DicomTag dicomTag, byte[] value, String vr) {
        super(dicomTag);
        this.valueRepresentation = vr;
        isModified();
        this.bytes = value;
        valueMultiplication = 1;
    }

    public final String getValueRepresentation() {
        return this.valueRepresentation;
    }

 public final void readElement(ByteArrayAccessor bigEndianStream,
                               TransferSyntax tsyx,
                               int lengthOfValues, CodecInformation codecInformation) throws
            UnsupportedDicomObjectException {
        this.lengthOfValues = lengthOfValues;
        // Consumes exactly lengthOfValues bytes from the stream, so the length declared by the
        // caller decides where the next element starts.
        bytes = bigEndianStream.getBytes (lengthOfValues);
        valueMultiplication = 1;
    }

    public Object[] getElementObjects() throws InvalidDataException {
        check();
        if (bytes == null) {
            return null;
        }
        Object[] b = new Object[1];
        b[0] = bytes;
        return b;
    }

    public void setElementObjects (Object[] values) throws InvalidDataException,
            ClassCastException {
        if (values == null) {
            isModified();
            this.bytes = null;
            valueMultiplication = 0;
            return;
        }
        // Only the first entry is checked and stored, and further entries are ignored; an empty
        // array throws ArrayIndexOutOfBoundsException here.
        if (!(values[0] instanceof byte[])) {
            throw new ClassCastException(
                    "Invalid Class for setElementObjects().  Awaiting byte[].");
        }
        isModified();
        this.bytes = (byte[]) values[0];
        valueMultiplication = 1;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    //returns the raw bytes as a single string value
    public final String[] getValues() {
        if (bytes != null) {
            String[] values = new String[1];
            // Decodes with the platform default charset; a null array yields one empty string
            // rather than null.
            values[0] = (new String(bytes));
            return values;
        }
        else {
            return new String[] {""};
        }
    }

    public final void setBytes(byte[] bytes) {
        isModified();
        this.bytes = bytes;
        valueMultiplication = 1;
    }

    public Object[] getElementValues() {
        if (bytes == null) {
            return null;
        }
        Object[] values = new Object[1];
        values[0] = this.bytes;
        return values;
    }

    //only checks values for printability in this form-> but not when used in Objects!
    private final boolean isPrintableByte(byte b) {
        // Bytes are signed, so this range covers only ASCII 0x20 to 0x7E; the masked check below
        // accepts unsigned 0x80 to 0xFE, leaving control characters and 0xFF non-printable.
        if ( (b >= 0x20) && (b <= 0x7E)) {
            return true;
        }
        if ( ((b & 0xFF) >= 0x80) && ((b & 0xFF) <= 0xFE)) {
            return true;
        }
        return false;
    }

    public void kill() {
        this.bytes = null;
    }

    public void check() throws InvalidDataException {
    }

    public String valueDump() {
        // The first dump computed is cached and returned on every later call.
        if (dumpText != null) {
            return dumpText;
        }
        if (bytes == null) {
            dumpText = " {byte array #=0}";
        }
        else {
            //see if ALL values of the byte array are printable:
            boolean printable = true;
            for (int i = 0; i < bytes.length; i++) {
                if (!isPrintableByte(bytes[i])) {
                    printable = false;
                }
            }
            // An empty array counts as non-printable, so it is shown as {byte array #=0} rather
            // than [].
            if ( (bytes.length) == 0) {
                printable = false;
            }
            if (printable) {
                // trim drops leading and trailing spaces, e.g. the bytes "AB " dump as [AB].
                dumpText = "[" + (new String(bytes)).trim() + "]";
            }
            else {
                dumpText = "{byte array #=" + bytes.length + "}";
            }
        }
        return dumpText;
    }

    public boolean canUseWildcardMatching() {
       return false;
     }

    protected void write(ByteArrayWriter w, TransferSyntax t, int encoding,
                         boolean padToEven) {
        if (bytes != null) {
            w.write(bytes);
        }
        // One zero byte is appended whenever padToEven is set, whatever the array length, so the
        // caller decides when an odd length needs it; e.g. 3 bytes are written as 4.
        if (padToEven) {
            w.write(new byte[1]);
        }
    }

    protected int getValueNumberOfBytesInStream(TransferSyntax syntax) {
        if (bytes == null) {
            return 0;
        }
        // Excludes the pad byte that write may append.
        return bytes.length;
    }
}
