/*
 * Contract for pixel data holders: element access, bulk get and set, clearing, and an optional
 * PixelBuffer frame source.
 */
package com.fenvonor.dicomTk.imaging.geometry;

public interface PixelData {
    int getCount();
    Object getData3();
    void setData(Object pixelData);
    void clear();
    int getValue(int index);
    boolean isLoaded();
    void release();
    void setFrameSource(PixelBuffer frameSource);
    PixelBuffer getFrameSource();
    boolean hasData();
}
