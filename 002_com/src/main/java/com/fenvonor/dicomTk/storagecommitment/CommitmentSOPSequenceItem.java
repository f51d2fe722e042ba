/*
 * Extends a referenced SOP sequence item with the retrieve AE title and failure reason elements
 * used in storage commitment.
 */
package com.fenvonor.dicomTk.storagecommitment;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.keyimage.ReferencedSOPSequenceItem;

public class CommitmentSOPSequenceItem extends ReferencedSOPSequenceItem {

	public CommitmentSOPSequenceItem (DicomElementList dicomElementList)
	{
		super(dicomElementList);
	}
	
	public CommitmentSOPSequenceItem ()
	{
		
	}
	
	public String geRetrieveAETitle()
	{
		return getString(DicomTagNames.TAG_retrieveAETitle);
	}
	
	public void setRetrieveAETitle(String retrieveAETitle) throws InvalidDataException
	{
		insertDicomElement(new ValueRepAE(DicomTagNames.TAG_retrieveAETitle, retrieveAETitle));
	}
	
	public Integer getFailureReason()
	{
		return getInteger(DicomTagNames.TAG_failureReason);
	}
	
	/**
	 * Stores the reason as an unsigned short (US) element; getFailureReason reads it back as an
	 * Integer, which CommitmentFailureReason.toString can format.
	 */
	public void setFailureReason(int failureReason) throws InvalidDataException
	{			
		insertDicomElement(new ValueRepUS(DicomTagNames.TAG_failureReason,failureReason));
	}
}
