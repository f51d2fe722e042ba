package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import java.awt.Dimension;

/**
 * Data bean to specify the series/image size, the description and the keepOrientation flag.
 */
public class SeriesOutputOptions {

	/**
	 * Starts empty; resolveSeriesName replaces it with the resolved series description.
	 */
	String description = "";

	/**
	 * Defaults to 512 x 512. getSize returns this same Dimension and setSize stores the one passed
	 * in, so a caller that changes it also changes these options.
	 */
	Dimension size = new Dimension(512, 512);
	/**
	 * Keep orientation and scout inclusion are both on until set otherwise.
	 */
	boolean keepOrientation = true;
	boolean includeScout = true;


	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the series description.
	 * 
	 * @param description
	 *            the new series description
	 */
	public void setDescription(final String description) {
		this.description = description;
	}
	/**
	 * Gets the series/image size.
	 * 
	 * @return the size
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * Sets the series/image size.
	 * 
	 * @param size
	 *            the new size
	 */
	public void setSize(final Dimension size) {
		this.size = size;
	}


	/**
	 * Gets the output options keep orientation flag.
	 * 
	 * @return the keep orientation flag
	 */
	public boolean getKeepOrientation() {
		return keepOrientation;
	}


	/**
	 * Sets the output options keep orientation flag.
	 * 
	 * @param keepOrientation
	 *            the keep orientation flag
	 */
	public void setKeepOrientation(final boolean keepOrientation) {
		this.keepOrientation = keepOrientation;
	}

    /**
     * Gets the output options include scout image flag.
     *
     * @return true, if image series must include the scout image
     */
	public boolean getIncludeScout() {
		return includeScout;
	}

    /**
     * Sets the image series scout flag.
     *
     * @param includeScout
     *            the new flag
     */
	public void setIncludeScout(final boolean includeScout) {
		this.includeScout = includeScout;
	}

}
