/*
 * Carries one DICOM-to-MP4 job. The profile, DICOM object and raw bytes are fixed and non-null
 * from construction, while the input file, directories and media info start null and are set
 * later. The converter reads the input file, output directory, settings and DICOM from it, so the
 * input file and output directory must be set before converting.
 */
package com.fenvonor.jiveX.tools.video.mp4;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.imageconv.ConversionProfile;
import com.fenvonor.tools.lang.ObjectHelper;

import java.io.File;

/**
 * Provides all information required to convert an
 * input DICOM into MP4.
 *
 */
class ConversionRequest {

	private final ConversionProfile settings;

	private final DicomObject dicom;

	// underlying source file
	private File inputFile;

	private File tempDir;

	private File outputDir;

	/**
	 * Stored as given, and getBytes returns this same array, so a caller's changes to it are
	 * shared.
	 */
	private final byte[] bytes;

	/**
	 * Stays null until setMediaInfo is called.
	 */
	private MediaInfo mediaInfo;

	ConversionRequest(final ConversionProfile settings, final DicomObject dcm, final byte[] bytes) {

		this.settings = ObjectHelper.requireNonNull(settings, "def must not be null!");
		this.dicom = ObjectHelper.requireNonNull(dcm, "dcm must not be null!");
		this.bytes = ObjectHelper.requireNonNull(bytes, "bytes must not be null!");
	}

	public DicomObject getDicom() {

		return dicom;
	}

	public void setTempDir(final File dir) {

		this.tempDir = dir;
	}

	/**
	 * Returns the temp directory.
	 * 
	 * @return the temp directory
	 */
	public File getTempDir() {

		return tempDir;
	}

	public byte[] getBytes() {

		return bytes;
	}
	
	public void setInputFile(File file) {

		this.inputFile = file;
	}

	/**
	 * Returns the input file.
	 *
	 * @return the input file
	 */
	public File getInputFile() {

		return inputFile;
	}

	public void setOutputDir(File dir) {

		this.outputDir = dir;
	}

	public File getOutputDir() {

		return outputDir;
	}

	public ConversionProfile getSettings() {

		return settings;
	}

	public void setMediaInfo(MediaInfo mediaInfo) {

		this.mediaInfo = mediaInfo;
	}

	public MediaInfo getMediaInfo() {

		return mediaInfo;
	}
}
