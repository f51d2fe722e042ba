package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** request class for N-CREATE messages
 */
public class NCreateRQ extends CRequest {
    /** the Affected SOP Class UID of this message */
    private String affectedSOPClassUID = "";
    /** the Affected SOP Instance UID of this message */
    private String affectedSOPInstanceUID = "";
    
    
    /** create NCreateRQ from an DicomObject
     *  this instantion is needed for compatibility with DicomServiceClassUser.handleCommand()
     *  @param message the DicomObject containing the command object (commandField = NCreateRQ)
     *          and all the other parameters
     *  @param pc the PresentationContext to use for transfer syntax information about encoding
     *  @throws com.fenvonor.dicomTk.CommonDicomException on error
     */
    public NCreateRQ(DicomObject message, PresentationContext pc) throws CommonDicomException {
        super(message, pc);
        
        // initialize nessessary member variables
        initRequested();
    }
    
    /** create NCreateRQ from a byte array received
     *  this instantion is needed for compatibility with DicomServiceClassUser.handleCommand()
     *  @param msg the raw message bytes as received on a dicom connection
     *  @param pc the PresentationContext to use for transfer syntax information about encoding
     *  @throws com.fenvonor.dicomTk.CommonDicomException on error
     */
    public NCreateRQ(byte[] msg, PresentationContext pc) throws CommonDicomException {
        super(msg, pc);
        
        // initialize nessessary member variables
        initRequested();
    }
    
    /** Konstruktor für Request
     * @param affectedSOPClassUID String
     * @param affectedSOPInstanceUID String
     * @param messageID int
     * @param pc PresentationContext  @throws CommonDicomException
     */
    public NCreateRQ(DicomObject qrm, int messageID, String affectedSOPClassUID, String affectedSOPInstanceUID, PresentationContext pc) throws CommonDicomException {
        this(qrm, messageID, affectedSOPClassUID, affectedSOPInstanceUID, pc, true);
    }

    /**
     * insertCharset only affects how a non-empty qrm is stored.
     */
    public NCreateRQ(DicomObject qrm, int messageID, String affectedSOPClassUID, String affectedSOPInstanceUID, PresentationContext pc, boolean insertCharset) throws CommonDicomException {
        setMessageId(messageID);
        this.presentationContext = pc;
        this.affectedSOPClassUID = affectedSOPClassUID;
        this.affectedSOPInstanceUID = affectedSOPInstanceUID;

        // A null or empty qrm means no data set and dataSetType 257; otherwise qrm is encoded with
        // the first transfer syntax of pc, so pc must then be non-null.
        if ((qrm!=null) && (qrm.getDicomElementList().getSize()!=0) ) {
            this.dataSetType = 0;
            dataSet = qrm.storeAsArray(pc.getFirstTransferSyntaxFromList(), insertCharset
                    );
        } else {
            this.dataSetType = 257;
        }
        this.message = new DicomObject();
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID,affectedSOPClassUID));
        // A null instance UID is left out of the command entirely, and the field then holds null
        // rather than the empty default.
        if (affectedSOPInstanceUID != null) {
            message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPInstanceUID,affectedSOPInstanceUID));
        }
        // 320 is 0x0140; NCreateRP answers with 33088 (0x8140).
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,320));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID,messageID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,this.dataSetType));
        createLength();
        // Kept equal to the command field inserted above.
        this.commandField = 320;
    }

    /** returns the affectedSOPClassUID of this message
     * @return
     */
    public String getAffectedSOPClassUID() {
        return affectedSOPClassUID;
    }
    
    /** returns the affectedSOPInstanceUID of this message
     * @return
     */
    public String getAffectedSOPInstanceUID() {
        return affectedSOPInstanceUID;
    }

    /** initializes this instance of a N-CREATE by collecting the aviable information from the parsed data structure
     * it should be called from constructor which receive a byte array,
     * as the necessary data fields are not known by the constructor which only receives a DicomObject representation
     * @throws com.fenvonor.dicomTk.CommonDicomException
     */
    private void initRequested() throws CommonDicomException {
        // get the values for all the attributes the N-CREATE-RQ should include
        DicomElement de = message.getDicomElement(BaseDicomTagNames.TAG_affectedSOPClassUID);
        if (de == null) {
            throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Affected SOP Class UID");
        }
        affectedSOPClassUID = de.getValueAsString(0);
        de = message.getDicomElement(BaseDicomTagNames.TAG_affectedSOPInstanceUID);
        // The instance UID is optional on received requests, as the building
        // constructor may leave it out.
        if (de != null) {
            affectedSOPInstanceUID = de.getValueAsString(0);
        }

    }

    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.CRequest#checkResult(com.fenvonor.dicomTk.dimse.DicomMessage)
     */
    public boolean checkResult(DicomMessage dicomMessage) {
        // Only the type of the response is checked, not its status.
        if (dicomMessage instanceof NCreateRP) return true;
    	return false;
    }
    
}
