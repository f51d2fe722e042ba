package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Forwards the abort command to the shared orthogonal generator and keeps no state of its own.
 */
class AbortAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	AbortAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}

	/**
	 * Performed when the abort button is pushed.
	 * 
	 * @param e		<code>ActionEvent</code>.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		orthoActions.generator.abort();
	}	
}
