package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 4, the QRS locations: the length and fiducial point of the reference beat, and per QRS
 * complex its type and its start, fiducial and end sample numbers.
 */
public class Section4 extends Section {

    private final int referenceBeatLength;
    private final int referenceBeatFiducial;
    private final int numberOfQrsComplexes;
    private final int[] beatTypes;
    private final long[] starts;
    private final long[] fiducials;
    private final long[] ends;

    Section4(ScpBuffer data, int offset) {
        super(data, offset);
        referenceBeatLength = data.u16(start);
        referenceBeatFiducial = data.u16(start + 2);
        numberOfQrsComplexes = data.u16(start + 4);
        beatTypes = new int[numberOfQrsComplexes];
        starts = new long[numberOfQrsComplexes];
        fiducials = new long[numberOfQrsComplexes];
        ends = new long[numberOfQrsComplexes];
        for (int i = 0; i < numberOfQrsComplexes; i++) {
            int p = start + 6 + 14 * i;
            beatTypes[i] = data.u16(p);
            starts[i] = data.u32(p + 2);
            fiducials[i] = data.u32(p + 6);
            ends[i] = data.u32(p + 10);
        }
    }

    /** Length of the reference beat (type 0) in ms. */
    public int getReferenceBeatLength() {
        return referenceBeatLength;
    }

    /** Sample number (from 1) of the fiducial point in the reference beat. */
    public int getReferenceBeatFiducial() {
        return referenceBeatFiducial;
    }

    public int getNumberOfQrsComplexes() {
        return numberOfQrsComplexes;
    }

    public int[] getBeatTypes() {
        return beatTypes;
    }

    public long[] getStartSampleNumbers() {
        return starts;
    }

    public long[] getFiducialSampleNumbers() {
        return fiducials;
    }

    public long[] getEndSampleNumbers() {
        return ends;
    }
}
