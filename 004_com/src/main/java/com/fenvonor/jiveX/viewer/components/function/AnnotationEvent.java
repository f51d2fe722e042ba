/*
 * Carries one annotation notification: the source, a string event name (typically one of the
 * constants declared here), an optional data payload and the annotation editor involved. Listeners
 * read these through the getters. Two events are equal when their source, name and data are equal.
 * The editor takes no part in equality, hashing or the text form.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;

import java.util.EventObject;

/**
 * Event concerning the annotation objects.
 */
public class AnnotationEvent extends EventObject {
	private static final long serialVersionUID = -1987631673167908389L;
	/**
	 * Event names are plain strings, and equals() compares names by value, so an equal string
	 * built elsewhere matches these constants too.
	 */
	public static final String TEXT_ANNOTATION_STARTED = "TEXT_ANNOTATION_STARTED";
	public static final String GRAPHIC_ANNOTATION_STARTED = "GRAPHIC_ANNOTATION_STARTED";
	public static final String ANNOTATION_ENDED = "ANNOTATION_ENDED";
	public static final String ANNOTATION_PASTED = "ANNOTATION_PASTED";
	public static final String ANNOTATION_REMOVED = "ANNOTATION_REMOVED";
	public static final String ANNOTATION_SELECTED = "ANNOTATION_SELECTED";
	public static final String ANNOTATION_DESELECTED = "ANNOTATION_DESELECTED";
	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";
	public static final String IMAGE_RESET = "IMAGE_RESET";
	public static final String ANNOTATION_EDITED = "ANNOTATION_EDITED";
	public static final String UPDATE_PROJECTION_LINES = "UPDATE_PROJECTION_LINES";
	public static final String REMOVE_ALL_PROJECTION_LINES = "REMOVE_ALL_PROJECTION_LINES";
	public static final String HP_CHANGED = "HP_CHANGED";
	public static final String ANNOTATION_DOUBLE_CLICKED = "ANNOTATION_DOUBLE_CLICKED";
	private final String eventName;
	private final Object eventData;
	/**
	 * Read only through getAnnotation and left out of equals, hashCode and toString, so two events
	 * that differ only in their editor compare equal.
	 */
	private final AnnotationEditor annotation;

	public AnnotationEvent(Object source, String eventName, Object eventData, AnnotationEditor annotation) {
		super(source);
		this.annotation = annotation;
		this.eventName = eventName;
		this.eventData = eventData;
	}

	public String getEventName() {
		return this.eventName;
	}

	public Object getEventData() {
		return this.eventData;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Mixes data, then name, then source with the usual 31 multiplier, counting null as 0. It
		// uses the same three fields as equals, so equal events always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.eventData == null) ? 0 : this.eventData.hashCode());
		result = prime * result + ((this.eventName == null) ? 0 : this.eventName.hashCode());
		result = prime * result + ((this.source == null) ? 0 : this.source.hashCode());
		return result;
	}

	public final AnnotationEditor getAnnotation() {
		return this.annotation;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Demands an exact class match, so a subclass instance never equals a plain
		// AnnotationEvent, even with identical fields.
		if (this.getClass() != obj.getClass())
			return false;
		final AnnotationEvent other = (AnnotationEvent) obj;
		if (this.eventData == null) {
			if (other.eventData != null)
				return false;
		} else if (!this.eventData.equals(other.eventData))
			return false;
		if (this.eventName == null) {
			if (other.eventName != null)
				return false;
		} else if (!this.eventName.equals(other.eventName))
			return false;
		if (this.source == null) {
			if (other.source != null)
				return false;
		} else if (!this.source.equals(other.source))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Renders as, for example, "[Source: x, Event:ANNOTATION_REMOVED Data:null]", with no
		// comma before Data.
		return "[Source: "+this.source+", Event:"+this.eventName+" Data:"+this.eventData+"]";
	}
}
