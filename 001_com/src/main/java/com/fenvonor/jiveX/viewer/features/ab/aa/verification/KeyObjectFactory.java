package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.keyobject.ImageReport;
import com.fenvonor.dicomTk.keyobject.ImageReportCodes;
import com.fenvonor.dicomTk.keyobject.KeyObjectDocument;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.LateralityItem;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.Date;

public class KeyObjectFactory {

    public KeyObjectFactory() {
    }

    /**
     * Builds a new internal key object for study, titled with docCode, with the session user as
     * person observer. One timestamp is shared by series and content date and time.
     */
    public KeyObjectDocument createKeyObject(Study study, SessionInfo clientConfig) throws CommonDicomException {
        Date currentDate = Calendar.getInstance().getTime();

        KeyObjectDocument keyObject = new KeyObjectDocument();
        keyObject.markInternal();

        // Modules are filled before ImageReport wraps the object because the header is created
        // from the SOP instance UID set in populateSopCommon.
        populatePatient(keyObject);
        populateStudy(keyObject, study);
        populateSeries(keyObject, study, currentDate);
        populateSopCommon(keyObject, currentDate);

        ImageReport document = new ImageReport(keyObject);
        document.createKeyObjectHeader(keyObject.getSOPCommonModule().getSOPInstanceUID());
        document.initialize();
        document.setConceptName(new CodedConcept(FindingVerificationCodes.docCode));

        LateralityItem observer = document.getContentItem();
        observer.setObserverType(ImageReportCodes.Observer_Type_Person);
        observer.getObserverItem().setObserverName(buildObserverName(clientConfig));
        observer.getObserverItem().setObserverId(buildObserverId(clientConfig));

        return keyObject;
    }

    private void populatePatient(KeyObjectDocument keyObject) throws InvalidDataException {
        keyObject.getPatientModule().createDefaultModule();
    }

    private void populateStudy(KeyObjectDocument keyObject, Study study) throws InvalidDataException {
        keyObject.getStudyModule().createDefaultModule(study.getStudyInstanceUID());
    }

    private void populateSeries(KeyObjectDocument keyObject, Study study, Date currentDate) throws InvalidDataException {
        // Every call gets a fresh series UID.
        keyObject.getSeriesModule().createDefaultModule("KO", UidGenerator.newUid()); //$NON-NLS-1$
        keyObject.getSeriesModule().setSeriesDate(currentDate);
        keyObject.getSeriesModule().setSeriesTime(currentDate);
        // One above the study's highest series number, e.g. 7 when the highest existing series is
        // 6.
        keyObject.getSeriesModule().setSeriesNumber(study.getHighestSeriesNumber() + 1);

        keyObject.getSeriesModule().setSeriesDescription(FindingVerificationCodes.docCode.getMeaning());
    }


    private void populateSopCommon(KeyObjectDocument keyObject, Date currentDate) throws InvalidDataException {
        keyObject.getContentModule().setContentDate(currentDate);
        keyObject.getContentModule().setContentTime(currentDate);
        // Each new series holds only this one instance.
        keyObject.getContentModule().setInstanceNumber("1"); //$NON-NLS-1$
        keyObject.getSOPCommonModule().setSOPInstanceUID(UidGenerator.newUid());
        keyObject.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.88.59"); //$NON-NLS-1$
    }

    /**
     * Phone and email become the two name parts only when both are defined. Otherwise the user
     * name fills both parts.
     */
    private PersonName buildObserverName(SessionInfo clientConfig) {
        if (StringTool.isDefined(clientConfig.getEmail()) && StringTool.isDefined(clientConfig.getPhone()))
            return new PersonName(clientConfig.getPhone(), clientConfig.getEmail());
        return new PersonName(clientConfig.getContent(), clientConfig.getContent());
    }

    private String buildObserverId(SessionInfo clientConfig) {
        return clientConfig.getContent();
    }
}
