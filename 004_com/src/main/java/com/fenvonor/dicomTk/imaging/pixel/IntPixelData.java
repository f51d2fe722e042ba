/*
 * Wraps one int array as PixelData; each accessor works on that same array, and clear drops it so
 * size returns 0.
 */
package com.fenvonor.dicomTk.imaging.pixel;

/**
 * int[] implementation of PixelData
 */

public class IntPixelData implements PixelData {


    private int[] data;

    public IntPixelData(final int[] data) {
        // Keeps a reference to the caller's array rather than a copy.
        this.data = data;
    }

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public Object getRaw() {
        return (Object) data;
    }

    public void setRaw(Object o) {
        data = (int[]) o;
    }

    public void clear() {
        data = null;
    }

    public int valueAt(int index) {
        // Returns the stored int unchanged, with no widening or sign handling.
        return (data[index]);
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
        return ("PixelDataInt []");
    }

}
