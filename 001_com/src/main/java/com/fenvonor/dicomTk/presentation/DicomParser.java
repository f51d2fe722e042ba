package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.DicomObjectToImage;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.RequestReason;

/**
 * Parses a DicomObject into a displayable DicomImage: the image data are built with the given
 * codec settings, and the memory flags tell whether the pixel data could be kept.
 */
public class DicomParser {

	private final DicomInformation dicomInformation;

	private final DicomImage dicomImage;

	public DicomParser(DicomObject dicomObject, CodecInformation codecInformation, MemoryFlags memoryFlags)
			throws CommonDicomException {
		dicomInformation = DicomObjectToImage.getDicomImage(dicomObject, codecInformation,
				RequestReason.REQUEST_REASON_UNKNOWN);
		dicomInformation.dicomObj = dicomObject;
		// The DicomImage reads its UIDs and frame count from the data set set above.
		dicomImage = dicomInformation.getOriginalImageStateModel().getDicomImage();
		memoryFlags.setMemoryEnough(dicomImage.getPixelDataState().getPurePixelData() != null);
	}

	public DicomImage getDicomImage() {
		return dicomImage;
	}
}
