/*
 * Decoder named by COMPRESSION_NAME that extends FrameDecoder, so the inherited decodeAllFrames
 * drives its decode and decodeFrame overrides. It carries an optional ProgressListener, set
 * through the constructor or setOptions and read back with getOptions.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidDicomObjectException;

public final class Mpeg2Decoder extends FrameDecoder {
    /**
     * Holds a ProgressListener, not CodecInformation; the options parameter of the overrides below
     * shadows it. It is null when built with the no-argument constructor.
     */
    private ProgressListener options = null;

    public static final String COMPRESSION_NAME = "MPEG2 Compression";

    /**
     * Stores the listener as given, null included.
     */
    public Mpeg2Decoder(ProgressListener options) {
        this.options = options;
    }

    /**
     * Leaves the listener null until setOptions is called.
     */
    public Mpeg2Decoder() {

    }

    public ProgressListener getOptions() {
        return this.options;
    }

    public void setOptions(ProgressListener options) {
        this.options = options;
    }

    @Override
    public void decodeFrame(TransferSyntaxCodec codec, DicomElementList list, int frame, CodecInformation options)
            throws NoValidDicomObjectException, CommonDicomException {
    }

    @Override
    public void decode(TransferSyntaxCodec codec, DicomElementList list, CodecInformation options)
            throws NoValidDicomObjectException, CommonDicomException {
    }
}
