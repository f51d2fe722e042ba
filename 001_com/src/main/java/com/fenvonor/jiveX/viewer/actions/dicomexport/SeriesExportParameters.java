/*
 * Immutable set of inputs for exporting one series: host, temporary base folder, image selection,
 * output files, anonymization configuration, image type and flags. The constructor only checks
 * that images are not selected both by number and by image object. Getters return the stored
 * values unchanged, and toString summarizes them for logs.
 */
package com.fenvonor.jiveX.viewer.actions.dicomexport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class SeriesExportParameters
{
	private final String host;
	private final String baseTempFolder;
	private final boolean onlyDicomAllowed;
	private final int[] imageNumbers;
	private final DicomImage[] imagesDIs;
	private final Vector<File> outputFiles;
	private final ConfigurationElement anonymCfg;
	private final String imageType;
	private final boolean includeVoxarStateObjects;
	private final String seriesInstanceUID;
	
	public SeriesExportParameters(final String host, final String baseTempFolder, final boolean onlyDicomAllowed, final int[] imageNumbers,  DicomImage[] imagesDIs,
			final Vector<File> outputFiles,
			final ConfigurationElement anonymCfg,
			final String imageType,
			final boolean includeVoxarStateObjects,
			final String seriesInstanceUID)
	{
		// Both may be null, which leaves the selection open, but at most one may be given.
		if (imagesDIs != null && imageNumbers != null) throw new IllegalArgumentException("cannot specify both imageNumbers and imagesDI!");
		this.host = host;
		this.baseTempFolder = baseTempFolder;
		this.onlyDicomAllowed = onlyDicomAllowed;
		// Arrays and the vector are kept by reference, so changes the caller makes after
		// construction show through the getters.
		this.imageNumbers = imageNumbers;
		this.imagesDIs = imagesDIs;
		this.outputFiles = outputFiles;
		this.anonymCfg = anonymCfg;
		this.imageType = imageType;
		this.includeVoxarStateObjects = includeVoxarStateObjects;
		this.seriesInstanceUID = seriesInstanceUID;
	}
	public String getHost() {
		return host;
	}
	public String getBaseTempFolder() {
		return baseTempFolder;
	}
	public boolean isOnlyDicomAllowed() {
		return onlyDicomAllowed;
	}
	public int[] getImageNumbers() {
		return imageNumbers;
	}
	public Vector<File> getOutputFiles() {
		return outputFiles;
	}
	public ConfigurationElement getAnonymCfg() {
		return anonymCfg;
	}
	public String getImageType() {
		return imageType;
	}

	public boolean isIncludeVoxarStateObjects() {
		return includeVoxarStateObjects;
	}
	public DicomImage[] getImagesDIs() {
		return imagesDIs;
	}
	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}
	
	

	
	
	@Override
	public String toString() {
		return "SeriesExportParameter ["
				+ "seriesInstanceUID=" + seriesInstanceUID
				+ ", host=" + host
				+ ", baseTempFolder=" + baseTempFolder
				+ ", onlyDicomAllowed=" + onlyDicomAllowed
				+ ", imageNumbers=" + Arrays.toString(imageNumbers)
				+ ", imagesDIs=" + (imagesDIs == null ? "<none>" : imagesDIs.length )
				+ ", outputFiles=" + (outputFiles == null ? "<none>" : outputFiles.size() )
				+ ", anonymCfg=" + anonymCfg
				+ ", imageType=" + imageType
				+ ", includeVoxarStateObjects=" + includeVoxarStateObjects
				+ "]";
	}
	
	
	
}
