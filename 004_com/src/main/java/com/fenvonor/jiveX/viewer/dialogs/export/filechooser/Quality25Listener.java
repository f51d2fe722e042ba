/*
 * Sets the owning JpegQualityPanel's encode parameter quality to 0.25 each time the 25% radio
 * button fires an action event.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Quality25Listener implements ActionListener {

	final JpegQualityPanel owner;

	Quality25Listener(final JpegQualityPanel o) {
		owner = o;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.encodeParam.setQuality(0.25f);
	}

}
