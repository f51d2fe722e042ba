package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;

import java.io.IOException;

/**
 * The abstract superclass for DICOM Waveform Objects.
 */
public abstract class AbstractWaveformObject extends DicomObject {

    /**
     * Constructor<p/>
     *
     * Creates a new AbstractWaveformObject without any DicomElements set.
     */
    public AbstractWaveformObject() {
        // Starts with no elements, so accessors in subclasses that read elements may find none.
        super();
    }

    /**
     * Construct the object from the DICOM Data in <code>b</code>.
     *
     * @param b byte[] - the data that build the newly created DicomObject
     * @see DicomObject#DicomObject(byte[] b)
     */
    public AbstractWaveformObject(byte[] b)
                                   throws NoValidDicomObjectException,
                                          UnsupportedTransferSyntaxException,
                                          UnsupportedDicomObjectException,
                                          CommonDicomException {
        super(b);
    }

    /**
     * Construct the object from the DICOM Data in <code>n</code>.
     *
     * @param n String - the path of the byte input stream to build the DICOM object from
     * @see DicomObject#DicomObject(String n)
     */
    public AbstractWaveformObject(String n) throws NoValidDicomObjectException,
                                                   UnsupportedTransferSyntaxException,
                                                   UnsupportedDicomObjectException,
                                                   CommonDicomException,
                                                   IOException {
        super(n);
    }

    /**
     * Reflect the DicomObject <code>d</code>.
     *
     * @param d DicomObject
     * @see DicomObject#DicomObject(DicomObject d)
     */
    public AbstractWaveformObject(DicomObject d) {
        super(d);
    }

    /**
     * Frame and channel indices in these accessors are passed straight to subclasses; this class
     * sets no range or base for them.
     */
    public abstract boolean hasCurveData() throws NoValidValueIndexException;

    public abstract String getSopClassName();

    /**
     * Subclasses may narrow the declared exceptions; the curve subclass reports exactly one
     * channel for any frame.
     */
    public abstract int getNumberOfChannels(int frame) throws InvalidDataException;

    /**
     * The curve subclass ignores both indices and throws NoValidValueIndexException when the data
     * element is absent instead of returning null.
     */
    public abstract short[] getCurveData(int frame, int channel) throws InvalidDataException;

    public abstract float getScaleFactor(int frame, int channel) throws NoValidValueIndexException;

    public abstract float getTimeScale(int frame, int channel) throws NoValidValueIndexException;

    /**
     * Takes only a channel, with no frame, unlike the scale accessors around it.
     */
    public abstract long getMaximumSampleValue(int channel) throws NoValidValueIndexException;

    /**
     * Takes only a frame, so one amplitude scale covers all channels of that frame.
     */
    public abstract float getAmplitudeScale(int frame) throws NoValidValueIndexException;

    public abstract float getSensitivity(int frame, int channel) throws NoValidValueIndexException;

    public abstract float getDisplayWidth(int frame, int channel) throws NoValidValueIndexException;

    public abstract String[] getAxisLabels(int frame, int channel) throws NoValidValueIndexException;

    public abstract String getDataType(int frame, int channel) throws NoValidValueIndexException;

    public abstract float getOffset(int frame, int channel) throws NoValidValueIndexException;

    public abstract boolean isDerived();

    /**
     * Declares InvalidDataException as well, so callers through this type must handle both.
     */
    public abstract boolean isMultiplexed() throws NoValidValueIndexException, InvalidDataException;

    public abstract boolean isInverted() throws NoValidValueIndexException;

    public abstract boolean hasAnnotations() throws NoValidValueIndexException;

    public abstract boolean hasBaseline() throws NoValidValueIndexException;

    public abstract boolean isAveraged() throws NoValidValueIndexException;

    /**
     * May return null; the curve subclass always does.
     */
    public abstract WaveformSummary getSummary() throws NoValidValueIndexException;

    /**
     * May return null; the curve subclass returns null for any arguments.
     */
    public abstract DicomObject findDicomObject(String[] tags, String oneTag) throws NoValidValueIndexException;

    /**
     * Whether the object states the frequency its channels are sampled at.
     */
    public abstract boolean hasSamplingFrequency();

    /**
     * Number of samples of the given frame.
     */
    public abstract long getNumberOfSamples(int frame) throws InvalidDataException;

    /**
     * Sampling frequency of the given channel in whole Hz; 0 when the object states none.
     */
    public abstract int getSamplingFrequency(int channel) throws InvalidDataException;

    /**
     * Whether the object yields a summary: getSummary answers one and can be read.
     */
    public boolean hasSummary() {
        try {
            return getSummary() != null;
        } catch (NoValidValueIndexException e) {
            return false;
        }
    }
}
