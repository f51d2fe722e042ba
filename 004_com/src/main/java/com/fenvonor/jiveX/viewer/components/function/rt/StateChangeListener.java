/*
 * Item listener that has its panel apply and then refresh its state each time an item becomes
 * selected.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener
{
	final RtListPanel panel;
	
	StateChangeListener(RtListPanel panel)
	{
		this.panel = panel;
	}

	
	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		// DESELECTED events are skipped, so a switch that also reports the old item's deselection
		// triggers a single apply.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{	
			panel.applyState();
			panel.refreshState();
		}
	}
}
