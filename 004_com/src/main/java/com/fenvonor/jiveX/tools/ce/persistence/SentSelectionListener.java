/*
 * Copies the event log's selected rows into the inspector's selectedEvents so that the header
 * label reports the count and time span of the selection.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SentSelectionListener
	implements ListSelectionListener {

	final RVEventInspector	i;

	SentSelectionListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	@Override
	public void valueChanged( ListSelectionEvent e ) {
		// The list is rebuilt on each change; with no selection it stays empty, and the label then
		// measures the whole visible log.
		i.selectedEvents.clear();
		int[] selectedRows = i.sentTable.getSelectedRows();
		if( null != selectedRows && selectedRows.length > 0 ) {
			if( selectedRows.length == 1 ) {
				i.selectedEvents.add( i.sentModel.getRow( selectedRows[ 0 ] ) );
			}
			else if( selectedRows.length > 1 ) {
				for( int index = 0; index < selectedRows.length; index++ ) {
					RVEventWrapper rvEventWrap = i.sentModel.getRow( selectedRows[ index ] );
					i.selectedEvents.add( rvEventWrap );
				}
			}
		}
		i.updateSentLabel();
	}
}
