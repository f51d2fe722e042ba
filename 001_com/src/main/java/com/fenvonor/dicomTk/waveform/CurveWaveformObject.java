/*
 * Reads a DICOM curve from the Curve module elements and presents it as a one-channel waveform
 * through the AbstractWaveformObject methods. Only the curve data, its type of data, the SOP class
 * and the Curve group getters read the object; the display and scaling getters answer fixed
 * numbers for any frame and channel. Every feature flag answers false. The Curve group getters
 * answer 0 or a placeholder text when their element is missing, while getCurveData throws instead.
 */
package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;

import java.io.IOException;

/**
 * The DICOM Curve Object.
 * Reads its data from the Curve module elements.
 */
public class CurveWaveformObject extends AbstractWaveformObject {

    /**
     * Construct the object from the DICOM Data in <code>b</code>.
     *
     * @param b byte[] - the data that build the newly created DicomObject
     * @see DicomObject#DicomObject(byte[] b)
     */
    public CurveWaveformObject(byte[] b)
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
    public CurveWaveformObject(String n) throws NoValidDicomObjectException,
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
    public CurveWaveformObject(DicomObject d) {
        super(d);
    }

    @Override
    public boolean hasCurveData() throws NoValidValueIndexException {
        // True whenever the curve data element is present; its value is not read, so an element
        // with no usable content still counts.
        return getDicomElement(DicomTagNames.TAG_curveData) != null;
    }

    @Override
    public String getSopClassName() {
        // The SOP class comes from the common module, not from a curve element.
        return getSOPCommonModule().getSOPClassUID();
    }

    @Override
    public int getNumberOfChannels(int frame) throws NoValidValueIndexException {
        // A curve is always one channel, so the frame and channel arguments of the getters below
        // never select different data.
        return 1;
    }

