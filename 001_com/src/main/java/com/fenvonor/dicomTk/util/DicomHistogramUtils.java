package com.fenvonor.dicomTk.util;

/**
 * Utility to create histograms from pixel data.
 */
public class DicomHistogramUtils
{
	/**
	 * Constructor. Don't use this utility class as a real object.
	 */
	private DicomHistogramUtils()
	{
		// Throws even when the constructor is reached through reflection.
		throw new UnsupportedOperationException("DicomHistogramUtils should not be instantiated.");
	}
	
	/**
	 * Creates the histogram of the given data.
	 * 
	 * @param pixelData Raw pixel data, either an array of primitive data like byte[],
	 *   short[] or int[] or for multiple slices a two-dimensional array of these datatypes.
	 * @param dataIsSigned <code>true</code> if short or byte data should be interpreted
	 *   as having a sign. 
	 * @return Histogram of the given data, maybe <code>null</code> if the histogram
	 *   algorithm could not be applied to the data.
	 */
  public static final Histogram createHistogram(
    Object     pixelData,
    boolean    dataIsSigned)
  {
		// One-dimensional types are tested before two-dimensional ones. Any other type, including
		// null and long[], falls through to a null result.
		if( pixelData instanceof byte[] )
			return byteHistogram( (byte[])pixelData, dataIsSigned );
		if( pixelData instanceof short[] )
	    return shortHistogram( (short[])pixelData, dataIsSigned );
		// int data is always read as packed RGB, and dataIsSigned is ignored for it.
		if( pixelData instanceof int[] )
			return rgbMaxHistogram( (int[])pixelData );
		if( pixelData instanceof byte[][] )
			return byteHistogram( (byte[][])pixelData, dataIsSigned );
		if( pixelData instanceof short[][] )
	    return shortHistogram( (short[][])pixelData, dataIsSigned );
		if( pixelData instanceof int[][] )
			return rgbMaxHistogram( (int[][])pixelData );
		
		return null;
  }
  
  /**
   * Makes histogram for byte array (MONO8)
   * 
   * @param rawPixelData is byte array
   * @param dataIsSigned Set to <code>true</code> if the data is signed.
   * @return Histogram of byte array. 
   */
  private static final Histogram byteHistogram( 
    byte[]  rawPixelData,
    boolean dataIsSigned)
  {
    return (dataIsSigned) ? signedByteHistogram( rawPixelData) : unsignedByteHistogram( rawPixelData);
  }
  
