// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

/** BMP encoding parameters: whether the bitmap is written run-length compressed. */
public class BMPEncodeParam implements ImageEncodeParam
{
	private boolean compressed;

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	public boolean isCompressed()
	{
		return compressed;
	}
}
