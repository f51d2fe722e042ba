/*
 * Diagram panel whose mouse handler is a single PerfusionController, created on the first request
 * and returned unchanged on every later call, so the panel and its callers share one controller.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramMouseAdapter;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;

public class PerfusionControllerFactory extends DiagramPanel {

	private transient PerfusionController controller;

	public PerfusionControllerFactory(DiagramModel model) {
		super(model);
	}

	@Override
	protected DiagramMouseAdapter createMouseHandler(DiagramModel model) {
		if (controller == null)
			controller = new PerfusionController(this, model);
		return controller;
	}

}
