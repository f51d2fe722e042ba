/*
 * Carries the state of one DICOM-to-MP4 conversion. The image definition, DICOM object and raw
 * bytes are fixed and non-null from construction. The temp directory, temp files and detected
 * encoding start as null and are filled in through setters. FFmpeg reads the temp video file, the
 * temp directory and the image definition. Without an FFMPEG_PARAMS entry it also reads the video
 * encoding, so these must be set before converting.
 */
package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.imagetype.ImageDefinition;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.File;

class DicomMP4ConverterContext
{
	private final ImageDefinition def;

	private final DicomObject dcm;

	/**
	 * getBytes returns this same array, not a copy, so changes made through the returned array
	 * show up here.
	 */
	private final byte[] bytes;

	private File tempDicomFile;

	private File tempVideoFile;

	private File tempDir;

	private VideoEncoding videoEncoding;

	DicomMP4ConverterContext(ImageDefinition def, DicomObject dcm, byte[] bytes)
	{
		this.def = ObjectUtils.requireNonNull(def, "def must not be null!");
		this.dcm = ObjectUtils.requireNonNull(dcm, "dcm must not be null!");
		this.bytes = ObjectUtils.requireNonNull(bytes, "bytes must not be null!");
	}

	public DicomObject getDicom()
	{
		return this.dcm;
	}

	public void setTempVideoFile(File tempVideoFile)
	{
		this.tempVideoFile = tempVideoFile;
	}

	public File getTempVideoFile()
	{
		return this.tempVideoFile;
	}

	public byte[] getBytes()
	{
		return this.bytes;
	}

	public void setTempDicomFile(File tempDicomFile)
	{
		this.tempDicomFile = tempDicomFile;
	}

	public File getTempDicomFile()
	{
		return this.tempDicomFile;
	}

	public void setTempDir(File tempDir)
	{
		this.tempDir = tempDir;
	}

	public File getTempDir()
	{
		return this.tempDir;
	}

	public ImageDefinition getImageDefinition()
	{
		return this.def;
	}

	public void setVideoEncoding(VideoEncoding videoEncoding)
	{
		this.videoEncoding = videoEncoding;
	}

	public VideoEncoding getVideoEncoding()
	{
		return this.videoEncoding;
	}

}
