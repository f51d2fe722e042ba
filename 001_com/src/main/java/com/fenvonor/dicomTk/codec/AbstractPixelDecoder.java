/*
 * Decodes pixel data into the element list, with all frames merged into one contiguous pixel data
 * value. Subclasses supply parseElement, which decodes the first frame, and parseValue, which
 * decodes one frame by its 1-based number into the pixel data element. parseGroupWithHeader runs
 * them in that order, copies each frame into a single buffer and stores that buffer back. It then
 * drops the undecoded pixel data sequence. The no-options entry points delegate with the shared
 * static DEFAULT_OPTIONS instance.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Abstract class for pixel decoders. This class provides several common
 * utilities used when handling pixels.
 */
public abstract class AbstractPixelDecoder implements ElementParser {

    /**
     * The default options used by the pixel decoder.
     */
    public static CodecInformation DEFAULT_OPTIONS = new CodecInformation();

    /**
     * Parse the complete list using the default options.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseDataset(TransferSyntax, DicomElementList)
     */
    @Override
    public void parseDataset(TransferSyntax file, DicomElementList list)
            throws NoValidDicomObjectException, CommonDicomException {
        // Any change made to DEFAULT_OPTIONS is seen by every decoder that uses these entry
        // points.
        parseElement(file, list, DEFAULT_OPTIONS);
    }

    /**
     * Parse the defined value using the default options.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseElementAt(TransferSyntax, DicomElementList, int)
     */
    @Override
    public void parseElementAt(TransferSyntax file, DicomElementList list, int value)
            throws NoValidDicomObjectException, CommonDicomException {
        parseValue(file, list, value, DEFAULT_OPTIONS);
    }

    /**
     * Expand all frames using the default options.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseGroup(com.fenvonor.dicomTk.codec.TransferSyntax,
     * com.fenvonor.dicomTk.DicomElementList)
     */
    @Override
    public void parseGroup(TransferSyntax file, DicomElementList list)
            throws NoValidDicomObjectException, CommonDicomException {
        // Merges all frames rather than decoding just one, as parseDataset does.
        parseGroupWithHeader(file, list, DEFAULT_OPTIONS);
    }

    /**
     * Parse the complete list.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseElement(com.fenvonor.dicomTk.codec.TransferSyntax,
     * com.fenvonor.dicomTk.DicomElementList, com.fenvonor.dicomTk.CodecInformation)
     */
    @Override
    public abstract void parseElement(TransferSyntax file, DicomElementList list, CodecInformation opts)
            throws NoValidDicomObjectException, CommonDicomException;

    /**
     * Parse the defined value.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseValue(com.fenvonor.dicomTk.codec.TransferSyntax,
     * com.fenvonor.dicomTk.DicomElementList, int, com.fenvonor.dicomTk.CodecInformation)
     */
    @Override
    public abstract void parseValue(TransferSyntax file, DicomElementList list, int pValueIndex, CodecInformation opts)
            throws NoValidDicomObjectException, CommonDicomException;

