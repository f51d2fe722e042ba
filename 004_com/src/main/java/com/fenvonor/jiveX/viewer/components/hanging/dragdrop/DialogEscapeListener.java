/*
 * Key listener on the editor popup: pressing Escape closes the popup through finishEdit(false), so
 * the typed name is discarded.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogEscapeListener 
extends KeyAdapter {
	final MergedSeriesEditor editor;
	
	DialogEscapeListener(MergedSeriesEditor owner) {
		this.editor = owner;
	}
	
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editor.finishEdit(false);
		}
	}
}
