package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** request class for N-ACTION messages
 */
public class NActionRQ extends CRequest {
    /** the Requested SOP Class UID of this message */
    private String requestedSOPClassUID = "";
    /** the Requested SOP Instance UID of this message */
    private String requestedSOPInstanceUID = "";
    
    
    /** create NActionRQ from an DicomObject
     *  this instantion is needed for compatibility with DicomServiceClassUser.handleCommand()
     *  @param message the DicomObject containing the command object (commandField = NActionRQ)
     *          and all the other parameters
     *  @param pc the PresentationContext to use for transfer syntax information about encoding
     *  @throws com.fenvonor.dicomTk.CommonDicomException on error
     */
    public NActionRQ(DicomObject message, PresentationContext pc) throws CommonDicomException {
        super(message, pc);
        // A received command must contain both requested SOP UIDs, otherwise initRequested throws
        // and construction fails.
        initRequested();
    }
    
    /** create NActionRQ from a byte array received
     *  this instantion is needed for compatibility with DicomServiceClassUser.handleCommand()
     *  @param msg the raw message bytes as received on a dicom connection
     *  @param pc the PresentationContext to use for transfer syntax information about encoding
     *  @throws com.fenvonor.dicomTk.CommonDicomException on error
     */
    public NActionRQ(byte[] msg, PresentationContext pc) throws CommonDicomException {
        super(msg, pc);
        
        // initialize nessessary member variables
        initRequested();
    }
    
    /** Konstruktor für Request
     * @param requestedSOPClassUID String
     * @param requestedSOPInstanceUID String
     * @param messageID int
     * @param pc PresentationContext  @throws CommonDicomException
     */
    public NActionRQ(DicomObject qrm, int messageID, String requestedSOPClassUID, String requestedSOPInstanceUID, int actionTypeID, PresentationContext pc) throws CommonDicomException {
        this(qrm, messageID, requestedSOPClassUID, requestedSOPInstanceUID, actionTypeID, pc, true);
    }

    /**
     * insertCharset only affects how a non-empty qrm is stored; it has no effect when no data set
     * is sent.
     */
    public NActionRQ(DicomObject qrm, int messageID, String requestedSOPClassUID, String requestedSOPInstanceUID, int actionTypeID, PresentationContext pc, boolean insertCharset) throws CommonDicomException {
        setMessageId(messageID);
        this.presentationContext = pc;
        this.requestedSOPClassUID = requestedSOPClassUID;
        this.requestedSOPInstanceUID = requestedSOPInstanceUID;

        // A null or empty qrm means no data set and dataSetType 257. Otherwise dataSetType is 0
        // and qrm is encoded with the first transfer syntax of pc, so pc must be non-null in that
        // case.
        if ((qrm!=null) && (qrm.getDicomElementList().getSize()!=0) ) {
            this.dataSetType = 0;
            dataSet = qrm.storeAsArray(pc.getFirstTransferSyntaxFromList(), insertCharset
                    );
        } else {
            this.dataSetType = 257;
        }
        this.message = new DicomObject();
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPClassUID,requestedSOPClassUID));
        message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_requestedSOPInstanceUID,requestedSOPInstanceUID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_actionTypeID,actionTypeID));
        // 304 is 0x0130; the matching NActionRP uses 33072 (0x8130).
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField,304));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageID,messageID));
        message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType,this.dataSetType));
        createLength();
        // Kept equal to the command field inserted above.
        this.commandField = 304;
    }

    /** returns the requestedSOPClassUID of this message
     * @return
     */
    public String getRequestedSOPClassUID() {
        return requestedSOPClassUID;
    }
    
    /** returns the requestedSOPInstanceUID of this message
     * @return
     */
    public String getRequestedSOPInstanceUID() {
        return requestedSOPInstanceUID;
    }

    /** initializes this instance of a N-ACTION by collecting the aviable information from the parsed data structure
     * it should be called from constructor which receive a byte array,
     * as the necessary data fields are not known by the constructor which only receives a DicomObject representation
     * @throws CommonDicomException
     */
    private void initRequested() throws CommonDicomException {
        // get the values for all the attributes the N-ACTION-RQ should include
        DicomElement de = message.getDicomElement(BaseDicomTagNames.TAG_requestedSOPClassUID);
        if (de == null) {
            throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Requested SOP Class UID");
        }
        // Only the first value of the element is kept.
        requestedSOPClassUID = de.getValueAsString(0);
        de = message.getDicomElement(BaseDicomTagNames.TAG_requestedSOPInstanceUID);
        if (de == null) {
            throw new CommonDicomException("Invalid DIMSE. Missing Attribute: Requested SOP Instance UID");
        }
        requestedSOPInstanceUID = de.getValueAsString(0);

    }

    /** returns the value of the Action Type ID Attribute
     * @return
     */
    public int getActionID() throws InvalidDataException {
        // Read from the command object on every call instead of being cached like the two UIDs.
        return message.getInt(BaseDicomTagNames.TAG_actionTypeID);
    }

    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.CRequest#checkResult(com.fenvonor.dicomTk.dimse.DicomMessage)
     */
    public boolean checkResult(DicomMessage dicomMessage) {
        // Only the type of the response is checked, not its status.
        if (dicomMessage instanceof NActionRP) return true;
    	return false;
    }
    
}
