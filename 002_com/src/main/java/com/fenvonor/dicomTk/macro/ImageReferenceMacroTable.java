package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class ImageReferenceMacroTable extends DicomModule {

    public ImageReferenceMacroTable() {
    }

    public ImageReferenceMacroTable(DicomModule dicomModule) {
        super(dicomModule.getDicomElementList());
    }

    public ImageReferenceMacroTable(DicomElementList dicomElementList) {
        super(dicomElementList);
    }

	/**
	 * @return Unique identifier the SOP Class of the Referenced SOP Instance during which the image was created or last modified.
	 */
	public String getReferencedSOPClassUID() {
		return getString(DicomTagNames.TAG_referencedSOPClassUID);
	}

	public void setReferencedSOPClassUID(final String classUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPClassUID, classUID));
	}

	/**
	 * @return Unique identifier of the Referenced SOP Instance to which reference is made. 
	 */
	public String getReferencedSOPInstanceUID() {
		return getString(DicomTagNames.TAG_referencedSOPInstanceUID);
	}

	public void setReferencedSOPInstanceUID(final String uid) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID, uid));
	}

	/**Identifier of the frame(s) within an image.
	 * @param frames
	 * @throws InvalidDataException
	 */
	public void setReferencedFrameNumber(String frames) throws InvalidDataException {
		insertDicomElement(new ValueRepIS(DicomTagNames.TAG_referencedFrameNumber, frames));
	}

	public String getReferencedFrameNumber() {
		return getString(DicomTagNames.TAG_referencedFrameNumber);
	}

	/**
	 * @return A single referenced frameNumber as Int or -1 if none exists
	 */
	public int getReferencedFrameNumberAsInt() {
		try {
			// Only the first value is parsed. A missing tag, an empty value array or a non-integer
			// all land in the catch and give -1. For values 3 and 5 the result is 3.
			return Integer.parseInt(getValues(DicomTagNames.TAG_referencedFrameNumber)[0].toString());
		} catch (Exception x) {
			return -1;
		}
	}
	/**
	 * @return A list of referenced frameNumbers as Int
	 */
	public int[] getReferencedFrameNumbersAsInt() {
		Object[] values = getValues(DicomTagNames.TAG_referencedFrameNumber);
		int[] numbers;
		// A missing tag gives an empty array. Unlike the single-value getter, a non-integer value
		// throws NumberFormatException here. Values 1, 4 and 7 give {1, 4, 7}.
		if (values != null) {
			numbers = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				numbers[i] = java.lang.Integer.parseInt(values[i].toString());
			}
		} else {
			numbers = new int[0];
		}
		return numbers;
	}
	
	/**Specifies the number of referenced segments if the referenced SOP Instance is multi-frame, zero based. Example: Waveform Sequence.
	 * @param number
	 * @throws InvalidDataException
	 */
	public void setReferencedSequenceNumber(String number) throws InvalidDataException {
		// Stored under TAG_referencedSegmentNumber, which is also the tag the getter reads.
		insertDicomElement(new ValueRepIS(DicomTagNames.TAG_referencedSegmentNumber, number));
	}

	public String getReferencedSequenceNumber() {
		return getString(DicomTagNames.TAG_referencedSegmentNumber);
	}
	
	/**
	 * Sets the uid and class uid
	 * @param sopCommon
	 * @throws InvalidDataException 
	 */
	public void setSOPCommon(final SOPCommon sopCommon) throws InvalidDataException {
		// The instance UID is written first. If setting the class UID then throws, the instance
		// UID has already been changed. A null sopCommon throws NullPointerException.
		setReferencedSOPInstanceUID(sopCommon.getSOPInstanceUID());
		setReferencedSOPClassUID(sopCommon.getSOPClassUID());
	}
	
	/**
	 * @return The uid and class uid as SOPCommon instance
	 */
	public SOPCommon getSOPCommon() {
		return new SOPCommon(getReferencedSOPInstanceUID(), getReferencedSOPClassUID());
	}
	
}
