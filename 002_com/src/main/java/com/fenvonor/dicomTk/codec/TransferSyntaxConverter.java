package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;

/**
 * Static class for the conversion of DICOM objects into a given target transfer syntax.
 */
public class TransferSyntaxConverter {
    
    /**
     * Shared setup that reads only the file meta header. The methods below build their own
     * CodecInformation locals, which shadow this field.
     */
    static CodecInformation codec = new CodecInformation ();
    
    static {
        codec.setOnlyFileMetaHeader(true);
    }

    /**
     * Any encoder failure is wrapped in a CommonDicomException. The lossless and lossy variants
     * pass the same 1.0 value and differ only in the mode string.
     */
    public static byte[] convertToJP2000Lossless(byte[] source) throws com.fenvonor.dicomTk.CommonDicomException {
        try {
            return new JPEG2000CodecEncoder ().encode(source, 1.0, "JPEG2000_LOSSLESS", true);
        } catch (Exception e) {
            throw new com.fenvonor.dicomTk.CommonDicomException("Cant convert data to JP2000 Lossless", e);
        }
    }

    public static byte[] convertToJP2000Lossy(byte[] source) throws com.fenvonor.dicomTk.CommonDicomException {
        try {
            return new JPEG2000CodecEncoder ().encode(source, 1.0, "JPEG2000_LOSSY", true);
        } catch (Exception e) {
            throw new com.fenvonor.dicomTk.CommonDicomException("Cant convert data to JP2000 Lossy", e);
        }
    }

    /**
     * Parses the source, decodes embedded pixel data in place, and writes the object back as
     * explicit VR little endian.
     */
    public static byte[] convertFromJPG2000Lossless(byte[] source) throws com.fenvonor.dicomTk.CommonDicomException {
        try {
            CodecInformation codec = new CodecInformation ();
            codec.setHandlePixelData(true);
            codec.setCalculateOverlay6000InImage(true);
            DataRequestInformation dataRequestInformation = new DataRequestInformation ();
            dataRequestInformation.setCreateImageFromObject(false);
            dataRequestInformation.setEcgRenderImage(false);
            PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade (source, codec, dataRequestInformation);
            DicomInformation dinfo = pdf.getDicomInformation();
            // Only syntaxes with embedded pixel data need decoding, so the element list holds raw
            // pixels before it is stored.
            if (dinfo.dicomObj.getParsedTransferSyntax().isPixelDataEmbedded()) {
                dinfo.dicomObj.getParsedTransferSyntax().getEmbeddedPixelDecoder().decodeAll(dinfo.dicomObj.getParsedTransferSyntax(), dinfo.dicomObj.getDicomElementList());
            }
            PixelData pixdat = dinfo.getOriginalImageStateModel().getPixelDataState().getFullAlignedPixelData(false);
            // BitsAllocated must match the decoded array's element width: short[] gives 16, any
            // other array gives 8.
            dinfo.dicomObj.getImageModule().setBitsAllocated(pixdat.getPixelData() instanceof short[] ? 16 : 8);
            // The header carries the same UID that storeAsArray writes, so header and body agree.
            dinfo.dicomObj.getFileMetaHeader().setTransferSyntaxUID("1.2.840.10008.1.2.1");
            return dinfo.dicomObj.storeAsArray("1.2.840.10008.1.2.1");
        } catch (Exception e) {
            throw new com.fenvonor.dicomTk.CommonDicomException("Cant convert data from JP2000 Lossless", e);
        }
    }

    /**
     * Converts the given dicomObject into the given target transfer syntax and
     * returns it as a byte array.
     *
     * @param source the source object, must not be null
     * @param targetTS the target transfer syntax, must not be null and only implicit or explicit little endian tt are supported
     * @return byte[] containing the DICOM data
     * @throws CommonDicomException 
     */
    public static final byte[] convert(DicomObject source, String targetTS)
            throws com.fenvonor.dicomTk.CommonDicomException {
        return convert(source, targetTS, false);
    }

