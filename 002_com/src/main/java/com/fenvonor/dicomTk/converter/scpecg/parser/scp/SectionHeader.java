package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * The 16 byte header every SCP-ECG section starts with: CRC, section ID, section length (header
 * included), section and protocol version and 6 reserved bytes.
 */
public class SectionHeader {

    private final long sectionLength;
    private final int sectionVersionNumber;
    private final int protocolVersionNumber;

    public static final int LENGTH = 16;

    SectionHeader(ScpBuffer data, int offset) {
        sectionLength = data.u32(offset + 4);
        sectionVersionNumber = data.u8(offset + 8);
        protocolVersionNumber = data.u8(offset + 9);
    }

    public long getSectionLength() {
        return sectionLength;
    }

    public int getSectionVersionNumber() {
        return sectionVersionNumber;
    }

    public int getProtocolVersionNumber() {
        return protocolVersionNumber;
    }
}
