package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * Section 5, the encoded reference beat (type 0) of every lead.
 */
public class Section5 extends LeadDataSection {

    Section5(ScpBuffer data, int offset) {
        super(data, offset);
    }
}
