/*
 * Refreshes the viewer display reached through the editor's session when run.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

class ReloadTask implements Runnable {

	final HangingProtocolEditor editor;

	ReloadTask( HangingProtocolEditor editor ) {
		this.editor = editor;
	}

	public void run() {
		editor.session.getContext().getApplication().getViewer().getDisplay().refresh();
	}
}
