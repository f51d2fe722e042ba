package com.fenvonor.imageio.jpegls;

/**
 * Carries the data and the image description of one JPEG-LS coding call through a
 * {@link JPEGLSLibrary}: the input (compressed or raw bytes), the output (a byte or short array,
 * offered as target and replaced by the library), and the dimensions, component count, bit depth,
 * interleave mode and maximum compression error (NEAR, 0 = lossless).
 */
public class JPEGLSCodingContainer
{
	/**
	 * JPEG-LS interleave modes; the ordinal is the mode code of the JPEG-LS stream (0 none,
	 * 1 line, 2 sample).
	 */
	public enum JPEGLSInterleaveMode
	{
		NON_INTERLEAVED,
		LINE_INTERLEAVED,
		SAMPLE_INTERLEAVED
	}

	private byte[] input;
	private Object output;
	private int width;
	private int height;
	private int components = 1;
	private int depth = 8;
	private JPEGLSInterleaveMode interleaveMode = JPEGLSInterleaveMode.NON_INTERLEAVED;
	private int maxCompressionError;

	public byte[] getInput()
	{
		return input;
	}

	public void setInput(byte[] input)
	{
		this.input = input;
	}

	/**
	 * @return the output array: byte[] or short[] after decoding, byte[] after encoding
	 */
	public Object getOutput()
	{
		return output;
	}

	public void setOutput(Object output)
	{
		this.output = output;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getComponents()
	{
		return components;
	}

	public void setComponents(int components)
	{
		this.components = components;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public JPEGLSInterleaveMode getInterleaveMode()
	{
		return interleaveMode;
	}

	public void setInterleaveMode(JPEGLSInterleaveMode interleaveMode)
	{
		this.interleaveMode = interleaveMode;
	}

	public int getMaxCompressionError()
	{
		return maxCompressionError;
	}

	public void setMaxCompressionError(int maxCompressionError)
	{
		this.maxCompressionError = maxCompressionError;
	}
}
