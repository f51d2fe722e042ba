package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidDicomObjectException;

/**
 * Every generic encapsulated pixel decoder implements this common interface. It needs the transfer syntax of the image,
 * all other information is held within the dicomelementlist.
 * 
 */
public interface EmbeddedPixelDecoder {
	
	void decode(TransferSyntax ts, DicomElementList dicom) throws NoValidDicomObjectException, CommonDicomException;

	/**
	 * This decodes a single frame of a data set and might move it to dicom, combine result with old data and creates a pixel data element, if 
	 * that does not exist yet.
	 * 
	 * @param ts Transfer syntax of the dataset, the encapsulated pixel data inhabits
	 * @param dicom DicomElementList containing the image data
	 * @param frame The number of the frame to be decoded
	 * 
	 * @throws NoValidDicomObjectException
	 * @throws CommonDicomException
	 */
	void decode(TransferSyntax ts, DicomElementList dicom, int frame) throws NoValidDicomObjectException, CommonDicomException;

	/**
	 * This decodes a single frame of a data set and might move it to dicom, combine result with old data and creates a pixel data element, if 
	 * that does not exist yet.
	 * 
	 * @param ts Transfer syntax of the dataset, the encapsulated pixel data inhabits
	 * @param dicom DicomElementList containing the image data
	 * @param frame The number of the frame to be decoded
	 * @param codec Codec information for overwriting the elements in the Dicom structure. Might provide a new rescale slope as an example
	 * 
	 * @throws NoValidDicomObjectException
	 * @throws CommonDicomException
	 */	
	public void decode(TransferSyntax ts, DicomElementList dicom, int frame, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException;

	/**
	 * Decode all available frames of the provided encapsulated pixel data
	 * 
	 * @param ts Transfer syntax of the dataset, the encapsulated pixel data inhabits
	 * @param dicom DicomElementList containing the image data
	 * 
	 * @throws NoValidDicomObjectException
	 * @throws CommonDicomException
	 */
	public void decodeAll(TransferSyntax ts, DicomElementList dicom) throws NoValidDicomObjectException, CommonDicomException;

	/**
	 * Decode all available frames of the provided encapsulated pixel data
	 * 
	 * @param ts Transfer syntax of the dataset, the encapsulated pixel data inhabits
	 * @param dicom DicomElementList containing the image data
	 * @param codec Codec information for overwriting the elements in the Dicom structure. Might provide a new rescale slope as an example
	 * 
	 * @throws NoValidDicomObjectException
	 * @throws CommonDicomException
	 */
	public void decodeAll(TransferSyntax ts, DicomElementList dicom, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException;

	/**
	 * This decodes a single frame of a data set and might move it to dicom, combine result with old data and creates a pixel data element, if 
	 * that does not exist yet.
	 * 
	 * @param ts Transfer syntax of the dataset, the encapsulated pixel data inhabits
	 * @param dicom DicomElementList containing the image data
	 * @param codec Codec information for overwriting the elements in the Dicom structure. Might provide a new rescale slope as an example
	 * 
	 * @throws NoValidDicomObjectException
	 * @throws CommonDicomException
	 */
	public void decode(TransferSyntax ts, DicomElementList dicom, CodecInformation codec) throws NoValidDicomObjectException, CommonDicomException;


}
