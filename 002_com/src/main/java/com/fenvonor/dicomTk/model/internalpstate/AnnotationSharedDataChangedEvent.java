/*
 * Property change event fired by AnnotationSharedContainer, which gives it the name
 * ANNOTATION_SHARED_DATA_PROPERTY and the old and new shared values.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.beans.PropertyChangeEvent;

public class AnnotationSharedDataChangedEvent extends PropertyChangeEvent {

	public static final String ANNOTATION_SHARED_DATA_PROPERTY = "ANNOTATION_SHARED_DATA_PROPERTY";

	public AnnotationSharedDataChangedEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		super(source, propertyName, oldValue, newValue);
	}

}
