package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.dimse.queryretrieve.QRModel;
import com.fenvonor.dicomTk.ihe.IHELogger;
import com.fenvonor.dicomTk.upperLayer.DicomConnectionException;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/** handles DICOM move requests.
 *  sendRequest() connects and sends a C-MOVE-RQ built from the query model,
 *  handleResponse() waits for the final C-MOVE-RP */
public class MoveClassUser extends QueryRetrievClassUser {
    
    /**
     * Read once at class load from the JVM system property of the same name; only the value "true"
     * (any case) turns it on, and later changes to the property have no effect.
     */
    private static final boolean telepaxxFix = Boolean.getBoolean("telepaxxFix");
    /** Logger für IHE */
    private static final IHELogger iheLogger = new IHELogger();
    
    /** a string that determines the Application Entity title to send the images to. */
    private String targetAETitle;
    
    /** Constructor.
     * @param hostname the hostname of the target SCP
     * @param port the port number of the target SCP
     * @param callingAETitle the Application Entity title to send this message from
     * @param calledAETitle the Application Entity title of the targetSCP
     * @param maxPDUSize the maximum number of bytes an Application Data Unit should be able to grow
     * @param targetAETitle a string that determines the Application Entity title to send the images to.
     * @param listPresentationContext a ListPresentationContext object containing the contexts to be supported
     *          by this class
     * @throws DicomULException on error
     */
    public MoveClassUser(String hostname, int port,
    String callingAETitle, String calledAETitle, String targetAETitle, int maxPDUSize,
    ListPresentationContext listPresentationContext) throws DicomULException {
        super(hostname, port, callingAETitle, calledAETitle, maxPDUSize, listPresentationContext);
        this.targetAETitle = targetAETitle;
    }
    
