/*
 * Carries data for a capture request as named properties on an RVEvent in the VB_Client_Connection
 * group. Each setter stores its value under one private key with putProperty, and the matching
 * getter reads it back with getValue and the expected class. A getter therefore finds only what
 * its own setter stored under that key. The boolean getters pass false as the default for an unset
 * key.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.message.RequestStudyUpdateBagMessage;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;

import java.util.Vector;

public class CaptureEvent extends RVEvent<CaptureEvent.CaptureEventType> {

    /**
     * Keys must differ within this class, because two properties sharing a key would overwrite
     * each other.
     */
    private static final String MODEL_ACCESSOR_KEY = "MODELACCESSOR";

    private static final String CAPTURE_SET_KEY = "CAPTURESET";

    private static final String SAVE_ECG_DIAGNOSIS_KEY = "SAVEECGDIAGNOSIS";

    private static final String STORE_TEMP_HANGING_PROTOCOLS_KEY = "STORETEMPHANGINGPROTOCOLS";

    private static final String DICOM_INFORMATION_KEY = "DICOMINFORMATION";

    private static final String CONNECTION_NAME_KEY = "CONNECTIONNAME";

    private static final String PROGRESS_MONITOR_KEY = "PROGRESSMONITOR";

    private static final String GENERATE_SERIES_NUMBER_KEY = "GENERATESERIESNUMBER";
    private static final String DELETE_AFTER_UPLOAD_KEY = "DELETEAFTERUPLOAD";

    private static final String IMAGE_COLLECTION_KEY = "IMAGECOLLECTION";

    private static final String IMAGE_COLLECTIONS_KEY = "IMAGECOLLECTIONS";

    private static final String IMAGE_COLLECTIONS_PREPARED_KEY = "IMAGECOLLECTIONSPREPARED";

    /**
     * The kind of capture request; every capture event has the same group, so this type is what
     * tells them apart.
     */
    public enum CaptureEventType implements RVEventType {

        CAPTURES,

        CAPTURESET,

        CAPTURESET_SILENT,

        ECGDIAGNOSIS,

        TEMPHPS,

        DICOMOBJECT,

        ONESERIES,

        MANYSERIES

    }

    /**
     * The group is fixed here; only the type comes from the caller.
     */
    public CaptureEvent(final CaptureEventType captureEventType) {
        super(RVEventGroup.VB_Client_Connection, captureEventType);
    }

    public ModelAccessor getModelAccessor() {
        return getValue(MODEL_ACCESSOR_KEY, ModelAccessor.class);
    }

    public void setModelAccessor(final ModelAccessor modelAccessor) {
        putProperty(MODEL_ACCESSOR_KEY, modelAccessor);
    }

    public CaptureSet getCaptureSet() {
        return getValue(CAPTURE_SET_KEY, CaptureSet.class);
    }

    public void setCaptureSet(final CaptureSet captureSet) {
        putProperty(CAPTURE_SET_KEY, captureSet);
    }

    /**
     * Holds a RequestStudyUpdateBagMessage rather than a boolean flag.
     */
    public RequestStudyUpdateBagMessage getSaveEcgDiagnosis() {
        return getValue(SAVE_ECG_DIAGNOSIS_KEY, RequestStudyUpdateBagMessage.class);
    }

    public void setSaveEcgDiagnosis(final RequestStudyUpdateBagMessage requestStudyUpdateBagMessage) {
        putProperty(SAVE_ECG_DIAGNOSIS_KEY, requestStudyUpdateBagMessage);
    }

    public HangingProtocolList getStoreTempHangingProtocols() {
        return getValue(STORE_TEMP_HANGING_PROTOCOLS_KEY, HangingProtocolList.class);
    }

    public void setStoreTempHangingProtocols(final HangingProtocolList storeTempHangingProtocols) {
        putProperty(STORE_TEMP_HANGING_PROTOCOLS_KEY, storeTempHangingProtocols);
    }

    public DicomImage getDicomInformation() {
        return getValue(DICOM_INFORMATION_KEY, DicomImage.class);
    }

    public void setDicomInformation(final DicomImage dicomImage) {
        putProperty(DICOM_INFORMATION_KEY, dicomImage);
    }

    public String getConnectionName() {
        return getValue(CONNECTION_NAME_KEY, String.class);
    }

    public void setConnectionName(final String connectionName) {
        putProperty(CONNECTION_NAME_KEY, connectionName);
    }

    public ProgressDialogModel getProgressMonitor() {
        return getValue(PROGRESS_MONITOR_KEY, ProgressDialogModel.class);
    }

    public void setProgressMonitor(final ProgressDialogModel progressMonitor) {
        putProperty(PROGRESS_MONITOR_KEY, progressMonitor);
    }

    public boolean isGenerateSeriesNumber() {
        // false when the flag was never set.
        return getValue(GENERATE_SERIES_NUMBER_KEY, Boolean.class, false);
    }

    public void setGenerateSeriesNumber(final boolean generateSeriesNumber) {
        putProperty(GENERATE_SERIES_NUMBER_KEY, generateSeriesNumber);
    }

    /**
     * Whether the uploaded object is deleted from the local data once the upload is done.
     */
    public void setDeleteAfterUpload(final boolean deleteAfterUpload) {
        putProperty(DELETE_AFTER_UPLOAD_KEY, deleteAfterUpload);
    }

    public ImageCollection getImageCollection() {
        return getValue(IMAGE_COLLECTION_KEY, ImageCollection.class);
    }

    public void setImageCollection(final ImageCollection imageCollection) {
        putProperty(IMAGE_COLLECTION_KEY, imageCollection);
    }

    /**
     * Raw Vector, so element types are checked neither on set nor on get.
     */
    public Vector getImageCollections() {
        return getValue(IMAGE_COLLECTIONS_KEY, Vector.class);
    }

    public void setImageCollections(final Vector imageCollections) {
        putProperty(IMAGE_COLLECTIONS_KEY, imageCollections);
    }

    public boolean isImageCollectionsPrepared() {
        // false until setImageCollectionsPrepared stores a value.
        return getValue(IMAGE_COLLECTIONS_PREPARED_KEY, Boolean.class, false);
    }

    public void setImageCollectionsPrepared(final boolean imageCollectionsPrepared) {
        putProperty(IMAGE_COLLECTIONS_PREPARED_KEY, imageCollectionsPrepared);
    }
}
