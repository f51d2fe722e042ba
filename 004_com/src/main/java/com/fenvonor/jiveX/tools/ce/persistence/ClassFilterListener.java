/*
 * Turns a new selection in the inspector's class combo into a class filter, then rebuilds the type
 * choices for that class and refilters the event log.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ClassFilterListener
	implements ListDataListener {

	final RVEventInspector	i;

	ClassFilterListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void intervalRemoved( ListDataEvent e ) {}

	public void intervalAdded( ListDataEvent e1 ) {}

	public void contentsChanged( ListDataEvent event ) {
		if( event.getSource() instanceof ListComboBoxModel ) {
			Object sel = i.classCombo.getSelectedItem();
			Object item = i.classCombo.getItem( sel );
			// A false result means the class filter did not change, so the rebuild and refilter
			// are skipped.
			if( i.setClassFilter( item ) ) {
				i.updateTypeChoices( item );
				i.applyFilters();
			}
		}
	}
}
