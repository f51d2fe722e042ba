package com.fenvonor.jiveX.tools.video.mp4;

import com.fenvonor.tools.lang.ObjectHelper;

/**
 * Provides detailed media encoding information about MP4 encoded media.
 *
 */
class MediaInfo {


	private final String container;

	private final String videoCodec;

	private final String audioCodec;


	/**
	 * Creates a new instance based on the individual parameters ensuring
	 * they are not null.
	 * 
	 * @param containerType
	 *            the container type (MP4, TS, ...)
	 * @param videoCodec
	 *            the video codec (AVC/H264, ...)
	 * @param audioCodec
	 *            the audio codec (AAC, ...)
	 */
	MediaInfo(String containerType, String videoCodec, String audioCodec) {

		// None of the fields can be null, so the equals calls in isMp4Avc never throw.
		this.container = ObjectHelper.requireNonNull(containerType, "containerType must not be null!");

		this.videoCodec = ObjectHelper.requireNonNull(videoCodec, "videoCodec must not be null!");
		this.audioCodec = ObjectHelper.requireNonNull(audioCodec, "audioCodec must not be null!");
	}

	String getVideoCodec() {

		return videoCodec;
	}

	String getAudioCodec() {

		return audioCodec;
	}

	/**
	 * True only for container "MP4", video "AVC" and audio "-" or "AAC". The matches are exact and
	 * case-sensitive.
	 */
	boolean isMp4Avc() {

		boolean result = true;

		if (!container.equals("MP4")) {
			result = false;
		}

		if (result && !videoCodec.equals("AVC")) {
			result = false;
		}

		if (result && !audioCodec.equals("-") && !audioCodec.equals("AAC")) {
			result = false;
		}

		return result;
	}

	@Override
	public String toString() {

		// Uses the same "/"-joined form that minfo prints, for example "MP4/AVC/AAC".
		return container + "/" + videoCodec + "/" + audioCodec;
	}
}
