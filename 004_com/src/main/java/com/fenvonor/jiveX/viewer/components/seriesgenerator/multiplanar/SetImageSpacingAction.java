package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetImageSpacingAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	SetImageSpacingAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * Performed when the image spacing is changed.
	 * 
	 * @param e		Source of the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A spacing change is handled by recomputing the slices through updateSlice.
		orthoActions.generator.updateSlice();
	}	
}
