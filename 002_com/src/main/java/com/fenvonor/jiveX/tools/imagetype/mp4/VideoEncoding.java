/*
 * Holds the three non-null strings reported for one file by minfo and decides whether that
 * combination can be used without conversion.
 */
package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.tools.lang.ObjectUtils;

class VideoEncoding
{

	private final String containerType;

	private final String videoCodec;

	private final String audioCodec;

	VideoEncoding(String containerType, String videoCodec, String audioCodec)
	{
		this.containerType = ObjectUtils.requireNonNull(containerType, "containerType must not be null!");
		this.videoCodec = ObjectUtils.requireNonNull(videoCodec, "videoCodec must not be null!");
		this.audioCodec = ObjectUtils.requireNonNull(audioCodec, "audioCodec must not be null!");
	}

	String getVideoCodec()
	{
		return videoCodec;
	}

	String getAudioCodec()
	{
		return audioCodec;
	}

	/**
	 * True only for an MP4 container with AVC video and either AAC audio or '-' for no audio. For
	 * example, MP4/AVC/- is true, while MOV/AVC/AAC and MP4/HEVC/AAC are false.
	 */
	boolean isPreferredFormat()
	{
		boolean result = true;

		// check container type
		if (!this.containerType.equals("MP4"))
		{
			result = false;
		}

		// check video codec
		if (result && !this.videoCodec.equals("AVC"))
		{
			result = false;
		}

		// check audio codec ("-" means no audio)
		if (result && !this.audioCodec.equals("-")
				&& !this.audioCodec.equals("AAC"))
		{
			result = false;
		}

		return result;
	}

	@Override
	public String toString()
	{
		// Gives back the same slash-separated form that MediaInfoWrapper parses.
		return this.containerType + "/" + this.videoCodec + "/" + this.audioCodec;
	}

}
