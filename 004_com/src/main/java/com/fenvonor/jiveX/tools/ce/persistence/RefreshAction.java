/*
 * Refresh button action that rebuilds the current listeners table from the event registry and
 * updates its count label.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

@SuppressWarnings( "serial" )
class RefreshAction
	extends ActionBase {

	final RVEventInspector	i;

	RefreshAction( RVEventInspector i, String label ) {
		super( label );
		this.i = i;
	}

	public void actionPerformed( ActionEvent e ) {
		i.refreshListeners();
	}
}
