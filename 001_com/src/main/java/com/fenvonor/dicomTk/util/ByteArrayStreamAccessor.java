package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Special ByteArrayAccessor that can read serially from an input source.
 * 
 * The additional features compared to ByteArrayAccessor are:
 * - all methods load the streamed data into the data store
 * - the size of the data store is increasing whenever the end was reached 
 */
public class ByteArrayStreamAccessor extends ByteArrayAccessor
{
  private static Logger LOGGER = LoggerFactory.getInstance("ByteArrayStreamAccessor");
  
  private InputStream stream;
  private static final int BUFFER_SIZE = 65536;
  private int bytesLoaded;
  
  /**
   * Constructor.
   * 
   * @param stream What to read from.
   * @param length Length of object.
   */
	public ByteArrayStreamAccessor(InputStream stream, int length)
	{
		this(stream, length, null);
	}
	
  /**
   * Constructor.
   * 
   * @param stream What to read from.
   * @param length Length of object.
   * @param charsetName Name of alternate character charset.
   */
	public ByteArrayStreamAccessor(InputStream stream, int length, String charsetName)
	{
		// The superclass gets an empty array, and every field it sets is replaced below. The store
		// therefore starts at BUFFER_SIZE bytes whatever the announced length is, and it only
		// grows as reads go further ahead.
		super(new byte[0]);
		data = new byte[BUFFER_SIZE];
		this.length = length;
		position = 0;
		this.charset = charsetName;
		emptyBytes = new byte[0];
		buf2 = new byte[2];
		buf4 = new byte[4];
		buf8 = new byte[8];
		this.stream = stream;
		bytesLoaded = 0;
	}
	
	/**
	 * Reads some raw bytes from the stream if data is desired further ahead
	 * than what we have loaded yet.
	 * 
	 * @param needed Minimum requested amount of data.
	 */
	private void ensureAvailable(int needed)
	{
	  // Every caller passes an absolute end offset (position + count). Clamping it to the
	  // announced length keeps the stream from being read beyond this object.
	  if (needed >= this.length)
	    needed = this.length; // never read more data than announced as 'length'
	  
    // The store grows whenever needed reaches its size. Asking for needed + 1 keeps the store
    // strictly larger than needed.
    if (needed >= this.data.length)
      ensureCapacity(needed + 1); // get more space for the buffer

	  if (bytesLoaded >= needed)
	    return;
	  
	  int remaining = needed - bytesLoaded;
	  int bytesRead;
	  try
	  {
      // read may return fewer bytes than asked, so it is repeated until the range is filled. On
      // end of stream or an IOException, bytesLoaded stays at what actually arrived.
      while (remaining > 0)
      {
  	    bytesRead = stream.read(data, bytesLoaded, remaining);
  	    if (bytesRead < 0)
  	      break; // end of stream reached
  	    bytesLoaded += bytesRead;
  	    remaining -= bytesRead;
      }
	  }
	  catch (IOException e)
	  {
	    LOGGER.error(e, e);
	  }
	}
	
	/**
	 * Enlarge byte store.
	 * 
	 * @param minLength Minimum length of buffer store.
	 */
	 private void ensureCapacity( int minLength)
	 {
	   if( minLength < 0)
	     throw new NegativeArraySizeException( "Cannot enlarge the buffer store, requested minimum length " + minLength);
	   
	   int oldLength = data.length;
	   // Growth is 50% per step, capped at length; for example 65536 grows to 98304. If the grown
	   // value overflows, or the cap leaves it below minLength, exactly minLength is used.
	   int newLength = oldLength + (oldLength >> 1); // 3/2 of the old length - this is 50% more
	   if( newLength < 0) // overflow of the enlarged length
	   {
	     data = Arrays.copyOf( data, minLength);
	     return;
	   }
	   if( newLength > length)
	     newLength = length;
	   
	   if( newLength < minLength)
	     data = Arrays.copyOf( data, minLength);
	   else
	     data = Arrays.copyOf( data, newLength);
	 }
	
	@Override
	public void advance( int noOfBytes)
	{
		// A zero or negative step pulls nothing from the stream.
		if (noOfBytes > 0)
    {
      ensureAvailable(position + noOfBytes);
    }
		super.advance(noOfBytes);
	}

	@Override
	public byte[] getData(int noOfBytes)
	{
		ensureAvailable(position + noOfBytes);
		return super.getData(noOfBytes);
	}

	@Override
	public byte[] copyBytes( int numberOfBytes, boolean truncateZeros)
	{
		if (numberOfBytes <= 0)
	    return emptyBytes; // do NOT increase position
		ensureAvailable(position + numberOfBytes);
		return super.copyBytes(numberOfBytes, truncateZeros);
	}

	@Override
	public String readString(int numberOfBytes, boolean truncateZeros)
	{
		if (numberOfBytes <= 0)
	    return ""; // do NOT increase position
	
		ensureAvailable(position + numberOfBytes);
		return super.readString(numberOfBytes, truncateZeros);
	}

	@Override
	public byte[] readFixedBytes(int numberOfBytes, boolean truncateZeros)
	{
		ensureAvailable(position + numberOfBytes);
		return super.readFixedBytes(numberOfBytes, truncateZeros);
	}

	@Override
	@Deprecated
	public char[] readChars(int numberOfBytes, boolean truncateZeros)
	{
		ensureAvailable(position + numberOfBytes);
		return super.readChars(numberOfBytes, truncateZeros);
	}

	@Override
	public ByteArrayAccessor slice(int numberOfBytes)
	{
		ensureAvailable(position + numberOfBytes);
	  // The slice shares this store without copying. Its end is capped at the loaded store size,
	  // but this accessor still advances by the full count.
	  ByteArrayAccessor slicedReader = new ByteArrayAccessor(data);
	  slicedReader.setPosition(position);
	  slicedReader.length = position + numberOfBytes;
	  if (slicedReader.length > this.data.length)
	    slicedReader.length = this.data.length;
	  position += numberOfBytes;
		return slicedReader;
	}

	/**
	 * Inserts internal pointer at the given position.
	 * 
	 * @param newPosition The new position, ignored if outside of the data.
	 */
	@Override
	public void setPosition(int newPosition)
	{
		// Moving forward loads the stream up to the new position, so later reads before it find
		// data.
		if( newPosition<0 || newPosition>length )
			return; // do nothing
		
	  ensureAvailable(newPosition);
		this.position = newPosition;
	}

	@Override
	public void release()
	{
		super.release();
		try
		{
		  stream.close(); // release the original input stream as well
		}
		catch (IOException e)
		{
		  LOGGER.warn(e);
		}
	}

  /**
   * Tells whether data appears to be an image prefixed with
   * the four bytes DICM at the position 'magic'. 
   * 
   * @return <code>true</code> if data has the required prefix
   */
	@Override
	public boolean hasDicmPrefix()
  {
    // 128-byte preamble plus the 4 prefix bytes, so 132 bytes must be loaded before the prefix
    // check.
    ensureAvailable(128 + 4);
    return super.hasDicmPrefix();
  }

  @Override
  public StringBuffer dump(int indent, int minWidthOfLeadingNumber, int bytesPerLine)
  {
    // Always throws for streamed data.
    throw new UnsupportedOperationException("Cannot return hex string");
  }
}
