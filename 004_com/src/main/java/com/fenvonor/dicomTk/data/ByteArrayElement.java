/*
 * Holds a DICOM element of unknown representation ("UN") as a raw byte array. On read, a long or
 * undefined-length value that starts with a tag in group 0xfffe is first tried as a sequence. If
 * that works, a SequenceElement goes into the shared dicomElements container and this element is
 * left invalid with no bytes; otherwise the raw bytes are kept. valueDump builds and caches text
 * in dump and printableText, which getText depends on, and the writers pad to even byte counts.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.jpeg2000.ImplicitVrCodec;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.TransferSyntaxResolver;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

public class ByteArrayElement extends DicomElement2 {

    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");
    /**
     * Null means no value; valueMultiplication is kept at 0 for null and 1 otherwise.
     */
    private byte[] bytes;
    /**
     * Cache for valueDump: once set, it is returned without being rebuilt.
     */
    private String dump = null;
    private String printableText = null;

    public ByteArrayElement(DicomTag dicomTag) {
        super(dicomTag);
    }

    public ByteArrayElement(DicomTag tag, byte[] bytes) {
        super(tag);
        isModified();
        this.bytes = bytes;
        valueMultiplication = 1;
    }

    @Override
    public final String getValueRepresentation() {
        return "UN";
    }

    @Override
    public void setElementObjects(Object[] objects) throws InvalidDataException, ClassCastException {
        if (objects == null) {
            isModified();
            bytes = null;
            valueMultiplication = 0;
            return;
        }

        // Only the first entry is used; an empty array fails with an index exception and any
        // non-byte[] first entry throws ClassCastException.
        if (objects[0] instanceof byte[]) {
            bytes = (byte[]) objects[0];
            valueMultiplication = 1;
        } else {
            throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting byte[].");
        }
    }

    // Reads the value from the stream; content that looks like a sequence is read as one
    @Override
    public final void readElement(ByteArrayAccessor bRStream, TransferSyntaxCodec tSynRR, int lengthOfValues, CodecInformation options) throws UnsupportedDicomObjectException {

        // An undefined length of -1 always passes this check, since remaining is never negative.
        if (lengthOfValues > bRStream.remaining()) {
            throw new UnsupportedDicomObjectException("Illegal value of length field: " + lengthOfValues + ", DicomTag: " + dicomTag);
        }

        _isValid = true;
        this.lengthOfValues = lengthOfValues;

        // -1 is the undefined length; values of 4 bytes or fewer skip the sequence probe and are
        // read raw.
        if (lengthOfValues > 4 || lengthOfValues == -1) {
            // little plausibility check for parsing value as sequence:
            // if we find a 0xfffe group number at the expected position,
            // we assume the content to be a sequence

            int startpos = bRStream.getPosition();
            // Reading the tag advances the stream, so startpos is kept for rewinding on both
            // paths.
            DicomTag tag = tSynRR.readDicomTag(bRStream);
            try {
                if (tag.getGroupNumber() == 0xfffe) {
                    dump = "{byte array #=" + lengthOfValues + ", maybe SQ}";
                    TransferSyntaxCodec tRR = tSynRR;
                    SequenceElement seq = new SequenceElement(dicomTag);
                    // An encapsulated codec that does not match the stream is replaced by an
                    // implicit VR codec built from the given UID, and the sequence is marked
                    // implicit.
                    if (tSynRR.isEncapsulated() && !TransferSyntaxResolver.matchesTransferSyntax(tSynRR, bRStream)) {

                        // element NOT encapsulated,
                        tRR = new ImplicitVrCodec("1.2.840.10008.1.2");
                        seq.markImplicit();
                    }
                    // Rewinds so the sequence parser starts at the first value byte, not after the
                    // probed tag.
                    bRStream.setPosition(startpos);
                    // The sequence shares this element's container but is inserted only after its
                    // read succeeds, so a failing read adds nothing.
                    seq.setDicomElements(this.dicomElements);
                    seq.readElement(bRStream, tRR, lengthOfValues, options);
                    this.dicomElements.insertDicomElement(seq);

                    // mark as invalid
                    _isValid = false;
                    // The "maybe SQ" dump text stays set, so valueDump reports it instead of byte
                    // content.
                    this.bytes = null;
                    valueMultiplication = 0;
                    return;
                }
            } catch (Exception e) {
                // if reading the content as a sequence fails, it is read as a byte array as usual
                if (logger.debugIsEnabled()) {
                    logger.warn("Trying to handle unknown data as sequence failed. This is NO ERROR!", e);
                }
            }
            // Reached on a non-0xfffe group or a failed parse: rewind and clear dump so the raw
            // bytes are read from the start.
            bRStream.setPosition(startpos);
            dump = null;
        }

        this.bytes = bRStream.readBytes(lengthOfValues);
        valueMultiplication = 1;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    @Override
    public final String[] getValues() {
        if (bytes != null) {
            return new String[] { new String(bytes) };
        } else {
            // A null value gives one empty string, not an empty array.
            return new String[] { "" };
        }
    }

    @Override
    public Object[] getElementValues() {
        if (bytes == null) {
            return null;
        } else {
            return new Object[] { this.bytes };
        }
    }

    public final void setBytes(byte[] bytes) {
        isModified();
        this.bytes = bytes;
        valueMultiplication = 1;
    }

    @Override
    public void kill() {
        bytes = null;
    }

    @Override
    public void check() throws InvalidDataException {
    }

    @Override
    public String valueDump() {
        if (dump == null) {
            if (bytes != null) {
                if (StringTool.isPrintable(bytes)) {
                    // Printable bytes become trimmed text, used for both dump and printableText.
                    dump = printableText = new String(bytes).trim();
                } else {
                    // Non-printable bytes give ArrayUtils.getHexString over (0, 8) plus the full
                    // length, e.g. a 20-byte value ends in ".. length: 20".
                    printableText = ArrayUtils.getHexString(bytes, 0, 8) + ".. length: " + bytes.length;
                    dump = "{byte array #=" + printableText + "}";
                }
            } else {
                // printableText stays null here, so getText returns null for a null value.
                dump = " {byte array #=0}";
            }
        }
        return dump;
    }

    public String getText() {
        // create printableText if not created yet
        valueDump();
        return printableText;
    }

    @Override
    protected void write(ByteArrayWriter writer, TransferSyntaxCodec tSZ, int encoding, boolean isLastElement) {
        if (bytes != null) {
            writer.append(bytes);
        }

        if (isLastElement) {
            // One zero byte is appended for the last element whatever the length parity.
            writer.append(new byte[1]); // filling up to 16 bit - if last val..
        }
    }

    @Override
    protected int getValueNumberOfBytesInStream(TransferSyntaxCodec tSZ) {
        if (bytes == null) {
            return 0;
        } else {
            // Excludes any padding byte added by write or getDataAsByteArray.
            return bytes.length;
        }
    }

    @Override
    public byte[] getDataAsByteArray(TransferSyntaxCodec codec) {
        // A 5-byte value returns a 6-byte copy ending in zero; an even-length value returns the
        // same array, not a copy.
        if (bytes != null && bytes.length % 2 != 0) {
            // fill up to 16 bit
            byte[] output = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, output, 0, bytes.length);
            return output;
        }
        return bytes;
    }

    @Override
    public byte[] getValueAsByteArray() {
        return bytes;
    }
}
