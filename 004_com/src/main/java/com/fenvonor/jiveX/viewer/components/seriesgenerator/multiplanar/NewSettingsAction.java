package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NewSettingsAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	NewSettingsAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * This method is invoked when the "new settings" button is pushed.
	 * 
	 * @param e		<code>ActionEvent</code>.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Stores the current settings through the generator's saveSetting call.
		orthoActions.generator.saveSetting();
	}	
}
