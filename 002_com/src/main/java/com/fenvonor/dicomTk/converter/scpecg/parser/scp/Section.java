package com.fenvonor.dicomTk.converter.scpecg.parser.scp;

/**
 * One section of an SCP-ECG record: its header and the offsets of its data in the record.
 */
public class Section {

    protected final SectionHeader sectionHeader;
    protected final ScpBuffer data;
    /** First byte after the section header. */
    protected final int start;
    /** First byte after the section. */
    protected final int end;

    Section(ScpBuffer data, int offset) {
        this.data = data;
        this.sectionHeader = new SectionHeader(data, offset);
        this.start = offset + SectionHeader.LENGTH;
        this.end = (int) Math.min(data.length(), offset + sectionHeader.getSectionLength());
    }

    public SectionHeader getSectionHeader() {
        return sectionHeader;
    }
}
