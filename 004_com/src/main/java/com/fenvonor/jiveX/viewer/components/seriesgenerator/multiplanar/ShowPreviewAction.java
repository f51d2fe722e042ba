package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ShowPreviewAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	ShowPreviewAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * This method is invoked when the "show/hide preview" button is pushed.
	 * 
	 * @param e		<code>ActionEvent</code>.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The same action serves both show and hide, so the generator decides which one applies.
		orthoActions.generator.preview();
	}	
}
