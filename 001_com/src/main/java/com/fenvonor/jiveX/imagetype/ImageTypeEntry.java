package com.fenvonor.jiveX.imagetype;

/**
 * An entry (file, series, profile ...) that carries one of the {@link ImageType} names.
 */
public interface ImageTypeEntry {

	/**
	 * @return The image type name of this entry, e.g. {@link ImageType#DICOM}.
	 */
	public String getImageType();

}
