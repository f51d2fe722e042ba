package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Accepts the series description when Enter is pressed. */
class AcceptOnEnterListener extends KeyAdapter {
    /** Parent component. */
    final HangingSeriesPanel owner;
    
    /** Constructor. */
    AcceptOnEnterListener(HangingSeriesPanel alc) {
        // employ outer scope
        this.owner = alc;
        
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        // Key char 10 is the line feed Swing reports for Enter; the action is invoked with a null
        // event.
        if (e.getKeyChar() == 10) {
            owner.resources.getAction("CMD_HP_SERIES_ACCEPTSERIES").actionPerformed(null);
        }
    }
}
