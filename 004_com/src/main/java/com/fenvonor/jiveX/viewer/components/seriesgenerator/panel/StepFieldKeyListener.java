/*
 * Runs the panel's step handling on both key press and key release. On press the field still shows
 * the old text; on release it shows the edited text.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class StepFieldKeyListener extends KeyAdapter
{
	final RotationPanel rotationPanel;
	
	StepFieldKeyListener(RotationPanel rotationPanel)
	{
		this.rotationPanel = rotationPanel;
	}
	
	@Override
	public void keyReleased(KeyEvent event)
	{
		rotationPanel.onStepChanged();
	}
	
	@Override
	public void keyPressed(KeyEvent event)
	{
		rotationPanel.onStepChanged();
	}
}
