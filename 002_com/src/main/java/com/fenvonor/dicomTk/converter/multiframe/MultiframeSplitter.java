package com.fenvonor.dicomTk.converter.multiframe;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;

/**
 * Split a multiframe DICOM object into individual single-frame object.
 * Use the factory for object creation.
 */
public interface MultiframeSplitter {
	/**
	 * Check whether there are more DicomObjects available to be extracted
	 * @return {@code true} if there are more DicomObjects available 
	 */
	boolean hasNext();
	
	/**
	 * Obtain the next DicomObject.
	 * @return A new DicomObject that represents the next Single-Frame
	 * @throws java.util.NoSuchElementException if there are no more frames available
	 */
	DicomObject nextObject() throws CommonDicomException;
	
	/**
	 * Obtain the next Single-Frame, wrapped in a decoder facade.
	 * @return A new PtolemaeusDecoderFacade that represents the next Single-Frame
	 * @throws java.util.NoSuchElementException if there are no more frames available
	 */
	PtolemaeusDecoderFacade nextObjectDecoded() throws CommonDicomException;
	
	/**
	 * Obtain the series UID that will be used for the newly created frames.
	 * This may depend on the configuration of the MultiFrameSplitter.
	 * @return The SeriesInstanceUID used for newly created frames
	 */
	String getUsedSeriesUID();
}
