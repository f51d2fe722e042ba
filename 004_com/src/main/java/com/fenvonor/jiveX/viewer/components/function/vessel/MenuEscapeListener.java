/*
 * Closes a VesselTableMenu when Escape is pressed and then revalidates the root component so the
 * layout matches the hidden popup.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.KeyEvent;

import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

class MenuEscapeListener implements MenuKeyListener {

	final VesselTableMenu menu;

	MenuEscapeListener(VesselTableMenu menu) {
		this.menu = menu;
	}

	public void menuKeyTyped(MenuKeyEvent e) {
	}

	public void menuKeyReleased(MenuKeyEvent e) {
	}

	public void menuKeyPressed(MenuKeyEvent e) {
		// Modifiers must be exactly zero, so Shift+Escape or Ctrl+Escape are ignored; consuming
		// marks the key as handled.
		if (e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			menu.setVisible(false);
			menu.getModelFactory().getRootComponent().revalidate();
			e.consume();
		}
	}
}
