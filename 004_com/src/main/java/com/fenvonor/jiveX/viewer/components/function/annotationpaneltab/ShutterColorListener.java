package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;

/**
 * Listener to manage {@link Color}s for the shutter through the {@link AnnotationPaneTab}<br>
 * .<br>
 */
class ShutterColorListener implements ItemListener {

	/** Owner */
	final AnnotationPaneTab owner;

	/**
	 * Construct a new listener object.
	 * 
	 * @param toggle
	 *            The owning tab.
	 */
	ShutterColorListener(AnnotationPaneTab toggle) {

		this.owner = toggle;
	}

	/**
	 * The item state of the color changed for the Shutterpanel.
	 * 
	 * @param e
	 *            The {@link ItemEvent}.
	 */
    @Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED changes are sent, so the paired DESELECTED event is ignored and each new
		// choice dispatches one event.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			AnnotationEvent event = new AnnotationEvent(
					AnnotationEvent.AnnotationEventType.SHUTTER_COLOR_CHANGED);

			// The color comes from the combo box, not the event. A selected item that is not a
			// Color throws ClassCastException, and a null selection sends a null color.
			event.setColor((Color) owner._shutterColorBox.getSelectedItem());
			EventRegistry.dispatch(event);
		}

	}

}
