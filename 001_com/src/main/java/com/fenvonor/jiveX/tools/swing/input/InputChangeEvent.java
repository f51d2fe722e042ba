package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventObject;

/**
 * Event sent when the value of an input component has changed.
 * 
 * @see InputChangeListener
 */
public class InputChangeEvent extends EventObject {
	/** Required for serialization. */
	private static final long serialVersionUID = 7029580236036048476L;

	/**
	 * Create new InputChangeEvent 
	 * 
	 * @param source
	 */
	public InputChangeEvent(InputComponent source) {
		// The source is always an InputComponent, so listeners can cast getSource back to it.
		super(source);
	}
}
