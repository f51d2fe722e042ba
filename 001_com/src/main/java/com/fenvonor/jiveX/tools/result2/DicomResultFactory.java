package com.fenvonor.jiveX.tools.result2;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.signal.WaveformSummary;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * Factory that creates result-instances from DICOM waveform data.
 */
public final class DicomResultFactory {
    /**
     * Creates a result from the waveform data of a DICOM object.
     *
     * @param dicomObject    The DICOM object which contains the data.
     * @param creatingSystem The result creating system.
     * @return The result; {@code null} will be returned if the waveform data contain no text.
     */
    public final JiveXResult createResult(
            final DicomObject dicomObject,
            final String creatingSystem
    ) throws NoValidValueIndexException {
        JiveXResult result = null;
        final WaveformDocument waveformDocument = new WaveformDocument(dicomObject);
        // Lines of the waveform text are joined with the platform line separator, so the result
        // text differs between Windows and Unix hosts.
        final String text = waveformDocument.getText(System.getProperty("line.separator"));
        // When the text is not defined, no result is built and null is returned.
        if (StringTool.isDefined(text)) {
            // The referring physician is looked up only when there is text to store.
            result = buildResult(dicomObject, text, creatingSystem, findReferringPhysician(waveformDocument));
        }
        return result;
    }

    /**
     * Determines the referring physician from the waveform's summary; falls back to the study's referring physician.
     *
     * @param waveformDocument The waveform document which contains the data.
     * @return The referring physician; can be {@code null}.
     */
    protected String findReferringPhysician(final WaveformDocument waveformDocument) {
        String referringPhysician = null;
        try {
            // A NoValidValueIndexException from the summary is swallowed below, so such a failure
            // ends in the study-module fallback.
            final WaveformSummary summary = waveformDocument.getSummary();

            if (summary != null) {
                // The primary value wins; the secondary value is read only when the primary is not
                // present.
                if (summary.isPresent()) {
                    referringPhysician= summary.getPrimary().getValue();
                } else if (summary.hasSecondary()) {
                    referringPhysician= summary.getSecondary().getValue();
                }
            }
        } catch (NoValidValueIndexException ex) {
            // nop
        }
        // This fallback applies whenever the summary gave no name, including after a swallowed
        // exception.
        if (referringPhysician== null
                && waveformDocument.getStudyModule().getReferringPhysiciansName() != null
        ) {
            referringPhysician= waveformDocument.getStudyModule().getReferringPhysiciansName().getDICOMStringShort();
        }
        return referringPhysician;
    }

    /**
     * @param dicomObject The DICOM object which contains the data; never {@code null}.
     * @param text               The result's text.
     * @param creatingSystem     The result creating system.
     * @param referringPhysician The result's referring physician; can be {@code null}.
     * @return The prepared result.
     */
    public final JiveXResult buildResult(final DicomObject dicomObject, final String text, final String creatingSystem, final String referringPhysician) {
        final JiveXResult result = new JiveXResult();
        result.setPatientsID(dicomObject.getPatientModule().getPatientID());
        final String patientsName = dicomObject.getPatientModule().getPatientName().getDICOMStringShort();
        result.setPatientsName(patientsName);

        // When there is no birth date, the field is left unset on the result.
        if (dicomObject.getPatientModule().getPatientBirthDate() != null) {
            result.setPatientsBirthDate(DateUtils.isoDateSDF.format(dicomObject.getPatientModule().getPatientBirthDateAsDate()));
        }

        // The create date is the study date. The receive date below is the time of this call.
        result.setCreateDate(DateUtils.isoSDF.format(dicomObject.getStudyModule().getStudyDateAsDate()));
        result.setCreatingSystem(creatingSystem);
        result.setDescription(dicomObject.getStudyModule().getStudyDescription());
        result.setStudyInstanceUID(dicomObject.getStudyModule().getStudyInstanceUID());
        result.setText(text);
        result.setTextType("PLAIN");
        result.setResultType(0);
        result.setPhysician(referringPhysician);
        result.setStatus("RESULT_EXISTS");
        result.setReceiveDate(DateUtils.isoSDF.format(new Date()));
        return result;
    }
}
