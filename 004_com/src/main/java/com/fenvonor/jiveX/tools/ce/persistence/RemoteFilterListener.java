/*
 * Applies the remote mode chosen in the remote combo to the inspector and refilters the event log.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class RemoteFilterListener
	implements ListDataListener {

	final RVEventInspector	i;

	RemoteFilterListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void intervalRemoved( ListDataEvent e ) {}

	public void intervalAdded( ListDataEvent e1 ) {}

	public void contentsChanged( ListDataEvent event ) {
		if( event.getSource() instanceof ListComboBoxModel ) {
			Object sel = i.remoteCombo.getSelectedItem();
			Object item = i.remoteCombo.getItem( sel );
			// Only a RemoteMode that differs from the current one triggers a refilter; selecting
			// the same mode again, or an item that is not a mode, changes nothing.
			if( item instanceof RVEventInspector.RemoteMode && !i.remoteMode.equals( item ) ) {
				i.remoteMode = (RVEventInspector.RemoteMode)item;
				i.applyFilters();
			}
		}
	}
}
