package com.fenvonor.dicomTk.util;

/**
 * Writes sequentially into a fixed, caller-supplied array that is never grown. A write that does
 * not fit is dropped silently, so check available() first.
 */
public final class ByteArrayWriter
{
    private byte []array;
    private int length;
    private int cursor;

    /**
     * Creates a ByteArrayWriter, starting to write at the beginning of the array (cursor = 0)
     * 
     * @param theArray - the byte array where to write to
     */
    public ByteArrayWriter(byte[] theArray)
    {
	array = theArray;
	// The capacity is taken once from the array passed in, and writes go straight into that array.
	length = array.length;
	cursor = 0;
    }

    /**
     * Writes a byte array into the array at the current cursor point, and advances the
     * cursor by the appended number of bytes. If there isn't enough
     * space left to append the whole part to be appended, or the part to be appended is greater than the whole
     * array, do nothing.
     * 
     * @param append
     *            byte[] array to append
     */
    public void write(byte[] append)
    {
	// All or nothing: part of a write never lands. A null append throws NullPointerException.
	if (append.length > (length - cursor))
	    return;
	System.arraycopy(append, 0, array, cursor, append.length);
	cursor += append.length;
    }

    /**
     * Returns the number of bytes remaining available to append.
     * 
     * @return number of bytes available
     */
    public int available()
    {
	return length - cursor;
    }

    /**
     * Returns the underlying array. Typically used to retrieve the contents after appending.
     * 
     * @return byte array
     */
    public final byte[] getArray()
    {
	return array;
    }

    /**
     * Moves the cursor to the given absolute position within the array.
     * <p>If seeking to an impossible position, do nothing. Note that it is not an error to seek to the end of the array.
     * <p>Byte 0 of the array is the first byte.
     * 
     * @param toPos
     *            position to move cursor to between 0 and end.
     */
    public void seek(int toPos)
    {
	if (toPos < 0 || toPos > length)
	    return; // do not allow access out of bounds, but do not throw an exception
	cursor = toPos;
    }

    /**
     * @return the cursor
     */
    public int getCursor()
    {
	return cursor;
    }

    /**
     * After this, getArray returns null and any write that fits throws NullPointerException.
     */
    public void destroy()
    {
	// get rid of underlying array
	array = null;
    }
}
