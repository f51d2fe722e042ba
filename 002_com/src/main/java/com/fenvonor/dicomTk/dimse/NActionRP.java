package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** response class for N-ACTION messages
 */
public class NActionRP extends CResponse {
    
    /** just some defines for status code: refused: Out of Ressources */
    public static final int STATUS_REFUSED_OUT_OF_RESSOURCES = 0xA700;
    
    /** just some defines for status code: can't process: Can not understand */
    public static final int STATUS_CANNOT_UNDERSTAND = 0xC000;
    
    
    /** creates this class with the message and a PresentationContext
     * @param message the DicomObject containing the command object (commandField = NActionRP)
     *          and all the other parameters
     * @param pc the PresentationContext to use for transfer syntax information about encoding
     * @throws com.fenvonor.dicomTk.CommonDicomException if error
     */
    public NActionRP(DicomObject message, PresentationContext pc) throws CommonDicomException {
        super(message, pc);
    }
    
    /** creates this class from a byte array and a PresentationContext
     * @param msg
     * @param pc
     * @throws com.fenvonor.dicomTk.CommonDicomException
     */
    public NActionRP(byte[] msg, PresentationContext pc) throws CommonDicomException {
        super(msg, pc);
    }
    
    /** Konstruktor für Respond
     * @param messageID int
     * @param status int
     * @param affectedSOPClassUID String
     * @param affectedSOPInstanceUID String
     * @param actionTypeID int
     * @param pc PresentationContext
     * @throws CommonDicomException
     */
    public NActionRP(int messageID, int status, String affectedSOPClassUID, String affectedSOPInstanceUID, int actionTypeID, PresentationContext pc) throws CommonDicomException {
        // Built without a data set, so dataSetType is fixed at 257.
        this.presentationContext = pc;
        this.dataSetType = 257;
        this.message = new DicomObject();
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,affectedSOPClassUID));
        // 33072 is 0x8130, the N-ACTION request command 304 (0x0130) with bit 0x8000 set to mark a
        // response.
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,33072));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_actionTypeID,actionTypeID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo,messageID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,this.dataSetType));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,status));
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID,affectedSOPInstanceUID));
        createLength();
        // The command field lives both in the command object and in this field; change the two
        // together.
        this.commandField = 33072;
    }
    
    /** sets a Status code in this reponse in the form refused.
     * <li>the following parameters are optional: <code>errorComment</code>
     * @param errorComment may be null. the error comment string
     * @throws InvalidDataException 
     */
    public void setRefusedStatus(String errorComment) throws InvalidDataException {
        DicomObject crm = message;
        // Writes status 0xA700 into the command object; errorComment is added only when non-null,
        // so a null leaves any earlier comment as it was.
        crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_REFUSED_OUT_OF_RESSOURCES));
        if (errorComment != null) crm.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_errorComment, errorComment));
    }
    
    /** sets a status code in this response to the form cannot understand.
     */
    public void setCanNotUnderstand() throws InvalidDataException {
        DicomObject crm = message;
        // Writes status 0xC000 only; no error comment is added.
        crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_CANNOT_UNDERSTAND));
    }
    
}
