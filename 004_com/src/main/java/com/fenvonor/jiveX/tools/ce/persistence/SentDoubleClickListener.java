/*
 * A double click on the event log opens a detail window for the event in the selected row.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SentDoubleClickListener
	extends MouseAdapter {

	final RVEventInspector	i;

	SentDoubleClickListener( RVEventInspector i ) {
		super();
		this.i = i;
	}

	public void mouseClicked( MouseEvent e ) {
		if( e.getClickCount() == 2 ) {
			int selectedRow = i.sentTable.getSelectedRow();
			RVEventWrapper eventRecord = i.sentModel.getRow( selectedRow );
			// getRow returns null for -1 or any out-of-range row, so a double click with no
			// selection does nothing.
			if( null != eventRecord ) {
				RVEvent<?> event = eventRecord.getEvent();
				i.showEventDetails( event );
			}
		}
	}
}
