/*
 * Represents the dataset of a storage commitment N-EVENT-REPORT. It holds the transaction UID, the
 * retrieve AE title, and the sequences of committed and failed SOP instances. Both sequences are
 * created lazily and cached, so the readers and add methods share one list each. Failed entries
 * can be read as SOPCommon pairs or as one summary string that includes each entry's failure
 * reason text from CommitmentFailureReason.
 */
package com.fenvonor.dicomTk.storagecommitment;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;

import java.util.Vector;

public class StorageCommitmentNEventReport extends DicomModule {

	private DicomModuleList referencedSOPSequence;
	private DicomModuleList failedSOPSequence;
	
	public StorageCommitmentNEventReport (DicomElementList dicomElementList)
	{
		super(dicomElementList);	
	}
	
	public StorageCommitmentNEventReport (DicomModule dicomModule)
	{
		super(dicomModule.getDicomElementList());
	}
	
	public StorageCommitmentNEventReport ()
	{}
	
	/**
	 * Builds a new SOPCommon for each referenced item, in sequence order, into a raw Vector.
	 */
	public Vector getSOPCommonList() throws InvalidDataException
	{
		Vector String = new Vector();
		DicomModuleList list = getReferencedSOPSequence();
		ReferencedSOPSequenceItem imageSequence;
		int studySize = list.getNumberOfItems();
		for (int i=0; i<studySize ; i++)
		{
			imageSequence = new ReferencedSOPSequenceItem(list.getItemAt(i));
			String.add(new SOPCommon(imageSequence.getReferencedSOPInstanceUID(),imageSequence.getReferencedSOPClassUID()));
		}
		return String;
	}
	
	

	public DicomModuleList getReferencedSOPSequence()
	{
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
	 * True when the failed sequence holds at least one item; calling it also creates and caches
	 * that sequence if it did not exist yet.
	 */
	public boolean hasFailedObject()
	{
		if (getFailedSOPSequence().getNumberOfItems()==0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Produces "Size: n" followed by one parenthesised part per failed item. For example, one item
	 * gives "Size: 1 (instanceUID, classUID- " plus the CommitmentFailureReason.toString form of
	 * its reason and a closing parenthesis.
	 */
	public String getFailedString() throws InvalidDataException
	{
		DicomModuleList list = getFailedSOPSequence();
		DicomModule imageSequence;
		int studySize = list.getNumberOfItems();
		StringBuffer  returnValue = new StringBuffer("Size: "+studySize);
		for (int i=0; i<studySize ; i++)
		{
			imageSequence = new DicomModule(list.getItemAt(i));
			returnValue.append(" ("+imageSequence.getString(DicomTagNames.TAG_referencedSOPInstanceUID)+", "+imageSequence.getString(DicomTagNames.TAG_referencedSOPClassUID)+"- "+ CommitmentFailureReason.toString(imageSequence.getInteger(DicomTagNames.TAG_failureReason))+ ")");
		}
		return returnValue.toString();
	}
	
	/**
	 * Returns the failed items as SOPCommon pairs; the failure reason is not part of the result.
	 */
	public Vector getFailedList() throws InvalidDataException
	{
		Vector String = new Vector();
		DicomModuleList list = getFailedSOPSequence();
		ReferencedSOPSequenceItem imageSequence;
		int studySize = list.getNumberOfItems();
		for (int i=0; i<studySize ; i++)
		{
			imageSequence = new ReferencedSOPSequenceItem(list.getItemAt(i));
			String.add(new SOPCommon(imageSequence.getReferencedSOPInstanceUID(),imageSequence.getReferencedSOPClassUID()));
		}
		return String;
	}
	
	/**
	 * Adds a failed item with both UIDs but no failure reason element.
	 */
	public void addFailedSOPSeqenceItem(String sopClassUID, String sopInstanceUID) throws InvalidDataException {
		ReferencedSOPSequenceItem item = new ReferencedSOPSequenceItem(new DicomElementList());
		item.setReferencedSOPClassUID(sopClassUID);
		item.setReferencedSOPInstanceUID(sopInstanceUID);
		getFailedSOPSequence().insertItem(item.getDicomElementList());
		
	}
	
	public String getTransactionId()
	{
		return getString(DicomTagNames.TAG_transactionUID);
	}
	
	public void setTransactionId(String transactionId) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_transactionUID, transactionId));
	}
	
	public String geRetrieveAETitle()
	{
		return getString(DicomTagNames.TAG_retrieveAETitle);
	}
	
	public void setRetrieveAETitle(String retrieveAETitle) throws InvalidDataException
	{
		insertDicomElement(new ValueRepAE(DicomTagNames.TAG_retrieveAETitle, retrieveAETitle));
	}
	
	
	
}
