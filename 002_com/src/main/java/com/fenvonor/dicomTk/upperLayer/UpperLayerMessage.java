/*
 * Holds one assembled message: its bytes, a fragment flag, a file name and the offset where the
 * data after a file meta header begins, each set and read through plain accessors.
 */
package com.fenvonor.dicomTk.upperLayer;

public class UpperLayerMessage {

    private byte[] message;

    private boolean fragment;

    /**
     * UpperLayerMessageStreamer sets this to the header length, or to 0 when no header was added.
     */
    private int fileMetaHeaderIndex;

    private String fileName;

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public boolean isFragment() {
        return fragment;
    }

    public void setFragment(boolean fragment) {
        this.fragment = fragment;
    }

    public int getFileMetaHeaderIndex() {
        return fileMetaHeaderIndex;
    }

    public void setFileMetaHeaderIndex(int fileMetaHeaderIndex) {
        this.fileMetaHeaderIndex = fileMetaHeaderIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
