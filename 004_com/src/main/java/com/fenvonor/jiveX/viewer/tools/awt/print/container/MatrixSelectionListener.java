/*
 * Reacts to row and column changes of the matrix selection model. A size the model does not allow
 * is reported and rolled back to the dimension stored in the active printer configuration; an
 * allowed size is applied to the preview grid and stored. In DICOM mode, when the first section
 * has display mode 3, the same dimension is copied to the matrix model of every section. It then
 * refreshes the zoom command of the first section and queues a repaint on the event thread.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixChangeListener;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintablePanel;
import com.fenvonor.tools.util.set.MatrixDim;

import javax.swing.SwingUtilities;

class MatrixSelectionListener implements MatrixChangeListener {

	final PrintPreviewDialog owner;

	MatrixSelectionListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
	}

	@Override
	public void matrixChanged(MatrixChangeEvent event) {

		int rows = event.getRows();
		int cols = event.getCols();

		if (!owner.matrixSelectionModel.isAllowed(rows, cols)) {
			// Rollback target: the display format value selected in the active printer
			// configuration, read as a MatrixDim.
			MatrixDim current = (MatrixDim) owner.printerConfigurations[owner.currentPrinterIndex]
					.getDisplayFormat().getSelectedValue();
			owner.showMatrixNotSupported(current.getRows(), current.getCols());
			if (owner.isDicomMode()
					&& owner.previewModel.getView() instanceof PrintablePanel) {
				PrintableViewingSection[] selectedPanels = ((PrintablePanel) owner.previewModel
						.getView()).getSections();
				if (selectedPanels[0].getDisplayMode() == 3) {
					for (PrintableViewingSection panel : selectedPanels) {
						panel.getViewingSection().getMatrixModel().setDim(current.getRows(),
								current.getCols());
					}
				}
			}
			owner.matrixSelectionModel.setDim(current.getRows(), current.getCols());
		} else {
			// update grid
			owner.updateMatrix2(rows, cols);
			owner.matrixSelectionModel.setDim(rows, cols);

			if (owner.isDicomMode()
					&& owner.previewModel.getView() instanceof PrintablePanel) {
				PrintableViewingSection[] selectedPanels = ((PrintablePanel) owner.previewModel
						.getView()).getSections();
				if (selectedPanels[0].getDisplayMode() == 3) {
					for (int j = 0, n = selectedPanels.length; j < n; j++) {
						// Skips the dialog's own selection model, whose dimension was set just
						// before.
						if (selectedPanels[j].getViewingSection().getMatrixModel() != owner.matrixSelectionModel) {
							selectedPanels[j].getViewingSection().getMatrixModel().setDim(rows, cols);
						}
					}
				}
			}
		}

		PrintableViewingSection viewingSection = null;
		if (owner.previewModel.getView() instanceof PrintableViewingSection) {
			viewingSection = (PrintableViewingSection) owner.previewModel
					.getView();
		} else if (owner.previewModel.getView() instanceof PrintablePanel) {
			viewingSection = ((PrintablePanel) owner.previewModel
					.getView()).getSections()[0];
		}
		if (viewingSection != null) {
			viewingSection.updateZoomCommand();
		}

		// Uses invokeLater so that the repaint runs after the current event has been handled.
		SwingUtilities.invokeLater(new MatrixRefreshRunnable(this));

	}
}
