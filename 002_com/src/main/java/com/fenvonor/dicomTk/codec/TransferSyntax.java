/*
 * An abstract base for DICOM transfer syntaxes. The static factory turns a transfer syntax UID
 * string into an ImplicitVR or ExplicitVR instance, each carrying an Endian and sometimes a pixel
 * codec. readDicomElementList pulls tags and elements from a ByteArrayAccessor into a
 * DicomElementList. While doing so it can patch the specific character set element and stop at a
 * given tag, then hands pixel data to the embedded pixel decoder. writeDicomElementList serializes
 * a list back, and every numeric read and write helper delegates to the shared endian field.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.charset.DefinedTermValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.util.HashSet;

/**
 * The constructor sets only dict; name, endian and embeddedPixelDecoder are left for subclasses to
 * assign. Every byte-order helper below reads endian, and toString returns name as it stands.
 */
public abstract class TransferSyntax
{

    /**
     * Filled from DicomDictionary.instance() in the constructor, so each instance gets the
     * dictionary as soon as it is created.
     */
    protected DicomDictionary dict;

    /**
     * transfer syntax name
     */
    protected String name = null;

    /**
     * The byte order used by every read and write helper; isLittleEndian and isBigEndian test its
     * runtime class, so both return false while it is null.
     */
    protected Endian endian;

    public final static int LENGHT_SEQUENCE_DELIMITATION_ITEM = 8;

