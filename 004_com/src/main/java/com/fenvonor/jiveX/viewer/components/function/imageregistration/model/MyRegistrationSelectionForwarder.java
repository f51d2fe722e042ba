/*
 * Forwards settled list selection changes to the panel model's registration manager, exactly as
 * the other forwarder does; events still flagged as adjusting are ignored without forwarding.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.model;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MyRegistrationSelectionForwarder
	implements ListSelectionListener
{
	final RegistrationPanelModel panelModel;
	
	MyRegistrationSelectionForwarder(RegistrationPanelModel panelModel)
	{
		this.panelModel = panelModel;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent evt)
	{
		if (evt.getValueIsAdjusting()) return;
		panelModel.registrationManager.onSelectionChanged(evt);
	}
}