    /**
     * Converts the given dicomObject into the given target transfer syntax and
     * returns it as a byte array. If the removeHeader param is set to <code>true</code>
     * the file-meta-header will be excluded from the output.
     *
     * @param source the source object, must not be null
     * @param targetTS the target transfer syntax, must not be null and only implicit or explicit little endian tt are supported
     * @param removeHeader flag to determine if a FileMetaHeader is to be extracted
     * @return byte[] containing the DICOM data
     * @throws CommonDicomException 
     */
    public static final byte[] convert(DicomObject source, String targetTS,
            boolean removeHeader) throws com.fenvonor.dicomTk.CommonDicomException {
        
        if (source == null) {
            throw new com.fenvonor.dicomTk.CommonDicomException("the source DICOM object must not be null");
        }
        if (targetTS == null) {
            throw new com.fenvonor.dicomTk.CommonDicomException("the target transfer syntax must not be null");
        }

        // This target is routed to handleNoPixelData ahead of the default-syntax check below, and
        // its output is always explicit little endian.
        if (targetTS.equals("1.2.840.10008.1.2.4.96")) {
            return handleNoPixelData(source, removeHeader);
        }
        
        // Every other target must be one of the default little endian syntaxes.
        if (!TransferSyntaxValues.isDefaultTransferSyntax(targetTS)) {
            throw new com.fenvonor.dicomTk.CommonDicomException("only an implicit or explicit transfer syntax is supported");
        }

        FileMetaHeader header = source.getFileMetaHeader();
        String sourceTS = "1.2.840.10008.1.2"; //default: implicit little endian
        if (header != null) {
            sourceTS = header.getTransferSyntaxUID();
        }

        // Sources in this list never go through the decoder facade; the object is stored directly
        // in the target syntax.
        if (TransferSyntaxValues.isDefaultTransferSyntax(sourceTS) || TransferSyntaxValues.isMPEGTransferSyntax(sourceTS)
                || TransferSyntaxValues.isVisusRoot(sourceTS) || "1.2.840.10008.1.2.1.99".equals(sourceTS)) {

            // No decoding is needed. We only have to drop the file-meta-header.
            if (removeHeader) {
                // This removes the header from the caller's object itself, not from a copy.
                source.removeFileMetaHeader();
            }
            return source.storeAsArray(targetTS);
        }

        // A fresh CodecInformation is built on each call, set to read pixel data fully and to
        // extract overlays.
        CodecInformation codec = getCodecInformation();
        DataRequestInformation dataRequestInformation = new DataRequestInformation ();
        dataRequestInformation.setCreateImageFromObject(false);
        dataRequestInformation.setEcgRenderImage(false);
        try {
            PtolemaeusDecoderFacade facade = new PtolemaeusDecoderFacade (source, codec, dataRequestInformation);
            // Any failure, runtime exceptions included, is rethrown with the target UID in the
            // message.
            return convert0(facade, sourceTS, targetTS, removeHeader);
        } catch (Exception exception) {
            throw new com.fenvonor.dicomTk.CommonDicomException("cant convert data to " + targetTS, exception);
        }
    }

    /**
     * Converts a Dicom file with no pixel data: optionally removes the fmh, drops the
     * elements listed in {@link TransferSyntax#REMOVE_NO_PIXEL_DATA} and stores the rest.
     * @throws CommonDicomException 
     */
    private static byte[] handleNoPixelData(DicomObject source, boolean removeHeader) throws com.fenvonor.dicomTk.UnsupportedTransferSyntaxException, com.fenvonor.dicomTk.CommonDicomException {
        if (removeHeader) {
            // This changes the caller's object, as do the element removals below.
            source.removeFileMetaHeader();
        }                        
        for (DicomTag tag : TransferSyntax.REMOVE_NO_PIXEL_DATA) {
            source.removeDicomElement(tag);
        }      
        // The requested UID is not used here; the output is always explicit little endian.
        return source.storeAsArray("1.2.840.10008.1.2.1");
    }

