package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetOrientationAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	SetOrientationAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * Performed when the orientation is changed.
	 * 
	 * @param e		Source of the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Changing the orientation enables the slices through the generator.
		orthoActions.generator.enableSlices();
	}	
}