    @Override
    public short[] getCurveData(int frame, int channel) throws NoValidValueIndexException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveData);
        short[] cd = null;
        if (e != null) {
            // The short view of the value is tried first; only when it answers null is the byte
            // view used.
            cd = e.getValueAsShortArray();
            if(cd == null) {
                // fall back to the byte representation, widening each byte to a short
                byte[] b = e.getValueAsByteArray();
                cd = new short[b.length];
                // Each byte is sign-extended into its short: a stored byte 0xFF becomes -1 and
                // 0x7F stays 127, giving one short per byte.
                for (int i = 0; i < cd.length; i++) cd[i] = b[i];
            }
            return cd;
        } else {
            // A missing element is reported by exception here, unlike the Curve group getters
            // below, which answer a default.
            throw new NoValidValueIndexException("NO CURVE DATA AVAILABLE (Tag '5000,3000' not present)!");
        }
    }

    @Override
    public float getScaleFactor(int frame, int channel) throws NoValidValueIndexException {
        // This and the following scaling and range values are fixed numbers that ignore frame and
        // channel and are not read from the object's elements.
        return 300f;
    }

    @Override
    public float getTimeScale(int frame, int channel) throws NoValidValueIndexException {
        return 0.5f;
    }

    @Override
    public long getMaximumSampleValue(int channel) throws NoValidValueIndexException {
        return 10000;
    }

    @Override
    public float getAmplitudeScale(int frame) throws NoValidValueIndexException {
        return 1f;
    }

    @Override
    public float getSensitivity(int frame, int channel) throws NoValidValueIndexException {
        return 1f;
    }

    @Override
    public float getDisplayWidth(int frame, int channel) throws NoValidValueIndexException {
        return 2500f;
    }

    @Override
    public String[] getAxisLabels(int frame, int channel) throws NoValidValueIndexException {
        // A new one-entry placeholder array is built on each call, whatever the curve's
        // dimensions, so a caller changing it affects no other caller.
        String[] labels = { "???" };
        return labels;
    }

    @Override
    public String getDataType(int frame, int channel) throws NoValidValueIndexException {
        // Frame and channel are ignored; the answer is the curve's type of data or its placeholder
        // text.
        return getTypeOfData();
    }

    @Override
    public float getOffset(int frame, int channel) throws NoValidValueIndexException {
        return 0f;
    }

    @Override
    public boolean isDerived() {
        // This and the following flags answer false whatever the object holds.
        return false;
    }

    @Override
    public boolean isMultiplexed() {
        return false;
    }

    @Override
    public boolean isInverted() {
        return false;
    }

    @Override
    public boolean hasAnnotations() {
        return false;
    }

    @Override
    public boolean hasBaseline() {
        return false;
    }

    @Override
    public boolean isAveraged() throws NoValidValueIndexException {
        return false;
    }

    @Override
    public WaveformSummary getSummary() throws NoValidValueIndexException {
        // Because this is always null, the inherited hasSummary answers false for every curve.
        return null;
    }

    public String[] getTimeLabels() throws NoValidValueIndexException {
        String[] l = new String[1];
        // A single placeholder entry stands in for time labels.
        l[0] = "NO TIME VALUES AVAILABLE";
        return l;
    }

    @Override
    public DicomObject findDicomObject(String[] tags, String oneTag) {
        // No lookup is made; the answer is null for any tags.
        return null;
    }

    /**************************** MODULE Curve Group ***********************************/

    // getting single values from elements:
    public long getCurveGroupLength() throws NoValidValueIndexException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveGroupLength);
        // Each getter in this group reads value index 0 of its element and answers 0 when the
        // element is absent, so a 0 cannot tell an absent element from a stored 0.
        return e != null ? e.getValueAsLong(0) : 0;
    }
    public int getCurveDimensions() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveDimensions);
        // This count also sizes the arrays of getAxisUnits and getDataDescriptors.
        return e != null ? e.getValueAsInt(0) : 0;
    }
    public int getNumberOfPoints() throws InvalidDataException {
        // Also the answer of getNumberOfSamples.
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveNumberOfPoints);
        return e != null ? e.getValueAsInt(0) : 0;
    }
    public String getTypeOfData() throws NoValidValueIndexException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveTypeOfData);
        // With no type element the placeholder text is answered, and getDataType passes it on
        // unchanged.
        return e != null ? e.getValueAsString(0) : "UNKNOWN DATA";
    }
    public String[] getAxisUnits() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveAxisUnits);
        // The array length follows getCurveDimensions, so with no dimensions element the result is
        // empty; with dimensions but no units element each entry is the placeholder, e.g. 2
        // dimensions give two UNKNOWN UNIT entries.
        int n = getCurveDimensions();
        String[] units = new String[n];
        for (int i=0; i<n; ++i)
            units[i] = e != null ? e.getValueAsString(i) : "UNKNOWN UNIT";
        return units;
    }
    public int getDataValueRepresentation() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveDataValueRepresentation);
        return e != null ? e.getValueAsInt(0) : 0;
    }
    public int[]  getDataDescriptors() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveDataDescriptor);
        // Sized like getAxisUnits; a missing descriptor element yields zeros, e.g. 3 dimensions
        // give {0, 0, 0}.
        int n = getCurveDimensions();
        int[] ds = new int[n];
        for (int i=0; i<n; ++i)
            ds[i] = e != null ? e.getValueAsInt(i) : 0;
        return ds;
    }
    public int getCoordinateStartValue() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveCoordinateStartValue);
        return e != null ? e.getValueAsInt(0) : 0;
    }
    public int getCoordinateStepValue() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_curveCoordinateStepValue);
        return e != null ? e.getValueAsInt(0) : 0;
    }
    public int getNumberOfFrames() throws InvalidDataException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_numberOfFrames);
        return e != null ? e.getValueAsInt(0) : 0;
    }

    /**
     * A curve is sampled along its coordinate axis (start and step values), not at a sampling
     * frequency.
     */
    @Override
    public boolean hasSamplingFrequency() {
        return false;
    }

    /**
     * The samples of a curve are its points.
     */
    @Override
    public long getNumberOfSamples(int frame) throws InvalidDataException {
        // Frame is ignored; the point count is widened to long and is 0 when the points element is
        // missing.
        return getNumberOfPoints();
    }

    /**
     * 0: a curve states no sampling frequency (see hasSamplingFrequency).
     */
    @Override
    public int getSamplingFrequency(int channel) throws InvalidDataException {
        return 0;
    }
}
