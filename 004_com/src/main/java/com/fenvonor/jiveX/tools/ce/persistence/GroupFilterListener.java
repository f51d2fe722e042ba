/*
 * Sets the inspector's group filter from the group combo's selection and refilters the event log;
 * the blank entry, or any other item that is not a group, clears the filter.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class GroupFilterListener
	implements ListDataListener {

	final RVEventInspector	i;

	GroupFilterListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void intervalRemoved( ListDataEvent e ) {}

	public void intervalAdded( ListDataEvent e1 ) {}

	public void contentsChanged( ListDataEvent event ) {
		final Object eventSource = event.getSource();
		i.groupFilter = null;
		if( eventSource instanceof ListComboBoxModel ) {
			Object sel = i.groupCombo.getSelectedItem();
			Object item = i.groupCombo.getItem( sel );
			// The blank first entry is a String, so it takes the else branch and turns group
			// filtering off.
			if( item instanceof RVEventGroup ) {
				i.groupFilter = (RVEventGroup)item;
			}
			else {
				i.groupFilter = null;
			}
			i.applyFilters();
		}
	}
}
