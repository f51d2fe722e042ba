/*
 * Parses the lead table of an SCP-ECG record: how many leads there are, a flag byte, and for each
 * lead its sample range and lead ID. The constructor reads everything at once into parallel arrays
 * that share one index per lead. getLeadNames turns the IDs into names.
 */
package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 3, the lead definition: number of leads, flags, and per lead its first and last sample
 * number and lead ID.
 */
public class Section3 extends Section {

    /**
     * Indexed by lead ID, so the position in the array is the ID, e.g. ID 1 is "I" and ID 61 is
     * "III".
     */
    private static final String[] LEAD_NAMES = { "Unspecified", "I", "II", "V1", "V2", "V3", "V4", "V5", "V6", "V7", "V2R", "V3R",
            "V4R", "V5R", "V6R", "V7R", "X", "Y", "Z", "CC5", "CM5", "LA", "RA", "LL", "fI", "fE", "fC", "fA", "fM", "fF", "fH", "dI",
            "dII", "dV1", "dV2", "dV3", "dV4", "dV5", "dV6", "dV7", "dV2R", "dV3R", "dV4R", "dV5R", "dV6R", "dV7R", "dX", "dY", "dZ",
            "dCC5", "dCM5", "dLA", "dRA", "dLL", "dfI", "dfE", "dfC", "dfA", "dfM", "dfF", "dfH", "III", "aVR", "aVL", "aVF", "-aVR",
            "V8", "V9", "V8R", "V9R", "D", "A", "J", "Defib", "Extern", "A1", "A2", "A3", "A4", "dV8", "dV9", "dV8R", "dV9R", "dD", "dA",
            "dJ", "Chest", "V", "VR", "VL", "VF", "MCL", "MCL1", "MCL2", "MCL3", "MCL4", "MCL5", "MCL6", "CC", "CC1", "CC2", "CC3", "CC4",
            "CC6", "CC7", "CM", "CM1", "CM2", "CM3", "CM4", "CM6", "dIII", "daVR", "daVL", "daVF", "d-aVR", "dChest", "dV", "dVR", "dVL",
            "dVF", "CM7", "CH5", "CS5", "CB5", "CR5", "ML", "AB1", "AB2", "AB3", "AB4", "ES", "AS", "AI", "S", "dDefib", "dExtern",
            "dA1", "dA2", "dA3", "dA4", "dMCL1", "dMCL2", "dMCL3", "dMCL4", "dMCL5", "dMCL6", "RL", "CV5RL", "CV6LL", "CV6LU", "V10" };

    /**
     * A single byte, so 0 to 255; 0 leaves all three arrays empty.
     */
    private final int numberOfLeads;
    private final int flags;
    private final long[] startingSampleNumbers;
    private final long[] endingSampleNumbers;
    private final int[] leadIds;

    Section3(ScpBuffer data, int offset) {
        super(data, offset);
        numberOfLeads = data.u8(start);
        flags = data.u8(start + 1);
        startingSampleNumbers = new long[numberOfLeads];
        endingSampleNumbers = new long[numberOfLeads];
        leadIds = new int[numberOfLeads];
        for (int i = 0; i < numberOfLeads; i++) {
            // Each lead record is 9 bytes (two 32 bit sample numbers and a one byte ID) after the
            // 2 byte count and flags. Example: lead 2 starts at start + 20.
            int p = start + 2 + 9 * i;
            startingSampleNumbers[i] = data.u32(p);
            endingSampleNumbers[i] = data.u32(p + 4);
            leadIds[i] = data.u8(p + 8);
        }
    }

    public int getNumberOfLeads() {
        return numberOfLeads;
    }

    /** Bit 0 of the flags: the reference beat was subtracted from the rhythm data. */
    public boolean isReferenceBeatUsedForCompression() {
        return (flags & 0x01) != 0;
    }

    public long[] getStartingSampleNumbers() {
        return startingSampleNumbers;
    }

    public long[] getEndingSampleNumbers() {
        return endingSampleNumbers;
    }

    /**
     * An ID past the end of LEAD_NAMES gives a generated name, e.g. ID 200 gives "Lead200".
     */
    public String[] getLeadNames() {
        String[] names = new String[numberOfLeads];
        for (int i = 0; i < numberOfLeads; i++) {
            names[i] = leadIds[i] < LEAD_NAMES.length ? LEAD_NAMES[leadIds[i]] : "Lead" + leadIds[i];
        }
        return names;
    }
}
