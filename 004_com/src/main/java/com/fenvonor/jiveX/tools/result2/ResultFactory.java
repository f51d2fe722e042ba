package com.fenvonor.jiveX.tools.result2;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.filter.LeadGroup;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * Utility class for creating {@link JiveXResult}s from data read from DICOM objects.
 */
public final class ResultFactory {

    /**
     * Creates a new JiveXResult from the diagnosis text of the waveform in the specified DICOM object. If no diagnosis text is defined,
     * this method returns null.
     * 
     * @param dob
     *            the DICOM object from which the result is to be extracted.
     * @param resultType
     *            the value to be stored as creating system of the new JiveXResult.
     * @return a new JiveXResult object initialized with data read from the DICOM object, or null.
     * @throws NoValidValueIndexException if a value of the DICOM object cannot be read
     */
    public final JiveXResult toResult(final DicomObject dob, final String resultType) throws NoValidValueIndexException {
        JiveXResult result = null;
        EcgWaveformObject ecg = new EcgWaveformObject(dob);
        // The platform line separator is passed, so line breaks in the stored text depend on the
        // host system.
        String resultStr = ecg.getDiagnosisText(System.getProperty("line.separator"));
        // Without a defined diagnosis text no result is built and the physician is not looked up;
        // the method then returns null.
        if (StringTool.isDefined(resultStr)) {
            result = buildResult(dob, resultStr, resultType, referringPhysician(ecg));
        }
        return result;
    }
    
    /**
     * Tries to determine the referring physician from the annotations.
     * If none is found there, the StudyModule's RefPhys is used
     * @return the name of the referring physician as String
     */
    protected String referringPhysician(final EcgWaveformObject ecg) {
        String refPhys = null;
        try {
            // Annotation labels take precedence over the study module, and secondary labels win
            // over primary ones.
            LeadGroup anno = ecg.getAnnotations();
            if (anno != null) {
                if (anno.hasSecondaryLabels()) {
                    refPhys = anno.getSecondary().getValue();
                } else if (anno.hasPrimaryLabels()) {
                    refPhys = anno.getPrimary().getValue();
                }
            }
        } catch (NoValidValueIndexException e) {
            // annotations not readable, fall back to the StudyModule below
        }
        // refPhys not yet set? Read from StudyModule
        if ((refPhys == null) && (ecg.getStudyModule().getReferringPhysiciansName() != null)) {
            refPhys = ecg.getStudyModule().getReferringPhysiciansName().getDICOMStringShort();
        }
        // This is null when neither the annotations nor the study module provide a name.
        return refPhys;
    }

    /**
     * Creates a new {@link JiveXResult}, populating its fields with the provided values, and returns it.
     * 
     * @param dob
     *            the DICOM object from which patient and study data are read.
     * @param resultStr
     *            the result text to be stored in the new JiveXResult text field.
     * @param resultType
     *            the value to be stored as creating system of the new JiveXResult.
     * @param refPhysician
     *            the physician to be stored in the new JiveXResult.
     * @return a new JiveXResult object initialized with data read from the DICOM object.
     */
    public final JiveXResult buildResult(final DicomObject dob, final String resultStr, final String resultType, final String refPhysician) {

        JiveXResult result = new JiveXResult();
        result.setPatientsID(dob.getPatientModule().getPatientID());
        result.setPatientsName(dob.getPatientModule().getPatientName().getDICOMStringShort());

        // The birth date is optional; when it is absent the field stays unset.
        if (dob.getPatientModule().getPatientBirthDate() != null) {
            result.setPatientsBirthDate(DateUtils.isoDateSDF.format(dob.getPatientModule().getPatientBirthDateAsDate()));
        }

        // The create date is the study date and the receive date is the build time. Both use
        // isoSDF, while the birth date uses isoDateSDF.
        result.setCreateDate(DateUtils.isoSDF.format(dob.getStudyModule().getStudyDateAsDate()));
        result.setCreatingSystem(resultType);
        result.setDescription(dob.getStudyModule().getStudyDescription());
        result.setStudyInstanceUID(dob.getStudyModule().getStudyInstanceUID());
        result.setText(resultStr);
        // Text type, result type and status are the same constant values for every result built
        // here.
        result.setTextType("PLAIN");
        result.setResultType(0);
        result.setPhysician(refPhysician);
        result.setStatus("RESULT_EXISTS");
        result.setReceiveDate(DateUtils.isoSDF.format(new Date()));
        return result;
    }
}
