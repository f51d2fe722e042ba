/*
 * Resource action built from the key given to its constructor. It keeps a ResetManager, and its
 * actionPerformed body is empty, so firing it does nothing.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class EleventhNoOpAction extends ResourceAction {

	private final ResetManager functionPanelView;
	
	EleventhNoOpAction( final ResetManager functionPanelView, final String key) {
		super(key);
		this.functionPanelView = functionPanelView;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
