package com.fenvonor.dicomTk.model.imagestate;

/**
 * The collection of Property Change properties for an ImageState.
 *  
 */
public interface ImageStateProperties {
	
	/**
	 * Fired by setOrientation with the old and the new Orientation.
	 */
	public static final String ORIENTATION_PROPERTY = "orientation";
	
	/** Property for a set/cleared key image property. */
	public static final String KEY_IMAGE_PROPERTY = "keyImage";

	/** Property for Pixel Data seriesState threshold changes. */
	public static final String PIXEL_DATA_STATE_PROPERTY = "pixelDataState";

	/** Property for Dicom Image Pixel Data seriesState window changes. */
	public static final String DICOM_IMAGE_PIXEL_STATE_PROPERTY = "dicomImagePixelState";

	/** Property for display area new value changes. */
	public static final String DISPLAY_AREA_VALUE_PROPERTY = "displayArea_Value";

	/** Property for display area seriesState changes. */
	public static final String DISPLAY_AREA_PROPERTY = "displayArea";

	/**
	 * Fired by setImageFilter with a null old value and the filter as new value. Listeners should
	 * compare against this constant, not a literal.
	 */
	public static final String FILTER_MODE_PROPERTY = "filteMode";

}
