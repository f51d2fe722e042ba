package com.fenvonor.dicomTk;

public class CodecInformations
{
	/**
	 * CodecInformation which is set to set PixelData To Skip
	 */
	public static final CodecInformation PIXEL_SKIPPING_CODEC;
	static
	{
		// This single static instance is mutable; changing its flags affects every user of it.
		PIXEL_SKIPPING_CODEC = new CodecInformation();
		PIXEL_SKIPPING_CODEC.setSkipPixelData(true);
	}
}
