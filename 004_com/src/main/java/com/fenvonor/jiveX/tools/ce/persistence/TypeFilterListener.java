/*
 * Sets the type filter from the type combo's selection and refilters the event log only when the
 * filter actually changed.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class TypeFilterListener
	implements ListDataListener {

	final RVEventInspector	i;

	TypeFilterListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void intervalRemoved( ListDataEvent e ) {}

	public void intervalAdded( ListDataEvent e1 ) {}

	public void contentsChanged( ListDataEvent event ) {
		if( event.getSource() instanceof ListComboBoxModel ) {
			Object sel = i.typeCombo.getSelectedItem();
			Object item = i.typeCombo.getItem( sel );
			// The blank entry clears the filter; choosing the current type again returns false and
			// skips the refilter.
			if( i.setTypeFilter( item ) ) {
				i.applyFilters();
			}
		}
	}
}
