package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventListener;

/**
 * Listener is implemented by all components which want to receive an event as
 * soon as an {@link com.fenvonor.jiveX.tools.swing.input.InputComponent} value has changed.
 * 
 * @see InputComponent
 */
public interface InputChangeListener extends EventListener {
	/**
	 * The value of an input field has changed.
	 * 
	 * @param e
	 *            The event whose source is the changed component.
	 */
	void onInputChanged(InputChangeEvent e);
}
