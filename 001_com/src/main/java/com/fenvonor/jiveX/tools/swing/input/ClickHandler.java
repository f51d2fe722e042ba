package com.fenvonor.jiveX.tools.swing.input;

import java.awt.event.MouseEvent;

/**
 * Receives clicks on the component an AbstractInputField registers it on.
 */
public interface ClickHandler {
    /**
     * Handles a mouse click on an input field.
     *
     * @param e The mouse event.
     */
    public boolean handleClick(MouseEvent e);
}
