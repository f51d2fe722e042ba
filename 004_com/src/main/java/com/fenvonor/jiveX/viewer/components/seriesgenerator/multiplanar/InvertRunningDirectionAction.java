package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class InvertRunningDirectionAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	InvertRunningDirectionAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * Performed when the running direction is inverted.
	 * 
	 * @param e		Source of the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Inverting the running direction calls disableSlices, the counterpart of the orientation
		// action.
		orthoActions.generator.disableSlices();
	}
}
