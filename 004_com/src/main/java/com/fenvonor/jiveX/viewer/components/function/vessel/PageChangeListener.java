/*
 * Keeps the page label of every function panel's vessel panel in step with the controller's PDF
 * view: on each property change it requests a render and repaint, then writes "current/total".
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.viewer.components.function.FunctionHost;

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
		for (final FunctionHost functionPanel : this.controller.getFunctionComponent().getFunctions()) {
			final VesselPanel model = functionPanel.getVesselPanel();
			// The view's page index is 0-based, so index 2 of a 5-page file shows "3/5"; with no
			// PDF loaded the label reads "0/0".
			int currentPage = this.controller.pdfView.getCurrentPage() + 1;
			int pageCount = 0;
			if (this.controller.pdfView.getPdfFile() != null) {
				pageCount = this.controller.pdfView.getPdfFile().getNumPages();
			} else {
				currentPage = 0;
			}
			this.controller.pdfView.requestRender();
			this.controller.pdfView.repaint();
			model.pageLabel.setText("" + currentPage + "/" + pageCount);
			model.pageLabel.invalidate();
		}
	}
}
