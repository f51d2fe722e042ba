/*
 * Shows the owner's not-enough-memory text as a coloured message label in the viewing section
 * where MPR creation was refused, once scheduleMemoryMessage posts it to the Swing event thread.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.label.ColoredLabel;

class MemoryWarningTask implements Runnable {

	final ViewingSectionModel viewingSection;
	final FunctionPanelModelMPRActions owner;

	MemoryWarningTask(FunctionPanelModelMPRActions owner, ViewingSectionModel viewingSection) {
		super();
		this.owner = owner;
		this.viewingSection = viewingSection;
	}

	@Override
	public void run() {
		viewingSection.setMessageLabel(new ColoredLabel(owner.resourceBundle.getResourceString("mprnotenoughmemory")));
	}

}
