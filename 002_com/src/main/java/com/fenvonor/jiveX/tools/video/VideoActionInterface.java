package com.fenvonor.jiveX.tools.video;

import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

/**
 * Host-side services for video actions: image data, DICOM information per SOP instance UID, movie
 * URLs and temp-file cleanup.
 */
public interface VideoActionInterface {

	ModelViewAccess getModelViewAccess();

	/**
	 * Gets the image collection.
	 * 
	 * @return the image collection
	 */
	ImageCollection getImageCollection();

	/**
	 * Creates the dicom information.
	 * 
	 * @param sopInstanceUID
	 *           the sop instance uid
	 * @return the dicom information
	 */
	DicomInformation getDicomInformation(String sopInstanceUID);

	/**
	 * Gets the movie URL.
	 * 
	 * @param movieId
	 *           the movie id
	 * @return the movie URL
	 * @throws Exception
	 *            the exception
	 */
	String getMovieURL(String movieId) throws Exception;

	/**
	 * Clean old temp files.
	 */
	void cleanOldTempFiles();

}
