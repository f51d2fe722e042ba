/*
 * Button handler that lets the user pick a directory and writes every recorded event there,
 * whatever filters are active.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener
	implements ActionListener {

	final RVEventInspector	i;

	ExportListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void actionPerformed( ActionEvent e ) {
		i.exportEvents();
	}
}
