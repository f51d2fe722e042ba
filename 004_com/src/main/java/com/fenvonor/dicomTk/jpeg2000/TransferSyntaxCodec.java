/*
 * Turns a transfer syntax UID into a codec that pairs a byte-order reader with an optional pixel
 * decoder, then uses that codec to parse DICOM elements into a DicomElementList and to write them
 * back out. decodeElements reads tags one at a time and hands each value to the subclass's
 * parseElementValue. It inserts a specific character set element from the options when the stream
 * reaches or passes that tag, and it stops at an end tag, a byte position or the end of the data.
 * After parsing, it passes pixel data to the Decoder in codecContext. The numeric read and encode
 * helpers all delegate to reader, so byte order is decided by whichever reader a subclass assigns.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.MultiStringValue;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.encoding.DicomCharsetName;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.jpeg2000.codec.CodecFactory;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.util.HashSet;

/**
 * Base class of the transfer syntax codecs; {@link #forUid(String)} creates the codec for a UID.
 */
public abstract class TransferSyntaxCodec {
    public static final int DEFAULT_BUFFER_SIZE = 8;
    /**
     * Single ProgressListener handed to every RLE, JPEG, JPEG 2000 and MPEG-2 decoder that forUid
     * creates, and also returned by getCodecCache.
     */
    private static ProgressListener          codecCache = new ProgressListener();
    // tags holding bulk data; skipped when writing in transfer syntax 1.2.840.10008.1.2.4.96
    final static HashSet<DicomTag>           pixelDataTags = new HashSet<DicomTag>();
    /**
     * Runs once when the class loads; writeByteStreams tests membership with contains and uses the
     * set only when the UID is 1.2.840.10008.1.2.4.96.
     */
    static
    {
        pixelDataTags.add(DicomTagNames.TAG_visusMpegData_new);    // mpeg
        pixelDataTags.add(DicomTagNames.TAG_pixelData);
        pixelDataTags.add(DicomTagNames.TAG_visusMpegData_old);    // mpeg
        pixelDataTags.add(DicomTagNames.TAG_spectroscopyData);     // spectroscopy
        pixelDataTags.add(DicomTagNames.TAG_curveData);     // curve
        pixelDataTags.add(DicomTagNames.TAG_overlayData);  // overlays
    }

    /**
     * Byte-order codec behind readTag and every numeric read or encode helper; it is not assigned
     * here, so a subclass must set it before any of those calls.
     */
    protected ByteOrderCodec                 reader;
    protected DicomDictionary                dictionary;
    protected String                         transferSyntaxUid = null;
    /**
     * Pixel decoder used after element parsing; when it is null, canDecode returns false and
     * decodeElements returns without touching pixel data.
     */
    protected Decoder                        codecContext;
    /**
     * Cleared through setEnabled; false makes canDecode fail even when a decoder is present.
     */
    private boolean                         enabled = true;

    /**
     * Only the dictionary singleton is set here; transferSyntaxUid, reader and codecContext are
     * left to the subclass constructors.
     */
    protected TransferSyntaxCodec() {
        dictionary = DicomDictionary.instance();
    }

