package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Class holding an item of a referenced-series Module.
 * 
 */
public class ReferencedSeriesModuleItem extends DicomModule
{
	// module variables
	private ReferencedImagesModule referencedImagesModule;

	/**
	 * constructor
	 * 
	 * @param sqItem
	 *            a new Dicom Module item
	 */
	public ReferencedSeriesModuleItem(DicomElementList sqItem)
	{
		super(sqItem);
	}

	/**
	 * constructor
	 */
	public ReferencedSeriesModuleItem()
	{
		super(new DicomElementList());
	}

	/**
	 * get referenced-series-instance-uid
	 * 
	 * @return the string value of referenced-series-instance-uid
	 */
	public String getReferencedSeriesInstanceUID()
	{
		// The UID is kept under the series-instance-UID tag inside the item, with no separate
		// referenced tag.
		return getString(BaseDicomTagNames.TAG_seriesInstanceUID);
	}

	/**
	 * set referenced-series-instance-uid
	 * 
	 * @param uid
	 *            string value of referenced-series-instance-uid
	 * 
	 * @exception InvalidDataException
	 *                thrown, in case that the argument is not created properly
	 */
	public void setReferencedSeriesInstanceUID(String uid) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID, uid));
	}

	/**
	 * get and create a new ReferencedImagesModule item
	 * 
	 * @return a referenced-image-module item
	 */
	public ReferencedImagesModule getReferencedImagesModule()
	{
		// Created on first use over this item's contents and cached, so later calls return the
		// same object.
		if (referencedImagesModule == null)
			referencedImagesModule = new ReferencedImagesModule(contents);
		return referencedImagesModule;
	}

	/**
	 * set a new referenced-image-module
	 * 
	 * @param item
	 *            the new item to set
	 */
	public void setReferencedImagesModule(ReferencedImagesModule item)
	{
		// The element is put into the contents first and then cached, so the getter returns the
		// module given here rather than building a new one.
		insertDicomElement(item.getModuleDicomElement());
		referencedImagesModule = item;
	}
}