    /**
     * Expand the pixel data of all frames and clean up the DicomElementList.
     *
     * @param file target file of decoding
     * @param list attributes to fill
     * @param opts options to be used
     * @throws NoValidDicomObjectException if the given information are not sufficient or faulty
     * @throws CommonDicomException        if an error occurs while decoding
     */
    @Override
    public void parseGroupWithHeader(TransferSyntax file, DicomElementList list, CodecInformation opts)
            throws NoValidDicomObjectException, CommonDicomException {
        // Frame 1 must be decoded first because the buffer below is seeded from the pixel data
        // element it leaves behind.
        parseElement(file, list, opts);
        // allocate memory
        ImageModule im = list.getImageModule();
        // Dimensions are read only after the first decode, so any image module corrections that
        // decode makes are used for the sizes below.
        int bitsStored = im.getBitsStoredAsInt();
        int numberOfFrames = im.getNumberOfFrames();
        int imageHeight = im.getImageHeight();
        int imageWidth = im.getImageWidth();
        int samples = im.isRGBImage() ? 3 : 1;
        // The product is taken in long so that an oversized image is rejected instead of wrapping.
        // For example, 512 x 512 x 10 frames x 3 samples gives 7,864,320, which passes.
        if (imageHeight < 0 || imageWidth < 0 || numberOfFrames < 0
                || (long) imageHeight * imageWidth * numberOfFrames * samples > Integer.MAX_VALUE) {
            throw new NoValidDicomObjectException("Invalid image dimensions: " + imageHeight + " x " + imageWidth
                    + " x " + numberOfFrames + " frames");
        }
        // The count is in samples per plane. RGB multiplies it by 3, so the RGB branches use
        // frameSize * 3 as their unit.
        int frameSize = imageHeight * imageWidth;
        Object imagePixels = null;
        if (im.isRGBImage()) {
            ValueRepOB element = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
            imagePixels = new byte[frameSize * numberOfFrames * 3];
            System.arraycopy(element.getValue(), 0, imagePixels, 0, frameSize * 3);
        } else if (bitsStored <= 8) {
            ValueRepOB element = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
            imagePixels = new byte[frameSize * numberOfFrames];
            System.arraycopy(element.getValue(), 0, imagePixels, 0, frameSize);
        } else {
            ValueRepOW element = (ValueRepOW) list.getDicomElement(DicomTagNames.TAG_pixelData);
            imagePixels = new short[frameSize * numberOfFrames];
            System.arraycopy(element.getValue(), 0, imagePixels, 0, frameSize);
        }
        // copy each frame into buffer
        for (int i = 2; i <= numberOfFrames; i++) {
            // The element is fetched again after each decode because parseValue may insert a new
            // pixel data element instead of filling the old one.
            parseValue(file, list, i, opts);

            if (im.isRGBImage()) {
                ValueRepOB e2 = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
                // Frame i lands at offset (i - 1) frames. For example, frame 3 of a 100-pixel RGB
                // image starts at byte 600.
                System.arraycopy(e2.getValue(), 0, imagePixels, frameSize * 3 * (i - 1), frameSize * 3);
            } else if (bitsStored <= 8) {
                ValueRepOB e2 = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
                System.arraycopy(e2.getValue(), 0, imagePixels, frameSize * (i - 1), frameSize);
            } else {
                ValueRepOW e2 = (ValueRepOW) list.getDicomElement(DicomTagNames.TAG_pixelData);
                System.arraycopy(e2.getValue(), 0, imagePixels, frameSize * (i - 1), frameSize);
            }
        }
        // copy back buffer and erase vestiges value
        if (im.isRGBImage()) {
            // The pixel data element now holds only the last decoded frame and is resized to hold
            // every frame.
            ValueRepOB element = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] tmp = new byte[frameSize * numberOfFrames * 3];
            System.arraycopy(element.getValue(), 0, tmp, 0, Math.min(element.getValue().length, tmp.length));
            // This copy covers the whole of tmp, so the merged frames replace everything copied on
            // the line before.
            System.arraycopy(imagePixels, 0, tmp, 0, frameSize * numberOfFrames * 3);
            element.setValue(tmp);
        } else if (bitsStored <= 8) {
            ValueRepOB element = (ValueRepOB) list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] tmp = new byte[frameSize * numberOfFrames];
            System.arraycopy(element.getValue(), 0, tmp, 0, Math.min(element.getValue().length, tmp.length));
            System.arraycopy(imagePixels, 0, tmp, 0, frameSize * numberOfFrames);
            element.setValue(tmp);
        } else {
            ValueRepOW element = (ValueRepOW) list.getDicomElement(DicomTagNames.TAG_pixelData);
            short[] tmp = new short[frameSize * numberOfFrames];
            System.arraycopy(element.getValue(), 0, tmp, 0, Math.min(element.getValue().length, tmp.length));
            System.arraycopy(imagePixels, 0, tmp, 0, frameSize * numberOfFrames);
            element.setValue(tmp);
        }
        // The sequence is fetched before it is removed so it can still be released afterwards. It
        // is null when the list never held undecoded data.
        ValueRepSQ pixelsOBResult = (ValueRepSQ) list.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        list.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        if (pixelsOBResult != null) {
            pixelsOBResult.kill();
        }
    }
}
