package com.fenvonor.jiveX.viewer.components.sidebar;

import java.awt.AWTEvent;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Automatically hides sidebar when pointer moves away within certain amount of time.
 */
public class SidebarAutoHider {

	/**
	 * Timer for hiding the sidebar
	 */
	private Timer hideTimer;

	/**
	 * SideBarPaneModel of the SideBarAutoHider.
	 */
	private SideBarPaneModel sidebar;

	/**
	 * SideBarHost of the sidebar.
	 */
	private SideBarHost sidebarPane;

	/**
	 * SideBarAutoHideListener from the Sidebar.
	 */
	private SidebarAutoHideListener mouseListener;

	/**
	 * Constructor for the SideBarAutoHider with the sidebar model and its host pane.
	 * @param sidebar SideBarPaneModel of the sidebar.
	 * @param sidebarPane SideBarHost of the sidebar.
	 */
	public SidebarAutoHider(SideBarPaneModel sidebar, SideBarHost sidebarPane) {
		this.sidebar = sidebar;
		this.sidebarPane = sidebarPane;

		// The start delay is truncated to int milliseconds. A Swing Timer repeats by default, so
		// TimerAction runs on every delay until the timer is stopped.
		hideTimer = new Timer((int)sidebar.getStartDelay(), new TimerAction());

		mouseListener = new SidebarAutoHideListener(this);

		// Registered with the default toolkit, so the listener sees mouse motion from every
		// component in the application.
		Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener, AWTEvent.MOUSE_MOTION_EVENT_MASK);

	}

	/**
	 * Starts the timer if the sidebar is able to autohide.
	 */
	void startTimer() {

		// A running timer is left as it is, so motion events outside the panel do not reset the
		// countdown.
		if(canAutoHide() && !hideTimer.isRunning()) {
			hideTimer.start();
		}
	}

	/**
	 * Stops the timer if the timer is running.
	 */
	void stopTimer() {
		if(hideTimer.isRunning()) {
			hideTimer.stop();
		}
	}

	/**
	 * Applies the sidebar's current state to the auto hiding: the timer runs while the sidebar can
	 * hide automatically (an active pane, not fixated) and stops otherwise.
	 */
	public void apply() {
		if (canAutoHide()) {
			startTimer();
		} else {
			stopTimer();
		}
	}

	/**
	 * Checks to see if the selected sidebar can hide automatically.
	 * @return boolean value depending on whether sidebar can hide automatically.
	 */
	boolean canAutoHide() {
		// Check if the sidebar has an active index and isn't grouped.
		return (sidebar.hasActiveIndex()) && !sidebar.getGroup().getModel().isFixated();
	}

	private final class TimerAction extends AbstractAction {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
			// Re-checked when the timer fires, because grouping, the active index or popup
			// suppression may have changed since it started.
			if(!canAutoHide() || mouseListener.isSuppressed())
				return;

			// Get the panel from the info from the pointer.
			PointerInfo pointerInfo = MouseInfo.getPointerInfo();
			// With no pointer info nothing happens; the repeating timer tries again on the next
			// tick.
			if(pointerInfo != null) {

				JPanel panel = sidebar.getPanel(sidebar.getActiveIndex());
				// An active index without a panel hides the sidebar at once.
				if(null == panel) {
					hideSidebar();
					return;
				}

				// Checks to see if the sidebar and panel are being confined to the pointer.
				checkHide(panel, toPanelPoint(pointerInfo, panel), toPanelPoint(pointerInfo, sidebarPane));
			}
		}

		/**
		 * Converts pointer location to the point on the panel.
		 * @param pointerInfo Information from the pointer.
		 * @param panel Panel that needs to be converted to the point on the panel.
		 * @return Point converted to the point on the panel.
		 */
		private Point toPanelPoint(PointerInfo pointerInfo, JPanel panel) {
			Point panelPoint = new Point(pointerInfo.getLocation());
			// Converted in place to coordinates relative to the given component's origin.
			SwingUtilities.convertPointFromScreen(panelPoint, panel);
			return panelPoint;
		}

		/**
		 * Checks to see if the panel can be hidden based on whether the panel and the sidebar
		 * are confining the pointer, otherwise the sidebar will be hidden.
		 * @param panel The panel that contains the selected content within the sidebar.
		 * @param panelPoint Location of the pointer on the panel.
		 * @param sidebarPaneLocation Location of the pointer on the sidebar.
		 */
		private void checkHide(JPanel panel, Point panelPoint, Point sidebarPaneLocation) {
			// If the panel or sidebar contains the pointer location then
			// restart the timer.
			if(panel.contains(panelPoint) || sidebarPane.contains(sidebarPaneLocation)) {
				// Restart resets the full delay, so hiding needs the pointer to stay outside both
				// the panel and the host for one whole delay.
				hideTimer.restart();
			// While the sidebar isn't grouped, hide the sidebar.
			} else if(!sidebar.getGroup().getModel().isFixated()) {
				hideSidebar();
			}
		}

		/**
		 * Hides the sidebar by stopping any rollover and actively hiding the sidebar.
		 */
		private void hideSidebar() {
			// After -1, canAutoHide is false, so later ticks return early.
			sidebar.setActiveIndex(-1);
			sidebar.setHoverIndex(-1);
			sidebarPane.updateLayout(false);
		}
	}

	/**
	 * Gets the timer associated with the SidebarAutoHider.
	 * @return A member Timer timer that gets instantiated within the SidebarAutoHider constructor.
	 */
	protected Timer getTimer() {
		return hideTimer;
	}

	/**
	 * Gets the SideBarPaneModel of the selected sidebar.
	 * @return A member SideBarPaneModel sidebar that is instantiated within the SidebarAutoHider constructor.
	 */
	protected SideBarPaneModel getSidebar() {
		return sidebar;
	}

	/**
	 * Gets the SideBarHost of the selected sidebar.
	 * @return A member SideBarHost sidebarPane that is instantiated within the SidebarAutoHider constructor.
	 */
	protected SideBarHost getSidebarPane() {
		return sidebarPane;
	}
}
