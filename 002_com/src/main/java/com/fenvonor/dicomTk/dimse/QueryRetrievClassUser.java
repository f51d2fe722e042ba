/*
 * Builds DICOM query/retrieve identifiers at patient, study, series or image level and hands them
 * to a subclass for sending. Each convenience method first replaces the presentation context list
 * with the one from the abstract factory for its level. It then builds a QRModel with that level
 * and its keys, and passes it to the abstract sendRequest, returning its int result unchanged.
 * Subclasses supply the factories, sendRequest and the response handlers. A request in progress is
 * cancelled by a CCancelRQ that reuses the current message ID and the first accepted presentation
 * context.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dimse.queryretrieve.QRModel;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

import java.util.Date;

/**
 * A QueryRetrievClassUser is used to send query/retrieve requests to a specified
 * provider.
 */

public abstract class QueryRetrievClassUser extends DimseClassUser {

    public QueryRetrievClassUser(String host, int port, String callingAETitle, String calledAETitle,
                                 int maxPDUSize, ListPresentationContext listPresentationContext) {
        // All connection settings and the initial context list go straight to DimseClassUser; this
        // class holds no state of its own.
        super(host, port, callingAETitle, calledAETitle, maxPDUSize, listPresentationContext);
    }

    /**
     * Sends the cancel message on the protocol's current timeout and passes any failure on to the
     * caller.
     */
    public void abortRequest() throws CommonDicomException {
        CCancelRQ ccrq = new CCancelRQ(getMessageID(), getSelectedPresentationContext());
        sendDicomMessage(ccrq);
    }

    public void abortRequest(int timeOut) {
        // Same as the two-argument form, with logError set to true.
        abortRequest(timeOut, true);
    }

    /**
     * Unlike abortRequest(), this form never throws: any exception while setting the timeout or
     * sending the cancel falls back to abort(logError), which ends the exchange the hard way.
     */
    public void abortRequest(int timeOut, boolean logError) {
        try {
            // The timeout is set before the cancel is built, so it already governs sending the
            // cancel message.
            this.ulProtocol.setTimeOut(timeOut);
            CCancelRQ ccrq = new CCancelRQ(getMessageID(), getSelectedPresentationContext());
            sendDicomMessage(ccrq);
        } catch (Exception e) {
            abort(logError);
        }
    }

    abstract public ListPresentationContext createListPresentationContextForSeriesLevel();

    abstract public ListPresentationContext createListPresentationContextForImageLevel();

    abstract public ListPresentationContext createListPresentationContextForStudyLevel();

    abstract public ListPresentationContext createListPresentationContextForPatientLevel();

    /******************************************************************************************
     * simple send<level> Methods.
     *****************************************************************************************/

    public int sendRequestForPatient(String patientId, int timeOut) throws CommonDicomException, DicomULException {
        // The patient-level context list must be in place before sendRequest, because the accepted
        // list later picks the presentation context.
        setListPresentationContext(createListPresentationContextForPatientLevel());
        QRModel qrModel = new QRModel(QRModel.PATIENT_LEVEL);
        qrModel.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_patientsID, patientId));
        return sendRequest(qrModel, timeOut);

    }

    public int sendRequestForPatient(String patientId, Date startDate, Date endDate, int timeOut)
            throws CommonDicomException, DicomULException {
        setListPresentationContext(createListPresentationContextForPatientLevel());
        QRModel qrModel = new QRModel(QRModel.PATIENT_LEVEL);
        qrModel.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_patientsID, patientId));
        // The study date key is added only when at least one bound is given, and both bounds go to
        // setRangeMatching even if one is null. With both bounds null, the identifier holds only
        // the level and the patient ID.
        if (startDate != null || endDate != null) {
            ValueRepDA dateRange = new ValueRepDA(DicomTagNames.TAG_studyDate);
            dateRange.setRangeMatching(startDate, endDate);
            qrModel.insertDicomElement(dateRange);
        }
        return sendRequest(qrModel, timeOut);
    }

    public int sendRequestForStudy(String patientId, String studyInstanceUid, int timeOut)
            throws CommonDicomException, DicomULException {
        // Delegates with includePatientsID set to true, so the patient ID is always sent as a key.
        return sendRequestForStudy(patientId, studyInstanceUid, true, timeOut);
    }

    public int sendRequestForStudy(String patientId, String studyInstanceUid, boolean includePatientsID, int timeOut)
            throws CommonDicomException, DicomULException {
        setListPresentationContext(createListPresentationContextForStudyLevel());
        QRModel qrModel = new QRModel(QRModel.STUDY_LEVEL);
        // When includePatientsID is false, the patient ID key is left out entirely and patientId
        // is never read, so it may be null.
        if (includePatientsID) {
            qrModel.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_patientsID, patientId));
        }
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
        return sendRequest(qrModel, timeOut);
    }

    public int sendRequestForSerie(String patientId, String studyInstanceUid, String seriesInstanceUid,
                                   boolean includePatientsID, int timeOut) throws CommonDicomException, DicomULException {
        setListPresentationContext(createListPresentationContextForSeriesLevel());
        QRModel qrModel = new QRModel(QRModel.SERIES_LEVEL);
        if (includePatientsID) {
            qrModel.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_patientsID, patientId));
        }
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
        // Series level sends the study UID and the series UID as keys, plus the patient ID when
        // asked for.
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
        return sendRequest(qrModel, timeOut);
    }

    public int sendRequestForImage(String patientId, String studyInstanceUid, String seriesInstanceUid,
                                   String sopInstanceUid, boolean includePatientsID, int timeOut)
            throws CommonDicomException, DicomULException {
        setListPresentationContext(createListPresentationContextForImageLevel());
        QRModel qrModel = new QRModel(QRModel.IMAGE_LEVEL);
        if (includePatientsID) {
            qrModel.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_patientsID, patientId));
        }
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
        // Image level adds the SOP instance UID after the study and series UIDs.
        qrModel.insertDicomElement(new ValueRepUI(DicomTagNames.TAG_sopInstanceUID, sopInstanceUid));
        return sendRequest(qrModel, timeOut);
    }

    /******************************************************************************************
     * lower level sendRequest and handleResponse Methods.
     *****************************************************************************************/

    abstract public int sendRequest(QRModel qrModel, int timeOut)
            throws CommonDicomException, DicomULException;

    /**
     * Reads the response to the request last sent by sendRequest.
     */
    abstract public CResponse handleResponse()
            throws CommonDicomException, DicomULException, DicomDIMSEException;

    abstract public DicomMessage handleNextResponse()
            throws CommonDicomException, DicomULException, DicomDIMSEException;

    /**
     * Returns the selected presentation context
     */
    @Override
    public PresentationContext getSelectedPresentationContext() {
        // The accepted list comes from association negotiation; before it exists this method
        // returns null, and so does any cancel built from it.
        ListPresentationContext list = getAcceptedPresentationContextList();
        if (list == null) {
            return null;
        }
        // Only the first accepted context is ever used, whichever level produced the list.
        return list.elementAt(0);
    }

}
