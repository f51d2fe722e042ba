/*
 * A double click on the current listeners table unregisters the selected listener once the
 * inspector has asked for confirmation.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CurrentDoubleClickListener
	extends MouseAdapter {

	final RVEventInspector	i;

	CurrentDoubleClickListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void mouseClicked( MouseEvent e ) {
		if( e.getClickCount() == 2 ) {
			i.removeCurrentListener();
		}
	}
}
