/*
 * Holds the ffmpeg argument fragments that FFmpeg joins into one command line, with ${threads}
 * replaced by the thread count. It also holds the ImageDefinition keys read for a custom parameter
 * string and a thread count.
 */
package com.fenvonor.jiveX.tools.imagetype.mp4;

public class FFmpegConstants
{
	public final static String TRANSCODE_VIDEO_PARAM = "-c:v libopenh264 -g 25";

	public final static String COPY_VIDEO_PARAM = "-c:v copy";

	public final static String TRANSCODE_AUDIO_PARAM = "-strict experimental -c:a aac -ar 48k -b:a 192k -ac 2";

	public final static String COPY_AUDIO_PARAM = "-c:a copy";

	public final static String PARAMETERS_START = "-threads ${threads}";

	public final static String PARAMETERS_END = "-f mp4 -y";

	public final static String CFG_FFMPEG_PARAMS = "FFMPEG_PARAMS";

	public final static String CFG_FFMPEG_THREADS = "FFMPEG_THREADS";

	private FFmpegConstants()
	{
	}
}
