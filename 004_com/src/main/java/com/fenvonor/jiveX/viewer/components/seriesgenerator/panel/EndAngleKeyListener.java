/*
 * Key listener for the end-angle field. Each key release asks the rotation panel to run its
 * end-angle handling again.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EndAngleKeyListener extends KeyAdapter
{
	final RotationPanel rotationPanel;

	EndAngleKeyListener(RotationPanel rotationPanel)
	{
		this.rotationPanel = rotationPanel;
	}

	@Override
	public void keyReleased(KeyEvent event)
	{
		rotationPanel.onEndAngleChanged();
	}
}
