package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RecordAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	RecordAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * This method is invoked when the "record" button is pushed.
	 * 
	 * @param e		<code>ActionEvent</code>.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// One action both starts and stops recording; the generator tracks the current state.
		orthoActions.generator.toggleRecording();
	}	
}
