package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Response to C-MOVE. It has the same layout as CGetRP with its own command field: a status and
 * optional sub-operation counts. When built here it carries no data set.
 */
public class CMoveRP extends CResponse
{
	/**
	 * Construct a new move rp message.
	 * @param aMessage message
	 * @param aPresentationContext associated presentation context
	 *
	 * @throws CommonDicomException thrown for wrong Messages or unsupported
	 * TransferSyntaxes
	 */
  public CMoveRP(final DicomObject aMessage, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(aMessage, aPresentationContext);
  }

	/**
	 * Construct a new move rp message.
	 * @param anArrayWithMsg  byte array with the message
	 * @param aPresentationContext associated presentation context
	 *
	 * @throws CommonDicomException thrown for wrong Messages or unsupported
	 * TransferSyntaxes
	 */
  public CMoveRP(final byte[] anArrayWithMsg, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(anArrayWithMsg, aPresentationContext);
  }

	/**
	 * Construct a new move rp message.
	 * @param messageIDBeingRespondedTo message id received
	 * @param sopClassUID affected sop class uid 
	 * @param status Status to be set
   * @param nrOfRemainingSubOP number of remaining sub operations
   * @param nrOfCompleteSubOP number of completed sub operations
   * @param nrOfFailedSubOP number of failed sub operations 
   * @param nrOfWarningSubOP number of sub operations with warnings
	 * @param aPresentationContext presentation context to be used
	 * @throws CommonDicomException on create error 
	 */
  public CMoveRP(final int messageIDBeingRespondedTo, final String sopClassUID, final int status,final int nrOfRemainingSubOP,final int nrOfCompleteSubOP,
          final int nrOfFailedSubOP,final int nrOfWarningSubOP, final PresentationContext aPresentationContext) throws CommonDicomException
  {

    presentationContext = aPresentationContext;
    
    message = new DicomObject();
    // Must come before the inserts, because the Command Data Set Type element below copies this
    // field.
    dataSetType = 257;
   
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,sopClassUID));
    // 32801 is 0x8021, the C-MOVE response command field: the request's 0x0021 with the response
    // bit 0x8000.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,32801));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo,messageIDBeingRespondedTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,dataSetType));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,status));
    
    // Counts are written as US, unsigned 16-bit, so they are meant to lie in 0..65535.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfRemainingSuboperations,nrOfRemainingSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfCompletedSuboperations,nrOfCompleteSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfFailedSuboperations,nrOfFailedSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfWarningSuboperations,nrOfWarningSubOP));
    
    createLength();
    commandField = 32801;
  }

	/**
	 * Construct a new move rp message.
	 * @param messageIDBeingRespondedTo message id received
	 * @param sopClassUID affected sop class uid 
	 * @param status status to be contained in message
	 * @param aPresentationContext presentation context to be used
	 * @throws CommonDicomException Will be thrown if construction is unsuccessful
	 */
  public CMoveRP(final int messageIDBeingRespondedTo, final String sopClassUID, final int status, final PresentationContext aPresentationContext) throws CommonDicomException
  {    
    presentationContext = aPresentationContext;
    
    message = new DicomObject();
    // This variant writes no sub-operation counts. The getters return -1, and
    // isNRofRemainingSubOPNull returns true, until a setter adds them.
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, sopClassUID));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 32801));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageIDBeingRespondedTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, status));
    
    createLength();
    
    commandField = 32801;
    dataSetType = 257;
  }

  /**
   * M-RP Messages may contain a cancel.
   *
   * @return true
   */
  @Override
  public boolean isCancelAvailable() {
    // Move responses report cancel as available, like CGetRP and unlike CFindRP.
    return true;
  }
  
	/**
	 * Returns true if TAG_numberOfRemainingSuboperations is not set otherwise false.
	 * TAG_numberOfRemainingSuboperations is mandatory
	 * @return true if not set otherwise false
	 */
  public boolean isNRofRemainingSubOPNull(){   
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfRemainingSuboperations);
      // Absent, unreadable or negative values all count as not set.
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num < 0 ? true : false;  
  }
  
  /**
   * Access to Number Of Remaining Operations field.
   * @return Remaining Sub Operations if not set -1 is returned.
   */
  public int getNumberOfRemainingSubOperations()
  {
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfRemainingSuboperations);
      // -1 is the not-set marker shared by all four count getters.
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
	/**
	 * Access to Number Of Complete Operations field.
	 * 
	 * @return Successful Sub Operations if not set -1 is returned.
	 */
  public int getNumberOfSuccessfulSubOperations()
  {
    int num;
    try
    {
      // The Completed Suboperations element backs the successful count.
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfCompletedSuboperations);
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
	/**
	 * Access to Number Of Failed Operations field.
	 * 
	 * @return Failed Sub Operations if not set -1 is returned.
	 */
  public int getNumberOfFailedSubOperations()
  {
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfFailedSuboperations);
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
  /**
   * Access to Number Of Warning Operations field.
   * @return Warning Sub Operations if not set -1 is returned.
   */
  public int getNumberOfWarningSubOperations()
  {
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfWarningSuboperations);
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
  /**
   * Sets the number of remaining sub operations field.
   * @param value
   */
  public void setNumberOfRemainingSubOperations(int value)
  {
    try
    {
      // Any exception is discarded, so the caller gets no sign of a failed write. Check with the
      // matching getter if it matters.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfRemainingSuboperations, value));
    }
    catch(Exception e){}
  }
  
  /**
   * Sets the number of successfull sub operations.
   * @param value
   */
  public void setNumberOfSuccessfulSubOperations(int value)
  {
    try
    {
      // Exceptions are discarded as in the other setters.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfCompletedSuboperations, value));
    }
    catch(Exception e){}
  }
  
  /**
   * Sets the number of failed sub operations field.
   * @param value
   */
	public void setNumberOfFailedSubOperations(int value)
	{
	  try
	    {
	      // Exceptions are discarded; check with getNumberOfFailedSubOperations if needed.
	      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfFailedSuboperations, value));
	    }
	    catch(Exception e){}
  }
  
  /**
   * Sets the number of warning sub operations field.
   * @param value
   */
	public void setNumberOfWarningSubOperations(int value)
	{
		try
	    {
	      // Exceptions are discarded; check with getNumberOfWarningSubOperations if needed.
	      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfWarningSuboperations, value));
	    }
	    catch(Exception e){}
	}
}
