package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JRootPane;

/**
 * UIScalingAdapter that is adding a subclass of UIScalingAdapter to a VisusJFrame (root pane)
 *
 */
public class UIScalingAdapterForVisusJFrames extends UIScalingAdapter {

	VisusJFrame jFrame;
	/**
	 * Set by LOGOFF, used by the next scale(Monitor) call and then cleared.
	 */
	boolean forceScalingAfterRelogin;

	protected RVEventListener reloginListener = new RVEventListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			if (event != null && event instanceof ReloginRVEvent) {
				final ReloginRVEvent reloginRVEvent = (ReloginRVEvent) event;
				if (reloginRVEvent.getType() == ReloginRVEvent.ReloginRVEventType.LOGOFF) {
					// rescale after logoff
					forceScalingAfterRelogin = true;
				}
			}
		}

		@Override
		public String getName() {
			return "UIScalingAdapterForVisusJFrames";
		}
	};

	protected UIScalingAdapterForVisusJFrames(JRootPane rootPane) {
		super(rootPane);
		this.rootPane = rootPane;
		this.jFrame = (VisusJFrame) rootPane.getParent();
		RVEventManagerAccess.addListener(RVEventGroup.General, reloginListener);
	}

	@Override
	public void removeListener() {
		RVEventManagerAccess.removeListener(RVEventGroup.General, reloginListener);
		super.removeListener();
	}

	@Override
	protected void handleScalingChangedEvent() {
		if (isRootPaneVisibleAndDisplayedOnMonitors(MINIMUM_PERCENTAGE)) {
			adjustScalingForAllMonitorsShowingComponent();
			// Forces a rescale on the stored monitor even when it has not changed.
			scale(monitor, true);
		}
	}

	/**
	 * Is called whenever a component is shown. Explicitly sets up dimensions of assigned rootPane and adjusts visual
	 * scaling via retrieved monitor scaling factor.
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		// Showing always forces scaling; moves go through scale(Monitor), which forces only after
		// a logoff.
		handleComponentShown(true);
	}

	protected void handleComponentShown(boolean forceScale) {
		if (isRootPaneVisibleAndDisplayedOnMonitors(MINIMUM_PERCENTAGE)) {
			Monitor newMonitor = getAllMonitorsShowingComponent(MINIMUM_PERCENTAGE).firstElement();
			scale(newMonitor, forceScale);
		}
	}

	@Override
	protected void scale(Monitor newMonitor) {
		scale(newMonitor, forceScalingAfterRelogin);
		// The flag is cleared even when scaling returned early, so it forces exactly one call.
		forceScalingAfterRelogin = false;
	}

	protected void scale(Monitor newMonitor, boolean forceScaling) {
		if (monitor != null && monitor.equals(newMonitor) && !forceScaling) {
			return;
		}
		Monitor previousMonitor = monitor;
		monitor = newMonitor;
		// Return if monitor was not moved or no new monitor was found etc
		if (!shouldScalingProceed(previousMonitor) && !forceScaling) {
			return;
		}
		// Set to current monitor (might be newMonitor, but possible other monitor)
		monitor = getAllMonitorsShowingComponent(MINIMUM_PERCENTAGE).firstElement();
		float scalingFactorOfCurrentMonitor = monitor.getScalingFactor();
		float scaleOfComponent = getScalingFactorOfJComponent(rootPane);
		// Nothing happens when the pane already has the monitor's factor.
		if (Math.abs(scalingFactorOfCurrentMonitor - scaleOfComponent) <= EPSILON) {
			return;
		}
		if (LOGGER.debugIsEnabled()) {
			LOGGER.debug("Previous scaling factor for " + jFrame + ": " + scaleOfComponent);
			LOGGER.debug("New scaling factor for " + jFrame + ": " + scalingFactorOfCurrentMonitor);
		}
		// isCurrentlyScaled guards both steps, so the frame size is neither unscaled nor scaled
		// twice.
		if (previousMonitor != null && jFrame.isCurrentlyScaled()) {
			jFrame.unscaleFrameSize(previousMonitor);
		}
		scaleComponent(scalingFactorOfCurrentMonitor);
		if (monitor != null && !jFrame.isCurrentlyScaled()) {
			jFrame.scaleFrameSize(monitor, true);
		}
	}


	/**
	 * Applies the scaling factor of the monitor that sent the scaling event to all other monitors showing the
	 * application, if that monitor is one of them. <br>
	 * Caveat: the monitorSendingScalingEvent has to be determined before this method is called.
	 */
	private void adjustScalingForAllMonitorsShowingComponent() {
		Vector<Monitor> allMonitorsShowingApplication = getAllMonitorsShowingComponent(MINIMUM_PERCENTAGE);
		// contains compares with equals, but the loop below skips the sender by reference.
		if (allMonitorsShowingApplication.contains(monitorSendingScalingEvent)) {
			for (Monitor currentMonitor : allMonitorsShowingApplication) {
				if (currentMonitor != monitorSendingScalingEvent) {
					// Changes the shared Monitor objects, so every user of these monitors sees the
					// sender's factor.
					currentMonitor.setScalingFactor(monitorSendingScalingEvent.getScalingFactor());
				}
				if (LOGGER.debugIsEnabled()) {
					LOGGER.debug("Local scaling factor for monitor " + currentMonitor.toString() + ": " + monitorSendingScalingEvent.getScalingFactor());
				}

			}
		}
	}

	/**
	 * Adds a UIScalingAdapterForVisusJFrames to given window if the window does not already have one added
	 *
	 * @param jFrame The JFrame that should be scaled
	 */
	public static void addUIScalingAdapterForVisusJFramesIfNotExists(VisusJFrame jFrame) {
		if (jFrame != null) {
			UIScalingAdapter uiScalingAdapter = UIScalingAdapter.getUIScalingAdapter(jFrame);
			if (uiScalingAdapter == null) {
				jFrame.addComponentListener(new UIScalingAdapterForVisusJFrames(jFrame.getRootPane()));
			}
		}
	}

}
