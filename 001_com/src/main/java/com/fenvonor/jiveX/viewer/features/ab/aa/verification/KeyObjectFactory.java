/*
 * Builds a new key object document for recording finding verifications on a study. createKeyObject
 * first fills the patient, study, series and SOP common modules. It then wraps the object to add
 * the file meta header, root container, document concept name and a person observer taken from the
 * session. The filled key object is returned, and FindingVerifier can then add verifications to
 * it.
 */
package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.keyimage.KeyObjectDocumentIOD;
import com.fenvonor.dicomTk.keyimage.KeyObjectSelectionSR;
import com.fenvonor.dicomTk.keyobject.ImageReportCodes;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.Date;

public class KeyObjectFactory {

    public KeyObjectFactory() {
    }

    public KeyObjectDocumentIOD createKeyObject(Study study, SessionInfo clientConfig) throws CommonDicomException {
        // A single timestamp is taken, so the series and content dates and times all match.
        Date currentDate = Calendar.getInstance().getTime();

        KeyObjectDocumentIOD keyObject = new KeyObjectDocumentIOD();
        keyObject.setInternalType();

        // Modules are filled before KeyObjectSelectionSR wraps the object because the header is created
        // from the SOP instance UID set in populateSopCommon.
        populatePatient(keyObject);
        populateStudy(keyObject, study);
        populateSeries(keyObject, study, currentDate);
        populateSopCommon(keyObject, currentDate);

        KeyObjectSelectionSR document = new KeyObjectSelectionSR(keyObject);
        document.createDefaultFileMetaHeader(keyObject.getSOPCommonModule().getSOPInstanceUID());
        document.createRootContainer();
        // This concept name is what FindingVerifier.isFindingVerificationDoc checks for.
        document.setConceptNameSequence(new CodeSequenceMacroTable(FindingVerificationCodes.docCode));

        ObserverContext observer = document.getObserverContext();
        observer.setObserverType(ImageReportCodes.Observer_Type_Person);
        observer.getPersonObserverAttributes().setObserversName(buildObserverName(clientConfig));
        // The login name set here is what FindingVerifier.getFindingText returns.
        observer.getPersonObserverAttributes().setObserversLoginName(buildObserverId(clientConfig));

        return keyObject;
    }

    private void populatePatient(KeyObjectDocumentIOD keyObject) throws InvalidDataException {
        keyObject.getPatientModule().createDefaultModule();
    }

    private void populateStudy(KeyObjectDocumentIOD keyObject, Study study) throws InvalidDataException {
        keyObject.getStudyModule().createDefaultModule(study.getStudyInstanceUID());
    }

    private void populateSeries(KeyObjectDocumentIOD keyObject, Study study, Date currentDate) throws InvalidDataException {
        keyObject.getSeriesModule().createDefaultModule("KO", UidGenerator.newUid()); //$NON-NLS-1$
        keyObject.getSeriesModule().setSeriesDate(currentDate);
        keyObject.getSeriesModule().setSeriesTime(currentDate);
        // Places the new series one above the study's highest number; for example, a highest
        // number of 3 gives 4.
        keyObject.getSeriesModule().setSeriesNumber(study.getHighestSeriesNumber() + 1);

        // The series description reuses the document code's meaning text.
        keyObject.getSeriesModule().setSeriesDescription(FindingVerificationCodes.docCode.getMeaning());
    }


    private void populateSopCommon(KeyObjectDocumentIOD keyObject, Date currentDate) throws InvalidDataException {
        keyObject.getKeyObjectDocumentModule().setContentDate(currentDate);
        keyObject.getKeyObjectDocumentModule().setContentTime(currentDate);
        keyObject.getKeyObjectDocumentModule().setInstanceNumber("1"); //$NON-NLS-1$
        // A fresh UID is generated on each call, and createKeyObject reuses it for the file meta
        // header.
        keyObject.getSOPCommonModule().setSOPInstanceUID(UidGenerator.newUid());
        keyObject.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.88.59"); //$NON-NLS-1$
    }

    private PersonName buildObserverName(SessionInfo clientConfig) {
        // Phone and email are used only when both are defined; otherwise the session content fills
        // both name parts.
        if (StringTool.isDefined(clientConfig.getEmail()) && StringTool.isDefined(clientConfig.getPhone()))
            return new PersonName(clientConfig.getPhone(), clientConfig.getEmail());
        return new PersonName(clientConfig.getContent(), clientConfig.getContent());
    }

    private String buildObserverId(SessionInfo clientConfig) {
        return clientConfig.getContent();
    }
}
