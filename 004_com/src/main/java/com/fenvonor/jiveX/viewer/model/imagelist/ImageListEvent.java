/*
 * An RV event in the VB_ImageList group with one of ten image-list types, carrying optional series
 * UID, study UID, DicomImage and DistributionInfo values, each stored under its own string key
 * through the base event's property methods and read back by type.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class ImageListEvent extends RVEvent<ImageListEvent.ImageListEventType> {

	private static final String SERIES_UID = "SERIESUID";
	private static final String STUDY_UID = "STUDYUID";
	private static final String DICOM_INFORMATION = "DICOMINFORMATION";
	private static final String DISTRIBUTION_INFO = "VS_DISTRIBUTION_INFO";

	public enum ImageListEventType implements RVEventType {
		INSERT, DELETE, CHANGED, NO_MORE_IMAGES, REMOVE_ALL, NOTIFY_TNT, FIRST_OF_SERIES, END_OF_SERIES, ABORT, PS_ADDED
	};

	public ImageListEvent(ImageListEventType eventType) {
		super(RVEventGroup.VB_ImageList, eventType);
		// Called in the constructor, so it runs for every ImageListEvent before any setter below
		// has stored a property.
		sendImmediately();
	}

	public DicomImage getDicomInformation() {
		return getValue(DICOM_INFORMATION, DicomImage.class);
	}

	public void setDicomInformation(DicomImage dicomInformation) {
		putProperty(DICOM_INFORMATION, dicomInformation);
	}

	public String getSeriesUid() {
		return getValue(SERIES_UID, String.class);
	}

	public void setSeriesUid(String seriesId) {
		putProperty(SERIES_UID, seriesId);
	}

	public String getStudyUid() {
		return getValue(STUDY_UID, String.class);
	}

	public void setStudyUid(String studyUID) {
		putProperty(STUDY_UID, studyUID);
	}

	public DistributionInfo getDistributionInfo() {
		return getValue(DISTRIBUTION_INFO,
				DistributionInfo.class);
	}

	public void setDistributionInfo(DistributionInfo distributionInfo) {
		putProperty(DISTRIBUTION_INFO, distributionInfo);
	}

};
