package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** response class for N-CREATE messages
 */
public class NCreateRP extends CResponse {
    
    /** just some defines for status code: refused: Out of Ressources */
    public static final int STATUS_REFUSED_OUT_OF_RESSOURCES = 0xA700;
    
    /** just some defines for status code: can't process: Can not understand */
    public static final int STATUS_CANNOT_UNDERSTAND = 0xC000;
    

    /** creates this class with the message and a PresentationContext
     * @param message the DicomObject containing the command object (commandField = NCreateRP)
     *          and all the other parameters
     * @param pc the PresentationContext to use for transfer syntax information about encoding
     * @throws com.fenvonor.dicomTk.CommonDicomException if error
     */
    public NCreateRP(DicomObject message, PresentationContext pc) throws CommonDicomException {
        super(message, pc);
    }
    
    /** creates this class from a byte array and a PresentationContext
     * @param msg
     * @param pc
     * @throws com.fenvonor.dicomTk.CommonDicomException
     */
    public NCreateRP(byte[] msg, PresentationContext pc) throws CommonDicomException {
        super(msg, pc);
    }


    /** Konstruktor für Respond
     * @param affectedSOPClassUID String
     * @param affectedSOPInstanceUID String
     * @param pc PresentationContext
     * @throws CommonDicomException
     */
    public NCreateRP(DicomObject qrm, int messageID, int status, String affectedSOPClassUID, String affectedSOPInstanceUID, PresentationContext pc) throws CommonDicomException {
        this.presentationContext = pc;
        // A null or empty qrm gives dataSetType 257 and no data set; otherwise qrm is encoded with
        // the first transfer syntax of pc, so pc must then be non-null. No insertCharset flag is
        // passed here, unlike in the request classes.
        if ((qrm!=null) && (qrm.getDicomElementList().getSize()!=0) ) {
            this.dataSetType = 0;
            dataSet = qrm.storeAsArray(pc.getFirstTransferSyntaxFromList());
        }else this.dataSetType = 257;
        this.message = new DicomObject();
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,affectedSOPClassUID));
        // 33088 is 0x8140, the N-CREATE request command 320 (0x0140) with bit 0x8000 set.
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,33088));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo,messageID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,this.dataSetType));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,status));
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID,affectedSOPInstanceUID));
        createLength();
        // Kept equal to the command field inserted above.
        this.commandField = 33088;
    }
    
    /** sets a Status code in this reponse in the form refused.
     * <li>the following parameters are optional: <code>errorComment</code>
     * @param errorComment may be null. the error comment string
     * @throws InvalidDataException 
     */
    public void setRefusedStatus(String errorComment) throws InvalidDataException {
        DicomObject crm = message;
        // Writes status 0xA700; errorComment is added only when non-null.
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

    /** returns the Affected SOP Instance UID of the command object
     * @return
     */
    public String getAffectedSOPInstanceUID() {
        // Read from the command object, so it gives the value set at construction or parsed from a
        // received message.
        return message.getString(BaseDicomTagNames.TAG_affectedSOPInstanceUID);
    }
    
}
