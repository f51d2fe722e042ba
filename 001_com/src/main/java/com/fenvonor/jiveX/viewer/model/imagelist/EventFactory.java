/*
 * Builds a DicomObjectEvent of type DATA_CHANGE in the StudyManager group that carries the given
 * modified DicomObject.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

public class EventFactory {
	
	public static DicomObjectEvent createDataChangeEvent( DicomObject modifiedDicomObject ) {
		DicomObjectEvent event = new DicomObjectEvent( RVEventGroup.StudyManager, DicomObjectEvent.DicomObjectEventType.DATA_CHANGE );
		event.setDicomObject( modifiedDicomObject );
		return event;
	}
	
}
