package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.util.DicomWindow;

/**
 * Container class that holds information required for the MPR rendering. Fields
 * are public, thread-safety thus must be ensured from the calling
 * environment.
 */
public class Viewer3dSettings {

	/**
	 * Volume data.
	 */
	public Volume3d volume = null;

	/**
	 * Original series to process.
	 */
	public Series series = null;

	/**
	 * Stores whether the generated series is kept out of the cache.
	 */
	public boolean skipStorage = false;
	
	/**
	 * Initial draw orientation.
	 */
	public int orientation = -1;

	/**
	 * Render method.
	 */
	public int kernelType = -1;

	/**
	 * DICOM window taken from the original series.
	 */
	public DicomWindow window = null;

	/**
	 * Slab width.
	 */
	public float slabWidth = 0.0f;

	public float slabShift = 0.0f;

	/**
	 * Zoom value of the MPR image.
	 */
	public double zoomValue = -1.0;

	/**
	 * If set to true, the zoom value is to be determined by the generator.
	 */
	public boolean obtainZoomValue = false;

	/**
	 * Whether the pixels should be flipped.
	 */
	public boolean pixelFlip = false;

	/**
	 * Global brightness value.
	 */
	public float brightness = 0.0f;

	/**
	 * Global scale value.
	 */
	public float scale = 1.0f;

	/**
	 * Interpolation method for in-plane reformat interpolation.
	 */
	public int interpolation = 0;

	/**
	 * Pixel padding value for image processing.
	 */
	public int pixelPadding = 0;

	/**
	 * Additional sample count along final direction.
	 */
	public int sampleCount = 0;

	public int startSlice = 0;
	public int endSlice = 0;
	public int sliceIndex = -1;
	
	public boolean enabled = true;
	
	/**
	 * All fields keep their defaults, including -1 for orientation, kernelType, zoomValue and
	 * sliceIndex, until the caller sets them.
	 */
	public Viewer3dSettings() {
	}

	/**
	 * Special construction for convenience
	 * 
	 * @param orientation
	 *            Initial draw orientation.
	 * @param kernelType
	 *            Render method.
	 * @param series
	 *            Original series to process.
	 */
	public Viewer3dSettings(int orientation, int kernelType, Series series) {
		// series must not be null.
		this.orientation = orientation;
		this.kernelType = kernelType;
		this.series = series;
		// The window is read from the first image of the series at construction; later changes to
		// that image are not picked up.
		this.window = series.getImage(0).getPresentationState().getDisplaySettings().getWindow();
	}
	
	public Viewer3dSettings(int orientation, int kernelType, Series series,
			boolean skipStorage) {
		// Delegates so that the window is still read from the series.
		this (orientation, kernelType, series);
		this.skipStorage = skipStorage;
	}
}
