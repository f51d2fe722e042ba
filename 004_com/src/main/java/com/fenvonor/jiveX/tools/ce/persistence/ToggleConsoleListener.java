/*
 * Toggle button handler that turns console logging of received events on or off and prints the new
 * state.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleConsoleListener
	implements ActionListener {

	final RVEventInspector	i;

	ToggleConsoleListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void actionPerformed( ActionEvent e ) {
		i.onConsoleToggled();
	}
}
