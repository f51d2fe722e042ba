package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.imagestate.ImageState;

/**
 * The properties of a slice image as part of a study snapshot.
 */
public class SliceState {
	/** reference to the snapshot for this image, or null */
	private ImageSnapshot snapshot = null;

	/** the sort order of this slice */
	private int sortOrder = 9;

	/** the rendered image data */
	private ImageState imageData = null;

	/**
	 * -1 marks a single image. visible and selected start false.
	 */
	private int frameIndex = -1;
	private boolean visible = false;
	private boolean selected = false;

	/**
	 * Stays 0.0 until setScale is called.
	 */
	private double scale = 0.0;
	private String label = null;			// the custom image title
	private boolean locked = false;

	/**
	 * Returns the actual rendered image data for this state.
	 */
	public ImageState getImageData() {
		return imageData;
	}

	/**
	 * Sets the rendered image.
	 */
	public void setImageData(ImageState value) {
		// Null is accepted. ViewportModel.reset uses it to drop the image data.
		this.imageData = value;
	}

	/**
	 * Returns the image frame index or -1 for single images.
	 */
	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Sets the index of the current slice frame or -1.
	 */
	public void setFrameIndex(int index) {
		frameIndex = index;
	}

	/**
	 * Indicates whether this slice is visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether this slice is visible.
	 */
	public void setVisible(boolean value) {
		this.visible = value;
	}

	/**
	 * Returns the simple image description or null.
	 */
	public ImageSnapshot getSnapshot() {
		return snapshot;
	}

	/**
	 * Sets the image description.
	 */
	public void setSnapshot(ImageSnapshot value) {
		this.snapshot = value;
	}

	/**
	 * Returns the sort order of this slice.
	 */
	public int getSortOrder() {
		// Returns 9 until setSortOrder is called.
		return sortOrder;
	}

	/**
	 * Sets the sort order of this slice.
	 */
	public void setSortOrder(int value) {
		sortOrder = value;
	}

	/**
	 * Sets the flag to indicate that this slice is currently activated.
	 */
	public void setSelected(boolean value) {
		// Nothing here clears the flag on other slices, so several slices can be selected at once.
		this.selected = value;
	}

	/**
	 * The flag to indicate the selected slice.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the scaling for the slice zoom.
	 */
	public void setScale(double value) {
		this.scale = value;
	}

	/**
	 * Returns the zoom value that was set for this slice.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Sets the text label as an overlay annotation.
	 * @param value the label text or null
	 */
	public void setLabel(String value) {
		label = value;
	}

	/**
	 * Returns the text that was set as an overlay annotation or null.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Indicates whether this slice is locked.
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Sets whether this slice is locked.
	 */
	public void setLocked(boolean value) {
		this.locked = value;
	}
}
