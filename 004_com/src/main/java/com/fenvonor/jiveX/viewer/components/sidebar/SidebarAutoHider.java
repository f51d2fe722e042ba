/*
 * Hides the sidebar after the mouse has stayed away for a delay. watchPanel registers a global
 * mouse-motion listener per panel, and qualifying events start or restart a single one-shot Swing
 * timer. When the timer fires, HideTask reads the pointer position: over the active pane or the
 * sidebar pane it restarts the timer and checks again later; elsewhere it clears the active and
 * hover indices and closes the pane. removeListeners unregisters every listener.
 */
package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.AWTEvent;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SidebarAutoHider {
	private Timer				timer;
	private DockPane 				sidebar;
	private SidebarPane 					sidebarPane;
	private List<AWTEventListener>	listeners;

	public SidebarAutoHider(DockPane sidebar,SidebarPane sidebarPane) {
		this.sidebar = sidebar;
		this.sidebarPane = sidebarPane;
		this.listeners = new ArrayList<AWTEventListener>();
	}

	public void watchPanel(JPanel panel) {
		OutsideClickListener listener;
		listener = new OutsideClickListener(this, panel);
		listeners.add(listener);
		// Only motion events (moves and drags) are requested, so the listener is not sent plain
		// presses or clicks.
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	void hide() {
		scheduleHide(null);
	}

	/**
	 * The timer is created on the first call, with getAutoHideDelay cast to int milliseconds.
	 * Later calls only restart it, so the HideTask keeps the event from that first call.
	 */
	void scheduleHide(AWTEvent event) {
		if (timer == null) {
			timer = new Timer((int) sidebar.getAutoHideDelay(), new HideTask(event));
			timer.setRepeats(false);
			timer.start();
		} else
			timer.restart();
	}

	private final class HideTask extends AbstractAction {
		private final AWTEvent	event;

		private HideTask(AWTEvent event) {
			this.event = event;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// While a drag is in progress the task returns without restarting the timer, so no
			// further check runs until the next scheduleHide.
			if (sidebar.getState().getTracker().isDragging())
				return;
			// A null event comes from hide(); events of any type other than mouse events make the
			// task do nothing.
			if (event == null || event instanceof MouseEvent) {
				PointerInfo pi = MouseInfo.getPointerInfo();
				if (pi != null) {
					JPanel active = sidebar.getPane(sidebar.getActiveIndex());
					// With no active pane the sidebar is hidden at once.
					if (active == null)
						hideSidebar();
					else
						hideIfOutside(active, toLocalPoint(pi, active), toLocalPoint(pi, sidebarPane));
				}
			}
		}

		/**
		 * Converts the screen pointer position into the component's own coordinates; a pointer at
		 * screen (500,300) over a panel whose origin is at screen (400,250) becomes (100,50).
		 */
		private Point toLocalPoint( PointerInfo pi, JPanel active ) {
			Point point = new Point(pi.getLocation());
			SwingUtilities.convertPointFromScreen(point, active);
			return point;
		}

		private void hideIfOutside( JPanel active, Point panelPoint, Point sidebarPoint ) {
			// A pointer over either area restarts the timer for another full delay, so the check
			// keeps polling until the pointer leaves both areas.
			if (active.contains(panelPoint) || sidebarPane.contains(sidebarPoint))
				timer.restart();
			else if (!sidebar.getState().getTracker().isDragging())
				hideSidebar();
		}

		/**
		 * Setting both indices to -1 leaves no pane hovered or active before the sidebar pane is
		 * closed.
		 */
		private void hideSidebar() {
			sidebar.setHoverIndex(-1);
			sidebar.setActiveIndex(-1);
			sidebarPane.setOpen(false);
		}

	}

	protected List<AWTEventListener> getListeners() {
		return listeners;
	}

	protected Timer getTimer() {
		return timer;
	}

	protected DockPane getSidebar() {
		return sidebar;
	}

	protected SidebarPane getSidebarPane() {
		return sidebarPane;
	}

	/**
	 * Only the AWT listeners are removed; the timer is left as it is.
	 */
	public void removeListeners() {
		for (AWTEventListener listener : listeners)
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		listeners.clear();
	}
	
}
