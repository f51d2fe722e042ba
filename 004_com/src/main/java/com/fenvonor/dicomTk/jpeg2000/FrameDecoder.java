/*
 * Base for frame-based decoders: subclasses supply decode and decodeFrame, and the overloads
 * without options forward to them with the shared DEFAULT_OPTIONS. decodeAllFrames builds one
 * buffer holding every frame. It calls decode and takes frame 1 from the list's pixel data
 * element, then calls decodeFrame for frames 2 to N and copies each result into place. RGB images
 * and images with 8 or fewer stored bits use byte buffers from ValueRepOB; all others use short
 * buffers from ValueRepOW. Frame sizes come from the list's ImageModule and are multiplied with
 * checkedSize, which guards against overflow.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepOW;

public abstract class FrameDecoder implements Decoder {

    /**
     * Static and shared by every decoder instance, so a change to it affects all calls that pass
     * no options.
     */
    public static CodecInformation DEFAULT_OPTIONS = new CodecInformation();

    @Override
    public void decode(TransferSyntaxCodec codec, DicomElementList list) throws NoValidDicomObjectException,
            CommonDicomException {
        this.decode(codec, list, DEFAULT_OPTIONS);
    }

    @Override
    public void decodeFrame(TransferSyntaxCodec codec, DicomElementList list, int frame)
            throws NoValidDicomObjectException, CommonDicomException {
        this.decodeFrame(codec, list, frame, DEFAULT_OPTIONS);
    }

    @Override
    public void decodeAllFrames(TransferSyntaxCodec codec, DicomElementList list) throws NoValidDicomObjectException,
            CommonDicomException {
        this.decodeAllFrames(codec, list, DEFAULT_OPTIONS);
    }

    @Override
    public abstract void decode(TransferSyntaxCodec codec, DicomElementList list, CodecInformation options)
            throws NoValidDicomObjectException, CommonDicomException;

    @Override
    public abstract void decodeFrame(TransferSyntaxCodec codec, DicomElementList list, int frame, CodecInformation options)
            throws NoValidDicomObjectException, CommonDicomException;

    @Override
    public void decodeAllFrames(TransferSyntaxCodec codec, DicomElementList list, CodecInformation options)
            throws NoValidDicomObjectException, CommonDicomException {
        // decode must run first, because the pixel data it leaves in the list becomes frame 1 of
        // the combined buffer.
        this.decode(codec, list, options);

        ImageModule imageModule = list.getImageModule();

        int bitsStored = imageModule.getBitsStoredAsInt();
        int numberOfFrames = imageModule.getNumberOfFrames();
        // For a 512 by 512 image with 10 frames, frameSize is 262144 and totalSize is 2621440 grey
        // samples. For RGB, where every pixel takes three bytes, totalSize is three times that.
        int frameSize = checkedSize(imageModule.getImageWidth(), imageModule.getImageHeight());
        int totalSize = checkedSize(imageModule.isRGBImage() ? 3 : 1, frameSize, numberOfFrames);
        Object newPixelData;
        // The branch taken here decides which element type is cast and what array type
        // newPixelData has. The loop below repeats the same choice for each frame.
        if (imageModule.isRGBImage()) {
            DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] buffer = new byte[totalSize];
            System.arraycopy(((ValueRepOB) pixelData).getValue(), 0, buffer, 0, 3 * frameSize);
            newPixelData = buffer;
        } else if (bitsStored <= 8) {
            DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] buffer = new byte[totalSize];
            System.arraycopy(((ValueRepOB) pixelData).getValue(), 0, buffer, 0, frameSize);
            newPixelData = buffer;
        } else {
            DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            short[] buffer = new short[totalSize];
            System.arraycopy(((ValueRepOW) pixelData).getValue(), 0, buffer, 0, frameSize);
            newPixelData = buffer;
        }

        // Frames are numbered from 1 and frame 1 is already in place, so the loop starts at 2.
        // Frame f lands at offset frameSize * (f - 1), so frame 3 of the 512 by 512 example starts
        // at 524288.
        if (numberOfFrames > 1) {
            for (int frame = 2; frame <= numberOfFrames; ++frame) {
                this.decodeFrame(codec, list, frame, options);
                if (!imageModule.isRGBImage()) {
                    if (bitsStored <= 8) {
                        // The element is fetched again after each decodeFrame call, so the copy
                        // reads whatever pixel data that call left in the list.
                        DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
                        byte[] buffer = (byte[]) ((byte[]) newPixelData);
                        System.arraycopy(((ValueRepOB) pixelData).getValue(), 0, buffer, frameSize * (frame - 1),
                                frameSize);
                    } else {
                        DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
                        short[] buffer = (short[]) ((short[]) newPixelData);
                        System.arraycopy(((ValueRepOW) pixelData).getValue(), 0, buffer, frameSize * (frame - 1),
                                frameSize);
                    }
                } else {
                    DicomElement pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
                    byte[] buffer = (byte[]) ((byte[]) newPixelData);
                    // RGB frames span 3 * frameSize bytes, so both the offset and the length are
                    // tripled.
                    System.arraycopy(((ValueRepOB) pixelData).getValue(), 0, buffer, 3 * frameSize * (frame - 1),
                            3 * frameSize);
                }
            }
        }

        DicomElement pixelData;
        if (imageModule.isRGBImage()) {
            pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] buffer = new byte[totalSize];
            ((ValueRepOB) pixelData).copyTo(buffer);
            System.arraycopy(newPixelData, 0, buffer, 0, totalSize);
        } else if (bitsStored <= 8) {
            pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            byte[] buffer = new byte[totalSize];
            ((ValueRepOB) pixelData).copyTo(buffer);
            System.arraycopy(newPixelData, 0, buffer, 0, totalSize);
        } else {
            pixelData = list.getDicomElement(DicomTagNames.TAG_pixelData);
            short[] buffer = new short[totalSize];
            ((ValueRepOW) pixelData).copyTo(buffer);
            System.arraycopy(newPixelData, 0, buffer, 0, totalSize);
        }

        // The undecoded pixel data sequence is removed from the list and, when it was present,
        // released with kill.
        SequenceElement undecodedPixelData = (SequenceElement) list
                .getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        list.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        if (undecodedPixelData != null) {
            undecodedPixelData.kill();
        }

    }

    /**
     * Multiplies in a long so an int overflow can be detected. For example, 65536 times 65536 is
     * 4294967296, above Integer.MAX_VALUE, and throws. A negative factor also throws, while a zero
     * factor gives 0.
     */
    private static int checkedSize(int... factors) {
        long size = 1L;
        for (int factor : factors) {
            if (factor < 0) {
                throw new IllegalArgumentException("negative image dimension: " + factor);
            }
            size *= factor;
            if (size > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("image dimensions exceed the maximum buffer size");
            }
        }
        return (int) size;
    }
}
