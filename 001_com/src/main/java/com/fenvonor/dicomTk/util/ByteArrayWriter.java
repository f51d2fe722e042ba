package com.fenvonor.dicomTk.util;

/**
 * Limited buffer, for now only a simple sent-to-server buffer.
 */
public final class ByteArrayWriter
{
	private byte[] buffer;
	private int limit;
	private int position;

	/**
	 * Constructor.
	 * 
	 * @param byteBuffer The buffer, a byte array that should be a reference to another byte-array. This is used as the internal
	 *          buffer.
	 */
	public ByteArrayWriter( byte[] byteBuffer)
	{
		// The array is used directly, not copied, so writes land in the caller's array.
		buffer = byteBuffer;

		limit = buffer.length; // limit given by buffer length
		position = 0;
	}
	
	/** Writes bytes from the array to the buffer */
	public void write(byte[] data)
	{
	  // Writes are all or nothing. With limit 10 and position 8, a 3-byte write is dropped
	  // silently and position is unchanged.
	  if (data.length > limit-position)
	  {
	    // not enough space left, nothing is written
	    return;
	  }
	  System.arraycopy(data, 0, buffer, position, data.length);
	  position += data.length;
	}
	
  /**
   * Returns the number of remaining bytes available for writing.
   * 
   * @return The number of remaining bytes.
   */
  public int remaining()
  {
    return limit - position;
  }

	/**
	 * Returns buffer.
	 * 
	 * @return byte [] buffer serving as container
	 */
	public final byte[] getBuffer()
	{
		return buffer;
	}
	
  /**
   * Sets position.
   * 
   * @param newPosition new position of pointer
   */
  public void setPosition(int newPosition)
  {
    if (newPosition < 0 || newPosition > limit)
      return; // do nothing
    
    this.position = newPosition;
  }
	
  /**
   * Returns position of pointer 
   */
  public int getPosition()
  {
    return this.position;
  }
  
  /**
   * Releases the buffer.
   */
  public void release()
  {
    // Afterwards getBuffer returns null, and any write that fits within the unchanged limit throws
    // NullPointerException.
    buffer = null;
  }
}
