package com.fenvonor.jiveX.tools.analysis.ui;

import com.fenvonor.jiveX.tools.ad.af.quantification.QuantificationModel;

/**
 * Controller of the quantification result panel view. It connects the model with the view by an event dispatcher.
 */
class QuantificationController {

	private UiEventDispatcher collector = new UiEventDispatcher();

	private QuantificationPanel quantificationPanel;

	/**
	 * Registers the dispatcher at the given model, creates the result panel and passes it to the dispatcher.
	 */
	QuantificationController(QuantificationModel model) {
		// The dispatcher is registered before the panel exists and gets its view only two lines
		// later, so it has no view until then.
		model.addListener(collector);
		this.quantificationPanel = new QuantificationPanel();
		collector.setView(this.quantificationPanel);
	}

	QuantificationPanel getQuantificationPanel() {
		return quantificationPanel;
	}
}
