package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** response class for N-DELETE messages
 */
public class NDeleteRP extends CResponse {
    
    /** just some defines for status code: refused: Out of Ressources */
    public static final int STATUS_REFUSED_OUT_OF_RESSOURCES = 0xA700;
    
    /** just some defines for status code: can't process: Can not understand */
    public static final int STATUS_CANNOT_UNDERSTAND = 0xC000;
    

    /** creates this class with the message and a PresentationContext
     * @param message the DicomObject containing the command object (commandField = NDeleteRP)
     *          and all the other parameters
     * @param pc the PresentationContext to use for transfer syntax information about encoding
     * @throws com.fenvonor.dicomTk.CommonDicomException if error
     */
    public NDeleteRP(DicomObject message, PresentationContext pc) throws CommonDicomException {
        super(message, pc);
    }
    
    /** creates this class from a byte array and a PresentationContext
     * @param msg
     * @param pc
     * @throws com.fenvonor.dicomTk.CommonDicomException
     */
    public NDeleteRP(byte[] msg, PresentationContext pc) throws CommonDicomException {
        super(msg, pc);
    }


    /** Konstruktor für Respond
     * @param messageID int
     * @param status int
     * @param affectedSOPClassUID String
     * @param affectedSOPInstanceUID String
     * @param pc PresentationContext
     * @throws CommonDicomException
     */
    public NDeleteRP(int messageID, int status, String affectedSOPClassUID, String affectedSOPInstanceUID, PresentationContext pc) throws CommonDicomException {
        this.presentationContext = pc;
        this.message = new DicomObject();
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,affectedSOPClassUID));
        // 33104 is 0x8150, the N-DELETE response command field; bit 0x8000 marks a response as in
        // the other response classes.
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,33104));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo,messageID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,this.dataSetType));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,status));
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID,affectedSOPInstanceUID));
        createLength();
        // Kept equal to the command field inserted above.
        this.commandField = 33104;
    }
    
    /** sets a Status code in this reponse in the form refused.
     * <li>the following parameters are optional: <code>errorComment</code>
     * @param errorComment may be null. the error comment string
     * @throws InvalidDataException 
     */
    public void setRefusedStatus(String errorComment) throws InvalidDataException {
        DicomObject crm = this.message;
        // Writes status 0xA700 into the command object; errorComment is added only when non-null.
        crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_REFUSED_OUT_OF_RESSOURCES));
        if (errorComment != null) crm.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_errorComment, errorComment));
    }
    

    /** sets a status code in this response to the form cannot understand.
     */
    public void setCanNotUnderstand() throws InvalidDataException {
        DicomObject crm = this.message;
        // Writes status 0xC000 only; no error comment is added.
        crm.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status, STATUS_CANNOT_UNDERSTAND));
    }

}
