/*
 * Represents a C-STORE request. It is either parsed from a received command, where the message ID
 * and the affected SOP Class and Instance UIDs are read from its elements, or built from those
 * values plus the encoded data set to send. The stored SOP Class UID drives a set of predicates
 * that classify the object through AbstractSyntaxNames, and checkResult pairs the request with
 * CStoreRP answers. The message size is a separate value that callers set and read, and no
 * constructor fills it.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CStoreRQ extends CRequest
{

	private String 	affectedSOPClassUID = "";
	private	String	affectedSOPInstanceUID = "";	
	/**
	 * Stays 0 until setMessageSize is called and is not derived from the data set.
	 */
	private long	messageSize = 0;


	public CStoreRQ (DicomObject message, PresentationContext pc) throws CommonDicomException
	{
		super (message, pc);
		
		// Takes the first value of the message ID element and of both UID elements from the parsed
		// command.
		setMessageId (message.getDicomElement (BaseDicomTagNames.TAG_messageID).getValueAsInt (0));
		affectedSOPClassUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPClassUID).getValueAsString (0);
		affectedSOPInstanceUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPInstanceUID).getValueAsString (0);
	}
	
	public CStoreRQ (byte[] msg, PresentationContext pc) throws CommonDicomException
	{
		super (msg, pc);
		
		setMessageId (message.getDicomElement (BaseDicomTagNames.TAG_messageID).getValueAsInt (0));
		affectedSOPClassUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPClassUID).getValueAsString (0);
		affectedSOPInstanceUID = message.getDicomElement (BaseDicomTagNames.TAG_affectedSOPInstanceUID).getValueAsString (0);
	}


	/**
	 * Builds an outgoing request directly, bypassing the parsing path. The data set bytes are kept
	 * as given, and the commandField and dataSetType fields are set to the values written into the
	 * command elements.
	 */
	public CStoreRQ (int messageID, String affectedSOPClassUID, String affectedSOPInstanceUID, byte[] dataSet,
										PresentationContext presentationContext) throws CommonDicomException
	{
		setMessageId (messageID);
		this.presentationContext = presentationContext;

		message = new DicomObject ();
		DicomObject	crm = message;

		crm.insertDicomElement (new  ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
    	crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_commandField, 1));
    	crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_messageID, messageID));
    	crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0));
    	crm.insertDicomElement (new ValueRepUS(BaseDicomTagNames.TAG_priority, 0));
    	crm.insertDicomElement (new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID, affectedSOPInstanceUID));

    	createLength();
		
		dataSetType = 0;
		commandField = 1;

		this.affectedSOPClassUID   = affectedSOPClassUID;
		this.affectedSOPInstanceUID = affectedSOPInstanceUID;
		this.dataSet = dataSet;
	}


	public String getAffectedSOPClassUID () {return affectedSOPClassUID;}

	public String	getAffectedSOPInstanceUID () {return affectedSOPInstanceUID;}
	

	public void check (String messageID) throws CommonDicomException
	{
		// Validates the command field against the same value the building constructor writes.
		checkCommandField (message, 1);
	}
	
	
	@Override
	public boolean	checkResult (DicomMessage dicomMessage) 
	{
		// Only a CStoreRP counts as the matching response.
		if (dicomMessage instanceof CStoreRP) {return true;}
		return false;
	}

	
	/**
	 * Each predicate passes the stored SOP Class UID to the matching AbstractSyntaxNames check and
	 * returns its answer unchanged.
	 */
	public boolean	isKeyObjectSelectionDocument () {return AbstractSyntaxNames.isKeyObjectSelectionDocument (affectedSOPClassUID);}
	public boolean	isBasicTextSRDocument () {return AbstractSyntaxNames.isBasicTextSRDocument (affectedSOPClassUID);}
	public 	boolean	isPresentationState () {return AbstractSyntaxNames.isPresentationState (affectedSOPClassUID);}
	public	boolean	isIHESRDocument () {return AbstractSyntaxNames.isIHESRDocument (affectedSOPClassUID);}
	public	boolean	isVisusCapture () {return AbstractSyntaxNames.isVisusCapture (affectedSOPClassUID);}
	public	boolean	isVisusPS 	   () {return AbstractSyntaxNames.isVisusPS      (affectedSOPClassUID);}
	public	boolean	isVisusKO 	   () {return AbstractSyntaxNames.isVisusKO      (affectedSOPClassUID);}
	public	boolean	isVisusSR 	   () {return AbstractSyntaxNames.isVisusSR      (affectedSOPClassUID);}
    public    final boolean    isVisusStatisticData    () {return AbstractSyntaxNames.isVisusStatisticData    (affectedSOPClassUID);}

	/**
	 * Get the size of data set contained in this STORE_RQ.
	 * @return The size of data set in byte.
	 */
	public final long getMessageSize() {
		return messageSize;
	}

	/**
	 * Sets the message size. 
	 * @param messageSize The size of the message in bytes.
	 */
	public final void setMessageSize(long messageSize) {
		this.messageSize = messageSize;
	}

}
