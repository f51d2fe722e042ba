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
 * Response to C-GET. Carries a status and, when given, the four sub-operation counts. When built
 * here it never carries a data set.
 */
public class CGetRP extends CResponse
{
	/**
	 * Construct CGetRP object from aMessage and save presentationContext.
	 * @param aMessage message
	 * @param aPresentationContext associated presentation context
	 *
	 * @throws CommonDicomException thrown for wrong Messages or unsupported
	 * TransferSyntaxes
	 */
  public CGetRP(final DicomObject aMessage, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(aMessage, aPresentationContext);
  }

	/**
	 * Construct CGetRP object from byte array and save aPresentationContext.
	 *
	 * @param anArrayWithMsg byte array with the message
	 * @param aPresentationContext associated presentation context
	 *
	 * @throws CommonDicomException thrown for wrong Messages or unsupported
	 * TransferSyntaxes
	 */
  public CGetRP(final byte[] anArrayWithMsg, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(anArrayWithMsg, aPresentationContext);
  }

	/**
	 * Construct CGetRP object for server.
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
  public CGetRP(final int messageIDBeingRespondedTo, final String sopClassUID, final int status,final int nrOfRemainingSubOP
          ,final int nrOfCompleteSubOP,final int nrOfFailedSubOP,final int nrOfWarningSubOP, final PresentationContext aPresentationContext)
          throws CommonDicomException
  {    
    presentationContext = aPresentationContext;
    
    message = new DicomObject();
    // Set before the inserts because the Command Data Set Type element below is built from this
    // field. Moving it later would write whatever value the field held before.
    dataSetType = 257;
   
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,sopClassUID));
    // 32784 is 0x8010, the C-GET response command field: the request's 0x0010 with the response
    // bit 0x8000.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,32784));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo,messageIDBeingRespondedTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,dataSetType));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,status));
    
    // Counts are written as US, an unsigned 16-bit value, so they are meant to lie in 0..65535.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfRemainingSuboperations,nrOfRemainingSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfCompletedSuboperations,nrOfCompleteSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfFailedSuboperations,nrOfFailedSubOP));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfWarningSuboperations,nrOfWarningSubOP));
    
    createLength();
   
    commandField = 32784;
  }

	/**
	 * Construct CGetRP object for server.
	 * @param messageIDBeingRespondedTo message id received
	 * @param sopClassUID affected sop class uid 
	 * @param status Status to be set
	 * @param aPresentationContext presentation context to be used
	 * @throws CommonDicomException on create error
	 */
  public CGetRP(final int messageIDBeingRespondedTo, final String sopClassUID, final int status, final PresentationContext aPresentationContext) throws CommonDicomException
  {
    presentationContext = aPresentationContext;

    message = new DicomObject();
  
    // No sub-operation counts are written here. Their getters return -1, and
    // isNRofRemainingSubOPNull returns true, until the setters add them.
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, sopClassUID));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 32784));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageIDBeingRespondedTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, status));
    
    createLength();
    
    commandField = 32784;
    dataSetType = 257;
  }

	/**
	 * G-Rp messages may contain a cancel.
	 * @return true
	 */
  @Override
  public boolean isCancelAvailable() {
    // Get responses report cancel as available, unlike CFindRP.
    return true;
  }
  
  /**
   * Returns true if TAG_numberOfRemainingSuboperations is not set otherwise false.
   * @return true if not set otherwise false
   */
  public boolean isNRofRemainingSubOPNull(){   
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfRemainingSuboperations);
      // A missing element and an unreadable value both count as not set, and so does any value
      // below 0.
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return (num < 0);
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
      // -1 marks an absent or unreadable count. Callers must test for it before using the number
      // as a count.
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
  /**
   * Access to Number Of Complete Operations field.
   * @return Successful Sub Operations if not set -1 is returned.
   */
  public int getNumberOfSuccessfulSubOperations()
  {
    int num;
    try
    {
      // The Completed Suboperations element is what this class calls the successful count.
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
   * @return Failed Sub Operations if not set -1 is returned.
   */
  public int getNumberOfFailedSubOperations()
  {
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfFailedSuboperations);
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }
    catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
	/**
	 * Gets the number of warning sub operations field.
	 * @return Warning Sub Operations if not set -1 is returned.
	 */
  public int getNumberOfWarningSubOperations()
  {
    int num;
    try
    {
      final DicomElement element = message.getDicomElement(BaseDicomTagNames.TAG_numberOfWarningSuboperations);
      num = (element == null) ? -1 : element.getValueAsInt(0);
    }
    catch(InvalidDataException e)
    {
      num = -1;
    }
    return num;
  }
  
	/**
	 * Sets the number of remaining sub operations field to a new value.
	 * 
	 * @param value New value.
	 */
  public void setNumberOfRemainingSubOperations(int value)
  {
    try
    {
      // Any exception while building or inserting the element is discarded, so the caller cannot
      // tell whether the count was written. Read it back through the getter if that matters.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfRemainingSuboperations,value));
    }
    catch(Exception e)
    {
    }
  }
  
	/**
	 * Sets the number of successful sub operations to a new value.
	 * 
	 * @param value
	 *            New value.
	 */
  public void setNumberOfSuccessfulSubOperations(int value)
  {
    try
    {
      // Exceptions are discarded here as in the other setters.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfCompletedSuboperations,value));
    }
    catch(Exception e)
    {
    }
  }
  
	/**
	 * Sets the number of failed sub operations to a new value.
	 * 
	 * @param value
	 *            New value.
	 */
  public void setNumberOfFailedSubOperations(int value)
  {
    try
    {
      // Exceptions are discarded; check with getNumberOfFailedSubOperations if the write must be
      // confirmed.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfFailedSuboperations,value));
    }
    catch(Exception e){}
    
  }
  
	/**
	 * Sets the number of warning sub operations to a new value.
	 * 
	 * @param value
	 */
	public void setNumberOfWarningSubOperations(int value)
	{
	try
    {
      // Exceptions are discarded; check with getNumberOfWarningSubOperations if the write must be
      // confirmed.
      message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_numberOfWarningSuboperations,value));
    }
    catch(Exception e){}
	}
}
