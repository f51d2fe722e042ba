/*
 * Holds the dialog and resource registry given at construction and passes both to each new
 * RotationPanel, so every panel from one factory reports to the same dialog.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;

public class RotationPanelFactory
{
	private ResourceActionRegistry resources;
	private ReconstructionDialog generator;

	public RotationPanelFactory(ReconstructionDialog generator, ResourceActionRegistry resources)
	{
		this.generator = generator;
		this.resources = resources;
	}

	public RotationPanel createRotationPanel()
	{
		return new RotationPanel(generator, resources);
	}
}