    /**
     * @return a codec information instance with default setup for reading the data completely.
     */
    private static final CodecInformation getCodecInformation() {
        CodecInformation codec = new CodecInformation ();
        codec.setHandlePixelData(true);
        codec.setCalculateOverlay6000InImage(false);
        codec.setExtractImageOverlays(true);
        codec.setSkipPixelData(false);
        return codec;
    }

    /**
     * Converts the dicomObject of the facade into the given target transfer syntax.
     * @param facade the facade grants access to the parsed dicom object
     * @param sourceTS the source transfer syntax
     * @param targetTS the target transfer syntax
     * @param removeHeader flag to determine if the FileMetaHeader is to be excluded
     * @return <code>a byte array of the converted dicom object</code>
     * @throws Exception 
     */
    private static byte[] convert0(PtolemaeusDecoderFacade facade, String sourceTS, String targetTS,
            boolean removeHeader) throws Exception {
        DicomInformation dinfo = facade.getDicomInformation();
        TransferSyntax parsedTS = TransferSyntax.getTransferSyntax(sourceTS);
        return convertFile(sourceTS, targetTS, removeHeader, dinfo, parsedTS);
    }

    /**
     * The order matters here. Embedded pixels are decoded before storing, the header UID is
     * updated before the header is optionally dropped, and icon sequences are removed at the top
     * level and inside nested sequences. The object must have a file meta header on entry.
     */
    static byte[] convertFile(String sourceTS, String targetTS,
            boolean removeHeader, DicomInformation dinfo,
            TransferSyntax parsedTS) throws Exception {

        // If image object then decode all embedded image data.
        if (dinfo.dicomObj.isImageObjectIOD() && parsedTS.isPixelDataEmbedded()) {
            // Embedded data is decoded only for image IODs; other objects keep their element list
            // as parsed.
            parsedTS.getEmbeddedPixelDecoder().decodeAll(parsedTS, dinfo.dicomObj.getDicomElementList());
        }

        DicomElementList elementList = dinfo.dicomObj.getDicomElementList();        
        // A lossy source marks the output with Lossy Image Compression "01", because the decoded
        // pixels carry the earlier loss.
        if (TransferSyntaxValues.isLossyTransferSyntax(sourceTS)) {
            //Add the lossy image compression tag
            elementList.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_lossyImageCompression, "01"));
        }

        //Change the transfer syntax within the dicom object from the source to the target.
        dinfo.dicomObj.getFileMetaHeader().setTransferSyntaxUID(targetTS);
        // The top-level element is removed here; the recursive pass below clears copies nested in
        // sequence items.
        dinfo.dicomObj.removeDicomElement(DicomTagNames.TAG_iconImageSequence);
        DicomElementList list = dinfo.dicomObj.getDicomElementList();
        removeIconImageSequence(list);

        if (removeHeader) {
            dinfo.dicomObj.removeFileMetaHeader();
        }

        //Saves the dicom object as a byte array.
        return dinfo.dicomObj.storeAsArray(targetTS);
    }

    /**
     * Recursively removes the icon image sequence element, if existing.
     *
     * @param list the dicom element list to search through
     * @throws NoValidValueIndexException
     */
    final static void removeIconImageSequence(DicomElementList list) throws NoValidValueIndexException {
        // Only SQ elements are inspected. An icon image sequence is removed at this level, and any
        // other sequence is searched item by item.
        int size = list.getSize();
        for (int n = 0; n < size; ++n) {
            DicomElement de = list.getDicomElementAt(n);
            if (de instanceof ValueRepSQ) {
                if (de.getDicomTag().equals(DicomTagNames.TAG_iconImageSequence)) {
                    list.removeDicomElement(de);
                    --size;
                    --n;
                } else {
                    ValueRepSQ sq = (ValueRepSQ) de;
                    int items = sq.getNumberOfDicomElementLists();
                    for (int m = 0; m < items; ++m) {
                        removeIconImageSequence(sq.getDicomElementList(m));
                    }
                }
            }
        }
    }
}