    // supported transfer syntaxes
    /**
     * Gets a {@code TransferSyntaxCodec} by UID.
     */
    public static final TransferSyntaxCodec forUid(String transferSyntaxUid)
            throws UnsupportedTransferSyntaxException
    {
        // Matching uses exact String.equals, so a UID with trailing padding falls through to
        // UnsupportedTransferSyntaxException, and a null UID throws NullPointerException. Each
        // call builds a new codec. For example, "1.2.840.10008.1.2.4.90" yields an ExplicitVrCodec
        // with a Jpeg2000Decoder. The .80 and .81 UIDs are built with a JpegDecoder, but
        // ensureDecodable rejects them once pixel decoding starts.
        if (transferSyntaxUid.equals("1.2.840.10008.1.2"))
            return new ImplicitVrCodec(transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.1"))
            return new ExplicitVrCodec("1.2.840.10008.1.2.1");
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.96"))
            return new ExplicitVrCodec("1.2.840.10008.1.2.4.96");
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.2"))
            return new ExplicitVrCodec(new ByteOrderHelper(),null, transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.5"))    // rle
            return new ExplicitVrCodec(new RleDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.50"))    // jpg
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.51"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.53"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.55"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.57"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.70"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.80"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.81"))
            return new ExplicitVrCodec(new JpegDecoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.91"))
            return new ExplicitVrCodec(new Jpeg2000Decoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.90"))
            return new ExplicitVrCodec(new Jpeg2000Decoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.100"))
            return new ExplicitVrCodec(new Mpeg2Decoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.101"))
            return new ExplicitVrCodec(new Mpeg2Decoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.102"))
            return new ExplicitVrCodec(new Mpeg2Decoder(codecCache),transferSyntaxUid);
        else if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.103"))
            return new ExplicitVrCodec(new Mpeg2Decoder(codecCache),transferSyntaxUid);
        else
            throw new UnsupportedTransferSyntaxException(transferSyntaxUid);
    }

    /**
     * True when the TransferSyntaxValues lookup returns non-null; it does not consult the forUid
     * chain.
     */
    public static final boolean isSupported(String transferSyntaxUid)
    {
        return TransferSyntaxValues.instance().lookup((Object) transferSyntaxUid) != null;
    }

    //========================================================
    // Accessors
    //========================================================
    /**
     * Gets transfer syntax UID.
     */
    public String getTransferSyntaxUid() {
        return transferSyntaxUid;
    }

    /**
     * Whether the byte order codec is a {@link LittleEndianCodec}.
     */
    public boolean isCustomCodec() {
        return reader instanceof LittleEndianCodec;
    }

    /**
     * Whether the byte order codec is a {@link ByteOrderHelper}.
     */
    public boolean isRawCodec() {
        return reader instanceof ByteOrderHelper;
    }

    /**
     * Decided by codec type alone, so the uncompressed explicit little-endian codec that forUid
     * builds for 1.2.840.10008.1.2.1 also reports true.
     */
    public boolean isEncapsulated() {
        return this instanceof ExplicitVrCodec;
    }

    public boolean isImplicitVr() {
        return this instanceof ImplicitVrCodec;
    }

    //========================================================
    // Decoding
    //========================================================

    /**
     * Decodes elements from the source's current position until the data ends, the given position
     * (if {@code >= 0}) is reached or the end tag is met; then decodes the pixel data if the options ask for it.
     * @param source
     * @param elements
     * @param opts
     * @param endTag
     * @param includeEndTag if this parameter is set to true, the endTag element will be added to the elements
     * @param position
     * @throws NoValidDicomObjectException
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException
     */
    public void decodeElements(ByteArrayAccessor source, DicomElementList elements, CodecInformation opts, DicomTag endTag, boolean includeEndTag, int position) throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
        try
        {
            // Start offset of the element about to be read; it lets an element that sorts past
            // endTag be unread.
            int startPosition = source.getPosition();
            // Reset on every call, so a list reused across calls is checked again for a missing
            // character set element.
            elements.setReachedCharsetTag( false);
            // A tag takes four bytes, so fewer remaining bytes end the loop quietly instead of
            // causing a partial read.
            while (source.hasAtLeastFourRemaining())
            {
                // position is an exclusive byte limit checked before each tag, and a negative
                // value disables it. For example, with position 128 and the source at 128, the
                // loop stops before reading another tag.
                if( position >= 0 && source.getPosition() >= position)
                    break;

                /* get dicom tag, read characterset, and parse dicom element from data stream.*/
                // checks if the element has a specific character set value
                DicomTag tag = new DicomTag(reader.readTag(source));
                // if charset flag is set, don't need to do this test
                if(!CharsetConstants.ignoreCharsetStrategy() && !elements.isReachedCharsetTag()) {
                    // The first tag that sorts after the specific character set tag, with none
                    // seen yet, triggers insertion of a CodeStringValue carrying the options'
                    // charset name. The flag is set even when the options have no charset, so no
                    // later insertion happens.
                    if (tag.compareTo(DicomTagNames.TAG_specificCharacterSet) > 0) {
                        DicomCharsetName dcs = opts.getCharset();
                        if(dcs != null) {
                            String charsetName = dcs.getName();
                            elements.insertDicomElement(new CodeStringValue(DicomTagNames.TAG_specificCharacterSet, charsetName));
                        }
                        elements.setReachedCharsetTag(true);
                    }
                }

                // Consumes the element's value bytes and leaves the source at the next tag.
                DicomElement newElement = parseElement(tag, source, this, elements, opts);

                if( endTag != null)
                {
                    // A matching end tag ends the loop whether or not it is inserted; the source
                    // stays after that element, so the caller continues past it.
                    if(newElement.compareTo(endTag) == 0)
                    {
                        if( includeEndTag && newElement.isValid())
                            elements.insertDicomElement(newElement);
                        break;
                    }
                    else if( newElement.compareTo(endTag) > 0)
                    {
                        // An element that sorts after the end tag is not inserted. The source is
                        // rewound to that element's start so the caller can read it again.
                        source.setPosition(startPosition);
                        break;
                    }
                }

                // Handles the case where the parsed element is the specific character set tag
                // itself; the block at 173 does not fire for that tag because its comparison is
                // strictly greater than.
                if (!CharsetConstants.ignoreCharsetStrategy() && !elements.isReachedCharsetTag()) {
                    // if it is the specific character set (or behind)
                    int comp;
                    if ((comp = newElement.getDicomTag().compareTo(DicomTagNames.TAG_specificCharacterSet)) >= 0) {
                        // get the charset
                        DicomCharsetName dcs = opts.getCharset();
                        if (dcs != null) {
                            String charsetName = dcs.getName();
                            // The cast requires parseElementValue to return a MultiStringValue for
                            // this tag; any other type throws ClassCastException. The options'
                            // charset name overrides the one read from the stream.
                            if (comp == 0) {        // is really characterset tag: set charset
                                ((MultiStringValue) newElement).setCharsetName(charsetName);

                            } else if (comp > 0) {
                                // tag behind characterset: insert tag
                                elements.insertDicomElement(new CodeStringValue(DicomTagNames.TAG_specificCharacterSet, charsetName));
                            }

                        }
                        elements.setReachedCharsetTag(true);
                    }
                }

                // Invalid elements are dropped, but their bytes have already been consumed, so
                // parsing continues with the next tag.
                if (newElement.isValid()) {
                    elements.insertDicomElement(newElement);
                }
                // Advanced only after an element is fully handled, so the rewind at an end tag
                // goes back just one element.
                startPosition = source.getPosition();
            }
        }
        catch( NullPointerException ex)
        {
            // Only NullPointerException is converted, into NoValidDicomObjectException with the
            // cause kept; other runtime exceptions from parsing propagate unchanged.
            throw new NoValidDicomObjectException("Can't decode data.", ex);
        }

        //------------------------------------------------------------------------------------
        // now process the pixel data
        if (!canDecode())
            return;
        // The checks run in this order: decoder available, decoding allowed, pixel data requested
        // and present. Failing any one returns with the parsed elements kept and no error.
        if (opts.isPixelDecodingDisabled())
            return;             // the option to not uncompress the pixels is set
        if (!opts.isPixelDataRequested() || !elements.hasDicomElement(DicomTagNames.TAG_pixelData))
            return;     // we don't want to access the data or it is not included
        // for YBR_FULL_422 with samples per pixel = 1, samples per pixel is set to 3
        DicomElement photometricinterPolation = elements.getDicomElement(DicomTagNames.TAG_photometricInterpretation);
        DicomElement samplesPerPixel = elements.getDicomElement(DicomTagNames.TAG_samplesPerPixel);
        if( photometricinterPolation != null && samplesPerPixel != null)
        {
            // Rewritten only when both elements hold exactly one value. For example, photometric
            // interpretation "YBR_FULL_422" with samples per pixel 1 gets a samples per pixel
            // element of 3 inserted before the decoder runs; any other combination is left
            // unchanged.
            if( ( photometricinterPolation.getValueMultiplication() == 1) && ( samplesPerPixel.getValueMultiplication() == 1))
            {
                if( "YBR_FULL_422".equals( photometricinterPolation.getValueAsString( 0))
                    && samplesPerPixel.getValueAsInt( 0)  == 1)
                    elements.insertDicomElement(new UnsignedShortElement(DicomTagNames.TAG_samplesPerPixel, 3));
            }
        }
        // process/decode
        ensureDecodable();
        // set frame to first
        if (opts.isFrameToFirstSet())
            elements.getImageModule().setFrameToFirst(opts.getFrameToFirst());
        // decode data
        getCodecContext().decode(this, elements, opts);
    }

    /**
     * Passes no end tag and position -1, so parsing runs until fewer than four bytes remain.
     */
    public void decodeAll(ByteArrayAccessor source, DicomElementList elements, CodecInformation opts) throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException {
        decodeElements(source, elements, opts, null, false, -1);
    }

    /**
     * Called just before decoding. The JPEG-LS UIDs always fail here even though forUid builds
     * codecs for them. For a JPEG 2000 decoder, a codec is created from CodecFactory as a probe,
     * and a null result is reported as a decoding failure.
     */
    private void ensureDecodable() throws UnsupportedDicomObjectException {
        if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.80") || transferSyntaxUid.equals("1.2.840.10008.1.2.4.81"))
            throw new UnsupportedDicomObjectException("Cannot decode JPEG-LS (" + transferSyntaxUid + "); JPEG-LS is not supported.");
        else if (getCodecContext() instanceof Jpeg2000Decoder && CodecFactory.createCodec() == null) {
            throw new UnsupportedDicomObjectException("Decoding JPEG 2000 (" + transferSyntaxUid + ") image failed.");
        }
    }

    /**
     * Encoding.
     *
     * @param elements elements to write
     * @param dataOutputStream target stream
     */
    public void writeByteStreams(DicomElementList elements, ByteArrayWriter dataOutputStream) {
        int len = elements.getSize();
        // False only for 1.2.840.10008.1.2.4.96; in that case every tag in pixelDataTags, pixel
        // data included, is left out of the output.
        boolean storeAll = !transferSyntaxUid.equals("1.2.840.10008.1.2.4.96");

        for (int i = 0; i < len; i++)
        {
            DicomElement e = elements.getDicomElementAt(i);
            DicomTag tag = e.getDicomTag();
            // ignore bulk data tags in transfer syntax 1.2.840.10008.1.2.4.96
            if (!storeAll && pixelDataTags.contains(tag))
                continue;
            // Every element except pixel data is appended as a byte array built from this codec;
            // pixel data writes into the stream itself through writeByteStream.
            if (!DicomTagNames.TAG_pixelData.equals(tag))
                dataOutputStream.append(e.getByteStream(this));
            else        // pixel data writes itself to the stream
                e.writeByteStream(this, dataOutputStream);
        }
    }

    //========================================================
    public final DicomElement readElement(ByteArrayAccessor input, DicomElementList list, CodecInformation opts)
            throws UnsupportedDicomObjectException
    {
        // Reads one tag in the reader's byte order and parses its value, without the character set
        // insertion, end tag or position checks of decodeElements.
        long readTag = reader.readTag(input);
        DicomTag tag = new DicomTag(readTag);
        return parseElement(tag, input, this, list, opts);
    }

    /**
     * Parses the element value; the dicom tag must have been read in advance.
     *
     * @param tag dicom tag
     * @param input data stream
     * @param codec transfer syntax codec
     */
    public DicomElement parseElement(DicomTag tag, ByteArrayAccessor input, TransferSyntaxCodec codec, DicomElementList list, CodecInformation opts) throws UnsupportedDicomObjectException {
        // Passes null as optionalLength, leaving the length handling to the subclass's
        // parseElementValue.
        return parseElementValue(tag, input, codec, list, opts, null);
    }

    /**
     * The codec argument is separate from this, so a caller can have an element parsed with a
     * different codec's conventions.
     */
    public abstract DicomElement parseElementValue(DicomTag tag, ByteArrayAccessor input, TransferSyntaxCodec codec, DicomElementList list, CodecInformation opts, Integer optionalLength) throws UnsupportedDicomObjectException;

    /**
     * Reads the value length.
     *
     * @param input source
     */
    public abstract int readLength(ByteArrayAccessor input) throws UnsupportedDicomObjectException;

    public abstract String describeElement(DicomTag tag, ByteArrayAccessor input);

    /**
     * Skips value. Does nothing by default.
     *
     * @param input source
     */
    public void skipValue(ByteArrayAccessor input) {
    }

    // false by default; subclasses may override
    public boolean isSpecialCodec() {
        return false;
    }

    /**
     * Both conditions are required: enabled must be true and a decoder must have been assigned.
     */
    public boolean canDecode()
    {
        if( !enabled)
            return false;
        if( codecContext == null)
            return false;
        return true;
    }

    /**
     * These helpers forward to reader unchanged, so their byte order and range handling are
     * entirely the reader's.
     */
    public final int readUint16(ByteArrayAccessor buffer) {
        return reader.readUint16(buffer);
    }

    public final PixelRange wrapShortPixels(short[] source, byte[] target, int destOffset) {
        return reader.wrapShortPixels(source, target, destOffset);
    }

    public final PixelRange wrapIntPixels(int[] source, byte[] target, int destOffset) {
        return reader.wrapIntPixels(source, target, destOffset);
    }

    public final PixelRange wrapShortPixelsWith(final short[] source, final byte[] target, final int destOffset, final int[] range) {
        return reader.wrapShortPixelsWith(source, target, destOffset, range);
    }

    public final PixelRange encodeShortPixels(final short[] source, final byte[] target, final int destOffset) {
        return reader.encodeShortPixels(source, target, destOffset);
    }

    public final PixelRange encodeShortPixelsWith(final short[] source, final byte[] target, final int destOffset,
                                                  final int[] range)
    {
        return reader.encodeShortPixelsWith(source, target, destOffset, range);
    }

    public final void readFloats(float[] destination, ByteArrayAccessor buffer)
    {
        // Reads destination.length floats in sequence, advancing the buffer each time; an empty
        // array reads nothing.
        for (int i = 0; i < destination.length; i++)
            destination[i] = reader.readFloat(buffer);
    }

    public final int readInt32(ByteArrayAccessor buffer)
    {
        return reader.readInt32(buffer);
    }

    public final long readInt64(ByteArrayAccessor buffer)
    {
        return reader.readInt64(buffer);
    }

    public final int readInt16(ByteArrayAccessor buffer)
    {
        return reader.readInt16(buffer);
    }

    public final long readUint32(ByteArrayAccessor buffer)
    {
        return reader.readUint32(buffer);
    }

    public final double readDouble(ByteArrayAccessor buffer)
    {
        return reader.readDouble(buffer);
    }

    public final float readFloat(ByteArrayAccessor buffer)
    {
        return reader.readFloat(buffer);
    }

    public long readTag(ByteArrayAccessor buffer) {
        return reader.readTag(buffer);
    }

    public DicomTag readDicomTag(ByteArrayAccessor buffer) {
        return new DicomTag(reader.readTag(buffer));
    }

    public DicomTag readDicomTagAlt(ByteArrayAccessor buffer) {
        // Uses LittleEndianCodec.readMidEndianLong whatever this codec's reader is, so its result
        // can differ from readDicomTag on the same bytes.
        return new DicomTag(LittleEndianCodec.readMidEndianLong(buffer));
    }

    public byte[] encodeInt(int value)
    {
        return reader.encodeInt(value);
    }

    public void writeShorts(ByteArrayWriter dataStream, short[] shorts) {
        reader.writeShorts(dataStream, shorts);
    }

    public byte[] encodeShort(short value)
    {
        return reader.encodeShort(value);
    }

    public byte[] encodeUint32(int i)
    {
        return reader.encodeUint32(i);
    }

    public byte[] encodeLong(long l)
    {
        return reader.encodeLong(l);
    }

    public byte[] encodeUnsignedLong(long l)
    {
        return reader.encodeUnsignedLong(l);
    }

    public byte[ ] encodeTag(DicomTag tag) {
        // The tag number is written as an unsigned 32-bit value through reader, so the tag's byte
        // layout follows the codec's byte order.
        return encodeUint32(tag.getTagNumber());
    }

    public byte[] encodeShortValue(int i)
    {
        return reader.encodeShortValue(i);
    }

    public abstract byte[] encodeString(String value, boolean padLength);

    public abstract int encodeBooleanValue(boolean boolValue);

    public abstract byte[] encodeIntValue(int len, boolean value);

    public abstract int decodeBooleanValue(boolean value);

    public final byte[] encodeDouble(double value)
    {
        return reader.encodeDouble(value);
    }

    public final byte[] encodeFloat(float value)
    {
        return reader.encodeFloat(value);
    }

    public void writeFloats(ByteArrayWriter dataStream, float[] floats) {
        reader.writeFloats(dataStream, floats);
    }

    /**
     * Null when the codec has no pixel decoder; decodeElements checks canDecode before it calls
     * through this getter.
     */
    public Decoder getCodecContext() {
        return codecContext;
    }

    public static ProgressListener getCodecCache() {
        return codecCache;
    }

    @Override
    public String toString() {
        // Returns the UID, which stays null until a subclass assigns it.
        return transferSyntaxUid;
    }

    public void setEnabled(boolean enable) {
        // Disabling keeps element parsing unchanged and only makes decodeElements skip pixel
        // decoding.
        enabled = enable;
    }
}
