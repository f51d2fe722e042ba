/*
 * Represents the dataset of a storage commitment N-ACTION request as a module over a
 * DicomElementList. It holds the transaction UID, a description text, the referenced SOP sequence
 * of instances to commit and a failed SOP sequence. Both sequences are created on first use and
 * cached in fields, so every getter and add method works on the same list object. Referenced items
 * are built from SOPCommon pairs and read back as instance UIDs or as SOPCommon pairs; failed
 * items also carry a failure reason code.
 */
package com.fenvonor.dicomTk.storagecommitment;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepUT;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;

import java.util.Collection;
import java.util.Vector;

public class StorageCommitmentNAction extends DicomModule {
	
	/**
	 * These codes have the same values as those in CommitmentFailureReason, so its get and
	 * toString can describe a reason passed to addFailedReferencedSOP.
	 */
	public final static int FAILURE_REASON_NO_SUCH_OBJECT_INSTANCE = 0x0112;
	public final static int FAILURE_REASON_PROCESSING_FAILURE = 0x0110;
	public final static int FAILURE_REASON_RESOURCE_LIMITATION  = 0x0213;
	public final static int FAILURE_REASON_REFERENCED_SOP_CLASS_NOT_SUPPORTED   = 0x0122;
	public final static int FAILURE_REASON_CLASS_INSTANCE_CONFLICT = 0x0119;
	public final static int FAILURE_REASON_DUPLICATE_TRANSACTION_UID = 0x0131;
	
	
	private DicomModuleList referencedSOPSequence;
	private DicomModuleList failedSOPSequence;
	
	public StorageCommitmentNAction (DicomElementList dicomElementList)
	{
		super(dicomElementList);	
	}
	
	public StorageCommitmentNAction (DicomModule dicomModule)
	{
		super(dicomModule.getDicomElementList());
	}
	
	public StorageCommitmentNAction ()
	{}	
	
	/**
	 * Returns only the referenced SOP instance UIDs, in sequence order; an empty sequence gives an
	 * empty Vector.
	 */
	public Vector<String> getKeyImageList() throws InvalidDataException
	{
		Vector<String> returnValue = new Vector<String>();
		DicomModuleList list = getReferencedSOPSequence();
		ReferencedSOPSequenceItem imageSequence;
		int studySize = list.getNumberOfItems();
		for (int i=0; i<studySize ; i++)
		{
			imageSequence = new ReferencedSOPSequenceItem(list.getItemAt(i));
			returnValue.add(imageSequence.getReferencedSOPInstanceUID());
		}
		return returnValue;
	}
	
	/**
	 * Works like getKeyImageList, but each entry pairs the instance UID with its class UID in a
	 * new SOPCommon.
	 */
	public Vector<SOPCommon> getSOPCommonList() throws InvalidDataException
	{
		Vector<SOPCommon> returnValue = new Vector<SOPCommon>();
		DicomModuleList list = getReferencedSOPSequence();
		ReferencedSOPSequenceItem imageSequence;
		int studySize = list.getNumberOfItems();
		for (int i=0; i<studySize ; i++)
		{
			imageSequence = new ReferencedSOPSequenceItem(list.getItemAt(i));
			returnValue.add(new SOPCommon(imageSequence.getReferencedSOPInstanceUID(),imageSequence.getReferencedSOPClassUID()));
		}
		return returnValue;
	}
	

	public DicomModuleList getReferencedSOPSequence()
	{
		// The list is cached after the first call, so later inserts and reads go to the same list.
		if(referencedSOPSequence == null)
			referencedSOPSequence = createDicomModuleList(DicomTagNames.TAG_referencedSOPSequence);
		return referencedSOPSequence;
	}
	
	public DicomModuleList getFailedSOPSequence()
	{
		if(failedSOPSequence == null)
			failedSOPSequence = createDicomModuleList(DicomTagNames.TAG_failedSOPSequence);
		return failedSOPSequence;
	}
	
	/**
	 * Sets Image UID to empty list
	 * @param sopCommon
	 * @throws InvalidDataException
	 */
	public void setReferencedSOPList(Collection<SOPCommon> sopCommon) throws InvalidDataException
	{
		DicomModuleList list = getReferencedSOPSequence();
		// Clearing first makes this a replace: afterwards the sequence holds the given entries in
		// collection order and none from before.
		list.removeAllItems();
		for (SOPCommon sop:sopCommon)
		{
			list.insertItem(new ReferencedSOPSequenceItem(sop));
		}
	}
	
	/**
	 * Add Image UID to list
	 * @param sopCommon
	 * @throws InvalidDataException
	 */
	public void addReferencedSOPList(Collection<SOPCommon> sopCommon) throws InvalidDataException
	{
		
		// Appends after the existing items without checking for entries already present.
		DicomModuleList list = getReferencedSOPSequence();
		for (SOPCommon sop:sopCommon)
		{
			list.insertItem(new ReferencedSOPSequenceItem(sop));
		}
	}
	
	/**
	 * Add Images marked as failed to list
	 * @param sopCommon
	 * @param reason 
	 * @throws InvalidDataException
	 */
	public void addFailedReferencedSOP(Collection<SOPCommon> sopCommon, int reason) throws InvalidDataException
	{
		
		DicomModuleList list = getFailedSOPSequence();
		for (SOPCommon sop:sopCommon)
		{
			ReferencedSOPSequenceItem	item =new ReferencedSOPSequenceItem(sop);
			// Every SOP in the collection gets the same reason code, stored as a US element on its
			// own item.
			item.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_failureReason, reason));
			
			list.insertItem(item);
		}
	}
	
	public void addReferencedSOPSeqenceItem(String sopClassUID, String sopInstanceUID) throws InvalidDataException {
		ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem(new DicomElementList());
		item.setReferencedSOPClassUID(sopClassUID);
		item.setReferencedSOPInstanceUID(sopInstanceUID);
		// The item's element list is inserted here rather than the item itself, unlike in the
		// collection methods above.
		getReferencedSOPSequence().insertItem(item.getDicomElementList());
		
	}

	
	public String getTransactionId()
	{
		return getString(DicomTagNames.TAG_transactionUID);
	}
	
	public String getVisusDescription()
	{
		return getString(DicomTagNames.TAG_visusDescription);
	}
	
	
	public void setVisusDescription(String visusDescription) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUT(DicomTagNames.TAG_visusDescription, visusDescription));
	}	
	
	
	public void setTransactionId(String transactionId) throws InvalidDataException
	{
		// Stored as a UI element, while the description above uses UT.
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_transactionUID, transactionId));
	}
	
}
