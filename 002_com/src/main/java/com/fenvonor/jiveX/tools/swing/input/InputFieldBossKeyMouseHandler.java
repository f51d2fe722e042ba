/*
 * Callback that takes a mouse click event and returns a boolean result.
 */
package com.fenvonor.jiveX.tools.swing.input;

import java.awt.event.MouseEvent;

public interface InputFieldBossKeyMouseHandler {
	public boolean handleMouseClickedEvent(MouseEvent me);
}
