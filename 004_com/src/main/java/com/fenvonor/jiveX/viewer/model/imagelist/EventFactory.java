package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

/**
 * Static factory for events sent by this model.
 */
public class EventFactory {

	/**
	 * Creates a DicomObjectEvent of type DATA_CHANGE with given
	 * dicomObject.
	 * 
	 * @param dicomObject
	 *            The dicomObject for the event.
	 * @return A DicomObjectEvent with given dicomObject.
	 */
	public static DicomObjectEvent createDataChangeEvent(DicomObject dicomObject) {
		// Data change events always go to the StudyManager group, whatever their source.
		DicomObjectEvent event = new DicomObjectEvent(
				RVEventGroup.StudyManager,
				DicomObjectEvent.DicomObjectEventType.DATA_CHANGE);

		event.setDicomObject(dicomObject);

		return event;
	}

}
