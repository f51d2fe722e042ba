package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 6, the encoded rhythm data of every lead.
 */
public class Section6 extends LeadDataSection {

    Section6(ScpBuffer data, int offset) {
        super(data, offset);
    }

    /** Whether the data outside the QRS complexes was decimated (bimodal compression). */
    public boolean isBimodalCompressionUsed() {
        return getFlag() != 0;
    }
}
