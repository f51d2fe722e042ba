package com.fenvonor.dicomTk.waveform;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;

/**
 * The DICOM ECG waveform object (12-lead, general and ambulatory ECG storage): the ECG sibling of
 * CurveWaveformObject. A frame is a multiplex group (an item of the Waveform Sequence (5400,0100)),
 * a channel an item of its Channel Definition Sequence (003A,0200). Samples are stored interleaved
 * in Waveform Data (5400,1010): sample i of channel c of a group with n channels is value i * n + c.
 * <p/>
 * Besides the group/channel accessors there is a flat channel view: all channels of all groups
 * numbered one after the other (channel 0 of group 1 follows the last channel of group 0), with
 * the offset of each channel's first sample counted as if the samples lay back to back
 * (loadWaveformData).
 */
public class WaveformDocument extends AbstractWaveformObject {

    public static final String SOP_CLASS_12_LEAD_ECG = "1.2.840.10008.5.1.4.1.1.9.1.1";
    public static final String SOP_CLASS_GENERAL_ECG = "1.2.840.10008.5.1.4.1.1.9.1.2";
    public static final String SOP_CLASS_AMBULATORY_ECG = "1.2.840.10008.5.1.4.1.1.9.1.3";

    private int[] sampleOffsets;

    /**
     * Reflect the DicomObject <code>d</code>.
     */
    public WaveformDocument(DicomObject d) {
        super(d);
    }

    /******************************** SOP class ***********************************/

    @Override
    public String getSopClassName() {
        return getSOPCommonModule().getSOPClassUID();
    }

    public String getSopClassUid() {
        return getSopClassName();
    }

    /**
     * True for the three ECG storage SOP classes.
     */
    public boolean isSopClassUidSupported() {
        String uid = getSopClassUid();
        return SOP_CLASS_12_LEAD_ECG.equals(uid) || SOP_CLASS_GENERAL_ECG.equals(uid) || SOP_CLASS_AMBULATORY_ECG.equals(uid);
    }

    public boolean isSopClassSupported() {
        return isSopClassUidSupported();
    }

    public boolean isTwelveLeadMode() {
        return SOP_CLASS_12_LEAD_ECG.equals(getSopClassUid());
    }

    /******************************** multiplex groups ******************************/

    public int getNumberOfMultiplexGroups() {
        return getNrOfItems(DicomTagNames.TAG_waveformSequence);
    }

    private DicomElementList getGroup(int frame) throws NoValidValueIndexException {
        DicomElement e = getDicomElement(DicomTagNames.TAG_waveformSequence);
        if (e == null) {
            throw new NoValidValueIndexException("NO WAVEFORM SEQUENCE AVAILABLE (Tag '5400,0100' not present)!");
        }
        return e.getValueAsSequence(frame);
    }

    private DicomElementList getChannel(int frame, int channel) throws NoValidValueIndexException {
        DicomElement e = getGroup(frame).getDicomElement(DicomTagNames.TAG_channelDefinitionSequence);
        if (e == null) {
            throw new NoValidValueIndexException("NO CHANNEL DEFINITION SEQUENCE (Tag '003A,0200') in multiplex group " + frame);
        }
        return e.getValueAsSequence(channel);
    }

    private static String getString(DicomElementList list, DicomTag tag, String absent) throws NoValidValueIndexException {
        DicomElement e = list.getDicomElement(tag);
        if (e == null || e.getValueMultiplication() == 0) {
            return absent;
        }
        String s = e.getValueAsString(0);
        return s != null ? s.trim() : absent;
    }

    private static float getFloat(DicomElementList list, DicomTag tag, float absent) throws NoValidValueIndexException {
        String s = getString(list, tag, null);
        return (s == null || s.isEmpty()) ? absent : Float.parseFloat(s);
    }

