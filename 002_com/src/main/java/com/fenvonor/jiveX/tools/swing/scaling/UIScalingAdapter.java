package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This ComponentListener listens to componentShown and componentMoved events and initiates a scaling of the associated
 * root pane according to the screen the root pane is currently shown on if
 * - the root pane is showable and visible
 * - a new monitor is found showing the root pane at least percentageOnMonitor
 * <p>
 * Scaling of the associated root pane can be initiated by another application using a RVEvent
 * 
 */
public abstract class UIScalingAdapter extends ComponentAdapter {

	/**
	 * Read once when the class loads; when true, every visibility check below fails, so nothing is
	 * scaled.
	 */
	protected static final boolean SCALING_DISABLED = Boolean.getBoolean("jx.disableUIScaling");

	protected static final Logger LOGGER = LoggerFactory.getInstance("jx.uiscaling");

	/**
	 * Tolerance for comparing float scale factors; differences at or below it count as equal.
	 */
	protected static final float EPSILON = 0.001f;
	/**
	 * Share of the component, in percent, that a monitor must show for that monitor to count.
	 */
	protected static final int MINIMUM_PERCENTAGE = 40;

	protected JComponent rootPane;

	protected Monitor monitor;

	/**
	 * Set from the event's return value just before handleScalingChangedEvent runs, so subclasses
	 * can read it there instead of computing it.
	 */
	protected Monitor monitorSendingScalingEvent;

