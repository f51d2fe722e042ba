/*
 * Runs the panel's start-angle handling on both key press and key release. On press the edit has
 * not reached the field yet; on release it has.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class StartAngleKeyListener extends KeyAdapter
{
	final RotationPanel rotationPanel;

	StartAngleKeyListener(RotationPanel rotationPanel)
	{
		this.rotationPanel = rotationPanel;
	}
	
	@Override
	public void keyReleased(KeyEvent arg0)
	{
		rotationPanel.onStartAngleChanged();
	}
	
	@Override
	public void keyPressed(KeyEvent arg0)
	{
		rotationPanel.onStartAngleChanged();
	}
}
