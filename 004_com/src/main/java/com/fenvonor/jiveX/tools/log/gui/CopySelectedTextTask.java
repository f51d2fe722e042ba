/*
 * Puts the active view's selected text into the dialog's search field; DoubleClickCopier queues
 * it.
 */
package com.fenvonor.jiveX.tools.log.gui;

class CopySelectedTextTask implements Runnable {

	final DoubleClickCopier copier;
	
	CopySelectedTextTask(DoubleClickCopier copier) {
		this.copier = copier;
	}

	@Override
	public void run() {
		copier.dialog.searchField.setText(copier.dialog.activeView.getSelectedText());
	}
}
