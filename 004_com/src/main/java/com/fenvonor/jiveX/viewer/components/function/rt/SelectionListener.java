/*
 * List selection listener that passes every selection change, including those still adjusting, to
 * the panel's refreshSelection.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
	final RtListPanel panel;
	
	SelectionListener(RtListPanel panel)
	{
		this.panel = panel;
	}
	
	public void valueChanged(ListSelectionEvent arg0)
	{
		panel.refreshSelection();
	}


}
