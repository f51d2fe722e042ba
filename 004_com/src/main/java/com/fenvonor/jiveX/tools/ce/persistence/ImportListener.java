/*
 * Button handler that lets the user pick a directory, then replaces the recorded events with those
 * read from it.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener
	implements ActionListener {

	final RVEventInspector	i;

	ImportListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void actionPerformed( ActionEvent e ) {
		i.importEvents();
	}
}