	/**
	 * Registered in the constructor and removed only by removeListener; removeUIScalingAdapter
	 * drops the component listener but leaves this one registered.
	 */
	protected RVEventListener scalingListener = new RVEventListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			if (event != null && event instanceof UIScalingRVEvent) {
				final UIScalingRVEvent uiScalingRVEvent = (UIScalingRVEvent) event;
				// Only LOCAL_SCALING_CHANGED is handled; the SCALING_CHANGED event this class
				// sends itself is ignored, so its own notification does not trigger another
				// rescale.
				if (uiScalingRVEvent.getType() == UIScalingRVEvent.UIScalingRVEventType.LOCAL_SCALING_CHANGED) {
					// sending monitor is stored so we don't have to calculate it which can be slow
					monitorSendingScalingEvent = (Monitor) uiScalingRVEvent.getReturnValue();
					handleScalingChangedEvent();
				}
			}
		}

		@Override
		public String getName() {
			return "UIScalingAdapter";
		}
	};

	/**
	 * Registers an RVEventListener for scaling events of the component the UIScalingAdapter is assigned to
	 *
	 * @param rootPane
	 *            JComponent (root pane) of a JFrame or JDialog the UIScalingAdapter is assigned to
	 */
	public UIScalingAdapter(JComponent rootPane) {
		this.rootPane = rootPane;
		// Subclass fields such as the dialog or frame are assigned only after this call returns.
		RVEventManagerAccess.addListener(RVEventGroup.General, scalingListener);
	}

	/**
	 * Handles a scaling changed event that is received when the scaling factor has changed by another application
	 */
	protected abstract void handleScalingChangedEvent();

	/**
	 * Scales the assigned rootPane to scaling factor of the new monitor
	 *
	 * @param newMonitor
	 *            The new monitor the assigned rootPane was moved to
	 */
	protected abstract void scale(Monitor newMonitor);

	/**
	 * Removes the scaling RVEventListener
	 */
	public void removeListener() {
		RVEventManagerAccess.removeListener(RVEventGroup.General, scalingListener);
	}

	/**
	 * Is called whenever a component is shown. Sets up dimensions of assigned rootPane and adjusts visual scaling via
	 * retrieved monitor scaling factor.
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		handleComponentMovedOrShown();
	}

	/**
	 * Is called whenever a component is moved. Adjusts visual scaling if component has been moved to a different
	 * monitor with a different scaling factor.
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
		handleComponentMovedOrShown();
	}

	protected void handleComponentMovedOrShown() {
		if (isRootPaneVisibleAndDisplayedOnMonitors(MINIMUM_PERCENTAGE)) {
			// The target is the first monitor in the order ScreenProperties returns; the check
			// above has already made sure the list is not empty.
			Monitor newMonitor = getAllMonitorsShowingComponent(MINIMUM_PERCENTAGE).firstElement();
			scale(newMonitor);
		}
	}

	/**
	 * Sets the local scaling factor of assigned rootpane component and notifies interested observers that the scaling
	 * factor has changed
	 *
	 * @param scalingFactor
	 *            scaling factor of the new monitor the assigned component is moved to
	 */
	protected void scaleComponent(float scalingFactor) {
		// The new scale is set before observers are told, so they see the new factor.
		VisusLafControl.get().setLocalScale(rootPane, scalingFactor, 0, true);
		notifyScalingObservers();
	}

	/**
	 * Notifies interested observers that UI scaling has changed
	 */
	protected void notifyScalingObservers() {
		UIScalingRVEvent event = new UIScalingRVEvent(UIScalingRVEvent.UIScalingRVEventType.SCALING_CHANGED);
		RVEventManagerAccess.sendEvent(RVEventGroup.General, event);
	}

	/**
	 * Retrieves the first registered UIScalingAdapter of given component
	 *
	 * @param component
	 *            The component to get the registered UIScalingAdapter from
	 * @return the found UIScalingAdapter or null if no UIScalingAdapter was found
	 */
	public static UIScalingAdapter getUIScalingAdapter(Component component) {
		// Returns at most one adapter; the add...IfNotExists methods rely on a null result to
		// avoid adding a second one.
		ComponentListener[] componentListeners = component.getComponentListeners();
		for (ComponentListener componentListener : componentListeners) {
			if (componentListener != null && componentListener instanceof UIScalingAdapter) {
				return (UIScalingAdapter) componentListener;
			}
		}
		return null;
	}

	/**
	 * Removes all registered UIScalingAdapters of given component
	 *
	 * @param component
	 *            The component to get all registered UIScalingAdapters from
	 */
	public static void removeUIScalingAdapter(Component component) {
		// A null component is ignored. Each adapter's event listeners stay registered until
		// removeListener is called on it.
		if (component != null) {
			ComponentListener[] componentListeners = component.getComponentListeners();
			for (ComponentListener componentListener : componentListeners) {
				if (componentListener != null && componentListener instanceof UIScalingAdapter) {
					component.removeComponentListener(componentListener);
				}
			}
		}
	}

	/**
	 * Returns true if rootpane has been moved to a different monitor than before with a different scaling factor.
	 *
	 * @return true, if scaling should be adjusted
	 */
	protected boolean shouldScalingProceed(Monitor previousMonitor) {
		// Monitors are compared by reference here. When the previous monitor is null and the
		// current one is not, this returns true, so the first placement scales.
		if (monitor != previousMonitor && !havePreviousAndCurrentMonitorSameScalingFactor(previousMonitor)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks current monitor against previous monitor to adjust accordingly
	 *
	 * @return true if previous and current monitor are both set and have the same scaling factor
	 */
	protected boolean havePreviousAndCurrentMonitorSameScalingFactor(Monitor previousMonitor) {
		boolean sameScaling = false;
		if (previousMonitor != null && monitor != null) {
			float scalingDifference = Math.abs(previousMonitor.getScalingFactor() - monitor.getScalingFactor());
			// e.g. 1.25 and 1.2505 differ by 0.0005 and count as the same scale.
			if (scalingDifference <= EPSILON) {
				sameScaling = true;
			}
		}
		return sameScaling;
	}

	/**
	 * Returns a vector of all monitors that have at least the amount of percentageOnMonitor of given JComponent
	 * displayed.
	 *
	 * @param percentage
	 *            percentage coverage of application on monitor as int (calculated only for visible parts)
	 * @return vector of Monitors that have at least percentageOnMonitor of given JComponent displayed
	 */
	protected Vector<Monitor> getAllMonitorsShowingComponent(int percentage) {
		return getAllMonitorsShowingComponent(rootPane, percentage);
	}

	/**
	 * Returns a vector of all monitors that have at least the amount of percentageOnMonitor of given JComponent
	 * displayed.
	 *
	 * @param comp
	 *            The component the monitors get calculated
	 * @param percentage
	 *            percentage coverage of application on monitor as int (calculated only for visible parts)
	 * @return vector of Monitors that have at least percentageOnMonitor of given JComponent displayed
	 */
	protected static Vector<Monitor> getAllMonitorsShowingComponent(Component comp, int percentage) {
		return ScreenProperties.getAllMonitorsShowingApplication(comp, percentage, true);
	}

	/**
	 * Checks assigned rootPane is currently showing
	 *
	 * @return true if rootPane is currently showing on a monitor. Conditions for showing: 1. rootPane is visible, 2.
	 *         all parent components are visible 3. rootPane has been added to a JContainer
	 */
	protected boolean isRootPaneShowing() {
		return rootPane.isShowing();
	}

	/**
	 * Gets scaling factor of assigned rootPane
	 *
	 * @param jcomp
	 *            The JComponent of which the scaling factor is received
	 * @return Gets scaling factor of given JComponent as a float value
	 */
	protected float getScalingFactorOfJComponent(JComponent jcomp) {
		return VisusLafControl.get().getLocalScale(jcomp, 0, true);
	}

	/**
	 * Checks assigned rootPane is currently showing and displayed on monitors
	 *
	 * @param percentageOnMonitor
	 *            the percentage value of the component visible on the monitor the component is shown on
	 * @return true if scaling is enabled, the component is currently showing and at least one monitor shows
	 *         percentageOnMonitor of the component
	 */
	protected boolean isRootPaneVisibleAndDisplayedOnMonitors(int percentageOnMonitor) {
		// The cheap checks come first, so the monitor query runs only when scaling is enabled and
		// the pane is showing.
		return !SCALING_DISABLED && isRootPaneShowing() && !getAllMonitorsShowingComponent(percentageOnMonitor).isEmpty();
	}

}
