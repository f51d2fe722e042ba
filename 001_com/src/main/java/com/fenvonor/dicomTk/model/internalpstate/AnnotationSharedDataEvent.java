package com.fenvonor.dicomTk.model.internalpstate;

import java.beans.PropertyChangeEvent;

/**
 * Change event for annotation shared data. 
 *
 */
public class AnnotationSharedDataEvent extends PropertyChangeEvent {

	/**
	 * The property name for annotation shared data changes
	 */
	public static final String SHARED_DATA_PROPERTY = "ANNOTATION_SHARED_DATA_PROPERTY";

	/**
	 * Passes all arguments to PropertyChangeEvent unchanged; the property name is not forced to
	 * SHARED_DATA_PROPERTY.
	 */
	public AnnotationSharedDataEvent(Object source, String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		super(source, propertyName, oldValue, newValue);
	}

}
