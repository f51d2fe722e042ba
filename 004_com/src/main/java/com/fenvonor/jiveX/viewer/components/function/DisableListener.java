/*
 * Turns off the enabled flag of its FunctionHandler on every action event; nothing here turns it
 * back on.
 */
package com.fenvonor.jiveX.viewer.components.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableListener implements ActionListener {
	final FunctionHandler owner;

	DisableListener(FunctionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		owner.enabled = false;
	}
}