  /**
   * Makes histogram for byte array (MONO8).
   * 
   * @param rawPixelData is byte array
   * @return Histogram of byte array. 
   */
  private static final Histogram signedByteHistogram( byte[] rawPixelData)
  {
    int  pixelCount = rawPixelData.length; // simply every single byte is one pixel
    // Example: byte -128 lands in bucket 0, 0 in bucket 128 and 127 in bucket 255. The same offset
    // is handed to Histogram with the buckets.
    int offset     = 1 << 7; // shifts the signed values to non-negative bucket indices
    int totalsize  = 1 << 8; // total number of values in a byte
    int[]    buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int i = 0; i < pixelCount; ++i)
      ++buckets[rawPixelData[i] + offset];

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, offset);
  }
  
  /**
   * Makes histogram for byte array (MONO8).
   * 
   * @param rawPixelData is byte array
   * @return Histogram of byte array. 
   */
  private static final Histogram unsignedByteHistogram( byte[] rawPixelData)
  {
    int  pixelCount = rawPixelData.length; // simply every single byte is one pixel
    int subtrahend = 0; // unsigned data needs no offset
    // subtrahend is 0, so addendum is always 0. The 0xff mask reads byte -1 as 255.
    int addendum   = -1 * (0x000000ff & subtrahend); // shift of the values to bucket indices
    int totalsize  = 1 << 8; // total number of values in a byte
    int[]    buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int i = 0; i < pixelCount; ++i)
      ++buckets[(0x000000ff & rawPixelData[i]) + addendum];

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }
  
  /**
   * Makes histogram for short array (MONO16).
   * 
   * @param rawPixelData is short array
   * @param dataIsSigned Set to <code>true</code> if the data is signed.
   * @return Histogram of short array. 
   */
  private static final Histogram shortHistogram( 
    short[] rawPixelData,
    boolean dataIsSigned)
  {
    return (dataIsSigned) ? signedShortHistogram( rawPixelData) : unsignedShortHistogram( rawPixelData);
  }
  
  /**
   * Makes histogram for short array (MONO16)
   * 
   * @param rawPixelData is short array
   * @return Histogram of short array. 
   */
  private static final Histogram signedShortHistogram( short[] rawPixelData)
  {
    int  pixelCount = rawPixelData.length; // simply every single short is one pixel
    // Example: short -32768 lands in bucket 0 and 32767 in bucket 65535. Every call allocates
    // 65536 int buckets.
    int offset     = 1 << 15; // shifts the signed values to non-negative bucket indices
    int totalsize  = 1 << 16; // total number of values in a short
    int[]    buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int i = 0; i < pixelCount; ++i)
      ++buckets[rawPixelData[i] + offset];

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, offset);
  }
  
  /**
   * Makes histogram for short array (MONO16)
   * 
   * @param rawPixelData is short array
   * @return Histogram of short array. 
   */
  private static final Histogram unsignedShortHistogram( short[] rawPixelData)
  {
    int  pixelCount = rawPixelData.length; // simply every single short is one pixel
    int subtrahend = 0; // unsigned data needs no offset
    // addendum is always 0 here. The 0xffff mask reads short -1 as 65535.
    int addendum   = -1 * (0x0000ffff & subtrahend); // shift of the values to bucket indices
    int totalsize  = 1 << 16; // total number of values in a short
    int[]    buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int i = 0; i < pixelCount; ++i)
      ++buckets[(0x0000ffff & rawPixelData[i]) + addendum];

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }

  /**
   * Makes histogram for int array (RGB). This histogram assigns each pixel 
   * to the maximum of its color values. 
   * 
   * @param rawPixelData is int array (RGB)
   * @return Histogram of int array.
   */
  private static final Histogram rgbMaxHistogram( int[] rawPixelData)
  {
    // The bucket is the largest of bits 16-23, 8-15 and 0-7; the top byte is ignored. Example:
    // 0x00203010 gives max(0x20, 0x30, 0x10) = 48.
    int  pixelCount = rawPixelData.length; // simply every single int is one pixel
    int subtrahend = 0; // assuming color values below zero will never arrive
    int totalsize  = 1 << 8; // this is current the size of a single color array
    int[]    buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int i = 0; i < pixelCount; ++i)
      ++buckets[Math.max((0x000000ff & (rawPixelData[i]>>16)), Math.max((0x000000ff & (rawPixelData[i]>>8)), (0x000000ff & rawPixelData[i])))];

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }

  /**
   * Makes histogram for byte array (MONO8).
   * 
   * @param rawPixelData is byte array
   * @param dataIsSigned Set to <code>true</code> if the data is signed.
   * @return Histogram of byte array. 
   */
  private static final Histogram byteHistogram( 
    byte[][] rawPixelData,
    boolean  dataIsSigned)
  {
    return (dataIsSigned) ? signedByteHistogram( rawPixelData) : unsignedByteHistogram( rawPixelData);
  }
  
  /**
   * Makes histogram for byte array (MONO8)
   * 
   * @param rawPixelData is byte array
   * @return Histogram of byte array. 
   */
  private static final Histogram signedByteHistogram( byte[][] rawPixelData)
  {
    // All slices share one set of buckets. Counts are int, so one bucket wraps after 2147483647
    // hits across all slices.
    int      offset = 1 << 7; // shifts the signed values to non-negative bucket indices
    int   totalsize = 1 << 8; // total number of values in a byte
    int[] buckets   = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int x = 0; x < rawPixelData.length; ++x)
    {
      // Rows may differ in length, and each is walked to its own end. A null row throws
      // NullPointerException.
      for (int y = 0; y < rawPixelData[x].length; ++y)
        ++buckets[rawPixelData[x][y] + offset];
    }

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, offset);
  }

  /**
   * Makes histogram for byte array (MONO8)
   * 
   * @param rawPixelData is byte array
   * @return Histogram of byte array. 
   */
  private static final Histogram unsignedByteHistogram( byte[][] rawPixelData)
  {
    int  subtrahend = 0; // unsigned data needs no offset
    int addendum = -1 * (0x000000ff & subtrahend); // shift of the values to bucket indices
    int totalsize  = 1 << 8; // total number of values in a byte
    int[] buckets    = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    
    for (int x = 0; x < rawPixelData.length; ++x)
    {
      // Each byte is masked to 0..255 before indexing; addendum is 0.
      for (int y = 0; y < rawPixelData[x].length; ++y)
        ++buckets[(0x000000ff & rawPixelData[x][y]) + addendum];
    }

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }

  /**
   * Makes histogram for short array (MONO16)
   * 
   * @param rawPixelData is short array
   * @param dataIsSigned Set to <code>true</code> if the data is signed.
   * @return Histogram of short array. 
   */
  private static final Histogram shortHistogram( 
    short[][] rawPixelData,
    boolean   dataIsSigned)
  {
    return (dataIsSigned) ? signedShortHistogram(rawPixelData) : unsignedShortHistogram(rawPixelData);
  }
  
  /**
   * Makes histogram for short array (MONO16)
   * 
   * @param rawPixelData is short array
   * @return Histogram of short array. 
   */
  private static final Histogram signedShortHistogram( short[][] rawPixelData)
  {
    // Same mapping as the one-dimensional case: -32768 goes to bucket 0, summed over all slices.
    int       offset = 1 << 15; // shifts the signed values to non-negative bucket indices
    int    totalsize = 1 << 16; // total number of values in a short  
    int[] buckets   = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int x = 0; x < rawPixelData.length; ++x)
    {
      for (int y = 0; y < rawPixelData[x].length; ++y)
        ++buckets[rawPixelData[x][y] + offset];
    }

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, offset);
  }
  
  /**
   * Makes histogram for short array (MONO16).
   * 
   * @param rawPixelData is short array
   * @return Histogram of short array. 
   */
  private static final Histogram unsignedShortHistogram( short[][] rawPixelData)
  {
    int   subtrahend = 0; // unsigned data needs no offset
    int addendum = -1 * (0x0000ffff & subtrahend); // shift of the values to bucket indices
    int totalsize    = 1 << 16; // total number of values in a short
    int[] buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int x = 0; x < rawPixelData.length; ++x)
    {
      // Each short is masked to 0..65535 before indexing; addendum is 0.
      for (int y = 0; y < rawPixelData[x].length; ++y)
        ++buckets[(0x0000ffff & rawPixelData[x][y]) + addendum];
    }

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }

  /**
   * Makes histogram for int array (RGB). This histogram assigns each pixel
   * to the maximum of its color values.
   * 
   * @param rawPixelData, array of int
   * @return Histogram of the data. 
   */
  private static final Histogram rgbMaxHistogram( int[][] rawPixelData)
  {
    int  subtrahend = 0; // assuming color values below zero will never arrive
    int totalsize    = 1 << 8; // this is current the size of a single color array
    int[] buckets = new int[totalsize]; // array for buckets

    // increment the respective bucket for every pixel found
    for (int x = 0; x < rawPixelData.length; ++x)
    {
      // Same channel maximum as the one-dimensional case, summed over all slices.
      for (int y = 0; y < rawPixelData[x].length; ++y)
        ++buckets[Math.max((0x000000ff & (rawPixelData[x][y]>>16)), Math.max((0x000000ff & (rawPixelData[x][y]>>8)), (0x000000ff & rawPixelData[x][y])))];
    }

    // transfer inner data to externally usable histogram
    return new Histogram(buckets, subtrahend);
  }	
}
