/*
 * Event whose only payload is the input field whose value changed, held as the event source.
 */
package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventObject;

public class InputFieldValueChangedEvent extends EventObject {

	private static final long serialVersionUID = 7029580236036048476L;

	public InputFieldValueChangedEvent(InputField source) {
		super(source);
	}

}
