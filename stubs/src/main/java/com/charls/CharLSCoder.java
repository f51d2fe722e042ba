// Stand-in for the CharLS JPEG-LS codec (com.charls, a native library), which no registry serves: it reads the JPEG-LS frame header, and reports that it can not encode or decode the pixels.
package com.charls;

import java.util.Arrays;
import java.util.List;

/** The parameters shared by the JPEG-LS encoder and decoder. */
public abstract class CharLSCoder
{
	protected Object input;
	protected Object output;
	protected int width;
	protected int height;
	protected int nofComponents;
	protected int bitsPerComponent;
	protected int interleaveMode;
	protected int compressionMode;

	/** The native libraries of the 64-bit build, in load order. */
	public static List<String> getLibraries64Bit()
	{
		return Arrays.asList("CharLS64", "CharLSJNI64");
	}

	/** The native libraries of the 32-bit build, in load order. */
	public static List<String> getLibraries32Bit()
	{
		return Arrays.asList("CharLS", "CharLSJNI");
	}

	public void setInput(Object input)
	{
		this.input = input;
	}

	public void setOutput(Object output)
	{
		this.output = output;
	}

	public Object getOutput()
	{
		return output;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public void setNofComponents(int nofComponents)
	{
		this.nofComponents = nofComponents;
	}

	public int getNofComponents()
	{
		return nofComponents;
	}

	public void setBitsPerComponent(int bitsPerComponent)
	{
		this.bitsPerComponent = bitsPerComponent;
	}

	public int getBitsPerComponent()
	{
		return bitsPerComponent;
	}

	public void setInterleaveMode(int interleaveMode)
	{
		this.interleaveMode = interleaveMode;
	}

	public int getInterleaveMode()
	{
		return interleaveMode;
	}

	public void setCompressionMode(int compressionMode)
	{
		this.compressionMode = compressionMode;
	}

	public int getCompressionMode()
	{
		return compressionMode;
	}

	/** The size in bytes of the uncompressed pixels. */
	public int estimateOutputSize()
	{
		return width * height * Math.max(1, nofComponents) * (bitsPerComponent > 8 ? 2 : 1);
	}

	protected UnsupportedOperationException notAvailable()
	{
		return new UnsupportedOperationException("the native CharLS JPEG-LS library is not available");
	}
}
