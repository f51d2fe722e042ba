package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.DicomTextElement;
import com.fenvonor.dicomTk.data.DicomValueElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.dicomTk.registration2.RegistrationSequenceModule;
import com.fenvonor.dicomTk.waveform.EcgWaveformObject;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.dicomTk.waveform.split.WaveformSplitter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the print model of waveform images
 * 
 * <p>
 * <li>add a header with patient size and weight, the diagnosis and the analytical measurements of the waveform
 * <li>register this print model at the waveform of each image state
 * <li>split the waveform of each image state into the print collection
 * </p>
 */
public class WaveformPrintModel implements Waveform, WaveformResourceKeys, Serializable {
    private static final long  serialVersionUID = 1L;

    private static Logger      logger           = LoggerFactory.getInstance("jx.gui.waveform");


    private int                index            = 0;


    private ImageStateStore      dataModel        = null;
    private ImageCollection  printModel       = null;


    public WaveformPrintModel() {
        super();
    }

    public WaveformPrintModel(ImageStateStore dataModel, ImageCollection printModel) {
        super();
        this.dataModel = dataModel;
        this.printModel = printModel;
        // Builds at once, so dataModel must be non-null here. The no-argument constructor leaves
        // both models null and builds nothing.
        buildPrintModel();
    }



    /**
     * - add a header with information of the determined waveform, such as patient data, diagnosis and values of
     * analytical measurements
     * 
     * - split the waveform of each image state and replace the data model by the result
     */
    private void buildPrintModel() {

        DicomImage image = null;
        ImageState state = null;
        ImageCollection collection = null;
        String size = null;
        String weight = null;
        List<ImageCollection> splits = new ArrayList<ImageCollection>();
        boolean failed = false;

        // Each key is an image and its value is that image's ImageState. Every image gets its own
        // header and split.
        Hashtable states = dataModel.getStatesByImage();
        Iterator<DicomImage> imagesIt = states.keySet().iterator();

        while (imagesIt.hasNext()) {
            image = imagesIt.next();
            state = (ImageState) states.get(image);
            // This is outside the try block, so each waveform points to this print model even when
            // building its header fails.
            state.getWaveform().setPrintModel(this);

            try {
                // waveform object providing measurements and patient data
                EcgWaveformObject waveformObject = state.getWaveform().getWaveformObject();

                // Both stay empty when the waveform has no patient study module.
                size = getPatientSize(waveformObject);
                weight = getPatientWeight(waveformObject);

                // header
                image.dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusReserveResultTags, "Example Imaging Corp - Germany - Header"));
                image.dicomObject.insertDicomElement(new DicomValueElement(DicomTagNames.TAG_patientsSize, size));
                image.dicomObject.insertDicomElement(new DicomValueElement(DicomTagNames.TAG_patientsWeight, weight));

                // Diagnosis text
                String diagnosis = waveformObject.getDiagnosisText("<br>");

                // measurements
                addWaveformMeasurements(image.dicomObject);
                image.dicomObject.insertDicomElement(new DicomTextElement(DicomTagNames.TAG_visusWaveformDiagnosis, diagnosis));

                // Runs only when every header element was inserted. The collection is assigned
                // anew for each image and kept with the others.
                collection = WaveformSplitter.split(state);
                splits.add(collection);

            } catch (Exception e) {
                // A failure skips the rest of this image, including its split, and the loop goes
                // on with the next image.
                logger.error("Creation of waveform print model failed.", e);
                failed = true;
            }
        }
        if (failed) {
            return;
        }
        // Runs after all images are done. The data model is emptied and refilled with every
        // split; the last collection also becomes the print model.
        dataModel.clear();
        for (ImageCollection split : splits) {
            dataModel.putImages(split);
        }
        printModel = collection;
    }


    /**
     * Return current index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set current index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public ImageCollection getPrintModel() {
        return printModel;
    }

    public void setPrintModel(ImageCollection printModel) {
        this.printModel = printModel;
    }



    /**
     * Returns the patient's size, cut to at most 4 characters
     */
    private String getPatientSize(EcgWaveformObject waveformObject) {

        // Stays empty when there is no study module or reading the size throws. Example: "1.755"
        // becomes "1.75".
        String size = "";
        RegistrationSequenceModule study = waveformObject.getPatientStudyModule();

        if (study != null) {
            try {
                size = study.getPatientSize();
            } catch (InvalidDataException e) {
                logger.error("Patient's size value is invalid.", e);
            }
            // A null size is returned unchanged.
            if ((size != null) && (size.length() > 4)) {
                size = size.substring(0, 4);
            }
        }
        return size;
    }



    /**
     * Returns the patient's weight, cut to at most 5 characters
     */
    private String getPatientWeight(EcgWaveformObject waveformObject) {

        // Stays empty when there is no study module or reading the weight throws. Example:
        // "72.345" becomes "72.34".
        String weight = "";
        RegistrationSequenceModule study = waveformObject.getPatientStudyModule();

        if (study != null) {
            try {
                weight = study.getPatientWeight();
            } catch (InvalidDataException e) {
                logger.error("Patient's weight value is invalid.", e);
            }
            if ((weight != null) && (weight.length() > 5)) {
                weight = weight.substring(0, 5);
            }
        }
        return weight;
    }


    /**
     * Adds analytical data calculated by waveform algorithm to dicom header
     */
    public final void addWaveformMeasurements(DicomObject dicomObject) throws InvalidDataException {
    
        // The measurements are read back from the same DICOM object that the header elements are
        // written into.
        EcgWaveformObject waveform = new EcgWaveformObject(dicomObject);
        waveform.setGroupNumbersByManufacturer();

        // Annotation values are read only after the group numbers are set by manufacturer.
        HashMap values = waveform.getAnnotationValues();

        String heartRate[] = WaveformUtils.getHeartRateInfo(values);
        String pr[] = WaveformUtils.getPrInfo(values);
        String qrs[] = WaveformUtils.getQrsInfo(values);
        String qt[] = WaveformUtils.getQtInfo(values);
        String axis[] = WaveformUtils.getAxisInfo(values);

        // Only entries 1 and 2 of each array are written, joined by a space. Each array needs at
        // least three entries, or this throws ArrayIndexOutOfBoundsException.
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformHeartRate, heartRate[1] + " " + heartRate[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformPR, pr[1] + " " + pr[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformQRS, qrs[1] + " " + qrs[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformQTQTC, qt[1] + " " + qt[2]));
        dicomObject.insertDicomElement(new LongString(DicomTagNames.TAG_visusWaveformPQRSTAxes, axis[1] + " " + axis[2]));
    }


}
