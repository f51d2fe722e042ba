/*
 * Sets the owning JpegQualityPanel's encode parameter quality to 1.0 each time the 100% radio
 * button fires an action event.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Quality100Listener implements ActionListener {

	final JpegQualityPanel owner;

	Quality100Listener(final JpegQualityPanel o) {
		owner = o;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.encodeParam.setQuality(1.0f);
	}

}
