/*
 * Sets the owning JpegQualityPanel's encode parameter quality to 0.75 each time the 75% radio
 * button fires an action event.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Quality75Listener implements ActionListener {

	final JpegQualityPanel owner;

	Quality75Listener(final JpegQualityPanel o) {
		owner = o;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.encodeParam.setQuality(0.75f);
	}

}
