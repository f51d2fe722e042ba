/*
 * Builds a perfusion diagram controller: initComponents creates the model first, then the panel
 * built on that model, then the input listener bound to both.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramController;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramInputListener;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;

public class PerfusionDiagramFactory extends DiagramController {

	@Override
	protected void initComponents() {
		model = new DiagramModel();
		panel = new PerfusionControllerFactory(model);
		input = new DiagramInputListener(panel, model);
	}

}
