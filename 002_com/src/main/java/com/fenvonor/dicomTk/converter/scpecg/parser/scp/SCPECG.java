/*
 * Parses a whole SCP-ECG record held in memory: the constructor reads all bytes, walks the section
 * 0 pointer table to build typed sections for IDs 1 to 11, and then decodes the waveforms once.
 * Decoding takes the lead count and sample ranges from section 3, the Huffman tables from section
 * 2 when present, the reference beat from section 5 timed by section 4, and the rhythm data from
 * section 6. Results are kept as short arrays in microvolts, and the getters return only these
 * stored values or the parsed sections, so nothing is decoded again after construction.
 */
package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

import com.fenvonor.dicomTk.converter.scpecg.parser.dicom.BinaryInputStream;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;

/**
 * An SCP-ECG record (EN 1064): CRC, record length, then section 0 with a pointer (ID, length, start
 * byte counted from 1) to every section. The whole record is read in the constructor; the rhythm
 * data and the reference beat are decoded into microvolts, with the reference beat added back where
 * it was subtracted from the rhythm data.
 */
public class SCPECG {

    private static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.converter.scpecg");

    /**
     * Indexed by section ID, with slot 0 holding section 0; slots without a valid pointer stay
     * null, and the typed getters then return null.
     */
    private final Section[] sections = new Section[12];
    /**
     * Set by decode, and left null when the needed sections are absent or the data can't be read.
     */
    private short[][] decompressedRhythmData;
    private short[][] decompressedReferenceBeatData;

    public SCPECG(BinaryInputStream in, boolean verbose) throws IOException {
        ScpBuffer data = new ScpBuffer(in.readAll());
        // A record needs the 2 byte CRC and the 4 byte record length, then a full section header
        // for section 0 at offset 6.
        if (data.length() < 6 + SectionHeader.LENGTH) {
            throw new IOException("Not an SCP-ECG record: " + data.length() + " bytes");
        }
        long recordLength = data.u32(2);
        if (verbose) {
            logger.info("SCP-ECG record length " + recordLength + ", " + data.length() + " bytes read");
        }
        Section section0 = new Section(data, 6);
        sections[0] = section0;
        // Each pointer entry is 10 bytes (16 bit ID, 32 bit length, 32 bit start counted from 1);
        // a partial entry at the end of section 0 is not read.
        for (int p = section0.start; p + 10 <= section0.end; p += 10) {
            int id = data.u16(p);
            long length = data.u32(p + 2);
            long index = data.u32(p + 6);
            // Skips ID 0, IDs without a slot, empty sections, and starts below 1 or too late for a
            // full section header to fit; a repeated ID replaces the earlier section.
            if (id == 0 || id >= sections.length || length == 0 || index < 1 || index - 1 + SectionHeader.LENGTH > data.length()) {
                continue;
            }
            // The check above keeps index - 1 below the data length, so the cast to int can't
            // overflow; start 1 means byte offset 0.
            sections[id] = createSection(id, data, (int) (index - 1));
            if (verbose) {
                logger.info("section " + id + ": " + length + " bytes at byte " + index);
            }
        }
        decode();
    }

    private static Section createSection(int id, ScpBuffer data, int offset) {
        switch (id) {
        case 1:
            return new Section1(data, offset);
        case 2:
            return new Section2(data, offset);
        case 3:
            return new Section3(data, offset);
        case 4:
            return new Section4(data, offset);
        case 5:
            return new Section5(data, offset);
        case 6:
            return new Section6(data, offset);
        case 7:
            return new Section7(data, offset);
        case 8:
        case 11:
            return new Section8Or11(data, offset);
        default:
            return new Section(data, offset);
        }
    }

    private void decode() {
        Section3 leads = getSection3();
        Section6 rhythm = getSection6();
        Section5 reference = getSection5();
        Section4 qrs = getSection4();
        if (leads == null) {
            return;
        }
        int n = leads.getNumberOfLeads();
        int[][] referenceBeat = null;
        // A zero sample interval would divide by zero, so no reference beat is decoded then.
        if (reference != null && qrs != null && reference.getSampleTimeInterval() > 0) {
            // The beat length is taken in milliseconds and the interval in microseconds: 1200 ms
            // at 2000 µs gives 1200 * 1000 / 2000 = 600 samples for every lead.
            int samples = (int) ((long) qrs.getReferenceBeatLength() * 1000 / reference.getSampleTimeInterval());
            int[] perLead = new int[n];
            java.util.Arrays.fill(perLead, samples);
            referenceBeat = toMicrovolts(reference.decode(n, perLead, getSection2()), reference.getAmplitudeValueMultiplier());
            decompressedReferenceBeatData = toShorts(referenceBeat);
        }
        if (rhythm == null) {
            return;
        }
        // The reference beat stays stored, but the rhythm data remain null.
        if (rhythm.isBimodalCompressionUsed()) {
            logger.warn("SCP-ECG rhythm data uses bimodal compression, which is not read; no rhythm data.");
            return;
        }
        int[] perLead = new int[n];
        for (int l = 0; l < n; l++) {
            // Sample numbers are inclusive: starting 1 and ending 5000 give 5000 samples.
            perLead[l] = (int) (leads.getEndingSampleNumbers()[l] - leads.getStartingSampleNumbers()[l] + 1);
        }
        int[][] values = toMicrovolts(rhythm.decode(n, perLead, getSection2()), rhythm.getAmplitudeValueMultiplier());
        // Here the rhythm data hold only the residue, which is wrong unless the beat is added
        // back.
        if (leads.isReferenceBeatUsedForCompression()) {
            if (referenceBeat == null) {
                logger.warn("SCP-ECG rhythm data is stored as residue of a reference beat that is missing.");
            } else {
                addReferenceBeat(values, referenceBeat, qrs);
            }
        }
        decompressedRhythmData = toShorts(values);
    }

