/*
 * Event of the VB_ImageList group that reports changes to the image list. It can carry a series
 * UID, a study UID, an image, viewing section info and a preview message. Each setter stores its
 * value under a private string key with putProperty, and each getter reads it back with getValue
 * and the expected class. The event type is fixed at construction.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.general.message.SendImagesPreviewMessage;

public class ImageListEvent extends RVEvent<ImageListEvent.ImageListEventType> {

    /***********************************
     * Properties
     ***********************************/

    /**
     * Keys for RVEvent.Properties
     */
    private static final String SERIES_UID_KEY              = "SERIESUID";
    private static final String STUDY_UID_KEY               = "STUDYUID";
    private static final String DICOM_INFO_KEY              = "DICOMINFORMATION";
    private static final String DISTRIBUTION_INFO_KEY       = "VS_DISTRIBUTION_INFO";
    private static final String PREVIEW_IMAGE_KEY           = "SERIES_PREVIEW_IMAGE";

    public enum ImageListEventType implements RVEventType {

        INSERT,
        DELETE,
        CHANGED,
        NO_MORE_IMAGES,
        REMOVE_ALL,
        NOTIFY_TNT,
        FIRST_OF_SERIES,
        END_OF_SERIES,
        ABORT,

        PS_ADDED,

        PREVIEW_IMAGE_ARRIVED;
    }

    /**
     * Every event of this class calls sendImmediately() at construction, before any property is
     * set.
     */
    public ImageListEvent(ImageListEventType type){
        super(RVEventGroup.VB_ImageList, type);
        sendImmediately();
    }


    /**
     * Reads the image stored under the DICOMINFORMATION key as a DicomImage.
     */
    public DicomImage getDicomInfo() {
        return getValue(ImageListEvent.DICOM_INFO_KEY, DicomImage.class);
    }

    public void setDicomInfo(DicomImage dicomInfo) {
        this.putProperty(ImageListEvent.DICOM_INFO_KEY, dicomInfo);
    }

    /**
     * The preview is a SendImagesPreviewMessage kept under its own key, apart from the image
     * property.
     */
    public SendImagesPreviewMessage getPreviewImage() {
        return getValue(PREVIEW_IMAGE_KEY, SendImagesPreviewMessage.class);
    }

    public void setPreviewImage(SendImagesPreviewMessage previewImage) {
        this.putProperty(PREVIEW_IMAGE_KEY, previewImage);
    }

    public String getSeriesUid() {
        return getValue(ImageListEvent.SERIES_UID_KEY, String.class);
    }

    public void setSeriesUid(String uid) {
        this.putProperty(ImageListEvent.SERIES_UID_KEY, uid);
    }

    public String getStudyUid() {
        return getValue(ImageListEvent.STUDY_UID_KEY, String.class);
    }

    public void setStudyUid(String uid) {
        this.putProperty(ImageListEvent.STUDY_UID_KEY, uid);
    }

    /**
     * Reads the ViewingSectionInfo stored under the VS_DISTRIBUTION_INFO key.
     */
    public ViewingSectionInfo getDistributionInfo() {
        return getValue(DISTRIBUTION_INFO_KEY,ViewingSectionInfo.class);
    }

    public void setDistributionInfo(ViewingSectionInfo distributionInfo) {
        this.putProperty(ImageListEvent.DISTRIBUTION_INFO_KEY,distributionInfo);
    }

}
