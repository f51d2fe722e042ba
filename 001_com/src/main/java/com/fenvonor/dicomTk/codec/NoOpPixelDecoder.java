package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;

/**
 * Pixel decoder for no compression.
 */
public class NoOpPixelDecoder extends AbstractPixelDecoder {

    /**
     * Construct a new instance.
     */
    public NoOpPixelDecoder() {
    }

    /**
     * Dummy parser.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseElement(com.fenvonor.dicomTk.codec.TransferSyntax,
     * com.fenvonor.dicomTk.DicomElementList, com.fenvonor.dicomTk.CodecInformation)
     */
    @Override
    public void parseElement(
            TransferSyntax file,
            DicomElementList list,
            CodecInformation opts) throws CommonDicomException {
        // do nothing
    }

    /**
     * Dummy parser.
     *
     * @see com.fenvonor.dicomTk.codec.ElementParser#parseValue(com.fenvonor.dicomTk.codec.TransferSyntax,
     * com.fenvonor.dicomTk.DicomElementList, int, com.fenvonor.dicomTk.CodecInformation)
     */
    @Override
    public void parseValue(
            TransferSyntax file,
            DicomElementList list,
            int pFrameNumber,
            CodecInformation opts) throws CommonDicomException {
    }
}
