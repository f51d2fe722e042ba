package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Applies the edited name on Enter, discards it on Escape, and closes the popup.
 */
class FieldKeyListener 
extends KeyAdapter {
	final MergedSeriesEditor editor;
	
	FieldKeyListener(MergedSeriesEditor owner) {
		this.editor = owner;
	}
	
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyChar() == KeyEvent.VK_ENTER || ev.getKeyChar() == KeyEvent.VK_ESCAPE) {		
			editor.finishEdit(ev.getKeyChar() == KeyEvent.VK_ENTER);
		}
	}
}
