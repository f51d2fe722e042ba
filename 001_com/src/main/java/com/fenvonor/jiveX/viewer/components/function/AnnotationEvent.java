package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;

import java.util.EventObject;

/**
 * Annotations events.
 */
public class AnnotationEvent extends EventObject {
	/**
	 * Carries an event name, arbitrary data and the editor it came from.
	 */
	private static final long serialVersionUID = -1987631673167908389L;

	/** Annotation started event name. */
	public static final String TEXT_ANNOTATION_STARTED = "TEXT_ANNOTATION_STARTED";

	public static final String GRAPHIC_ANNOTATION_STARTED = "GRAPHIC_ANNOTATION_STARTED";

	/** Annotation ended event name. */
	public static final String ANNOTATION_ENDED = "ANNOTATION_ENDED";

	/** Annotation pasted event name. */
	public static final String ANNOTATION_PASTED = "ANNOTATION_PASTED";

	/** Annotation removed event name. */
	public static final String ANNOTATION_REMOVED = "ANNOTATION_REMOVED";

	/** Annotation selected event name. */
	public static final String ANNOTATION_SELECTED = "ANNOTATION_SELECTED";

	/** Annotation deselected event name. */
	public static final String ANNOTATION_DESELECTED = "ANNOTATION_DESELECTED";

	/** Selection changed event name. */
	public static final String SELECTION_CHANGED = "SELECTION_CHANGED";

	/** Reset image event name. */
	public static final String IMAGE_RESET = "IMAGE_RESET";

	/** Annotation edited event name. */
	public static final String ANNOTATION_EDITED = "ANNOTATION_EDITED";

	/** Update projection lines event name. */
	public static final String UPDATE_PROJECTION_LINES = "UPDATE_PROJECTION_LINES";

	/** Remove all projection lines event name. */
	public static final String REMOVE_ALL_PROJECTION_LINES = "REMOVE_ALL_PROJECTION_LINES";

	/** HP label changed event name. */
	public static final String HP_CHANGED = "HP_CHANGED";

	/** Annotation double clicked event name. */
	public static final String ANNOTATION_DOUBLE_CLICKED = "ANNOTATION_DOUBLE_CLICKED";

	/** Name of this AnnotationEvent. */
	private final String eventName;

	/** Data of this event. */
	private final Object data;

	/**
	 * Editor context of this event.
	 */
	private final AnnotationEditor context;

	/**
	 * ctor
	 * 
	 * @param source
	 * @param eventName
	 */
	public AnnotationEvent(Object source, String eventName, Object data, AnnotationEditor context) {
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
		this.context = context;
		this.eventName = eventName;
		this.data = data;
	}

	/**
	 * Returns the eventName.
	 * 
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * Returns the data.
	 * 
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Covers data, name and source but not context, matching equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((eventName == null) ? 0 : eventName.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

	/**
	 * @return the context
	 */
	public final AnnotationEditor getContext() {
		return context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Two events are equal when source, name and data are equal; context is ignored. getClass
		// is compared, so a subclass instance never equals a base instance.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AnnotationEvent other = (AnnotationEvent) obj;
		if (data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!data.equals(other.data)) {
			return false;
		}
		if (eventName == null) {
			if (other.eventName != null) {
				return false;
			}
		} else if (!eventName.equals(other.eventName)) {
			return false;
		}
		// The source field is transient in EventObject, so it is null after deserialization.
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The context is not printed.
		return "[Source: " + source + ", Event:" + eventName
				+ " Data:" + data + "]";
	}
}
