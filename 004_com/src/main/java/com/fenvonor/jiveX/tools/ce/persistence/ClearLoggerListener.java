/*
 * Button handler that drops every recorded event and the selection from the inspector, then
 * redraws the now empty log.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearLoggerListener
	implements ActionListener {

	final RVEventInspector	i;

	ClearLoggerListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void actionPerformed( ActionEvent e ) {
		i.clearEvents();
	}
}