    /**
     * Adds the reference beat back into every QRS complex of type 0, aligned on the fiducial points;
     * sample numbers count from 1.
     */
    private static void addReferenceBeat(int[][] rhythm, int[][] referenceBeat, Section4 qrs) {
        int fiducial = qrs.getReferenceBeatFiducial();
        for (int q = 0; q < qrs.getNumberOfQrsComplexes(); q++) {
            if (qrs.getBeatTypes()[q] != 0) {
                continue;
            }
            // Maps a rhythm sample number onto the beat: with the beat's fiducial at 300 and the
            // complex's at 1500, shift is 1200, so rhythm sample 1450 takes beat sample 250 (index
            // 249).
            long shift = qrs.getFiducialSampleNumbers()[q] - fiducial;
            for (long s = qrs.getStartSampleNumbers()[q]; s <= qrs.getEndSampleNumbers()[q]; s++) {
                int r = (int) (s - shift) - 1;
                for (int l = 0; l < rhythm.length; l++) {
                    // Skips beat samples outside the reference beat and rhythm samples past the
                    // end of the lead.
                    if (s - 1 < rhythm[l].length && r >= 0 && r < referenceBeat[l].length) {
                        rhythm[l][(int) (s - 1)] += referenceBeat[l][r];
                    }
                }
            }
        }
    }

    /** The multiplier is in nanovolts. */
    private static int[][] toMicrovolts(int[][] values, int amplitudeValueMultiplier) {
        for (int[] lead : values) {
            for (int i = 0; i < lead.length; i++) {
                // Changed in place and rounded to the nearest microvolt: 200 with a multiplier of
                // 5000 nV gives 200 * 5000 / 1000 = 1000 µV.
                lead[i] = (int) Math.round(lead[i] * (double) amplitudeValueMultiplier / 1000.0);
            }
        }
        return values;
    }

    private static short[][] toShorts(int[][] values) {
        short[][] s = new short[values.length][];
        for (int l = 0; l < values.length; l++) {
            s[l] = new short[values[l].length];
            for (int i = 0; i < values[l].length; i++) {
                // Values outside the short range are clamped to -32768 or 32767 instead of
                // wrapping.
                s[l][i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, values[l][i]));
            }
        }
        return s;
    }

    /**
     * The rhythm data of every lead in microvolts, or null when there is none that can be read.
     */
    public short[][] getDecompressedRhythmData() {
        return decompressedRhythmData;
    }

    /**
     * The reference beat of every lead in microvolts, or null.
     */
    public short[][] getDecompressedReferenceBeatData() {
        return decompressedReferenceBeatData;
    }

    /** Sample time interval of the rhythm data in microseconds. */
    public int getDecompressedRhythmDataSampleTimeInterval() {
        Section6 rhythm = getSection6();
        // 0 when the record has no section 6.
        return rhythm != null ? rhythm.getSampleTimeInterval() : 0;
    }

    public int getNumberOfLeads() {
        Section3 leads = getSection3();
        return leads != null ? leads.getNumberOfLeads() : 0;
    }

    public String[] getLeadNames() {
        Section3 leads = getSection3();
        return leads != null ? leads.getLeadNames() : new String[0];
    }

    public Section1 getSection1() {
        return (Section1) sections[1];
    }

    public Section2 getSection2() {
        return (Section2) sections[2];
    }

    public Section3 getSection3() {
        return (Section3) sections[3];
    }

    public Section4 getSection4() {
        return (Section4) sections[4];
    }

    public Section5 getSection5() {
        return (Section5) sections[5];
    }

    public Section6 getSection6() {
        return (Section6) sections[6];
    }

    public Section7 getSection7() {
        return (Section7) sections[7];
    }

    public Section8Or11 getSection8() {
        return (Section8Or11) sections[8];
    }

    public Section getSection10() {
        return sections[10];
    }

    public Section8Or11 getSection11() {
        return (Section8Or11) sections[11];
    }
}
