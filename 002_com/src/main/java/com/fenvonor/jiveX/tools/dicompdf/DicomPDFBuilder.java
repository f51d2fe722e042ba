package com.fenvonor.jiveX.tools.dicompdf;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.pdf.EncapsulatedDocumentModule;
import com.fenvonor.dicomTk.pdf.EncapsulatedDocumentSeriesModule;
import com.fenvonor.dicomTk.pdf.EncapsulatedPDFIOD;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.jiveX.general.message.CreateDocumentRequestMessage;

import java.util.Map;

/**
 * Builds an encapsulated PDF DICOM object from the string parameters of a create-document request
 * and the raw PDF bytes.
 */
public class DicomPDFBuilder {

    /**
     * Builds an encapsulated PDF DICOM object from the request parameters and the PDF content.
     *
     * @param request the request holding the DICOM parameters
     * @param content the PDF document bytes
     * @return the created DICOM object
     * @throws CommonDicomException
     */
    public DicomObject build(CreateDocumentRequestMessage request, byte[] content) throws CommonDicomException {
        // A UID missing from the request is generated here, so a request without studyInstanceUID
        // and seriesInstanceUID puts each document into its own new study and series.
        String studyInstanceUID = getOrCreateUID(request, "studyInstanceUID"); //$NON-NLS-1$
        String seriesInstanceUID = getOrCreateUID(request, "seriesInstanceUID"); //$NON-NLS-1$
        String sopInstanceUID = getOrCreateUID(request, "sopInstanceUID"); //$NON-NLS-1$

        EncapsulatedPDFIOD pdfIOD = new EncapsulatedPDFIOD();
        // The IOD is created with its three UIDs first because the build steps below fetch their
        // modules from it.
        pdfIOD.createDefaultIOD(studyInstanceUID, seriesInstanceUID, sopInstanceUID);
        buildPatientModule(request, pdfIOD);
        buildStudyModule(request, pdfIOD);
        buildSeriesModule(request, pdfIOD);
        buildDocumentModule(request, content, pdfIOD);
        // Wrapped only after every module is filled, so the DICOM object is built from the
        // finished IOD.
        DicomObject dicomObject = new DicomObject(pdfIOD);
        // Explicit VR Little Endian
        dicomObject.createFileMetaHeader("1.2.840.10008.1.2.1"); //$NON-NLS-1$
        dicomObject.getStudyModule();
        dicomObject.getSeriesModule();

        return dicomObject;
    }

    /**
     * @param request
     * @param key
     * @return the UID from the request parameters or a newly generated one
     */
    private String getOrCreateUID(CreateDocumentRequestMessage request, String key) {
        // Only a null value triggers generation; an empty string is kept as the UID.
        String uid = request.getParameters().get(key);
        if (uid == null) {
            uid = UniqueIdentifier.generateUID();
        }
        return uid;
    }

    /**
     * @param request
     * @throws InvalidDataException
     */
    private void buildPatientModule(CreateDocumentRequestMessage request, EncapsulatedPDFIOD pdfIOD) throws InvalidDataException {
        // get the data for further usage
        Map<String, String> parameters = request.getParameters();

        PatientModule patientModule = pdfIOD.getPatientModule();
        patientModule.setPatientID(parameters.get("patientsID")); //$NON-NLS-1$
        // dicomPatientsName takes precedence; patientsName is read only when it is absent.
        patientModule.setPatientName(getPatientsName(parameters));
        patientModule.setPatientBirthDate(fixDate(parameters.get("patientsBirthDate"))); //$NON-NLS-1$
        patientModule.setPatientSex(parameters.get("patientsSex")); //$NON-NLS-1$
    }

    private String getPatientsName(Map<String, String> parameters) {
        String dicomPatientsName = parameters.get("dicomPatientsName"); //$NON-NLS-1$
        if (dicomPatientsName != null) {
            return dicomPatientsName;
        }
        // old name
        return parameters.get("patientsName"); //$NON-NLS-1$
    }

    /**
     * @param request
     * @throws InvalidDataException
     */
    private void buildStudyModule(CreateDocumentRequestMessage request, EncapsulatedPDFIOD pdfIOD) throws InvalidDataException {
        // get the data for further usage
        Map<String, String> parameters = request.getParameters();
        StudyModule studyModule = pdfIOD.getStudyModule();
        studyModule.setAccessionNumber(parameters.get("accessionNumber")); //$NON-NLS-1$
        studyModule.setStudyID(parameters.get("studyID")); //$NON-NLS-1$
        studyModule.setStudyDescription(parameters.get("studyDescription")); //$NON-NLS-1$
        studyModule.setStudyDate(fixDate(parameters.get("studyDate"))); //$NON-NLS-1$
        studyModule.setStudyTime(parameters.get("studyTime")); //$NON-NLS-1$
        studyModule.removeDicomElement(BaseDicomTagNames.TAG_referencedStudySequence);
    }

    /**
     * @param request
     * @throws InvalidDataException
     */
    private void buildSeriesModule(CreateDocumentRequestMessage request, EncapsulatedPDFIOD pdfIOD) throws InvalidDataException {
        // get the data for further usage
        Map<String, String> parameters = request.getParameters();

        EncapsulatedDocumentSeriesModule seriesModule = pdfIOD.getSeriesModule();
        seriesModule.setSeriesDescription(parameters.get("seriesDescription")); //$NON-NLS-1$
        // Every document gets the same fixed series number.
        seriesModule.setSeriesNumber(999999);
        // Series, acquisition and content date/time all come from the one request creation time,
        // so they always agree.
        seriesModule.setSeriesDate(request.getCreationTime());
        seriesModule.setSeriesTime(request.getCreationTime());
        seriesModule.setProtocolName(parameters.get("protocolName")); //$NON-NLS-1$
    }

    /**
     * @param request
     * @param content
     * @param pdfIOD
     * @throws InvalidDataException
     */
    private void buildDocumentModule(CreateDocumentRequestMessage request, byte[] content, EncapsulatedPDFIOD pdfIOD) throws InvalidDataException {
        // get the data for further usage
        Map<String, String> parameters = request.getParameters();
        EncapsulatedDocumentModule documentModule = pdfIOD.getDocumentModule();

        documentModule.setDocument(content);
        documentModule.setDocumentTitle(parameters.get("documentTitle")); //$NON-NLS-1$
        documentModule.setAcquisitionDateTime(request.getCreationTime());
        documentModule.setContentDate(request.getCreationTime());
        documentModule.setContentTime(request.getCreationTime());
    }

    /**
     * Transforms a date string in the format yyyy-mm-dd into the
     * DICOM compatible format yyyymmdd.
     */
    private static String fixDate(String value) {
        // Every hyphen is removed, so a value already in yyyymmdd passes unchanged, other
        // separators stay, and null stays null.
        return value != null ? value.replace("-", "") : null; //$NON-NLS-1$  //$NON-NLS-2$
    }
}
