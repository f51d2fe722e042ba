package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SetSlabWidthAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	SetSlabWidthAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * This method is called when the slab width is changed.
	 * 
	 * @param e		Source of the action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A slab width change updates the window rather than the slices.
		orthoActions.generator.updateWindow();
	}	
}
