package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 *
 * This class corresponds to a Referenced Image item. <p>
 *
 */
public class ReferencedImageModule extends DicomModule
{
	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public ReferencedImageModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Constructs an empty module.
	 */
	public ReferencedImageModule()
	{
		super(new DicomElementList());
	}

	/**
	 *  Returns a String representing the Referenced SOP Class UID
	 *
	 */
	public String getReferencedSOPClassUID()
	{
			return getString(BaseDicomTagNames.TAG_referencedSOPClassUID);
	}
	
	/**
	 *  Sets the Referenced SOP Class UID
	 *
	 */
	public void setReferencedSOPClassUID(String sopclass)
	throws InvalidDataException
	{
		 insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUID,sopclass));
	}
	
	/**
	 *  Returns a String representing the Referenced SOP Instance UID
	 *
	 */
	public String getReferencedSOPInstanceUID()
	{
			return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
	}
	
	/**
	 *  Sets the Referenced SOP Instance UID
	 *
	 */
	public void setReferencedSOPInstanceUID(String instanceuid)
	throws InvalidDataException
	{
		 insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUID,instanceuid));
	}

	/**
	 * Gets the Referenced Frame Number count
	 *
	 * @return The number of frames
	 */
	public int getReferencedFrameNumberCount()
	{
		// The cast assumes a ValueRepIS; an absent element means zero frames.
		ValueRepIS element =
			(ValueRepIS)contents.getDicomElement(BaseDicomTagNames.TAG_referencedFrameNumber);

		if (element == null)
			return 0;

		// The value multiplicity is the number of frame numbers stored.
		return element.getValueMultiplication();
	}

	/**
	 * Read the frame number from this module.
	 *
	 * @param frameNumber The index number of the frame (0,1 ...) to get
	 *
	 * @return The frame number, or -1 if not available
	 */
	public int getReferencedFrameNumber(int frameNumber)
	{
		// frameNumber is a 0-based position, and the result is the frame number stored there. Any
		// failure, including an index past the count, returns -1.
		try
		{
			return getInt(BaseDicomTagNames.TAG_referencedFrameNumber, frameNumber);
		}
		catch (Exception x)
		{
			return -1;
		}
	}

	/**
	 * Sets the Referenced Frame Number
	 */
	public void setReferencedFrameNumber(int[] frameNumber)
	throws InvalidDataException
	{
	// All frame numbers go into one multi-valued element, one value per frame.
	insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_referencedFrameNumber, frameNumber));
	}
	
}
