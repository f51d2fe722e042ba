package com.fenvonor.jiveX.tools.waveform;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import com.fenvonor.dicomTk.waveform.utils.WaveformDiagnosis;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * Creates {@link JiveXResult} objects out of a waveform object which has a
 * WaveformDiagnosis attached to it.
 *
 */
public final class WaveformResult {

	/**
	 * Creates a {@link JiveXResult} object from the {@link WaveformDiagnosis}
	 * information in the given {@link DicomObject}. The resulting JiveXResult will
	 * be appropriately filled depending on which values are available. If certain
	 * values are not available they will simply be left empty.
	 *
	 * @param dicomObject     The DICOM object which must contain a
	 *                        {@link WaveformEcgIOD}.
	 * @param creatingSystem The specification of where the result was created
	 *                        (e.g. 'RIS').
	 * @return A {@link JiveXResult} object which is appropriately filled, or
	 *         <code>null</code> if there is no non-{@code null} diagnosis in the
	 *         given Wavefom object.
	 * @throws NoValidValueIndexException if a required (type 1) DICOM field is missing, e.g.
	 *            SOP instance UID
	 */
	public final JiveXResult createResult(final DicomObject dicomObject, final String creatingSystem) throws NoValidValueIndexException {
		// This stays null when there is no diagnosis text, so callers must handle null.
		JiveXResult result = null;

		WaveformEcgIOD ecgIOD = new WaveformEcgIOD(dicomObject);
		// The separator depends on the platform, so the stored text differs between Windows and
		// other systems.
		String lineSeparator = System.getProperty("line.separator");
		String diagnosisText = ecgIOD.getDiagnosisString(lineSeparator);
		// A result is built only for defined diagnosis text. Otherwise null is returned.
		if (StringTool.isDefined(diagnosisText)) {
			String editor = getDiagnosisEditor(ecgIOD);
			result = getJiveXResult(dicomObject, diagnosisText, creatingSystem, editor);
		}
		return result;
	}

	/**
	 * Returns the information about the diagnosis editor: If the diagnosis
	 * editor is not present we use the referring physician as a fallback.
	 *
	 * @param ecgIOD The Waveform object.
	 * @return The diagnosis editor, or {@code null} if not available.
	 */
   protected String getDiagnosisEditor(WaveformEcgIOD ecgIOD) {
		String editor = null;
		// A NoValidValueIndexException while reading the diagnosis is ignored. The editor then
		// falls back to the referring physician.
		try {
			WaveformDiagnosis diagnosis = ecgIOD.getDiagnosis();
			if (diagnosis != null) {
				// A manual interpretation's editor takes precedence over a machine
				// interpretation's editor.
				if (diagnosis.isManualInterpretationsAvailable()) {
					editor = diagnosis.getManualInterpretationStatement().getEditor();
				} else if (diagnosis.isMachineInterpretationsAvailable()) {
					editor = diagnosis.getMachineInterpretationStatement().getEditor();
				}
			}
		} catch (NoValidValueIndexException e) {
			// ignore
		}

		// The referring physician is used only when no diagnosis editor was found. Without one,
		// the editor stays null.
		if (editor == null && ecgIOD.getStudyModule().getReferringPhysiciansName() != null) {
			editor = ecgIOD.getStudyModule().getReferringPhysiciansName().getDICOMStringShort();
		}
		return editor;
	}

	/**
	 * Returns a new {@link JiveXResult} object using the given diagnosis
	 * string.
	 *
	 * @param dicomObject The DICOM object from which to extract the image's UID
	 *                       and other problem identifiers.
	 * @param diagnosis   The diagnosis to save with the new result.
	 * @param creatingSystem The specification of where the result was created
	 *                        (e.g. 'RIS').
	 * @param editor  The editor of the result, if available.
	 * @return The newly created {@link JiveXResult} object.
	 */
	public final JiveXResult getJiveXResult(DicomObject dicomObject, String diagnosis, String creatingSystem, String editor) {
		JiveXResult result = new JiveXResult();

		result.setPatientsID(dicomObject.getPatientModule().getPatientID());
		result.setPatientsName(dicomObject.getPatientModule().getPatientName().getDICOMStringShort());

		// The birth date is optional and is left unset when absent.
		if (dicomObject.getPatientModule().getPatientBirthDateAsDate() != null) {
			result.setPatientsBirthDate(DateUtils.isoDateSDF.format(dicomObject.getPatientModule().getPatientBirthDateAsDate()));
		}

		// The create date is the study date. The receive date below is the current time.
		Date studyDate = dicomObject.getStudyModule().getStudyDateAsDate();
		if (studyDate != null) {
			result.setCreateDate(DateUtils.isoSDF.format(studyDate));
		}
		result.setCreatingSystem(creatingSystem);
		result.setDescription(dicomObject.getStudyModule().getStudyDescription());
		result.setStudyInstanceUID(dicomObject.getStudyModule().getStudyInstanceUID());
		result.setText(diagnosis);
		// These fields are fixed for every waveform result: plain text, result type 0, status
		// RESULT_EXISTS.
		result.setTextType("PLAIN");
		result.setResultType(0);
		result.setPhysician(editor);
		result.setStatus("RESULT_EXISTS");
		// the receive date is set to the current date
		result.setReceiveDate(DateUtils.isoSDF.format(new Date()));

		return result;
	}

}
