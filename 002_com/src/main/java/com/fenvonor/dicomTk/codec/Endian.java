package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * Endianness is a fundamental issue of the handling of Dicom data. If Little-Endian is used, byte-swapping
 * during reading the data stream is not necessary, but would be needed for Big-Endian data. A class implementing
 * the endian interface has to convert both forms to a non-swapped representation, good in the environment it is
 * reading or writing to.
 * 
 */
public interface Endian {

	
    /**
     * Get a signed short
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted short
     */
	public int getSignedShort(ByteArrayAccessor baa);

    /**
     * Get an unsigend short as 32 bit signed
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted short
     */
	public int getUnsignedShort(ByteArrayAccessor baa);

    /**
     * Get 32 bit signed type
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted int
     */
	public int getInt(ByteArrayAccessor baa);

    /**
     * Get 32 bit float
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted float
     */
	public float getFloat(ByteArrayAccessor baa);

    /**
     * Get unsigned 32 bit integer as 64 bit signed
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted value
     */
	public long getUnsignedInt(ByteArrayAccessor baa);

    /**
     * Get double as part of a file stream
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted double
     */
	public double getDouble(ByteArrayAccessor baa);

    /**
     * Get 64 bit value
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted long
     */
	public long getLong(ByteArrayAccessor baa);

	/**
     * Get the tag number
     * 
     * @param baa Reference to the source data
     * 
     * @return The converted tag number
     */
    public long getTagNumber(ByteArrayAccessor baa);


    /**
     * Get data as a signed short
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeSignedShort(int data);

    /**
     * Get data as a unsigned short, stored within an integer
     * 
     * @param data The source
     * 
     * @return Output format
     */
    public byte[] writeUnsignedShort(int data);

    /**
     * Get data as a signed short
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeShort(short data);

	/**
     * Write an array of shorts into the writer at its current position
     * 
     * @param baw Target of the data
     * @param data The source
     */
	public void writeShort(ByteArrayWriter baw, short[] data);


	/**
     * Write an array of floats into the writer at its current position
     * 
     * @param baw Target of the data
     * @param data The source
     */
	public void writeFloat(ByteArrayWriter baw, float[] data);


	
    /**
     * Get data as a signed integer
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeInt(int data);

    /**
     * Get data as a float
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeFloat(float data);

    /**
     * Get data as a double
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeDouble(double data);

    /**
     * Get data as a unsigned integer (int)
     * 
     * @param data The source
     * 
     * @return Output format
     */
    public byte[] writeUnsignedInt(long data);

    /**
     * Get data as a 64 bit value
     * 
     * @param data The source
     * 
     * @return Output format
     */
	public byte[] writeLong(long data);

    /**
     * Get data as a tag number
     * 
     * @param data The source
     * 
     * @return Output format
     */
    public byte[] writeTagNumber(long data);

    /**
     * Read signed array of shorts
     * 
     * @param arrayResult
     * @param arrayRead
     * @param offset
     * 
     * @return Minimum and maximum pixel value
     */
    public PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset);


    /**
     * Read unsigned array of shorts
     * 
     * @param arrayResult
     * @param arrayRead
     * @param offset
     * 
     * @return Minimum and Maximum pixel value
     */
	public PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset);


    /**
     * Read signed array of shorts with already known min and max pixel values
     * 
     * @param arrayResult
     * @param arrayRead
     * @param offset
     * @param preCalculatedPixelRange
     * 
     * @return Minimum and maximum pixel value
     */
    public PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset, int[] preCalculatedPixelRange);


    /**
     * Read unsigned array of shorts with already known min and max pixel values
     * 
     * @param arrayResult
     * @param arrayRead
     * @param offset
     * @param preCalculatedPixelRange
     * 
     * @return Minimum and maximum pixel value
     */
	public PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset, int[] preCalculatedPixelRange);


    /**
     * Read unsigned array of integers
     * 
     * @param arrayResult
     * @param arrayRead
     * @param offset
     * 
     * @return Minimum and maximum pixel value
     */
	public PixelRange readUnsignedIntArray(int[] arrayResult, byte[] arrayRead, int offset);

}
