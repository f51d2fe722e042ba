/*
 * Holds the filter settings for one image: a mode that picks which transform `getFilter` returns,
 * an interpolation mode, a `Translation` and a `ScaleTransform`. Each setter returns early when
 * the new value matches the current one. Otherwise it stores the value and, if an `ImageState` has
 * been attached through `setImageState`, calls that state's `setImageFilter(this)`, which
 * reattaches this filter and fires a property change event. `clone` copies the settings and
 * rebuilds both transforms from their values, but attaches no `ImageState`.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Transform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;

public class ImageFilter {

	/**
	 * Starts at 2, and is carried over by `clone` and by `ImageState.copyStateFrom`.
	 */
	private int interpolationMode = 2;
	/**
	 * Read by `getFilter`: 1 returns the pixel data filter, 2 returns the volume filter, and 0 or
	 * any other value returns null.
	 */
	private int mode = 0;
	private Translation pixelDataFilter = null;
	private ScaleTransform volumeFilter = null;
	/**
	 * While this is null, the setters still change values but notify nobody.
	 */
	private ImageState imageState = null;
	
	
	public void setImageState(ImageState imageState) {
		this.imageState = imageState;
	
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		if (this.mode == mode) {
			return;
		}
		this.mode = mode;
		if (imageState != null) {
			imageState.setImageFilter(this);
		}
	}

	public Translation getPixelDataFilter() {
		return pixelDataFilter;
	}

	public void setPixelDataFilter(Translation pixelDataFilter) {
		if (this.pixelDataFilter == null && pixelDataFilter == null) {
			return;
		}
		// Two translations with equal dx and dy count as unchanged, so no event fires. Replacing a
		// present translation with null does fire one.
		if (this.pixelDataFilter != null && pixelDataFilter != null && this.pixelDataFilter.getDy() == pixelDataFilter.getDy() && this.pixelDataFilter.getDx() == pixelDataFilter.getDx()) {
			return;
		}
		
		// The caller's instance is stored as given, so later changes to it also change this
		// filter.
		this.pixelDataFilter = pixelDataFilter;
		if (imageState != null) {
			imageState.setImageFilter(this);
		}
	}

	public ScaleTransform getVolumeFilter() {
		return volumeFilter;
	}

	public void setVolumeFilter(ScaleTransform volumeFilter) {
		if (this.volumeFilter == null && volumeFilter == null) {
			return;
		}
		// Sigma, width and height are compared, so passing an equal ScaleTransform keeps the
		// current instance and fires no event.
		if (this.volumeFilter != null && volumeFilter != null && this.volumeFilter.getSigma() == volumeFilter.getSigma() && this.volumeFilter.getWidth() == volumeFilter.getWidth() && this.volumeFilter.getHeight() == volumeFilter.getHeight()) {
			return;
		}
		this.volumeFilter = volumeFilter;
		if (imageState != null) {
			imageState.setImageFilter(this);
		}
	}

	public int getInterpolationMode() {
		return interpolationMode;
	}

	public void setInterpolationMode(int interpolationMode) {
		if (this.interpolationMode == interpolationMode) {
			return;
		}
		this.interpolationMode = interpolationMode;
		if (imageState != null) {
			imageState.setImageFilter(this);
		}
	}


	@Override
	public Object clone() {
		// The copy has no `ImageState`, so its setters stay silent until
		// `ImageState.setImageFilter` attaches it.
		ImageFilter filter = new ImageFilter();
		filter.interpolationMode = interpolationMode;
		filter.mode = mode;
		if (volumeFilter != null) {
			filter.volumeFilter = new ScaleTransform(volumeFilter.getSigma(), volumeFilter.getWidth(), volumeFilter.getHeight());
		}
		if (pixelDataFilter != null) {
			filter.pixelDataFilter = new Translation(pixelDataFilter.getDx(), pixelDataFilter.getDy());
		}
		return filter;
	}

	@Override
	public String toString() {
		return "ImageFilter interpolationMode=" + interpolationMode;
	}

	public Transform getFilter() {
		// Only the mode decides the result; mode 2 with no volume filter set still returns null.
		if (mode == 2) {
			return volumeFilter;
		}
		if (mode == 1) {
			return pixelDataFilter;
		}
		
		return null;
	}
}
