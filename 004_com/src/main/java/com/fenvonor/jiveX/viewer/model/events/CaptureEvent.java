package com.fenvonor.jiveX.viewer.model.events;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.tools.swing.ProgressDialog;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.util.Vector;

/**
 * An event to pass capture related data.
 */
public class CaptureEvent extends RVEvent<CaptureEvent.CaptureType> {

    /**
     * Capture types
     */
    public static enum CaptureType implements RVEventType {
        /**
         * One event class carries all capture kinds. Each kind uses only some of the properties
         * below, and nothing here checks which.
         */
        CAPTURES, CAPTURESET, CAPTURESET_SILENT, ECGDIAGNOSIS, TEMPHPS, DICOMOBJECT, ONESERIES, MANYSERIES
    }

    // Key values for value-map
    private static final String MODEL_ACCESSOR_KEY = "MODELACCESSOR";
    private static final String CAPTURE_SET_KEY = "CAPTURESET";
    /**
     * The key says SAVE, but the accessors are named getEcgDiagnosis and setEcgDiagnosis. Both
     * read and write the same slot.
     */
    private static final String SAVE_ECG_DIAGNOSIS_KEY = "SAVEECGDIAGNOSIS";
    /**
     * The key says STORE, but the accessors are named get/setTempHangingProtocols. The slot holds
     * a HangingProtocolList.
     */
    private static final String STORE_TEMP_HANGING_PROTOCOLS_KEY = "STORETEMPHANGINGPROTOCOLS";
    /**
     * Despite the key and accessor names, this slot holds a DicomImage.
     */
    private static final String DICOM_INFORMATION_KEY = "DICOMINFORMATION";
    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";
    /**
     * ViewerActionEvent uses the same key string, and it also holds a ProgressDialog there.
     */
    private static final String PROGRESS_MONITOR_KEY = "PROGRESSMONITOR";
    private static final String GENERATE_SERIES_NUMBER_KEY = "GENERATESERIESNUMBER";
    /**
     * This key and the next differ only by the trailing S. The first holds one ImageCollection,
     * the second a raw Vector. Reading with the wrong key asks getValue for the wrong class.
     */
    private static final String IMAGE_COLLECTION_KEY = "IMAGECOLLECTION";
    private static final String IMAGE_COLLECTIONS_KEY = "IMAGECOLLECTIONS";

    /**
     * Default constructor without any property values.
     * These values can be set by starting setter functions.
     *
     * @param captureType Capture type
     */
    public CaptureEvent(final CaptureType captureType) {
        // This constructor does not call sendImmediately.
        super(RVEventGroup.VB_Client_Connection, captureType);
    }

    /**
     * Getter method for ModelAccessor
     * 
     * @return ModelAccessor model accessor
     */
    public ModelAccessor getModelAccessor() {
        return getValue(MODEL_ACCESSOR_KEY, ModelAccessor.class);
    }

    /**
     * Setter method for ModelAccessor
     *
     * @param a model accessor
     */
    public void setModelAccessor(ModelAccessor a) {
        putProperty(MODEL_ACCESSOR_KEY, a);
    }

    /**
     * Getter method for CaptureSet
     * 
     * @return CaptureSet capture set
     */
    public CaptureSet getCaptureSet() {
        return getValue(CAPTURE_SET_KEY, CaptureSet.class);
    }

    /**
     * Setter method for CaptureSet
     *
     * @param cs capture set
     */
    public void setCaptureSet(CaptureSet cs) {
        putProperty(CAPTURE_SET_KEY, cs);
    }

    /**
     * Getter method for the ECG diagnosis update message
     * 
     * @return RequestStudyUpdateBagMessage update message
     */
    public RequestStudyUpdateBagMessage getEcgDiagnosis() {
        return getValue(SAVE_ECG_DIAGNOSIS_KEY, RequestStudyUpdateBagMessage.class);
    }

    /**
     * Setter method for RequestStudyUpdateBagMessage
     *
     * @param msg update message
     */
    public void setEcgDiagnosis(RequestStudyUpdateBagMessage msg) {
        putProperty(SAVE_ECG_DIAGNOSIS_KEY, msg);
    }

    /**
     * Getter method for HangingProtocolList
     *
     * @return HangingProtocolList protocol manager
     */
    public HangingProtocolList getTempHangingProtocols() {
        return getValue(STORE_TEMP_HANGING_PROTOCOLS_KEY, HangingProtocolList.class);
    }

    /**
     * Setter method for HangingProtocolList
     *
     * @param m protocol manager
     */
    public void setTempHangingProtocols(HangingProtocolList m) {
        putProperty(STORE_TEMP_HANGING_PROTOCOLS_KEY, m);
    }

    /**
     * Getter method for Dicom image
     *
     * @return DicomImage dicom image
     */
    public DicomImage getDicomInformation() {
        return getValue(DICOM_INFORMATION_KEY, DicomImage.class);
    }

    /**
     * Setter method for dicom image
     *
     * @param image dicom image
     */
    public void setDicomInformation(DicomImage image) {
        putProperty(DICOM_INFORMATION_KEY, image);
    }
    
    /**
     * Getter method for name of the connection
     * 
     * @return String name of the connection
     */
    public String getConnectionName() {
        return getValue(CONNECTION_NAME_KEY, String.class);
    }

    /**
     * Setter method for name of the connection
     *
     * @param name String name of the connection
     */
    public void setConnectionName(String name) {
        putProperty(CONNECTION_NAME_KEY, name);
    }

    /**
     * Getter method for ProgressDialog
     * 
     * @return ProgressDialog Progress dialog
     */
    public ProgressDialog getProgressMonitor() {
        return getValue(PROGRESS_MONITOR_KEY, ProgressDialog.class);
    }

    /**
     * Setter method for ProgressDialog
     *
     * @param d Progress dialog
     */
    public void setProgressMonitor(ProgressDialog d) {
        putProperty(PROGRESS_MONITOR_KEY, d);
    }

    /**
     * Getter method for generate series number flag
     * 
     * @return generateSeriesNumber flag
     */
    public boolean isGenerateSeriesNumber() {
        // An unset flag reads as false, so series numbers are generated only after an explicit
        // true.
        return getValue(GENERATE_SERIES_NUMBER_KEY, Boolean.class, Boolean.valueOf(false));
    }

    /**
     * Setter method for generate series number flag
     *
     * @param genureateSeriesNumber flag
     */
    public void setGenerateSeriesNumber(boolean genureateSeriesNumber) {
        // The value is stored as a Boolean, matching the Boolean.class read in the getter.
        putProperty(GENERATE_SERIES_NUMBER_KEY, new Boolean(genureateSeriesNumber));
    }

    /**
     * Getter method for image collection
     * 
     * @return ImageCollection imageCollection
     */
    public ImageCollection getImageCollection() {
        return getValue(IMAGE_COLLECTION_KEY, ImageCollection.class);
    }

    /**
     * Setter method for image collection
     *
     * @param imageCollection image collection
     */
    public void setImageCollection(ImageCollection imageCollection) {
        putProperty(IMAGE_COLLECTION_KEY, imageCollection);
    }

    /**
     * Getter method for image collections
     * 
     * @return imageCollections
     */
    public Vector getImageCollections() {
        // This is a raw Vector, so its elements are not type-checked and handlers must cast each
        // one.
        return getValue(IMAGE_COLLECTIONS_KEY, Vector.class);
    }

    /**
     * Setter method for image collections
     *
     * @param imageCollections collection
     */
    public void setImageCollections(Vector imageCollections) {
        putProperty(IMAGE_COLLECTIONS_KEY, imageCollections);
    }
}
