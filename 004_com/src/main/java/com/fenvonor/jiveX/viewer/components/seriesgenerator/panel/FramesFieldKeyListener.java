/*
 * Key listener for the panel's mFramesPerSecondField. On each key release it calls
 * onFramesPerSecondChanged, but only when that field's text is non-null.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FramesFieldKeyListener extends KeyAdapter
{
    final RotationPanel rotationPanel;

	FramesFieldKeyListener(RotationPanel rotationPanel)
	{
		this.rotationPanel = rotationPanel;
	}
	
	@Override
	public void keyReleased(KeyEvent arg0)
	{
		if (rotationPanel.mFramesPerSecondField.getText() != null)
		{
			rotationPanel.onFramesPerSecondChanged();
		}
	}
}
