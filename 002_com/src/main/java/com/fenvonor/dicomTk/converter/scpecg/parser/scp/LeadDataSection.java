package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * The layout shared by sections 5 (reference beat) and 6 (rhythm data): amplitude value multiplier
 * in nV, sample time interval in microseconds, difference data used (0 none, 1 first, 2 second
 * differences), one flag byte, then the byte length of each lead's data and the data.
 */
public abstract class LeadDataSection extends Section {

    private final int amplitudeValueMultiplier;
    private final int sampleTimeInterval;
    private final int differenceDataUsed;
    private final int flag;
    private final int dataStart;

    LeadDataSection(ScpBuffer data, int offset) {
        super(data, offset);
        amplitudeValueMultiplier = data.u16(start);
        sampleTimeInterval = data.u16(start + 2);
        differenceDataUsed = data.u8(start + 4);
        flag = data.u8(start + 5);
        dataStart = start + 6;
    }

    public int getAmplitudeValueMultiplier() {
        return amplitudeValueMultiplier;
    }

    public int getSampleTimeInterval() {
        return sampleTimeInterval;
    }

    protected int getFlag() {
        return flag;
    }

    /**
     * The stored bytes of each lead.
     */
    byte[][] getLeadBytes(int numberOfLeads) {
        byte[][] leads = new byte[numberOfLeads][];
        int p = dataStart + 2 * numberOfLeads;
        for (int i = 0; i < numberOfLeads; i++) {
            int length = data.u16(dataStart + 2 * i);
            leads[i] = data.copy(Math.min(p, end), Math.max(0, Math.min(length, end - p)));
            p += length;
        }
        return leads;
    }

    /**
     * The sample values of each lead in units of the amplitude value multiplier: Huffman decoded
     * (without table, 16 bit values), then the first or second differences summed up.
     */
    int[][] decode(int numberOfLeads, int[] samplesPerLead, Section2 huffman) {
        byte[][] bytes = getLeadBytes(numberOfLeads);
        int[][] values = new int[numberOfLeads][];
        for (int l = 0; l < numberOfLeads; l++) {
            int[] v;
            if (huffman != null) {
                v = huffman.decode(bytes[l], samplesPerLead[l]);
            } else {
                v = new int[Math.min(samplesPerLead[l], bytes[l].length / 2)];
                for (int i = 0; i < v.length; i++) {
                    v[i] = (short) ((bytes[l][2 * i] & 0xff) | (bytes[l][2 * i + 1] << 8));
                }
            }
            if (differenceDataUsed == 1) {
                for (int i = 1; i < v.length; i++) {
                    v[i] += v[i - 1];
                }
            } else if (differenceDataUsed == 2) {
                for (int i = 2; i < v.length; i++) {
                    v[i] += 2 * v[i - 1] - v[i - 2];
                }
            }
            values[l] = v;
        }
        return values;
    }
}
