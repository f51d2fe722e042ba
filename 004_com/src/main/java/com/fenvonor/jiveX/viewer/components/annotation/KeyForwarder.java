package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses and releases to the handler's key handling (cursor hiding, Escape, Delete),
 * with the pressed flag set to match.
 */
class KeyForwarder extends KeyAdapter {
	
    final CurvedMPREditorHandler handler;
    
    KeyForwarder(CurvedMPREditorHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        handler.handleKey(e, true);
    }
    @Override
    public void keyReleased(KeyEvent e) {
        handler.handleKey(e, false);
    }
}
