package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * manages GSPS text-object-module.
 * 
 */
public class TextObjectModule extends DicomModuleList
{
	/**
	 * constructor
	 * 
	 * @param dicomElementList
	 *            dicom-element-list to manage with this new module
	 */
	public TextObjectModule(DicomElementList dicomElementList)
	{
		// Manages the text-object sequence stored under TAG_textObjectSequence in the given list.
		super(BaseDicomTagNames.TAG_textObjectSequence, dicomElementList);
	}

	/**
	 * constructor
	 * 
	 * @param element
	 *            dicom-module-element
	 */
	public TextObjectModule(ValueRepSQ element)
	{
		super(element);
	}

	/**
	 * constructor for a new SQ structure.
	 */
	public TextObjectModule()
	{
		// Built on its own without an enclosing list.
		super(BaseDicomTagNames.TAG_textObjectSequence, null);
	}


	/**
	 * returns the item at the specified index
	 * 
	 * @param index
	 *            index of module to return
	 * @return the TextObjectModuleItem of that item
	 * 
	 * @throws NoValidValueIndexException
	 */
	public TextObjectModuleItem getTextObjectModuleItemAt(int index)
			throws NoValidValueIndexException
	{
		// Each call makes a new item object over that item's list.
		return (new TextObjectModuleItem(getItemAt(index)));
	}

	/**
	 * inserts a new TextObjectModuleItem
	 * 
	 * @param item
	 *            new TextObjectModuleItem to insert
	 */
	public void insertTextObjectModuleItem(TextObjectModuleItem item)
	{
		// Only the item's element list is inserted, not the item object.
		insertItem(item.getDicomElementList());
	}
}
