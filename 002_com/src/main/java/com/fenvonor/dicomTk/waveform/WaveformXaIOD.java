/*
 * Exposes the curve data element of an XA object through the WaveformAbstractIOD interface as a
 * single lead of one multiplex group. Samples come from the curve data element and are widened to
 * short or int. The int path reads the curve data value representation to choose between unsigned
 * and signed widening. Filter band, sample count, sampling frequency, sensitivity and baseline are
 * fixed constants that ignore their multiplexGroup and leadIndex arguments, the ECG queries all
 * answer false, and diagnosis reading and writing return null. The remaining getters each read one
 * tag and fall back to 0 or a fixed text when it is absent.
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
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosis;

import java.io.IOException;

/**
 * Waveform IOD backed by the curve data of an XA object; the lead related
 * values are fixed defaults.
 */
public class WaveformXaIOD extends WaveformAbstractIOD {

    public WaveformXaIOD(final byte[] data) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
        super(data);
    }

    public WaveformXaIOD(final String fileName) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException, IOException {
        super(fileName);
    }

    public WaveformXaIOD(final DicomObject dicomObj) {
        super(dicomObj);
    }

    /* (non-Javadoc)
    * @see com.fenvonor.dicomTk.waveform.WaveformAbstractIOD#hasCurveData()
    */
    @Override
    public boolean hasCurveData() throws NoValidValueIndexException {
        // Checks only that the element exists, not whether its value can be read as shorts or
        // bytes.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveData);
        return (elem != null);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.fenvonor.dicomTk.waveform.WaveformAbstractIOD#getSOPClassUID()
    */
    @Override
    public String getSOPClassUID() {
        // Comes from the SOP common module rather than the curve tags, so it is whatever class UID
        // the wrapped object carries.
        return this.getSOPCommonModule().getSOPClassUID();
    }

    @Override
    public int getNumberOfLeads(int multiplexGroup) throws NoValidValueIndexException {
        // Always one lead whatever the multiplexGroup; getWaveformDataAsShort also ignores its
        // indexes, so every lead request yields the same whole curve.
        return 1;
    }

    @Override
    public short[] getWaveformDataAsShort(final int multiplexGroup, final int leadIndex) throws NoValidValueIndexException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveData);
        if (elem != null) {
            // Prefers a 16-bit view of the value; when the element offers none, each byte is
            // sign-extended into a short, e.g. byte 0xF0 becomes -16, not 240, and no unsigned
            // handling is applied here, unlike convertToInt.
            short[] result = elem.getValueAsShortArray();
            if (result == null) {
                byte[] res = elem.getValueAsByteArray();
                result = new short[res.length];
                for (int i = 0; i < res.length; i++) {
                    result[i] = res[i];
                }
            }
            return result;
        }
        // Missing curve data surfaces as an exception rather than an empty array, so callers
        // should check hasCurveData first.
        throw new NoValidValueIndexException("NO CURVE DATA AVAILABLE (Tag '5000,3000' not present)!");
    }

    public int[] getWaveformDataAsInt() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveData);
        if (elem != null) {
            return this.convertToInt(elem);
        }
        throw new NoValidValueIndexException("NO CURVE DATA AVAILABLE (Tag '5000,3000' not present)!");
    }

    /**
     * Uses the same short-then-byte fallback as getWaveformDataAsShort but widens to int, and
     * throws when neither view exists.
     */
    int[] convertToInt(DicomElement elem) throws InvalidDataException, NoValidValueIndexException {
        final short[] shortData;
        shortData = elem.getValueAsShortArray();
        if (shortData != null) {
            return convertShortToInt(shortData);
        }
        if (elem.getValueAsByteArray() != null) {
            return convertByteToInt(elem.getValueAsByteArray());
        }
        throw new NoValidValueIndexException("NO CURVE DATA AVAILABLE (Tag '5000,3000' not present)!");
    }

    /**
     * Bytes are sign-extended: 0x80 yields -128.
     */
    private int[] convertByteToInt(byte[] byteData) {
        final int[] intData = new int[byteData.length];
        for (int i = 0; i < byteData.length; i++) {
            intData[i] = byteData[i];
        }
        return intData;
    }

    private int[] convertShortToInt(final short[] shortData) throws InvalidDataException {
        final int[] intData = new int[shortData.length];
        // Code 0, which is also what getDataValueRepresentation returns when its tag is absent,
        // masks each sample to 16 bits, so a stored short -1 (0xFFFF) becomes 65535; any other
        // code keeps the sign and the same sample stays -1.
        if (this.getDataValueRepresentation() == 0) {// unsigned short in signed int representation!
            for (int i = 0; i < shortData.length; i++) {// unsigned short in signed int representation!
                intData[i] = shortData[i] & 0x0000ffff;
            }
        } else {
            for (int i = 0; i < shortData.length; i++) {
                intData[i] = shortData[i];
            }
        }
        return intData;
    }

    @Override
    public float getFilterHighFrequency(final int multiplexGroup, final int leadIndex) throws NoValidValueIndexException {
        // Fixed band of 0.5 to 300 for every lead; the dataset is not consulted.
        return 300.0F;
    }

    @Override
    public float getFilterLowFrequency(final int multiplexGroup, final int leadIndex) throws NoValidValueIndexException {
        return 0.5F;
    }

    @Override
    public long getNumberOfSamples(int multiplexGroup) throws NoValidValueIndexException {
        // Fixed at 10000 whatever the length of the curve array that getWaveformDataAsShort
        // returns.
        return 10000;
    }

    @Override
    public float getSamplingFrequency(int multiplexGroup) throws NoValidValueIndexException {
        return 1f;
    }

    @Override
    public float getLeadSensitivity(int multiplexGroup, int leadIndex) throws NoValidValueIndexException {
        return 1f;
    }

    @Override
    public float getLeadSensitivityCorrectionFactor(int multiplexGroup, int leadIndex) throws NoValidValueIndexException {
        // Fixed correction factor 2500, paired with the sensitivity of 1 above, for every lead.
        return 2500f;
    }

    @Override
    public String[] getLeadSensitivityUnit(int multiplexGroup, int leadIndex) throws NoValidValueIndexException {
        String[] res = new String[1];
        res[0] = "???";
        return res;
    }

    @Override
    public String getLabelForLeadByCodeValue(int multiplexGroup, int leadIndex) throws NoValidValueIndexException {
        // The lead is labelled with the curve Type of Data text, or "UNKNOWN DATA" when that tag
        // is absent.
        return this.getTypeOfData();
    }

    @Override
    public float getLeadBaseline(int multiplexGroup, int leadIndex) throws NoValidValueIndexException {
        return 0f;
    }

    @Override
    public boolean isECG() {
        return false;
    }

    @Override
    public boolean is12LeadRestingECG() {
        return false;
    }

    @Override
    public boolean is12LeadECGSopClass() {
        return false;
    }

    @Override
    public boolean isGeneralECGSopClass() {
        return false;
    }

    @Override
    public boolean isAmbulatoryECGSopClass() {
        return false;
    }

    @Override
    public boolean isDiagnosisPresent() throws NoValidValueIndexException {
        return false;
    }

    /*
    * (non-Javadoc)
    *
    * @see com.fenvonor.dicomTk.waveform.WaveformAbstractIOD#getDiagnosis()
    */
    @Override
    public WaveformDiagnosis getDiagnosis() throws NoValidValueIndexException {
        // Returns null, consistent with isDiagnosisPresent being false; callers must not
        // dereference it.
        return null;
    }

    public String[] getTimeValues() {
        // A one-element placeholder array rather than null or an empty array, so length checks see
        // one entry.
        return new String[]{"NO TIME VALUES AVAILABLE"};
    }

    @Override
    public DicomObject setDiagnosis(final String[] dummy, final String loginName) {
        // Writes nothing and returns null; both arguments are ignored.
        return null;
    }

    public long getCurveGroupLength() throws NoValidValueIndexException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveGroupLength);
        if (elem != null) {
            // First value as long; an absent tag yields 0, which cannot be told apart from a
            // stored 0.
            return elem.getValueAsLong(0);
        }
        return 0;
    }

    public int getCurveDimensions() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveDimensions);
        if (elem != null) {
            return elem.getValueAsInt(0);
        }
        return 0;
    }

    public int getNumberOfDataPoints() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveNumberOfPoints);
        if (elem != null) {
            return elem.getValueAsInt(0);
        }
        return 0;
    }

    public String getTypeOfData() throws NoValidValueIndexException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveTypeOfData);
        if (elem != null) {
            return elem.getValueAsString(0);
        }
        return "UNKNOWN DATA";
    }

    public String[] getAxisUnits() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveAxisUnits);
        // The array length comes from the curve dimensions, so a missing dimensions tag gives an
        // empty array even when unit values exist; with dimensions 2 and no units tag the result
        // is two "UNKNOWN UNIT" entries.
        final int curveDim = this.getCurveDimensions();
        final String res[] = new String[curveDim];
        for (int i = 0; i < curveDim; i++) {
            if (elem != null) {
                res[i] = elem.getValueAsString(i);
            } else {
                res[i] = "UNKNOWN UNIT";
            }
        }
        return res;
    }

    public int getDataValueRepresentation() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveDataValueRepresentation);
        if (elem != null) {
            // Read by convertShortToInt on every int conversion; the fallback 0 selects unsigned
            // widening.
            return elem.getValueAsInt(0);
        }
        return 0;
    }

    public int[] getCurveDataDescriptor() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveDataDescriptor);
        // Sized like getAxisUnits by the curve dimensions, with 0 in each slot when the descriptor
        // tag is absent.
        final int curveDim = this.getCurveDimensions();
        final int res[] = new int[curveDim];
        for (int i = 0; i < curveDim; i++) {
            if (elem != null) {
                res[i] = elem.getValueAsInt(i);
            } else {
                res[i] = 0;
            }
        }
        return res;
    }

    public int getCoordinateStartValue() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveCoordinateStartValue);
        if (elem != null) {
            return elem.getValueAsInt(0);
        }
        return 0;
    }

    public int getCoordinateStepValue() throws InvalidDataException {
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_curveCoordinateStepValue);
        if (elem != null) {
            return elem.getValueAsInt(0);
        }
        return 0;
    }

    public int getNumberOfFrames() throws InvalidDataException {
        // Reads the general number of frames tag, not a curve tag, and returns 0 when it is
        // absent.
        final DicomElement elem = this.getDicomElement(DicomTagNames.TAG_numberOfFrames);
        if (elem != null) {
            return elem.getValueAsInt(0);
        }
        return 0;
    }

}
