package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Class holding an item of a referenced-images Module.
 * 
 */
public class ReferencedImagesModuleItem extends DicomModule
{
	/**
	 * constructor
	 * 
	 * @param sqItem
	 *            a new Dicom Module item
	 */
	public ReferencedImagesModuleItem(DicomElementList sqItem)
	{
		// The accessors read and write the elements of this item list.
		super(sqItem);
	}

	/**
	 * constructor
	 */
	public ReferencedImagesModuleItem()
	{
		// Starts with an empty list for building a new item.
		super(new DicomElementList());
	}

	/**
	 * get referenced-sop-class-uid
	 * 
	 * @return the string value of referenced-sop-class-uid
	 */
	public String getReferencedSOPClassUID()
	{
		return getString(BaseDicomTagNames.TAG_referencedSOPClassUID);
	}

	/**
	 * set referenced-sop-class-uid
	 * 
	 * @param uid
	 *            string value of referenced-sop-class-uid
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setReferencedSOPClassUID(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUID, uid));
	}

	/**
	 * get referenced-sop-instance-uid
	 * 
	 * @return the string value of referenced-sop-instance-uid
	 */
	public String getReferencedSOPInstanceUID()
	{
		return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
	}

	/**
	 * set referenced-sop-instance-uid
	 * 
	 * @param uid
	 *            string value of referenced-sop-instance-uid
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setReferencedSOPInstanceUID(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUID, uid));
	}

	/**
	 * get number of referenced-frame-numbers
	 * 
	 * @return number of referenced-frame-numbers
	 */
	public int getNumberOfReferencedFrameNumbers()
	{
		// A missing element gives 0. An element of another type under this tag makes the cast
		// throw.
		ValueRepIS currentElement = (ValueRepIS) contents.getDicomElement(BaseDicomTagNames.TAG_referencedFrameNumber);
		if (currentElement == null)
			return 0;

		// Each frame number is one value of the element, so the count is its number of values.
		return currentElement.getValueMultiplication();
	}

	/**
	 * returns the referenced-frame-number at the specified index
	 * 
	 * @param frmIndex
	 *            the index (0 based)
	 * 
	 * @return the referenced-frame-number at the specified index, or -1 if there is an error
	 */
	public int getReferencedFrameNumber(int frmIndex)
	{
		int v;
		// Any failure, including an index past the last value, yields -1. That cannot be told
		// apart from a stored -1.
		try
		{
			v = getInt(BaseDicomTagNames.TAG_referencedFrameNumber, frmIndex);
		} catch (Exception e)
		{
			return -1;
		}
		return v;
	}

	/**
	 * set the values of referenced-frame-numbers
	 * 
	 * @param frames
	 *            integer array of frame numbers.
	 * 
	 * @exception InvalidDataException
	 *                if in case that the arguments is not set properly
	 */
	public void setReferencedFrameNumbers(int[] frames) throws InvalidDataException
	{
		// All frames go into one multi-valued element. For {1, 3, 5} the count is 3 and index 1
		// reads 3.
		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_referencedFrameNumber, frames));
	}
}