    /** Constructor without a ListPresentationContext (passes null).
     *
     * @param hostname the hostname of the target SCP
     * @param port the port number of the target SCP
     * @param callingAETitle the Application Entity title to send this message from
     * @param calledAETitle the Application Entity title of the targetSCP
     * @param targetAETitle a string that determines the Application Entity title to send the images to.
     * @param maxPDUSize the maximum number of bytes an Application Data Unit should be able to grow
     * @throws DicomULException on error
     */
    public MoveClassUser(String hostname, int port,
    String callingAETitle, String calledAETitle, String targetAETitle, int maxPDUSize) throws DicomULException {
        this(hostname, port, callingAETitle, calledAETitle, targetAETitle, maxPDUSize, null);
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.QueryRetrievClassUser#createListPresentationContextForSeriesLevel()
     */
    public final ListPresentationContext createListPresentationContextForSeriesLevel() {
        // Series and image level offer the same two abstract syntaxes; study level adds a third
        // one, and patient level drops the first of these two.
        ListPresentationContext list = new ListPresentationContext();
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.2"));
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.2"));
        return list;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.QueryRetrievClassUser#createListPresentationContextForImageLevel()
     */
    public final ListPresentationContext createListPresentationContextForImageLevel() {
        ListPresentationContext list = new ListPresentationContext();
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.2"));
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.2"));
        return list;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.QueryRetrievClassUser#createListPresentationContextForStudyLevel()
     */
    public final ListPresentationContext createListPresentationContextForStudyLevel() {
        ListPresentationContext list = new ListPresentationContext();
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.2.2"));
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.2"));
        // Study level is the only list that carries all three syntaxes.
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.2"));
        return list;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.QueryRetrievClassUser#createListPresentationContextForPatientLevel()
     */
    public final ListPresentationContext createListPresentationContextForPatientLevel() {
        ListPresentationContext list = new ListPresentationContext();
        // Patient level leaves out the ...2.2.2 syntax that the other three levels list first.
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.1.2"));
        list.addElement(PresentationContext.getQRPresentationContext("1.2.840.10008.5.1.4.1.2.3.2"));
        return list;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.QueryRetrievClassUser#sendRequest(com.fenvonor.dicomTk.dimse.queryretrieve.QRModel, int)
     */
    public int sendRequest(QRModel searchModel, int timeoutSec) throws CommonDicomException, DicomULException {
        // The connect() result is returned unchanged; the request is built and sent only when it
        // is 0, so any other value means nothing was sent.
        int returnValue = connect(timeoutSec);
        if (returnValue == 0) {
            // The request takes its abstract syntax from the context chosen during connect, so
            // this must follow a successful connect.
            PresentationContext pc = getSelectedPresentationContext();
            
            // targetAETitle goes into the request as the AE the images are sent to; the message ID
            // comes from getMessageID().
            CMoveRQ cmrq = new CMoveRQ(searchModel, getMessageID(), pc.getAbstractSyntax(), targetAETitle, pc);


            // A logging failure only produces a warning, so it never stops the request from being
            // sent.
            if (IHELogger.IHE_LOG_ENABLED) {
                try {
                    iheLogger.iheLog(cmrq, false, getCalledAETitle(), "CMOVE");
                } catch (Exception e) {
                    logger.warn("Error logging outgoing C-MOVE message.", e);
                }
            }
            sendDicomMessage(cmrq);
        }
        return returnValue;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.DicomServiceClassUser#handleResponse()
     */
    public CResponse handleResponse() throws CommonDicomException, DicomULException, DicomDIMSEException {
        // The no-argument form always sends a release after a final response that is neither
        // failed nor refused.
        return handleResponse(true);
    }
    
    /** waits for the response to the request, if sendRequest was called already
     * @param release sollte das Release hier gesendet werden? Solte nicht bei IHE gemacht werden.
     * @return a CResponse object containing the values received as responses
     * @throws com.fenvonor.dicomTk.CommonDicomException on error
     * @throws com.fenvonor.dicomTk.upperLayer.DicomULException on error
     * @throws DicomDIMSEException on error (not received a C-MOVE response)
     */
    public CResponse handleResponse(boolean release) throws CommonDicomException, DicomULException, DicomDIMSEException {
        // Pending responses are read and logged, but only the last, non-pending one is kept and
        // checked below.
        CMoveRP moveRP = null;
        do {
            CResponse message = (CResponse) receiveDicomMessage(false);
            // A null message stands for a release request from the peer; the association is
            // aborted, not released.
            if (message == null) {
                abort();
                throw new DicomDIMSEException("Received unexpected release request.");
            }
            // Any other DIMSE type aborts the association, even in the middle of pending
            // responses.
            if (!(message instanceof CMoveRP)) {
                abort();
                throw new DicomDIMSEException("Unexpected DIMSE received. Waiting for C-MoveRP, "
                +"but received " + message.toString() + " " + message.getStatus());
            }
            moveRP = (CMoveRP) message;
            if (IHELogger.IHE_LOG_ENABLED) {
                try {
                    iheLogger.iheLog(moveRP, true, getCalledAETitle(), "CMOVE");
                } catch (Exception e) {
                    logger.warn("Error logging incomming C-MOVE message.", e);
                }
            }
        } while(moveRP.getStatus().isPending());

        // Must run before the failed/refused check: with the flag set, 0xB000 and 0xA700 end in a
        // DicomConnectionException, and 0xB000 is rejected whatever isFailed() and isRefused() say
        // about it.
        telepaxxWorkaround(moveRP);

        // A throw here or in the step above skips the release below.
        if (moveRP.getStatus().isFailed() || moveRP.getStatus().isRefused()) {
            throw new CommonDicomException("Error in Dicom Move. DIMSE Status " + moveRP.getStatus() + ", Comment:" + moveRP.getErrorComment());
        }
        // With release false the association stays open for the caller; the javadoc says release
        // should not be sent here for IHE.
        if (release) release();
        return moveRP;
    }

    /**
     * Does nothing unless the system property flag is set. 45056 is 0xB000 and 42752 is 0xA700, as
     * the messages state.
     */
    private void telepaxxWorkaround(CMoveRP moveRP) throws DicomDIMSEException, DicomConnectionException {
        if (telepaxxFix) {
            if (moveRP.getStatus().getStatusCode() == 45056) {
                throw new DicomConnectionException("Recieved status code 0xB000, Comment: " + moveRP.getErrorComment());
            }
            if (moveRP.getStatus().getStatusCode() == 42752) {
                throw new DicomConnectionException("Recieved status code 0xA700, Comment:" + moveRP.getErrorComment());
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.dimse.DicomServiceClassUser#handleNextResponse()
     */
    public DicomMessage handleNextResponse() throws CommonDicomException, DicomULException, DicomDIMSEException {
        CMoveRP moveRP = null;
        // Reads exactly one response, pending or final; unlike handleResponse() no status is
        // checked and nothing is released on success.
        CResponse message = (CResponse) receiveDicomMessage(false);
        // Here a null message leads to release() rather than abort() before the exception.
        if (message == null) {
            release();
            throw new DicomDIMSEException("Received unexpected release request.");
        }
        if (message instanceof CMoveRP) {
            moveRP = (CMoveRP) message;
            if (IHELogger.IHE_LOG_ENABLED) {
                try {
                    iheLogger.iheLog(moveRP, true, getCalledAETitle(), "CMOVE");
                } catch (Exception e) {
                    logger.warn("Error logging incomming C-MOVE message.", e);
                }
            }
            return moveRP;
        }
        // Any response that is not a C-MOVE response aborts the association.
        abort();
        throw new DicomDIMSEException("Unexpected DIMSE received. Waiting for C-MoveRP, "
        +"but received " + message.toString() + " " + message.getStatus());

    }
}
