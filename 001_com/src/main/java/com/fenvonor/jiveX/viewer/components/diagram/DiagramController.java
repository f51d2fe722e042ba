/*
 * Creates one model, a panel drawing that model and an input listener bound to both, in that order
 * so each gets its predecessors, and hands out the panel and model.
 */
package com.fenvonor.jiveX.viewer.components.diagram;

/**
 * Control logic for diagram functions.
 */
public class DiagramController {

	protected DiagramModel model;
	protected DiagramPanel panel;
	protected DiagramInputListener input;

	public DiagramController () {
		initComponents ();
	}

	protected void initComponents () {
		model = new DiagramModel ();
		panel = new DiagramPanel (model);
		input = new DiagramInputListener (panel, model);
	}

	public DiagramPanel getPanel () {
		return panel;
	}

	public DiagramModel getModel () {
		return model;
	}


}