    @Override
    public boolean hasCurveData() throws NoValidValueIndexException {
        int groups = getNumberOfMultiplexGroups();
        for (int g = 0; g < groups; g++) {
            if (getGroup(g).getDicomElement(DicomTagNames.TAG_waveformData) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNumberOfChannels(int frame) throws InvalidDataException {
        DicomElement e = getGroup(frame).getDicomElement(DicomTagNames.TAG_numberOfWaveformChannels);
        return e != null ? e.getValueAsInt(0) : 0;
    }

    @Override
    public long getNumberOfSamples(int frame) throws InvalidDataException {
        DicomElement e = getGroup(frame).getDicomElement(DicomTagNames.TAG_numberOfWaveformSamples);
        return e != null ? e.getValueAsLong(0) : 0;
    }

    /**
     * Sampling Frequency (003A,001A) of the group in Hz, 0 when absent. All channels of a group share
     * it: the renderer steps through the samples at this rate.
     */
    @Override
    public float getAmplitudeScale(int frame) throws NoValidValueIndexException {
        return getFloat(getGroup(frame), DicomTagNames.TAG_samplingFrequency, 0f);
    }

    /**
     * Time between two samples of the channel in milliseconds (1000 / sampling frequency).
     */
    @Override
    public float getTimeScale(int frame, int channel) throws NoValidValueIndexException {
        float fs = getAmplitudeScale(frame);
        return fs > 0 ? 1000f / fs : 0f;
    }

    /**
     * Channel Sensitivity (003A,0210): physical units per sample step; 1 when absent (raw values).
     */
    @Override
    public float getSensitivity(int frame, int channel) throws NoValidValueIndexException {
        return getFloat(getChannel(frame, channel), DicomTagNames.TAG_channelSensitivity, 1f);
    }

    /**
     * Channel Sensitivity Correction Factor (003A,0212); 1 when absent.
     */
    @Override
    public float getDisplayWidth(int frame, int channel) throws NoValidValueIndexException {
        return getFloat(getChannel(frame, channel), DicomTagNames.TAG_channelSensitivityCorrectionFactor, 1f);
    }

    /**
     * The factor from a sample value to the physical value: sensitivity times correction factor.
     */
    @Override
    public float getScaleFactor(int frame, int channel) throws NoValidValueIndexException {
        return getSensitivity(frame, channel) * getDisplayWidth(frame, channel);
    }

    /**
     * Channel Baseline (003A,0213) in the channel's sample units; 0 when absent.
     */
    @Override
    public float getOffset(int frame, int channel) throws NoValidValueIndexException {
        return getFloat(getChannel(frame, channel), DicomTagNames.TAG_channelBaseline, 0f);
    }

    /**
     * Code value and code meaning of the first Channel Sensitivity Units Sequence (003A,0211) item,
     * e.g. {"uV", "microvolt"}; two empty strings when absent.
     */
    @Override
    public String[] getAxisLabels(int frame, int channel) throws NoValidValueIndexException {
        DicomElement units = getChannel(frame, channel).getDicomElement(DicomTagNames.TAG_channelSensitivityUnitsSequence);
        if (units == null || units.getValueMultiplication() == 0) {
            return new String[] { "", "" };
        }
        DicomElementList unit = units.getValueAsSequence(0);
        return new String[] { getString(unit, DicomTagNames.TAG_codeValue, ""), getString(unit, DicomTagNames.TAG_codeMeaning, "") };
    }

    /**
     * Name of the recorded lead: the code meaning of the Channel Source Sequence (003A,0208), else the
     * Channel Label (003A,0203).
     */
    @Override
    public String getDataType(int frame, int channel) throws NoValidValueIndexException {
        String content = getChannelContent(frame, channel);
        return content.isEmpty() ? getLabel(frame, channel) : content;
    }

    /**
     * Channel Maximum Value (5400,0112) of the channel in the first group, else the largest sample.
     */
    @Override
    public long getMaximumSampleValue(int channel) throws NoValidValueIndexException {
        DicomElement e = getChannel(0, channel).getDicomElement(DicomTagNames.TAG_channelMaximumValue);
        try {
            if (e != null && e.getValueMultiplication() > 0) {
                return e.getValueAsInt(0);
            }
            long max = Long.MIN_VALUE;
            for (short s : getCurveData(0, channel)) {
                max = Math.max(max, s);
            }
            return max;
        } catch (InvalidDataException x) {
            throw new NoValidValueIndexException(x.getMessage());
        }
    }

    /**
     * All samples of one channel, taken out of the interleaved Waveform Data of the group. 8 bit
     * data (OB) is widened with its sign.
     */
    @Override
    public short[] getCurveData(int frame, int channel) throws InvalidDataException {
        DicomElementList group = getGroup(frame);
        DicomElement e = group.getDicomElement(DicomTagNames.TAG_waveformData);
        if (e == null) {
            throw new NoValidValueIndexException("NO WAVEFORM DATA AVAILABLE (Tag '5400,1010' not present) in multiplex group " + frame);
        }
        short[] data = e.getValueAsShortArray();
        if (data == null) {
            byte[] b = e.getValueAsByteArray();
            data = new short[b.length];
            for (int i = 0; i < data.length; i++) data[i] = b[i];
        }
        int channels = getNumberOfChannels(frame);
        if (channels <= 0 || channel >= channels) {
            throw new NoValidValueIndexException("Channel " + channel + " not present in multiplex group " + frame);
        }
        int count = data.length / channels;
        long declared = getNumberOfSamples(frame);
        if (declared > 0 && declared < count) {
            count = (int) declared;
        }
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = data[i * channels + channel];
        }
        return samples;
    }

    /**
     * Samples from index <code>from</code> up to (not including) <code>to</code>; all samples when
     * <code>to</code> is not after <code>from</code>.
     */
    public short[] getSamples(int frame, int channel, long from, long to) throws InvalidDataException, UnavailableException {
        short[] all;
        try {
            all = getCurveData(frame, channel);
        } catch (NoValidValueIndexException e) {
            throw new UnavailableException(e.getMessage());
        }
        if (to <= from) {
            return all;
        }
        int start = (int) Math.min(Math.max(from, 0), all.length);
        int end = (int) Math.min(to, all.length);
        short[] part = new short[end - start];
        System.arraycopy(all, start, part, 0, part.length);
        return part;
    }

    /******************************** channel attributes ****************************/

    /**
     * Code meaning of the Channel Source Sequence (003A,0208), e.g. "Lead II"; empty when absent.
     */
    public String getChannelContent(int frame, int channel) throws NoValidValueIndexException {
        DicomElement source = getChannel(frame, channel).getDicomElement(DicomTagNames.TAG_channelSourceSequence);
        if (source == null || source.getValueMultiplication() == 0) {
            return "";
        }
        return getString(source.getValueAsSequence(0), DicomTagNames.TAG_codeMeaning, "");
    }

    /**
     * Waveform Channel Number (003A,0202); empty when absent.
     */
    public String getChannelNumber(int frame, int channel) throws NoValidValueIndexException {
        return getString(getChannel(frame, channel), DicomTagNames.TAG_waveformChannelNumber, "");
    }

    /**
     * Channel Label (003A,0203); empty when absent.
     */
    public String getLabel(int frame, int channel) throws NoValidValueIndexException {
        return getString(getChannel(frame, channel), DicomTagNames.TAG_channelLabel, "");
    }

    /**
     * Multiplex Group Time Offset (0018,1068) of the group in ms; 0 when absent.
     */
    public float getTimeOffset(int frame, int channel) throws NoValidValueIndexException {
        return getFloat(getGroup(frame), DicomTagNames.TAG_multiplexGroupTimeOffset, 0f);
    }

    /**
     * Trigger Time Offset (0018,1069) of the group in whole ms; 0 when absent.
     */
    public long getDelay(int frame, int channel) throws NoValidValueIndexException {
        return Math.round(getFloat(getGroup(frame), DicomTagNames.TAG_triggerTimeOffset, 0f));
    }

    /**
     * Sampling frequency of the group in whole Hz.
     */
    public long getFrequency(int frame, int channel) throws NoValidValueIndexException {
        return Math.round(getAmplitudeScale(frame));
    }

    /**
     * Waveform Padding Value (5400,100A): the sample value that marks absent data; 0 when absent.
     */
    public int getDataAbsentValue(int frame, int channel) throws NoValidValueIndexException {
        DicomElement e = getGroup(frame).getDicomElement(DicomTagNames.TAG_waveformPaddingValue);
        if (e == null) {
            return 0;
        }
        short[] s = e.getValueAsShortArray();
        if (s != null && s.length > 0) {
            return s[0];
        }
        byte[] b = e.getValueAsByteArray();
        return (b != null && b.length > 1) ? (short) ((b[0] & 0xff) | (b[1] << 8)) : 0;
    }

    /**
     * Channel Sensitivity Correction Factor (003A,0212) as written; "1" when absent.
     */
    public String getSensitivityCorrectionFactor(int frame, int channel) throws NoValidValueIndexException {
        return getString(getChannel(frame, channel), DicomTagNames.TAG_channelSensitivityCorrectionFactor, "1");
    }

    /**
     * Code value of the channel sensitivity unit, e.g. "uV"; empty when absent.
     */
    public String getSensitivityUnits(int frame, int channel) throws NoValidValueIndexException {
        return getAxisLabels(frame, channel)[0];
    }

    /******************************** whole object **********************************/

    /**
     * True when the first group's Waveform Originality (003A,0004) is DERIVED.
     */
    @Override
    public boolean isDerived() {
        try {
            return "DERIVED".equalsIgnoreCase(getString(getGroup(0), DicomTagNames.TAG_waveformOriginality, ""));
        } catch (NoValidValueIndexException e) {
            return false;
        }
    }

    /**
     * True when the samples come in more than one multiplex group.
     */
    @Override
    public boolean isMultiplexed() {
        return getNumberOfMultiplexGroups() > 1;
    }

    /**
     * The ECG IODs have no attribute for an inverted display, so their traces are never inverted.
     */
    @Override
    public boolean isInverted() {
        return false;
    }

    @Override
    public boolean hasAnnotations() {
        return getDicomElement(DicomTagNames.TAG_waveformAnnotationSequence) != null;
    }

    /**
     * True when the first channel of the first group carries a Channel Baseline (003A,0213).
     */
    @Override
    public boolean hasBaseline() throws NoValidValueIndexException {
        return getChannel(0, 0).getDicomElement(DicomTagNames.TAG_channelBaseline) != null;
    }

    /**
     * True when a group holds averaged beats: its Multiplex Group Label (003A,0020) names a median or
     * an average.
     */
    @Override
    public boolean isAveraged() throws NoValidValueIndexException {
        int groups = getNumberOfMultiplexGroups();
        for (int g = 0; g < groups; g++) {
            String label = getString(getGroup(g), DicomTagNames.TAG_multiplexGroupLabel, "").toUpperCase();
            if (label.contains("MEDIAN") || label.contains("AVERAGE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * One lead group per multiplex group: the lead names, the Multiplex Group Label and the Waveform
     * Originality.
     */
    @Override
    public WaveformSummary getSummary() throws NoValidValueIndexException {
        WaveformSummary summary = new WaveformSummary();
        int groups = getNumberOfMultiplexGroups();
        for (int g = 0; g < groups; g++) {
            int channels;
            try {
                channels = getNumberOfChannels(g);
            } catch (InvalidDataException e) {
                throw new NoValidValueIndexException(e.getMessage());
            }
            String[] leads = new String[channels];
            for (int c = 0; c < channels; c++) {
                leads[c] = getDataType(g, c);
            }
            DicomElementList group = getGroup(g);
            summary.addGroup(leads, getString(group, DicomTagNames.TAG_multiplexGroupLabel, ""),
                    getString(group, DicomTagNames.TAG_waveformOriginality, ""));
        }
        return summary;
    }

    /**
     * Follows the sequences named in <code>tags</code> (tag numbers in hex, e.g. "5400,0100"), always
     * into their first item, and returns that item when it holds <code>oneTag</code>; else null.
     */
    @Override
    public DicomObject findDicomObject(String[] tags, String oneTag) throws NoValidValueIndexException {
        DicomElementList list = getDicomElementList();
        for (String tag : tags) {
            DicomElement e = list.getDicomElement(new DicomTag(tag));
            if (e == null || e.getValueMultiplication() == 0) {
                return null;
            }
            list = e.getValueAsSequence(0);
        }
        if (list.getDicomElement(new DicomTag(oneTag)) == null) {
            return null;
        }
        return new DicomObject(list);
    }

    /******************************** flat channel view ******************************/

    private int[] locate(int channel) throws InvalidDataException {
        int groups = getNumberOfMultiplexGroups();
        int first = 0;
        for (int g = 0; g < groups; g++) {
            int n = getNumberOfChannels(g);
            if (channel < first + n) {
                return new int[] { g, channel - first };
            }
            first += n;
        }
        throw new NoValidValueIndexException("Channel " + channel + " not present (" + first + " channels)");
    }

    /**
     * Number of waveform channels in the sense of the waveform model (WaveformData2): one per multiplex group, which
     * it reads as one WaveformGroup of getSampleOffset(j) leads, labelled RHYTHM or MEDIAN.
     */
    public int getChannelCount() throws InvalidDataException {
        return getNumberOfMultiplexGroups();
    }

    /** Number of leads of all multiplex groups together. */
    private int getLeadCount() throws InvalidDataException {
        int count = 0;
        int groups = getNumberOfMultiplexGroups();
        for (int g = 0; g < groups; g++) {
            count += getNumberOfChannels(g);
        }
        return count;
    }

    /**
     * Reads the samples of all channels, channel after channel, and notes where each channel's
     * first sample falls when they are placed back to back.
     */
    public void loadWaveformData() throws InvalidDataException {
        int count = getLeadCount();
        int[] offsets = new int[count];
        int pos = 0;
        for (int j = 0; j < count; j++) {
            int[] at = locate(j);
            short[] s = getCurveData(at[0], at[1]);
            offsets[j] = pos;
            pos += s.length;
        }
        sampleOffsets = offsets;
    }

    /**
     * The offset from one sample of a lead to its next in the multiplexed data of group <code>channel</code>: its
     * number of leads (WaveformData2 hands it to WaveformGroup as the group's lead count).
     */
    public int getSampleOffset(int channel) throws InvalidDataException {
        return getNumberOfChannels(channel);
    }

    /** Multiplex Group Label (003A,0020) of group <code>channel</code>: RHYTHM, MEDIAN, ... */
    public String getChannelLabel(int channel) throws InvalidDataException {
        return getString(getGroup(channel), DicomTagNames.TAG_multiplexGroupLabel, "");
    }

    /**
     * Waveform Originality (003A,0004) of the channel's group: ORIGINAL or DERIVED.
     */
    public String getInputDomain(int channel) throws InvalidDataException {
        return getString(getGroup(channel), DicomTagNames.TAG_waveformOriginality, "");
    }

    /**
     * Number of samples per lead of group <code>channel</code> (WaveformData2 hands it to WaveformGroup as the group's
     * duration).
     */
    public int getMultiplexGroup(int channel) throws InvalidDataException {
        return (int) getNumberOfSamples(channel);
    }

    @Override
    public int getSamplingFrequency(int channel) throws InvalidDataException {
        return Math.round(getAmplitudeScale(channel));
    }

    /**
     * True when the first multiplex group states a Sampling Frequency (003A,001A) above 0.
     */
    @Override
    public boolean hasSamplingFrequency() {
        try {
            return getNumberOfMultiplexGroups() > 0 && getAmplitudeScale(0) > 0;
        } catch (NoValidValueIndexException e) {
            return false;
        }
    }

    /**
     * Writes the given statements as the manual interpretation statements of this ECG object,
     * recording the user who changed them (the ECG IOD of the same data set writes them).
     *
     * @param labels the diagnosis statements
     * @param user the name of the user
     */
    public void setLabels(String[] labels, String user) {
        new WaveformEcgIOD(this).setDiagnosis(labels, user);
    }
}
