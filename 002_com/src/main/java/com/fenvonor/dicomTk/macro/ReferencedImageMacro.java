package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModuleItem;

/**
 * This macro specifies references to SOP instances.
 */
public class ReferencedImageMacro extends DicomModule 
{
	public ReferencedImageMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}
	
	/**
	 * Returns the number of items in the <b>Referenced Images Sequence</b>.
	 * 
	 * @return
	 * number of items in the <b>Referenced Images Sequence</b>
	 */
	public int getNumberOfReferencedSOPSequenceItems()
	{
		// An absent sequence counts as zero items, so callers can loop from 0 to this count
		// without a null check.
		ValueRepSQ sq = getReferencedImageSequence();
		
		if(sq != null)
		{
			return sq.getNumberOfItems();
		}
		
		// default return value
		return 0;
	}
	
	/**
	 * Returns the <b>Referenced Image Sequence</b>.
	 * 
	 * @return
	 *  the <b>Referenced Image Sequence</b> or <code>null</code> if not present
	 */
	public ValueRepSQ getReferencedImageSequence()
	{
		return getSequence(DicomTagNames.TAG_referencedImageSequence);
	}

	/**
	 * Returns one item that is contained in the <b>Referenced Image Sequence</b>
	 * 
	 * @return
	 * one item that is contained in the <b>Referenced Image Sequence</b>
	 */
	public ReferencedImagesModuleItem getReferencedSOPSequenceItem(int index) throws NoValidValueIndexException
	{
		// When the sequence is absent this returns null rather than throwing. The index is passed
		// straight to getSequenceItemAt.
		ValueRepSQ sq = getReferencedImageSequence();
		
		if(sq != null)
		{
			// alright, we found the referenced item
			SequenceItem item = sq.getSequenceItemAt(index);
	        // The result wraps the item's element list under the ReferencedImagesModuleItem type.
	        return new ReferencedImagesModuleItem(item.getDicomElementList());
		}
		else
		{
			// no, we didn't found the referenced item
			return null;
		}
	}
}
