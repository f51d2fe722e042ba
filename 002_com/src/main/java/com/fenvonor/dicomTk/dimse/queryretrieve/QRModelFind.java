/*
 * Builds C-FIND identifiers whose level is chosen by how many keys the constructor gets, each
 * level one step below the most specific key. With no arguments, it queries at patient level with
 * the wildcard patient ID "*". A patient ID queries studies and asks for the study UID. Adding a
 * study UID queries series and asks for the series UID, and adding a series UID queries images and
 * asks for the SOP instance UID. Matching keys go in through valueMatching, and return keys
 * through addAttribute.
 */
package com.fenvonor.dicomTk.dimse.queryretrieve;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Date;

/**
 *
 * DICOM model of an search request.
 * The search request consists of a group of patient attributes
 * at a single selected level in the DICOM information hierarchy:
 * patient, study, series, or image.
 */

public class QRModelFind extends QRModel {

    /**
     * Parses the given bytes through QRModel, so the level is whatever the encoded data holds.
     */
    public QRModelFind(byte b[]) throws CommonDicomException {
        super(b);
    }

    public QRModelFind() throws CommonDicomException {
        super(QRModel.PATIENT_LEVEL);
        // The "*" wildcard makes the patient-level query match every patient.
        this.valueMatching(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, "*"));
    }

    /**
     * Copies an existing object; no level or keys are added here.
     */
    public QRModelFind(DicomObject dob) {
        super(dob);
    }

    public QRModelFind(String patientID) throws CommonDicomException {
        super(QRModel.STUDY_LEVEL);
        this.valueMatching(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, patientID));
        this.addAttribute(BaseDicomTagNames.TAG_studyInstanceUID);
    }

    public QRModelFind(String patientID, String studyInstanceUid, boolean setPatientsID) throws CommonDicomException {
        super(QRModel.SERIES_LEVEL);
        // If setPatientsID is false, patientID is ignored and only the study UID narrows the
        // series query.
        if (setPatientsID) {
            this.valueMatching(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, patientID));
        }
        this.valueMatching(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
        this.addAttribute(BaseDicomTagNames.TAG_seriesInstanceUID);
    }

    public QRModelFind(String patientID, String studyInstanceUid, String seriesInstanceUid, boolean setPatientsID)
            throws CommonDicomException {
        super(QRModel.IMAGE_LEVEL);
        if (setPatientsID) {
            this.valueMatching(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, patientID));
        }
        this.valueMatching(new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID, studyInstanceUid));
        this.valueMatching(new ValueRepUI(BaseDicomTagNames.TAG_seriesInstanceUID, seriesInstanceUid));
        this.addAttribute(BaseDicomTagNames.TAG_sopInstanceUID);
    }

    /**
     * Adds the given element as a matching key to the query model.
     * @param e
     */
    public void valueMatching(DicomElement e) {
        // Adds the element with insertDicomElement, so a matching key is stored the same way as
        // any other element.
        insertDicomElement(e);
    }

    /** Not implemented; always throws. */
    public void setRangeMatching(Date startDate, Date endDate, DicomTag tag) {
        throw new RuntimeException("setRangeMatching() is not yet implemented !");
    }

}
