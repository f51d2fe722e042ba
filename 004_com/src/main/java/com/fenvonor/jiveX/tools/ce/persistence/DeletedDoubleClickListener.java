/*
 * A double click on the removed listeners table registers the selected listener again and moves it
 * back to the current table.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeletedDoubleClickListener
	extends MouseAdapter {

	final RVEventInspector	i;

	DeletedDoubleClickListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void mouseClicked( MouseEvent e ) {
		if( e.getClickCount() == 2 ) {
			i.reRegisterDeletedListener();
		}
	}
}
