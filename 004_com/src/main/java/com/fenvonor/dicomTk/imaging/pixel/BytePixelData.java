/*
 * Wraps one byte array as PixelData; every accessor reads or replaces that same array, and clear
 * drops it so size reports 0.
 */
package com.fenvonor.dicomTk.imaging.pixel;

/**
 * byte[] implementation of PixelData
 */

public class BytePixelData implements PixelData {

    private byte[] data;

    public BytePixelData(final byte[] data) {
        // Stores the given array itself, not a copy.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Object getRaw() {
        return (Object) data;
    }

    public void setRaw(Object o) {
        data = (byte[]) o;
    }

    public void clear() {
        data = null;
    }

    public int valueAt(int index) {
        // Java bytes are signed, so a stored 0xFF comes back as -1, not 255.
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
        if (data == null) {
            return ("PixelDataByte []");
        } else {
            return ("PixelDataByte [" + data.length + "]");
        }
    }

}
