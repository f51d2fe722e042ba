/*
 * Wraps one short array as PixelData; all accessors share that array, and clear drops it so size
 * reports 0.
 */
package com.fenvonor.dicomTk.imaging.pixel;

/**
 * short[] implementation of PixelData
 */

public class ShortPixelData implements PixelData {

    private short[] data;

    public ShortPixelData(final short[] d) {
        // Keeps the caller's array itself, not a copy.
        data = d;
    }

    public short[] getData() {
        return data;
    }

    public void setData(short[] data) {
        this.data = data;
    }

    public Object getRaw() {
        return (Object) data;
    }

    public void setRaw(Object o) {
        data = (short[]) o;
    }

    public void clear() {
        data = null;
    }

    public int valueAt(int index) {
        // The short is sign-extended to int, so a stored 0xFFFF reads as -1 rather than 65535.
        return ((int) data[index]);
    }

    public boolean isCompressed() {
        return (false);
    }

    public void release() {
        // nop
    }

    public int size() {
        if (data == null)
            return (0);
        else
            return (data.length);
    }

    public String toString() {
        return ("PixelDataShort []");
    }

}
