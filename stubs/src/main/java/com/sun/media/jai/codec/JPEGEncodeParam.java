// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

/** JPEG encoding parameters: the compression quality from 0 (smallest) to 1 (best). */
public class JPEGEncodeParam implements ImageEncodeParam
{
	private float quality = 0.75F;

	public void setQuality(float quality)
	{
		if (quality < 0.0F || quality > 1.0F)
			throw new IllegalArgumentException("quality must be between 0 and 1: " + quality);
		this.quality = quality;
	}

	public float getQuality()
	{
		return quality;
	}
}
