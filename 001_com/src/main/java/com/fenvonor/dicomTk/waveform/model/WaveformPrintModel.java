/*
 * Builds the print collection for waveform images held in an image state table. The two-argument
 * constructor stores the table and runs populatePrintModel once. For each image state, that method
 * points the state's waveform back at this model and writes into the image's DICOM object: patient
 * size and weight, a fixed header string, the measured values and the diagnosis text. It then
 * splits the state into an image collection. Finally the table is cleared and given the result,
 * which also becomes printModel, replacing the collection passed in.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.LongText;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.modules2.RegistrationItemModule;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformDocument;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.layout.WaveformSplitter;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

public class WaveformPrintModel implements WaveformDisplayConstants,
        WaveformResourceKeys, Serializable {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory
            .getInstance("jx.gui.waveform");

    private int pageNumber = 0;
    private ImageStateTable model = null;
    private ImageCollection printModel = null;

    public WaveformPrintModel() {
    }

    public WaveformPrintModel(ImageStateTable model, ImageCollection printModel) {
        this.model = model;
        this.printModel = printModel;
        // Requires a non-null table, because populatePrintModel reads its states at once.
        populatePrintModel();
    }

    private void populatePrintModel() {
        // Each state's split overwrites this value, so with several states only the last
        // successful split is kept. A state that throws is logged and skipped, and the previous
        // result stays. With no states it remains null, and the table and printModel both receive
        // null.
        ImageCollection newModel = null;
        Hashtable<DicomImage, ImageState> states = model.getStates();
        for (DicomImage di : states.keySet()) {
            ImageState state = states.get(di);
            // This back link is set before the try block, so it is in place even when writing the
            // elements fails for this state.
            state.getWaveform().setModelData(this);
            try {
                WaveformDocument waveformDocument = (WaveformDocument) state
                        .getWaveform().getDocument();
                String patientSize = extractPatientSize(waveformDocument);
                String patientWeight = extractPatientWeight(waveformDocument);
                di.dicomObject
                        .insertDicomElement(new LongString(
                                DicomTagNames.TAG_visusReserveResultTags,
                                "Acme Imaging Software Ltd - Germany - Header"));
                di.dicomObject.insertDicomElement(new DecimalStringElement(
                        DicomTagNames.TAG_patientsSize, patientSize));
                di.dicomObject.insertDicomElement(new DecimalStringElement(
                        DicomTagNames.TAG_patientsWeight, patientWeight));

                String diagnosisString = waveformDocument.getDiagnosisText("<br>");
                // Builds a fresh WaveformDocument on the same DICOM object to read the value map,
                // rather than reusing waveformDocument.
                insertMeasurementElements(di.dicomObject);
                di.dicomObject.insertDicomElement(new LongText(
                        DicomTagNames.TAG_visusWaveformDiagnosis, diagnosisString));
                newModel = WaveformSplitter.split(state);
            } catch (Exception e) {
                logger
                        .error("Creation of waveform print model failed.", e);
            }
        }
        model.clear();
        model.setImageCollection(newModel);
        printModel = newModel;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public ImageCollection getPrintModel() {
        return printModel;
    }

    public void setPrintModel(ImageCollection printModel) {
        this.printModel = printModel;
    }

    /**
     * Returns "" when there is no study module and null when the module has no size. Otherwise it
     * returns at most the first four characters; for example, "1.785" becomes "1.78".
     */
    private String extractPatientSize(WaveformDocument waveformDocument) {
        RegistrationItemModule studyModule = waveformDocument
                .getPatientStudyModule();
        String patientSize = "";
        if (studyModule != null) {
            patientSize = studyModule.getPatientSize();
            if (patientSize != null && patientSize.length() > 4) {
                patientSize = patientSize.substring(0, 4);
            }
        }
        return patientSize;
    }

    /**
     * Same pattern with a five-character limit; for example, "72.500" becomes "72.50", while ""
     * and null pass through as they are.
     */
    private String extractPatientWeight(WaveformDocument waveformDocument) {
        RegistrationItemModule studyModule = waveformDocument
                .getPatientStudyModule();
        String patientWeight = "";
        if (studyModule != null) {
            patientWeight = studyModule.getPatientWeight();
            if (patientWeight != null && patientWeight.length() > 5) {
                patientWeight = patientWeight.substring(0, 5);
            }
        }
        return patientWeight;
    }

    /**
     * Fügt dem übergebenen DicomObject die Elemente für die berechneten Messwerte hinzu
     * 
     * @param dicomObject
     *            DicomObject, dem die Messwerte eingefügt werden sollen
     * @throws InvalidDataException
     */
    public final void insertMeasurementElements(DicomObject dicomObject)
            throws InvalidDataException
    {
        HashMap valueMap = new WaveformDocument(dicomObject).getValueMap();

        // Each text array must have at least three entries. Entries 1 and 2 are joined with a
        // space (for example, {x, "b", "c"} gives "b c"), and entry 0 is not used here.
        String[] heartRate = WaveformUtils.getHeartRateText(valueMap);
        String[] pr = WaveformUtils.getPRText(valueMap);
        String[] qrs = WaveformUtils.getQrsText(valueMap);
        String[] qt = WaveformUtils.getQtText(valueMap);
        String[] coords = WaveformUtils.getAxesText(valueMap);

        dicomObject.insertDicomElement(new LongString(
                DicomTagNames.TAG_visusWaveformHeartRate, heartRate[1] + " " + heartRate[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformPR, pr[1] + " "+ pr[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformQRS, qrs[1] + " " + qrs[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformQTQTC, qt[1] + " " + qt[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformPQRSTAxes, coords[1] + " " + coords[2]));
    }

}
