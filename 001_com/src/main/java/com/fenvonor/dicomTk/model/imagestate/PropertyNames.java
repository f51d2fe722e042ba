/*
 * Property names that ImageState puts in the PropertyChangeEvents it fires, so that listeners can
 * tell orientation, frame, display area and filter changes apart.
 */
package com.fenvonor.dicomTk.model.imagestate;

public interface PropertyNames {
	public static final String ORIENTATION                 = "orientation";  //$NON-NLS-1$
	public static final String KEY_IMAGE                   = "keyImage";     //$NON-NLS-1$
	public static final String PIXEL_DATA_STATE            = "pixelDataState";
	public static final String DICOM_IMAGE_PIXEL_STATE     = "dicomImagePixelState"; //$NON-NLS-1$
	public static final String DISPLAY_AREA_VALUE          = "displayArea_Value"; //$NON-NLS-1$
	public static final String DISPLAY_AREA                = "displayArea"; //$NON-NLS-1$
	/**
	 * setFilterState fires this with a null old value, so listeners get no previous filter to
	 * compare against.
	 */
	public static final String FILTER_MODE                 = "filteMode";   //$NON-NLS-1$
}
