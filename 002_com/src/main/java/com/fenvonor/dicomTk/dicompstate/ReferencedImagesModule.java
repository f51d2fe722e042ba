package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * manages GSPS referenced-images-module.
 * 
 */
public class ReferencedImagesModule extends DicomModuleList
{
	/**
	 * constructor
	 * 
	 * @param dicomElementList
	 *            dicom-element-list to manage with this new module
	 */
	public ReferencedImagesModule(DicomElementList dicomElementList)
	{
		// Manages the referenced-image sequence stored under TAG_referencedImageSequence in the
		// given list.
		super(BaseDicomTagNames.TAG_referencedImageSequence, dicomElementList);
	}

	/**
	 * constructor
	 * 
	 * @param element
	 *            dicom-module-element
	 */
	public ReferencedImagesModule(ValueRepSQ element)
	{
		super(element);
	}

	/**
	 * constructor for a new SQ structure.
	 */
	public ReferencedImagesModule()
	{
		// No enclosing list is passed, so the sequence is built on its own and reaches a parent
		// only when its module element is inserted, as setReferencedImagesModule does.
		super(BaseDicomTagNames.TAG_referencedImageSequence, null);
	}


	/**
	 * returns the item at the specified index
	 * 
	 * @param index
	 *            index of module to return
	 * 
	 * @return the ReferencedImagesModuleItem of that item
	 * 
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 */
	public ReferencedImagesModuleItem getReferencedImagesModuleItemAt(int index)
			throws NoValidValueIndexException, InvalidDataException
	{
		// Each call makes a new item object, so two calls with the same index return distinct
		// objects.
		return (new ReferencedImagesModuleItem(getItemAt(index)));
	}

	/**
	 * inserts a new ReferencedImagesModuleItem
	 * 
	 * @param item
	 *            new ReferencedImagesModuleItem to insert
	 */
	public void insertReferencedImagesModuleItem(ReferencedImagesModuleItem item)
	{
		insertItem(item.getDicomElementList());
	}

	/**
	 * returns if an SOP is found in the referenced-images sequence
	 * 
	 * @param sopInstanceUID
	 *            the SOP-Instance-UID to find
	 * 
	 * @return true if the SOP-Instance-UID was found, else returns false (also on error)
	 */
	public boolean isReferenced(String sopInstanceUID)
	{
		int numOfItems = getNumberOfItems();
		for (int r = 0; r < numOfItems; r++)
		{
			// Any exception while reading an item ends the search at once with false, and later
			// items are not checked.
			try
			{
				ReferencedImagesModuleItem item = getReferencedImagesModuleItemAt(r);
				if (!item.getReferencedSOPInstanceUID().equals(sopInstanceUID))
					continue;
				return true;
			} catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}
}
