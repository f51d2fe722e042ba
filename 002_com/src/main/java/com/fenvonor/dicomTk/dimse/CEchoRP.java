/*
 * Represents a C-ECHO response message. Two constructors wrap an existing DicomObject or parse a
 * byte array through CResponse. The third builds a new command holding the echo SOP class, the
 * answered message ID and status 0, and carries no data set. getMessageIDBeeingRespondTo reads the
 * answered ID back out of that command.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

public class CEchoRP extends CResponse {

   /**
    * Affected SOP Class UID for this Message.
    */
   private static final String affectedSOPClassUID = "1.2.840.10008.1.1";

  public CEchoRP(final DicomObject aMessage, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(aMessage, aPresentationContext);
  }

  public CEchoRP(final byte[] anArrayWithMsg, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(anArrayWithMsg, aPresentationContext);
  }

  public CEchoRP(final int messageIdBeeingRespondTo, final PresentationContext aPresentationContext) throws CommonDicomException {
    presentationContext = aPresentationContext;
    setMessageId(messageIdBeeingRespondTo);
    message = new DicomObject();
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 32816));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, affectedSOPClassUID));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageIdBeeingRespondTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, 0));
    createLength();
    

    // Keeps the field equal to the 257 written into the command element above; change both
    // together.
    dataSetType = 257;
    // Mirrors the command field element inserted above, so the two must be kept in step.
    commandField = 32816;
  }

   /**
	* Query the ID from the Message that responded.
	* 
	* @return 0: The MessageID is not included (expected must be greater 0). >0: ID from the Message that responded.
	*/
   public int getMessageIDBeeingRespondTo() {
	  try {	    
		 final DicomElement id = message.getDicomElement(BaseDicomTagNames.TAG_messageIDBeingRespondedTo);
		 // A missing element and an element with no values both yield 0, so callers cannot tell
		 // them apart from an ID of 0.
		 if ((id == null)
			   || (id.getValueMultiplication() <= 0)) {
			return 0;
		 } else {
			return id.getValueAsInt(0);
	   }
	} catch (InvalidDataException ide) {
	   // A value that cannot be read as an int also maps to 0 instead of propagating the error.
	   return 0;
	} 
   }
}
