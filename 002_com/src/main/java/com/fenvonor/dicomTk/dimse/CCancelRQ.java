package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Class for CCancelRQ Messages.
 *
 */
public class CCancelRQ extends DicomMessage
{
  /**
   * Construct CCancelRQ from aMessage and save aPresentationContext.
   * @param aMessage message
   * @param aPresentationContext associated presentation context
   *
   * @throws CommonDicomException thrown for wrong Messages or unsupported TransferSyntaxes
   */
  public CCancelRQ(final DicomObject aMessage, final PresentationContext aPresentationContext) throws CommonDicomException
  {
    super(aMessage, aPresentationContext);

    // 257 is 0x0101, the command data set type meaning no data set follows the command. A cancel
    // never carries one.
    dataSetType = 257;
  }

  /**
   * Construct CCancelRQ from byte array and save aPresentationContext.
   *
   * @param anArrayWithMsg byte array with the message
   * @param aPresentationContext associated presentation context
   *
   * @throws CommonDicomException thrown for wrong Messages or unsupported TransferSyntaxes
   */
  public CCancelRQ(final byte[] anArrayWithMsg, final PresentationContext aPresentationContext) throws CommonDicomException
  {
    super(anArrayWithMsg, aPresentationContext);
    dataSetType = 257;
  }

  /**
   * Construct CCancelRQ from MessageID and PresentationContext.
   * 
   * @param messageIDToBeAborted the ID of the Message which shall be aborted.
   * @param aPC The used PresentationContext.
   * @throws CommonDicomException Thrown if any Error occurs.
   */
  public CCancelRQ(final int messageIDToBeAborted, final PresentationContext aPC) throws CommonDicomException
  {  
    // The cancelled request's ID goes into Message ID Being Responded To, not Message ID. No own
    // message ID is set for the cancel.
    presentationContext = aPC;
    
    message = new DicomObject();
    // 4095 is 0x0FFF, the C-CANCEL-RQ command field.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 4095));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageIDToBeAborted));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));
    createLength();
    
    // These fields mirror the elements just inserted and must be changed together with them.
    dataSetType = 257;
    commandField = 4095;
  }
  
  /**
   * CCancelRQ do not have to be checked.
   * @param dicomMessage response message.
   * @return always false
   */
  public boolean checkResult(final DicomMessage dicomMessage)
  {
    // No message is ever accepted as a result, so no response is matched to a cancel.
    return false;
  }
  
  /**
   * Check if the included MessageID being Responded to equals the given. If so
   * it is returned or else a DicomDIMSEException is thrown.
   *
   * @param msgID	MessageID to be compared with included.
   * @return the included MessageID.
   * @throws DicomDIMSEException if parameter not equals included ID or no ID is
   * set.
   */
  public int checkMessageIDBeeingRespondTo(final int msgID) throws DicomDIMSEException
  {
    final DicomElement de = message.getDicomElement(BaseDicomTagNames.TAG_messageIDBeingRespondedTo);
    if (de == null)
    {
      throw new DicomDIMSEException("No Message ID Beeing Respond to set");
    }
    try
    {
      final int value = de.getValueAsInt(0);
      // The stored ID is returned only when it equals msgID; any mismatch throws.
      if (msgID != value)
      {
        throw new DicomDIMSEException("Invalid Message ID Beeing Respond to");
      }
      return value;
    } catch (InvalidDataException e)
    {
      // A read failure is rethrown with the original exception kept as its cause.
      throw new DicomDIMSEException("Invalid Message ID Beeing Respond to(" + e + ")", e);
    }
  }
}
