package com.fenvonor.dicomTk.framing;

/**
 * One entry of a DICOM framing container: the bytes of the header, of the frame metadata or of
 * one frame's pixel data. A transcode rule may replace the bytes.
 */
public class DicomFramingEntry {

    private byte[] data;

    /**
     * @param data the bytes of the entry
     */
    public DicomFramingEntry(byte[] data) {
        this.data = data;
    }

    /**
     * @return the bytes of the entry (not copied)
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @param data the new bytes of the entry
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
