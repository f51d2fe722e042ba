/*
 * Mouse listener on the step slider. A press applies the settings to the dialog immediately,
 * before any drag begins.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StepSliderMouseListener extends MouseAdapter
{

	final RotationPanel rotationPanel;

	StepSliderMouseListener(RotationPanel rotationPanel)
	{
		this.rotationPanel = rotationPanel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		rotationPanel.onRotationChanged();
	}
}
