package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sequence.items.ReferencedSeriesSequenceItem;

import java.util.Iterator;
import java.util.Vector;

/**
 * This table documents the optional Series Level Referenced Sequence. 
 * In the case this sequence is sent, each Item of this sequence contains a reference to a Series described by the described SOP Instances (identified by its Series Instance UID). 
 * This sequence is used to reference Series with which this Series may be related. 
 * 
 * This Macro refers to all the images of the series with the given identifier.
 * attribute is type 1
 *
 * <b>(0008,1115) Referenced Series Sequence</b>
 */
public class SeriesInstanceReferenceMacro extends DicomModule 
{
	/**
	 * Filled lazily by getReferencedSeriesSequence on first use, then reused for every later call.
	 */
	private DicomModuleList referencedSeriesSequence;
	
	public SeriesInstanceReferenceMacro() 
	{
		super();
	}
	
	public SeriesInstanceReferenceMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}
	
	public SeriesInstanceReferenceMacro(DicomModule dicomModule)
	{
		super(dicomModule);
	}
	
	/**
	 * Add ReferencedSeriesSequenceItem to the referencedSeriesSequence
	 * 
	 * @param seriesSequenceItem
	 * item to add to the referenced series sequence
	 */
	public void addReferencedSeriesSequenceItem(ReferencedSeriesSequenceItem seriesSequenceItem)
	{
		// If no sequence exists yet, one is created here, so adding works on an empty macro.
		getReferencedSeriesSequence().insertItem(seriesSequenceItem);
	}
	
	/**
	 * Returns all referenced series sequence items
	 */
	public Vector<ReferencedSeriesSequenceItem> getReferencedSeriesSequenceAsVector()
	{
		// A new Vector is built on every call. Adding to or removing from it does not change the
		// stored sequence.
		Vector<ReferencedSeriesSequenceItem> returnVector = new Vector<ReferencedSeriesSequenceItem>();
		
		for (int i = 0; i < getReferencedSeriesSequence().getNumberOfItems(); i++)
		{
			try
			{
				ReferencedSeriesSequenceItem item = new ReferencedSeriesSequenceItem(getReferencedSeriesSequence().getModuleAt(i));
				returnVector.add(item);
			}
			catch (NoValidValueIndexException e)
			{
				// Nothing to do here
			}
		}
		
		return returnVector;
	}
	
	/**
	 * Checks if the given String is the Series Instance UID of the Referenced Series Sequence 
	 * 
	 * @param String seriesInstanceUID
	 * 
	 * @return boolean match
	 * Returns true if the search string mathes one item od the referenced series sequence
	 */
	public boolean isReferencedSeriesInstanceUID(String seriesInstanceUID)
	{
		// Stops at the first matching series and returns false for an empty sequence.
		Vector<ReferencedSeriesSequenceItem> referencedSeries = getReferencedSeriesSequenceAsVector();
		Iterator<ReferencedSeriesSequenceItem> it = referencedSeries.iterator();
		while (it.hasNext())
		{
			ReferencedSeriesSequenceItem referencedSeriesItem = it.next();
			
			if(referencedSeriesItem.isReferencedSeriesInstanceUID(seriesInstanceUID))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns all referenced Series Instance UID
	 * 
	 * @return Vector<String> referenced series instance uids
	 * All referenced series instance uid for the referenced series sequence.
	 * 
	 * Attention: The Instance uids are only returned from the first level of sequence.
	 * All lower levels are not resolved. 
	 */
	public Vector<String> getAllReferencedSeriesInstanceUIDs()
	{
		// One UID per item, in sequence order. Duplicates are kept.
		Vector<String> returnVector = new Vector<String>();
		
		Vector<ReferencedSeriesSequenceItem> referencedSeries = getReferencedSeriesSequenceAsVector();
		Iterator<ReferencedSeriesSequenceItem> it = referencedSeries.iterator();
		while (it.hasNext())
		{
			ReferencedSeriesSequenceItem referencedSeries2 = it.next();
			returnVector.add(referencedSeries2.getReferencedSeriesInstanceUID());
		}
		
		return returnVector;
	}
	
	/**
	 * Returns all referenced SOP Instance UID
	 * 
	 * @return Vector<String> referenced SOP instance uids
	 * All referenced SOP instance uid for the referenced series sequence
	 */
	public Vector<String> getAllReferencedSOPInstanceUIDs()
	{
		// The SOP instance UIDs of all series are flattened into one Vector in series order,
		// without removing duplicates.
		Vector<String> returnVector = new Vector<String>();
		
		Vector<ReferencedSeriesSequenceItem> referencedSeries = getReferencedSeriesSequenceAsVector();
		Iterator<ReferencedSeriesSequenceItem> it = referencedSeries.iterator();
		while (it.hasNext())
		{
			ReferencedSeriesSequenceItem referencedSeries2 = it.next();
			returnVector.addAll(referencedSeries2.getAllReferencedSOPInstanceUIDs());
		}
		
		return returnVector;
	}
	
	private DicomModuleList getReferencedSeriesSequence()
	{
		// createDicomModuleList runs only on the first call. Later calls return the same list
		// object.
		if(referencedSeriesSequence == null)
		{
			referencedSeriesSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence);
		}
		
		return referencedSeriesSequence;
	}
	
	/**
	 * Checks if a Series Instance Reference Macro Object and all of its dicom modules are equal.
	 * 
	 * @return
	 * <code>true</code> - if all modules are equal to those of the passed <code>SeriesInstanceReferenceMacro</code> object, <code>false</code> otherwise. 
	 */
	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof SeriesInstanceReferenceMacro))
		{
			return false;
		}
		else
		{
			SeriesInstanceReferenceMacro otherMacro = (SeriesInstanceReferenceMacro) other;
			
			// Both Vectors are compared item by item in order. The same series in a different
			// order do not count as equal.
			if(getReferencedSeriesSequenceAsVector().size() != otherMacro.getReferencedSeriesSequenceAsVector().size())
			{
				return false;
			}
			
			for (int i = 0; i < getReferencedSeriesSequenceAsVector().size(); i++)
			{
				if(!getReferencedSeriesSequenceAsVector().get(i).equals(otherMacro.getReferencedSeriesSequenceAsVector().get(i)))
				{
					return false;
				}
			}
			
			return true;
		}
	}
}
