package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;

/**
 * Utility class to simplify assessing node models.
 */
class NodeFlags {

	/**
	 * Throws even when reached through reflection, so this class can never be instantiated.
	 */
	private NodeFlags() {
		super();
		throw new UnsupportedOperationException("Not instantiable class.");
	}

	/**
	 * Checks if the series of an img node is readable.
	 * 
	 * @param model
	 *            an img node model
	 * 
	 * @return {@code true} if the series of the image is readable
	 */
	public static boolean isReadable(DicomImage model) {
		// Image flags are taken from the image's series, so the image must belong to a series.
		return isReadable(model.getSeries());
	}

	/**
	 * Checks if a series node is readable.
	 * 
	 * @param model
	 *            a series node model
	 * 
	 * @return {@code true} if the series is readable
	 */
	public static boolean isReadable(Series model) {
		return model.isReadable();
	}

	/**
	 * Checks if the series of an img node is writeable.
	 * 
	 * @param model
	 *            an img node model
	 * 
	 * @return {@code true} if the series of the image is writeable
	 */
	public static boolean isWritable(DicomImage model) {
		return isWritable(model.getSeries());
	}

	/**
	 * Checks if a series node is writeable.
	 * 
	 * @param model
	 *            a series node model
	 * 
	 * @return {@code true} if the series is writeable
	 */
	public static boolean isWritable(Series model) {
		return model.isWritable();
	}

	/**
	 * Like every method here, a null model throws a NullPointerException; none of them accept
	 * null.
	 */
	public static boolean isEnhanced(DicomImage series) {
		return series.isEnhanced();
	}

	public static boolean isCompressed(DicomImage series) {
		return series.isCompressed();
	}

	/**
	 * Checks if an img node represents a tiled image.
	 * 
	 * @param model
	 *            an img node model
	 * @return {@code true} whenever the underlying image is tiled
	 */
	public static boolean isTiled(DicomImage model) {
		return model.isTiled();
	}

	/**
	 * Checks if a series node contains a tiled image.
	 * 
	 * @param model
	 *            a series node model
	 * @return {@code true} whenever the series has an image and that image is tiled
	 */
	public static boolean isTiled(Series model) {
		// A series without an image is never tiled; getImage is only called after hasImage.
		return model.hasImages() && model.getImage(0).isTiled();
	}

	/**
	 * Detects if a node is hidden.
	 *
	 * @param model
	 *            an img node model
	 *
	 * @return {@code true} whenever the node is hidden
	 */
	public static boolean isHidden(DicomImage model) {
		// Reads the field directly instead of going through an accessor.
		return model.hidden;
	}

	/**
	 * Checks if a series node is compressed.
	 *
	 * @param model
	 *            a series node model
	 *
	 * @return {@code true} whenever the series is compressed
	 */
	public static boolean isCompressed(Series model) {
		return model.isCompressed();
	}

	/**
	 * Detects if a node is selected or not.
	 *
	 * @param model
	 *            an img node model
	 *
	 * @return {@code true} whenever the node should be shown in a selected state or {@code false}
	 *         otherwise
	 */
	public static boolean isSelected(DicomImage model) {
		return model.isSelected();
	}

	/**
	 * Detects if a node is a key image or not.
	 *
	 * @param model
	 *            an img node model
	 *
	 * @return {@code true} whenever the image is a key image or {@code false} otherwise
	 */
	public static boolean isKeyImage(DicomImage model) {
		return model.getImageStateModel().getDicomInformation().isKeyImage();
	}

	/**
	 * Retrieves the filter state of the node.
	 * 
	 * @param series
	 *            the dicom image
	 * @return {@code true} whenever the image is compatible with the active filter
	 */
	public static boolean isFilterAccepted(DicomImage series) {
		// Acceptance means the image is loaded in the shared TimeSeriesManager instance, not a
		// per-view filter.
		return TimeSeriesManager.getInstance().isLoaded(series);
	}

	/**
	 * Retrieves the filter state of the node.
	 * 
	 * @param series
	 *            the dicom series
	 * @return {@code true} whenever the series has an image that is compatible with the active filter
	 */
	public static boolean isFilterAccepted(Series series) {
		// A series with no image is never accepted by the filter.
		if (!series.hasImages()) return false;

		return isFilterAccepted((series.getImage(0)));
	}

}
