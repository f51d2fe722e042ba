package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * This class manages GSPS soft-copy-voi-lut module.
 * 
 */
public class SoftcopyVOILUTModule extends DicomModuleList
{
	/**
	 * constructor
	 * 
	 * @param dicomElementList
	 *            dicom-element-list to manage with this new module
	 */
	public SoftcopyVOILUTModule(DicomElementList dicomElementList)
	{
		// Manages the soft-copy VOI LUT sequence stored under TAG_softcopyVOILUTSequence in the
		// given list.
		super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, dicomElementList);
	}

	/**
	 * constructor
	 * 
	 * @param element
	 *            dicom-module-element
	 */
	public SoftcopyVOILUTModule(ValueRepSQ element)
	{
		super(element);
	}

	/**
	 * constructor for a new SQ structure.
	 */
	public SoftcopyVOILUTModule()
	{
		// Built on its own without an enclosing list.
		super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, null);
	}


	/**
	 * returns the item at the specified index
	 * 
	 * @param index
	 *            index of module to return
	 * 
	 * @return SoftcopyVOILUTModuleItem containing this dicom-list-item
	 * 
	 * @throws NoValidValueIndexException
	 */
	public SoftcopyVOILUTModuleItem getSoftcopyVOILUTModuleItemAt(int index)
			throws NoValidValueIndexException
	{
		// Each call makes a new item object over that item's list.
		return (new SoftcopyVOILUTModuleItem(getItemAt(index)));
	}

	/**
	 * inserts a new SoftcopyVOILUTModuleItem
	 * 
	 * @param item
	 *            new SoftcopyVOILUTModuleItem to insert
	 */
	public void insertSoftcopyVOILUTModuleItem(SoftcopyVOILUTModuleItem item)
	{
		// Only the item's element list is inserted, not the item object.
		insertItem(item.getDicomElementList());
	}
}
