/*
 * Pixel decoder for LZ4 content whose two decode overrides have empty bodies, so calling either
 * leaves the DICOM element list unchanged.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;

public class LZ4Codec extends AbstractEmbeddedPixelDecoder {


    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent, CodecInformation codec) throws CommonDicomException {
    }

    /**
     * The frame number is ignored here as well.
     */
    @Override
    public void decode(TransferSyntax ts, DicomElementList dicomContent, int frame, CodecInformation codec) throws CommonDicomException {
    }
}
