/*
 * Each instance watches one sidebar panel through global AWT events. On a mouse event from a Swing
 * component, it asks the SidebarAutoHider to schedule a hide, but only when no drag is in
 * progress, the watched panel is the sidebar's active pane, and the event source sits inside that
 * panel or the controller's sidebar pane.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OutsideClickListener implements AWTEventListener {
	private final SidebarAutoHider	controller;
	private final JPanel		panel;

	OutsideClickListener(SidebarAutoHider controller, JPanel panel) {
		this.controller = controller;
		this.panel = panel;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		Object source = event.getSource();
		if (source instanceof JComponent && event instanceof MouseEvent) {
			DockPane sidebar = controller.getSidebar();
			// All three conditions must hold; the drag check runs first, so no hide is scheduled
			// while the tracker reports a drag.
			if (!sidebar.getState().getTracker().isDragging() && isActivePanel(sidebar) && isInSidebar((JComponent) source))
				controller.scheduleHide(event);
		}
	}

	protected boolean isInSidebar(JComponent source) {
		if (SwingUtilities.isDescendingFrom(source, panel))
			return true;
		else if (SwingUtilities.isDescendingFrom(source, controller.getSidebarPane()))
			return true;
		return false;
	}

	private boolean isActivePanel(DockPane sidebar) {
		// Compares by identity the pane at the active index with the watched panel.
		return sidebar.getPane(sidebar.getActiveIndex()) == panel;
	}
}
