package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PageChangeListener implements PropertyChangeListener
{
	final VesselAnalysisController controller;

	PageChangeListener(final VesselAnalysisController controller) {
		this.controller = controller;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {
		for (final FunctionPanel functionPanel : this.controller.getFunctionComponent().getFunctionPanels()) {
			final VesselPanel model = functionPanel.getVesselPanel();
			int currentPage = this.controller.pdfView.getCurrentPage() + 1;
			int pageCount = 0;
			if (this.controller.pdfView.getDocument() != null) {
				pageCount = this.controller.pdfView.getDocument().getNumPages();
			} else {
				currentPage = 0;
			}
			// The cache is cleared on every update so the new PDF content is redrawn instead of
			// cached pages.
			this.controller.pdfView.clearRenderCache();
			this.controller.pdfView.repaint();
			model.pageLabel.setText("" + currentPage + "/" + pageCount);
			model.pageLabel.invalidate();
		}
	}
}
