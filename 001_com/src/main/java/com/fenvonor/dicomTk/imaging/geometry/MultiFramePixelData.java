/*
 * Extends pixel data with per-frame get and set, frame count and sizes.
 */
package com.fenvonor.dicomTk.imaging.geometry;

public interface MultiFramePixelData extends PixelData {
    Object getFrame(int frameIndex);
    void setFrame(Object data, int frameIndex);
    int getFirstFrameLength();
    int getTotalSize();
    int getFrameCount();
}
