/*
 * Event that carries one DicomObject as a property under a fixed key, alongside the group and the
 * single DATA_CHANGE type the caller supplies. setDicomObject stores the object and getDicomObject
 * reads it back as a DicomObject.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class DicomObjectEvent extends RVEvent<DicomObjectEvent.DicomObjectEventType> {

	public enum DicomObjectEventType implements RVEventType{
		DATA_CHANGE;
	}

	private static final String DICOM_OBJECT_KEY = "DICOM_OBJECT";

	public DicomObjectEvent(RVEventGroup group, DicomObjectEventType type) {
		super(group, type);
	}

	public void setDicomObject(DicomObject dicomObject){
		putProperty(DICOM_OBJECT_KEY, dicomObject);
	}

	public DicomObject getDicomObject(){
		return getValue(DICOM_OBJECT_KEY, DicomObject.class);
	}
}
