package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 7, the global measurements: average RR and PP interval, per reference beat type the P,
 * QRS and T onsets/offsets and axes, and (from the extended part) ventricular and atrial rate and
 * the corrected QT interval. Intervals in ms, axes in degrees.
 */
public class Section7 extends Section {

    /** Marks a measurement the program did not compute. */
    public static final int NOT_COMPUTED = 29999;
    /** Marks a measurement rejected (lead rejected by the measurement program). */
    public static final int REJECTED = 29998;
    /** Marks a measurement of a wave that is not present. */
    public static final int WAVE_NOT_PRESENT = 19999;

    private final int numberOfMeasurementBlocks;
    private final int numberOfPacemakerSpikes;
    private final int averageRRInterval;
    private final int averagePPInterval;
    private final int[] pOnset;
    private final int[] pOffset;
    private final int[] qrsOnset;
    private final int[] qrsOffset;
    private final int[] tOffset;
    private final int[] pAxis;
    private final int[] qrsAxis;
    private final int[] tAxis;
    private int ventricularRate = NOT_COMPUTED;
    private int atrialRate = NOT_COMPUTED;
    private int correctedQTInterval = NOT_COMPUTED;

    Section7(ScpBuffer data, int offset) {
        super(data, offset);
        numberOfMeasurementBlocks = data.u8(start);
        numberOfPacemakerSpikes = data.u8(start + 1);
        averageRRInterval = data.u16(start + 2);
        averagePPInterval = data.u16(start + 4);
        int n = numberOfMeasurementBlocks;
        pOnset = new int[n];
        pOffset = new int[n];
        qrsOnset = new int[n];
        qrsOffset = new int[n];
        tOffset = new int[n];
        pAxis = new int[n];
        qrsAxis = new int[n];
        tAxis = new int[n];
        int p = start + 6;
        for (int i = 0; i < n; i++) {
            pOnset[i] = data.u16(p);
            pOffset[i] = data.u16(p + 2);
            qrsOnset[i] = data.u16(p + 4);
            qrsOffset[i] = data.u16(p + 6);
            tOffset[i] = data.u16(p + 8);
            pAxis[i] = axis(data.s16(p + 10));
            qrsAxis[i] = axis(data.s16(p + 12));
            tAxis[i] = axis(data.s16(p + 14));
            p += 16;
        }
        // pacemaker spike times/amplitudes (4 bytes each) and spike information (6 bytes each)
        p += 10 * numberOfPacemakerSpikes;
        // QRS type information: count, one byte per complex
        if (p + 2 <= end) {
            p += 2 + data.u16(p);
        }
        // extended measurements
        if (p + 6 <= end) {
            ventricularRate = data.u16(p);
            atrialRate = data.u16(p + 2);
            correctedQTInterval = data.u16(p + 4);
        }
    }

    /** Axes are signed; the missing-value codes are kept as they are. */
    private static int axis(short value) {
        int v = value & 0xffff;
        return (v == NOT_COMPUTED || v == REJECTED || v == WAVE_NOT_PRESENT) ? v : value;
    }

    /**
     * Why a measurement value is missing, or "" when the value is a real measurement.
     */
    public static String describeMissingValues(int value) {
        switch (value) {
        case NOT_COMPUTED:
            return "Measurement not computed by the program";
        case REJECTED:
            return "Measurement result not found due to rejection of the lead by the measurement program";
        case WAVE_NOT_PRESENT:
            return "Measurement not found because the wave was not present in the corresponding lead";
        default:
            return "";
        }
    }

    public int getAverageRRInterval() {
        return averageRRInterval;
    }

    public int getAveragePPInterval() {
        return averagePPInterval;
    }

    public int[] getPOnset() {
        return pOnset;
    }

    public int[] getPOffset() {
        return pOffset;
    }

    public int[] getQRSOnset() {
        return qrsOnset;
    }

    public int[] getQRSOffset() {
        return qrsOffset;
    }

    public int[] getTOffset() {
        return tOffset;
    }

    public int[] getPAxis() {
        return pAxis;
    }

    public int[] getQRSAxis() {
        return qrsAxis;
    }

    public int[] getTAxis() {
        return tAxis;
    }

    public int getVentricularRate() {
        return ventricularRate;
    }

    public int getAtrialRate() {
        return atrialRate;
    }

    public int getCorrectedQTInterval() {
        return correctedQTInterval;
    }
}
