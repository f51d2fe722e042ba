/*
 * An RV event in the StudyManager-or-other group given at construction that carries one
 * DicomObject, stored and read back under a single fixed property key; DATA_CHANGE is its only
 * type.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Please refer to RVEvent.
 */
public class DicomObjectEvent extends
		RVEvent<DicomObjectEvent.DicomObjectEventType> {
	public DicomObjectEvent(RVEventGroup rvEventGroup,
			DicomObjectEventType dicomObjectEventType) {
		super(rvEventGroup, dicomObjectEventType);
	};

	public enum DicomObjectEventType implements RVEventType {
		DATA_CHANGE
	}

	/**
	 * setDicomObject and getDicomObject must share this key for the stored object to be found
	 * again.
	 */
	private static final String DICOM_OBJECT = "DICOM_OBJECT";

	public void setDicomObject(DicomObject dicomObject) {
		this.putProperty(DICOM_OBJECT, dicomObject);
	}

	public DicomObject getDicomObject() {
		return this.getValue(DICOM_OBJECT, DicomObject.class);
	}
}
