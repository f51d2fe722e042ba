package com.fenvonor.jiveX.general.data.xds;

import java.io.Serializable;

/**
 * Serializable summary of one series: modality, series instance UID and number of images.
 */
public class ReducedSeriesData implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1643731123192116113L;

	/** The modality. */
	private String modality;
	
	/** The series instance uid. */
	private String seriesInstanceUID;
	
	/** The number of images. */
	private int numberOfImages;
	
	/**
	 * Gets the modality.
	 *
	 * @return the modality
	 */
	public String getModality()
	{
		return modality;
	}
	
	/**
	 * Sets the modality.
	 *
	 * @param modality
	 *            the new modality
	 */
	public void setModality(String modality)
	{
		this.modality = modality;
	}
	
	/**
	 * Gets the series instance uid.
	 *
	 * @return the series instance uid
	 */
	public String getSeriesInstanceUID()
	{
		return seriesInstanceUID;
	}
	
	/**
	 * Sets the series instance uid.
	 *
	 * @param seriesInstanceUID
	 *            the new series instance uid
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID)
	{
		this.seriesInstanceUID = seriesInstanceUID;
	}
	
	/**
	 * Gets the number of images.
	 *
	 * @return the number of images
	 */
	public int getNumberOfImages()
	{
		return numberOfImages;
	}
	
	/**
	 * Sets the number of images.
	 *
	 * @param numberOfImages
	 *            the new number of images
	 */
	public void setNumberOfImages(int numberOfImages)
	{
		this.numberOfImages = numberOfImages;
	}
}
