/*
 * Action that has the windowing controller open the pseudo-color popup and passes on the
 * triggering event.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class PseudoColorPaletteAction extends ActionBase {
	final WindowingTab tab;
	PseudoColorPaletteAction(WindowingTab tab,String id) {
		super(id);
		this.tab=tab;
	}
	@Override
	public void actionPerformed(ActionEvent ev) {
		tab.controller.showPseudocolorPopup(ev);
	}

		

}
