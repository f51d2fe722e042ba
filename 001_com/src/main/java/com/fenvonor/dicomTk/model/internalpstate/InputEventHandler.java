/*
 * Callback contract with a single method that receives AWT input events.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.event.InputEvent;

public interface InputEventHandler {

    void handleInputEvent(InputEvent event);
}
