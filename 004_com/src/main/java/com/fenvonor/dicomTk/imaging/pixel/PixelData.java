package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Defines interface for PixelData, abstracting several techniques for providing data.
 */
public interface PixelData {
    int size();

    /**
     * The backing array's type differs per implementation. setRaw must receive that same type or
     * its cast fails.
     */
    Object getRaw();

    void setRaw(Object raw);

    /**
     * save mem cleanup
     */
    void clear();

    /**
     * integer value at specific pixel position without handling specific colour stuff like color tables (palettes)
     * and photometric interpretations (monochrome 1 / invert greyscale / ...)
     * @param index pixel index
     * @return raw pixel value
     */
    int valueAt(int index);

    /**
     * is stored compressed
     * @return if compressed
     */
    boolean isCompressed();

    void release();
}
