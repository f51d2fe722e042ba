/*
 * Action that steps the windowing controller to the next DICOM window, reaching the controller
 * through the owning WindowingTab.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NextWindowAction extends ActionBase {
	final WindowingTab tab;
	NextWindowAction(WindowingTab tab,String id) {
		super(id);
		this.tab=tab;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		tab.controller.selectNextDicomWindow();
	}

}
