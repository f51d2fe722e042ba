package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * manages GSPS referenced-series-module.
 * 
 */
public class ReferencedSeriesModule extends DicomModuleList
{
	/**
	 * constructor
	 * 
	 * @param dicomElementList
	 *            dicom-element-list to manage with this new module
	 */
	public ReferencedSeriesModule(DicomElementList dicomElementList)
	{
		// Manages the series sequence stored under TAG_referencedSeriesSequence in the given list.
		super(BaseDicomTagNames.TAG_referencedSeriesSequence, dicomElementList);
	}

	/**
	 * constructor
	 * 
	 * @param element
	 *            dicom-module-element
	 */
	public ReferencedSeriesModule(ValueRepSQ element)
	{
		super(element);
	}

	/**
	 * constructor for a new SQ structure.
	 */
	public ReferencedSeriesModule()
	{
		// Built on its own without an enclosing list.
		super(BaseDicomTagNames.TAG_referencedSeriesSequence, null);
	}


	/**
	 * returns the item at the specified index
	 * 
	 * @param index
	 *            index of module to return
	 * 
	 * @return the ReferencedSeriesModuleItem of that item
	 * 
	 * @throws NoValidValueIndexException
	 */
	public ReferencedSeriesModuleItem getReferencedSeriesModuleItemAt(int index)
			throws NoValidValueIndexException
	{
		return (new ReferencedSeriesModuleItem(getItemAt(index)));
	}

	/**
	 * inserts a new ReferencedSeriesModuleItem
	 * 
	 * @param item
	 *            new ReferencedSeriesModuleItem to insert
	 */
	public void insertReferencedSeriesModuleItem(ReferencedSeriesModuleItem item)
	{
		insertItem(item.getDicomElementList());
	}

	/**
	 * returns if a series is found in the referenced-series sequence
	 * 
	 * @param seriesUID
	 *            the SERIES-Instance-UID to find
	 * @return true if the SERIES-Instance-UID was found, else returns false (also on error)
	 */

	public boolean isReferencedSeries(String seriesUID)
	{
		int numOfItems = getNumberOfItems();
		for (int r = 0; r < numOfItems; r++)
		{
			// Any exception while reading an item ends the search with false, and later items are
			// not checked.
			try
			{
				ReferencedSeriesModuleItem item = getReferencedSeriesModuleItemAt(r);
				if (!item.getReferencedSeriesInstanceUID().equals(seriesUID))
					continue;
				return true;
			} catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * returns if a sop-instance was found in the referenced-series sequence in a speciffic series module
	 * 
	 * @param seriesUID
	 *            the SERIES-Instance-UID to find
	 * @param sopInstanceUID
	 *            the SOP-Instance-UID to find
	 * @return true if the SOP-Instance-UID was found in that series, else returns false (also on error)
	 */
	public boolean isReferenced(String seriesUID, String sopInstanceUID)
	{
		int numOfItems = getNumberOfItems();
		for (int r = 0; r < numOfItems; r++)
		{
			try
			{
				ReferencedSeriesModuleItem item = getReferencedSeriesModuleItemAt(r);
				// Several items may carry the same series UID. If the image list does not match,
				// the loop moves on to the next item rather than stopping.
				if (!item.getReferencedSeriesInstanceUID().equals(seriesUID))
					continue;
				// The nested lookup returns false on its own errors, so such an error skips this
				// series item instead of ending the whole search.
				if ((!item.getReferencedImagesModule().isReferenced(sopInstanceUID)))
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
