/*
 * Deferred repaint after a matrix change. It sets the preview background to red and then to the
 * colour combo's choice, and then invalidates, revalidates and repaints the preview panel of the
 * listener's dialog.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import java.awt.Color;

class MatrixRefreshRunnable implements Runnable {

	final MatrixSelectionListener owner;

	MatrixRefreshRunnable(MatrixSelectionListener matrixSelectionListener) {
		super();
		owner = matrixSelectionListener;

	}

	@Override
	public void run() {
		owner.owner.previewModel.setBackgroundColor(Color.red);
		owner.owner.previewModel.setBackgroundColor((Color) owner.owner.colorCombo
				.getSelectedItem());
		owner.owner.previewPanel.invalidate();
		owner.owner.previewPanel.revalidate();
		owner.owner.previewPanel.repaint();
	}
}
