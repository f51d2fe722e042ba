package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;

/**
 * Listener to manage {@link Color}s to choose through the {@link AnnotationPaneTab}<br>
 *  .<br>
 */
class AnnotationColorListener implements ItemListener {

	/** Owner */
	final AnnotationPaneTab owner;

	/**
	 * Construct a new listener object.
	 * 
	 * @param toggle
	 *            The owning tab.
	 */
	AnnotationColorListener(AnnotationPaneTab toggle) {

		this.owner = toggle;
	}

	/**
	 * The item state of the annotation color box changed. Sends the newly
	 * selected color.
	 * 
	 * @param e
	 */
    @Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED changes are sent, so the paired DESELECTED event is ignored and each new
		// choice dispatches one event.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			AnnotationEvent event = new AnnotationEvent(
					AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_CHANGED);

			// The color comes from the combo box, not the event. A selected item that is not a
			// Color throws ClassCastException, and a null selection sends a null color.
			event.setColor((Color) owner._annotationColorBox.getSelectedItem());
			EventRegistry.dispatch(event);
		}

	}

}
