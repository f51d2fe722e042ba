/*
 * Swing action behind the add button; pressing it makes the panel open its network dialog with no
 * network loaded.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class AddNetworkAction extends ActionBase {
	private static final long serialVersionUID = 1L;
	final NetworkPanel panel;

	AddNetworkAction(NetworkPanel aPanel, String aNameKey) {
		// The key is passed to the base action as its name key.
		super(aNameKey);
		panel = aPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onAddNetwork();
	}
}
