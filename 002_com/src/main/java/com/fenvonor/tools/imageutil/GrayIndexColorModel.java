package com.fenvonor.tools.imageutil;

import java.awt.image.IndexColorModel;

/**
 * 8 bit gray color model: index i is the gray value i (0 black, 255 white). The gray images share the one instance
 * {@link #grayIndexColorModel}, so an image can be told gray by the identity of its color model.
 */
public class GrayIndexColorModel extends IndexColorModel
{
	/** the shared instance */
	public static final GrayIndexColorModel grayIndexColorModel = new GrayIndexColorModel();

	private static byte[] ramp()
	{
		byte[] gray = new byte[256];
		for (int i = 0; i < gray.length; i++)
		{
			gray[i] = (byte) i;
		}
		return gray;
	}

	private GrayIndexColorModel()
	{
		this(ramp());
	}

	private GrayIndexColorModel(byte[] gray)
	{
		super(8, 256, gray, gray, gray);
	}
}
