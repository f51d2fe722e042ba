/*
 * Registers a command key with a back-reference to OrthoActions and declares no actionPerformed
 * override.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class SaveScoutAction extends ActionBase
{
	final OrthoActions orthoActions;
	
	SaveScoutAction(OrthoActions orthoActions, String key)
	{
		super(key);
		this.orthoActions = orthoActions;
	}
}
