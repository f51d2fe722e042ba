package com.fenvonor.jiveX.viewer.components.annotation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses and releases to the handler's cursor hiding, with the pressed flag set to
 * match.
 */
class KeyForwarder extends KeyAdapter {
	
    final CurvedMPREditorHandler handler;
    
    KeyForwarder(CurvedMPREditorHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        handler.handleCursorHide(e, true);
    }
    @Override
    public void keyReleased(KeyEvent e) {
        handler.handleCursorHide(e, false);
    }
}
