/*
 * Callback notified with the input field whose value changed.
 */
package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventListener;

public interface InputFieldValueChangedListener extends EventListener {

	void valueChanged(InputFieldValueChangedEvent evt);

}
