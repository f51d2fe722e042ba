/*
 * Declares indexed pixel access: reading as an object or as byte, short or int arrays, and writing
 * as an object.
 */
package com.fenvonor.dicomTk.imaging.geometry;

public interface PixelBuffer {

    public Object getValue(int i);

    public byte[] getBytes(int i);

    public short[] getShorts(int i);

    public int[] getInts(int i);

    public void setValue(int i,Object value);

}