    /**
     * Six tags that writeDicomElementList leaves out when name equals "1.2.840.10008.1.2.4.96";
     * lookups rely on DicomTag equality and hashing.
     */
    static final HashSet<DicomTag> REMOVE_NO_PIXEL_DATA;
    static {
        REMOVE_NO_PIXEL_DATA = new HashSet<DicomTag>();
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_visusMpegData_new);
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_pixelData);
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_visusMpegData_old);
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_spectroscopyData);
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_curveData);
        REMOVE_NO_PIXEL_DATA.add(DicomTagNames.TAG_overlayData);
    };

    /**
     * When null, isPixelDataEmbedded is false and readDicomElementList skips all pixel
     * post-processing.
     */
    protected EmbeddedPixelDecoder embeddedPixelDecoder;

    /**
     * Defaults to true; together with a non-null embeddedPixelDecoder it decides whether pixel
     * post-processing runs after reading.
     */
    private boolean embeddedPixelDecoderEnabled = true;

    protected TransferSyntax()
    {
        dict = DicomDictionary.instance();
    }

    /**
     * Compares pName against fixed UID strings with exact equality, so padding or trailing
     * characters fall through to the exception, and a null pName throws NullPointerException at
     * the first equals. Each call builds a fresh instance and, for compressed syntaxes, a fresh
     * codec, so flags set on one instance never affect another.
     */
    public final static TransferSyntax getTransferSyntax(String pName) throws UnsupportedTransferSyntaxException
    {
        if (pName.equals("1.2.840.10008.1.2"))
            return new ImplicitVR(pName);
        else if (pName.equals("1.2.840.10008.1.2.1"))
            return new ExplicitVR("1.2.840.10008.1.2.1");
        else if (pName.equals("1.2.840.10008.1.2.4.96"))
            return new ExplicitVR("1.2.840.10008.1.2.4.96");
        else if (pName.equals("1.2.840.10008.1.2.2"))
            return new ExplicitVR(new BigEndian(), null, pName);
        else if (pName.equals("1.2.840.10008.1.2.5"))
            return new ExplicitVR(new RLECodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.50"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.51"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.53"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.55"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.57"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.70"))
            return new ExplicitVR(new JPEGCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.80"))
            return new ExplicitVR(new JPEGLSCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.81"))
            return new ExplicitVR(new JPEGLSCodec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.91"))
            return new ExplicitVR(new JPEG2000Codec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.90"))
            return new ExplicitVR(new JPEG2000Codec(), pName);
        else if (pName.equals("1.2.276.0.50.1.2.7.1"))
            return new ExplicitVR(new LZ4Codec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.100"))
            return new ExplicitVR(new MPEG2Codec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.101"))
            return new ExplicitVR(new MPEG2Codec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.102"))
            return new ExplicitVR(new MPEG2Codec(), pName);
        else if (pName.equals("1.2.840.10008.1.2.4.103"))
            return new ExplicitVR(new MPEG2Codec(), pName);
        // Reached only when no listed UID matched.
        throw new UnsupportedTransferSyntaxException(pName);
    }

    /**
     * Checks against the TransferSyntaxValues table, not against the factory's list, so passing
     * this check does not mean getTransferSyntax will accept the string.
     */
    public final static boolean isValidTransferSyntax(String pTransferSyntax)
    {
        if (TransferSyntaxValues.instance().getCodeValue(pTransferSyntax) == null) return false;
        return true;
    }

    /**
     * Returns the used transfer syntax string
     */
    public String getTransferSyntaxString()
    {
        return name;
    }

    /**
     * Returns true if this <code>TransferSyntax</code> is little endian, false otherwise
     */
    public boolean isLittleEndian()
    {
        return endian instanceof LittleEndian;
    }

    /**
     * Returns true if this <code>TransferSyntax</code> is big endian, false otherwise
     */
    public boolean isBigEndian()
    {
        return endian instanceof BigEndian;
    }

    /**
     * Returns true if this <code>TransferSyntax</code> is explicit VR, false otherwise
     */
    public boolean isExplicit()
    {
        // Decided by the concrete subclass, not by any field.
        return this instanceof ExplicitVR;
    }

    /**
     * Returns true if this <code>TransferSyntax</code> is implicit VR, false otherwise
     */
    public boolean isImplicit()
    {
        return this instanceof ImplicitVR;
    }

    /**
     * Reads the byte stream in <code>baa</code> and interprets the result as data in this
     * <code>TransferSyntax</code>.
     * 
     * @param baa Contains the raw data from the DICOM stream.
     * @param dicomElementList Initially empty <code>DicomElementList</code>, filled with the decoded data.
     * @param ci Some information necessary for decoding.
     * @param lastDicomTag If differs from null, reading stops at this tag.
     * @param insertLastTag If true, the element with <code>lastDicomTag</code> is inserted as well.
     * @param sizeToRead Cursor position to stop reading at; negative reads to the end.
     * @throws NoValidDicomObjectException decoding impossible
     * @throws UnsupportedDicomObjectException
     */
    public void readDicomElementList(ByteArrayAccessor baa, DicomElementList dicomElementList,
                                     CodecInformation ci, DicomTag lastDicomTag, boolean insertLastTag, int sizeToRead)
                    throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
    {
        try {
            DicomTag dicomTag;
            // sizeToRead is compared with the cursor, so it is an absolute stop position rather
            // than a byte count; for example, with the cursor at 100 and sizeToRead 300, reading
            // continues while the cursor is below 300. Any negative value means no limit.
            final int readMaxPa = sizeToRead > -1 ? sizeToRead : Integer.MAX_VALUE;
            DicomElement de;
            // Start position of the element about to be read, kept so the cursor can be moved back
            // to it.
            int pos = baa.getCursor();
            // Reset on each call so the character set patch below can run at most once per read.
            dicomElementList.setReachedCharsetTag(false);
            while (baa.hasMoreElements() && baa.getCursor() < readMaxPa) {
                dicomTag = new DicomTag(endian.getTagNumber(baa));
                
                // Runs before the element is read: the first tag found past the specific character
                // set tag shows the stream has no such element. In that case a CS element with the
                // corrected defined term from ci is inserted, if ci has one. Example: a first tag
                // of (0008,0016) triggers the insertion. The flag is set whether or not anything
                // was inserted.
                if (!CharsetConstants.ignoreCharsetStrategy())
                    if (!dicomElementList.isReachedCharsetTag()) {
                        int compare = dicomTag.compareTo(DicomTagNames.TAG_specificCharacterSet);
                        if (compare > 0) {
                            DefinedTermValue definedTermValue = ci.getCorrectedDefinedTerm();
                            if (definedTermValue != null) {
                                String definedTerm = definedTermValue.getDefinedTerm();
                                DicomElement dElement = new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, definedTerm);
                                dicomElementList.insertDicomElement(dElement);
                            }
                            dicomElementList.setReachedCharsetTag(true);
                        }
                    }
                   
                // With isBreakBeforeLastTag, reading stops as soon as a tag at or beyond
                // lastDicomTag is seen, leaving that element unread.
                if (lastDicomTag != null && ci.isBreakBeforeLastTag())
                    if (lastDicomTag.compareTo(dicomTag) <= 0) break;
                // The subclass decides how VR and length are parsed and advances the cursor past
                // the element.
                de = readElement(dicomTag, baa, this, dicomElementList, ci);
                // When the element equals lastDicomTag it is inserted only if insertLastTag is set
                // and it is valid, and reading then ends.
                if (lastDicomTag != null) {
                    if (de.compareTo(lastDicomTag) == 0) {
                        if (insertLastTag && de.isValid()) dicomElementList.insertDicomElement(de);
                        break;
                    } else if (de.compareTo(lastDicomTag) < 0) {
                        baa.seek(pos);
                        break;
                    }
                }
                
                // Runs after the element is read. If the element is the specific character set
                // itself, its value is replaced by the corrected term. If the element already lies
                // beyond that tag, a new CS element is inserted before the current one is added.
                // Either way the flag is set so this happens once.
                if (!CharsetConstants.ignoreCharsetStrategy())
                    if (!dicomElementList.isReachedCharsetTag()) {
                        int compare = de.getDicomTag().compareTo(DicomTagNames.TAG_specificCharacterSet); 
                        if (compare >= 0) {
                            DefinedTermValue definedTermValue = ci.getCorrectedDefinedTerm();
                            if (definedTermValue != null) {
                                String definedTerm = definedTermValue.getDefinedTerm();
                                // The cast assumes the specific character set element decodes as a
                                // StringBasedValueRep.
                                if (compare == 0)
                                    ((StringBasedValueRep) de).setValue(definedTerm);
                                else if (compare > 0) {
                                    DicomElement dElement = new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, definedTerm);
                                    dicomElementList.insertDicomElement(dElement);
                                }
                            }
                            dicomElementList.setReachedCharsetTag(true);
                        }
                    }

                // Invalid elements are dropped, but the cursor has already moved past them.
                if (de.isValid()) dicomElementList.insertDicomElement(de);
                // Updated only after the element is fully handled, so pos always marks the start
                // of the next element.
                pos = baa.getCursor();
            }

        } catch (final NullPointerException e) {
            // Any NullPointerException raised while decoding is reported as an undecodable object,
            // with the original kept as cause.
            throw new NoValidDicomObjectException("Can't decode data.", e);
        }

        // Pixel post-processing needs an enabled decoder, ci asking to handle and not skip pixel
        // data, and a pixel data element in the list.
        if (isPixelDataEmbedded() && !ci.isSkipPixelData() && ci.isHandlePixelData()
                        && dicomElementList.hasDicomElement(DicomTagNames.TAG_pixelData)) {
            // YBR_FULL_422 declared with one sample per pixel: correct to three samples
            final DicomElement photoIntrp = dicomElementList.getDicomElement(DicomTagNames.TAG_photometricInterpretation);
            final DicomElement samplesPPixel = dicomElementList.getDicomElement(DicomTagNames.TAG_samplesPerPixel);
            if (photoIntrp != null && samplesPPixel != null) {
                // Requiring a single value in both elements makes the index-0 reads below cover
                // the whole value.
                if (photoIntrp.getValueMultiplication() == 1 && samplesPPixel.getValueMultiplication() == 1) {
                    if ("YBR_FULL_422".equals(photoIntrp.getValueAsString(0)) && samplesPPixel.getValueAsInt(0) == 1) {
                        dicomElementList.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_samplesPerPixel, 3));
                    }
                }
            }
            // The library check runs before decoding and may throw
            // UnsupportedDicomObjectException, which aborts the decode.
            testTransferSyntax();
            // Applied to the image module before decode so the decoder sees the chosen frame
            // setting.
            if (ci.isSetFrameToFirst()) {
                dicomElementList.getImageModule().setFrameToFirst(ci.getSetFrameToFirst());
            }
            // Passes this syntax so the decoder can use its byte order and codec.
            getEmbeddedPixelDecoder().decode(this, dicomElementList, ci);
        }
    }

    /**
     * Calls <code>readDicomElementList(baa, dicomElementList, ci, null, false, -1)</code>
     */
    public void readDicomElementList(ByteArrayAccessor baa, DicomElementList dicomElementList, CodecInformation ci)
                    throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
    {
        // No stop tag and no size limit, so reading runs to the end of the accessor.
        readDicomElementList(baa, dicomElementList, ci, null, false, -1);
    }

    /**
     * A new checker is created for each call; nothing is cached between reads.
     */
    private void testTransferSyntax() throws UnsupportedDicomObjectException
    {
        TransferSyntaxLibraryChecker checker = new TransferSyntaxLibraryChecker();
        checker.testTransferSyntax(this);
    }

    /**
     * Writes elements in list order. Pixel data streams itself into baw through writeByteStream,
     * while every other element is first built as a byte array in this syntax and then written.
     */
    public void writeDicomElementList(DicomElementList dicomElementList, ByteArrayWriter baw)
    {
        int length = dicomElementList.getSize();
        // Computed once before the loop; a null name throws NullPointerException here.
        boolean noPixel = name.equals("1.2.840.10008.1.2.4.96");
        for (int i = 0; i < length; i++) {
            DicomElement de = dicomElementList.getDicomElementAt(i);
            DicomTag tag = de.getDicomTag();
            if(noPixel && REMOVE_NO_PIXEL_DATA.contains(tag)){
                continue;
            }
            if (!DicomTagNames.TAG_pixelData.equals(tag)) {
                baw.write(de.getByteStream(this));
            } else {
                de.writeByteStream(this, baw);
            }
        }
    }

    /**
     * Reads the next element at the current position of <code>baa</code>
     */
    public final DicomElement getElement(ByteArrayAccessor baa, DicomElementList dicomContent, CodecInformation ci) throws UnsupportedDicomObjectException
    {
        // Consumes the tag and the whole element from the current cursor position.
        DicomTag dicomTag = new DicomTag(endian.getTagNumber(baa));
        return readElement(dicomTag, baa, this, dicomContent, ci);
    }

    /**
     * Returns a new <code>DicomElement</code>. Calls {@link #readElement(DicomTag, ByteArrayAccessor, TransferSyntax, DicomElementList, CodecInformation, Integer)} with <code>null</code>.
     */
    public DicomElement readElement(DicomTag tagNumber, ByteArrayAccessor baa, TransferSyntax ts,
                                    DicomElementList dicomContent, CodecInformation ci) throws UnsupportedDicomObjectException
    {
        // Passes null as valueLenParam, leaving the length to the subclass's overload.
        return readElement(tagNumber, baa, ts, dicomContent, ci, null);
    }

    /**
     * valueLenParam may be null, as the five-argument overload passes.
     */
    public abstract DicomElement readElement(DicomTag tagNumber, ByteArrayAccessor baa, TransferSyntax ts,
                                             DicomElementList dicomContent, CodecInformation ci, Integer valueLenParam) throws UnsupportedDicomObjectException;

    public abstract int getLength(ByteArrayAccessor ba) throws UnsupportedDicomObjectException;

    public abstract String getVR(DicomTag tag, ByteArrayAccessor ba);

    /**
     * Does nothing in this base class; the name is the only hint of what overriding subclasses
     * add.
     */
    public void skip2BytesIfExplicitVR(ByteArrayAccessor ba)
    {
        ;
    }

    public boolean mustSkippedIfExplicitVR()
    {
        // The base class always returns false.
        return false;
    }

    /**
     * Returns a signed short value at the current position of <code>baa</code> using the used byte order.
     */
    public final int getSignedShort(ByteArrayAccessor baa)
    {
        return this.endian.getSignedShort(baa);
    }

    /**
     * Conversion and the returned PixelRange come entirely from the endian implementation.
     */
    public PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset)
    {
        return endian.readUnsignedShortArray(arrayResult, arrayRead, offset);
    }

    public PixelRange readUnsignedIntArray(int[] arrayResult, byte[] arrayRead, int offset)
    {
        return endian.readUnsignedIntArray(arrayResult, arrayRead, offset);
    }

    /**
     * Same as the three-argument form, but forwards preCalcuatedPixelRange to the endian
     * implementation.
     */
    public PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset,
                                      int[] preCalcuatedPixelRange)
    {
        return endian.readUnsignedShortArray(arrayResult, arrayRead, offset, preCalcuatedPixelRange);
    }

    public PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset)
    {
        return endian.readSignedShortArray(arrayResult, arrayRead, offset);
    }

    public PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset,
                                    int[] preCalcuatedPixelRange)
    {
        return endian.readSignedShortArray(arrayResult, arrayRead, offset, preCalcuatedPixelRange);
    }

    public void readFloatArray(float[] arrayResult, ByteArrayAccessor baa)
    {
        // Reads exactly arrayResult.length floats one after another from the cursor; an empty
        // array reads nothing and leaves the cursor unchanged.
        for (int i = 0; i < arrayResult.length; i++) {
            arrayResult[i] = endian.getFloat(baa);
        }
    }

    /**
     * Returns an unsigned short value at the current position of <code>baa</code> using the used byte order.
     */
    public final int getUnsignedShort(ByteArrayAccessor baa)
    {
        return this.endian.getUnsignedShort(baa);
    }

    public final long getUnsignedInt(ByteArrayAccessor baa)
    {
        return this.endian.getUnsignedInt(baa);
    }

    public final int getInt(ByteArrayAccessor baa)
    {
        return this.endian.getInt(baa);
    }

    public final long getLong(ByteArrayAccessor baa)
    {
        return this.endian.getLong(baa);
    }

    public final double getDouble(ByteArrayAccessor baa)
    {
        return this.endian.getDouble(baa);
    }

    public final float getFloat(ByteArrayAccessor baa)
    {
        return this.endian.getFloat(baa);
    }

    /**
     * Returns the tag number at the current position of <code>baa</code> using the used byte order.
     */
    public long getTagNumber(ByteArrayAccessor baa)
    {
        return this.endian.getTagNumber(baa);
    }

    public DicomTag getDicomTag(ByteArrayAccessor baa)
    {
        // Same tag read as getTagNumber, wrapped in a DicomTag.
        return new DicomTag(this.endian.getTagNumber(baa));
    }

    public DicomTag getLittleEndianDicomTag(ByteArrayAccessor baa)
    {
        // Always reads little-endian through the static LittleEndian helper, whatever byte order
        // this syntax uses.
        return new DicomTag(LittleEndian.getTagNumberStatic(baa));
    }

    public byte[] writeSignedShort(int data)
    {
        return endian.writeSignedShort(data);
    }

    public void writeShort(ByteArrayWriter baw, short[] data)
    {
        endian.writeShort(baw, data);
    }

    public byte[] writeShort(short data)
    {
        return endian.writeShort(data);
    }

    public byte[] writeUnsignedShort(int data)
    {
        return endian.writeUnsignedShort(data);
    }

    public byte[] writeUnsignedInt(long data)
    {
        return endian.writeUnsignedInt(data);
    }

    public byte[] writeTagNumber(long data)
    {
        return endian.writeTagNumber(data);
    }

    public byte[] writeDicomTag(DicomTag data)
    {
        // Encodes the tag's number with this syntax's byte order.
        return writeTagNumber(data.getTagNumber());
    }

    public byte[] writeInt(int data)
    {
        return endian.writeInt(data);
    }

    /**
     * The dataSet flag is passed to each subclass encoder, which decides the VR bytes.
     */
    public abstract byte[] writeVR(String vr, boolean dataSet);

    /**
     * Paired with writeVR; subclasses return the size of the VR field for the given dataSet flag.
     */
    public abstract int getLengthVRField(boolean dataSet);

    /**
     * Subclasses encode the length value for the given dataSet flag.
     */
    public abstract byte[] writeLengthField(int data, boolean dataSet);

    /**
     * Subclasses report how many bytes the length field takes for the given dataSet flag.
     */
    public abstract int getLengthFieldLength(boolean dataSet);

    public final byte[] writeDouble(double data)
    {
        return endian.writeDouble(data);
    }

    public final byte[] writeFloat(float data)
    {
        return endian.writeFloat(data);
    }

    public void writeFloat(ByteArrayWriter array, float[] data)
    {
        endian.writeFloat(array, data);
    }

    /**
     * Returns the <code>EmbeddedPixelDecoder</code> of this transfer syntax
     */
    public EmbeddedPixelDecoder getEmbeddedPixelDecoder()
    {
        return embeddedPixelDecoder;
    }

    /**
     * Returns true if this <code>TransferSyntax</code> has an enabled embedded pixel decoder, false otherwise.
     */
    public boolean isPixelDataEmbedded()
    {
        // Both conditions are needed: a disabled flag or a missing decoder turns off embedded
        // pixel handling.
        return embeddedPixelDecoderEnabled && embeddedPixelDecoder != null;
    }

    @Override
    public String toString()
    {
        // Returns the UID held in name, the same value as getTransferSyntaxString.
        return name;
    }

    public void setEmbeddedPixelDecoderEnabled(boolean enable)
    {
        // Disabling makes readDicomElementList skip the whole pixel block, including the
        // samples-per-pixel correction and the library check.
        this.embeddedPixelDecoderEnabled = enable;
    }
}
