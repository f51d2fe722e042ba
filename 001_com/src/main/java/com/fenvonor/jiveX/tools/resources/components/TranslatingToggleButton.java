/*
 * A toggle button that passes every mouse event through MouseEvents.rightToLeftClick before the
 * standard handling. The button model and its listeners see only the returned event.
 */
package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.MouseEvents;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * Toggle button that translates mouse events before processing them.
 * 
 */
public class TranslatingToggleButton extends JToggleButton {

    public TranslatingToggleButton(BaseAction action) {
        super(action);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(translateMouseEvent(e));
    }

    /**
     * Subclasses can override this method to change or drop the translation.
     */
    protected MouseEvent translateMouseEvent(MouseEvent e) {
        return MouseEvents.rightToLeftClick(e);
    }
}
