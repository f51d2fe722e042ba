package com.fenvonor.jiveX.tools.swing.scaling;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;

/**
 * UIScalingAdapter that is adding a subclass of UIScalingAdapter  to a JDialog (root pane)
 *
 */
public class UIScalingAdapterForVisusJDialogs extends UIScalingAdapter {

	private VisusJDialog dialog;

	/**
	 * The root pane's parent must be a VisusJDialog, or the cast below throws ClassCastException.
	 */
	protected UIScalingAdapterForVisusJDialogs(JRootPane rootPane) {
		super(rootPane);
		this.rootPane = rootPane;
		this.dialog = (VisusJDialog) rootPane.getParent();
	}

	@Override
	protected void handleScalingChangedEvent() {
		// Dialogs with no parent are not laid out again here.
		if (isRootPaneVisibleAndDisplayedOnMonitors(MINIMUM_PERCENTAGE) && dialog.getParent() != null) {
			rootPane.updateUI();
			// pack runs with the dialog resizable, then the original setting is restored; the same
			// pattern is used in scale.
			boolean resizable = dialog.isResizable();
			if (!resizable) {
				dialog.setResizable(true);
			}
			dialog.pack();
			if (!resizable) {
				dialog.setResizable(false);
			}
		}
	}

	/**
	 * Scales the assigned rootPane to scaling factor of the new monitor
	 *
	 * @param newMonitor
	 *            The new monitor the dialog of the assigned rootPane was moved to
	 */
	protected void scale(Monitor newMonitor) {
		if (isRootPaneVisibleAndDisplayedOnMonitors(MINIMUM_PERCENTAGE)) {
			// A move within the same monitor (equals) changes nothing.
			if (monitor != null && monitor.equals(newMonitor)) {
				return;
			}
			Monitor previousMonitor = monitor;
			monitor = newMonitor;
			// Return if monitor was not moved or no new monitor was found etc
			if (!shouldScalingProceed(previousMonitor)) {
				return;
			}
			Monitor parentMonitor = getMonitorOfParentOfComponent(dialog);
			float newScaleComponent;
			// With no parent on a monitor, the dialog takes the monitor's factor; otherwise its
			// factor is relative to the parent's monitor.
			if (parentMonitor == null) {
				newScaleComponent = monitor.getScalingFactor();
			} else {
				float currentScaleComponent = getScalingFactorOfJComponent(rootPane);
				newScaleComponent = getNewScalingFactorForDialogWithParent(monitor, parentMonitor);
				if (Math.abs(newScaleComponent - currentScaleComponent) <= EPSILON) {
					return;
				}
				if (LOGGER.debugIsEnabled()) {
					LOGGER.debug("Previous scaling factor for " + dialog + ": " + currentScaleComponent);
					LOGGER.debug("New scaling factor for " + dialog + ": " + newScaleComponent);
				}
			}
			boolean resizable = dialog.isResizable();
			if (!resizable) {
				dialog.setResizable(true);
			}
			// With no earlier monitor, the size is unscaled as if the dialog had been on the
			// current monitor all along.
			if (previousMonitor == null) {
				// Set to current monitor assuming that current monitor is same as previous monitor
				// if previous monitor is not set
				previousMonitor = monitor;
			}
			// Order matters: the size is unscaled for the old monitor before the scale changes,
			// then scaled for the new one.
			dialog.unscaleDialogSize(previousMonitor);
			scaleComponent(newScaleComponent);
			dialog.scaleDialogSize(newMonitor, true);
			if (!resizable) {
				dialog.setResizable(false);
			}
		}
	}

	/**
	 * Gets the monitor of the parent of given component
	 *
	 * @param comp
	 *            The component where to search for the monitor of the parent
	 * @return The monitor of the parent component if found, otherwise null
	 */
	protected Monitor getMonitorOfParentOfComponent(Component comp) {
		Monitor parent = null;
		Vector<Monitor> parentMonitors = null;
		// Only a parent that is showing is checked; otherwise the result is null.
		if (comp.getParent() != null && comp.getParent().isShowing()) {
			parentMonitors = getAllMonitorsShowingComponent(comp.getParent(), MINIMUM_PERCENTAGE);
		}
		if (parentMonitors != null && !parentMonitors.isEmpty()) {
			parent = parentMonitors.firstElement();
		}
		return parent;
	}

	/**
	 * Gets scaling factor for a dialog relative to the monitor of its parent
	 * @param currentMonitor The current monitor the rootPane is on
	 * @param parentMonitor The monitor the parent rootPane is on
	 *
	 * @return The new scaling factor of the current dialog
	 */
	protected static float getNewScalingFactorForDialogWithParent(Monitor currentMonitor, Monitor parentMonitor) {
		float scalingFactor = currentMonitor.getScalingFactor();
		float scalingFactorParent = parentMonitor.getScalingFactor();
		// e.g. dialog on 1.5 with parent on 1.0 gives 1.5; dialog on 1.0 with parent on 2.0 gives
		// 0.5.
		float newScaleComponent = scalingFactor / scalingFactorParent;
		return newScaleComponent;
	}

	protected JDialog getParentOfDialog(JComponent jcomp) {
		return (JDialog) jcomp.getParent();
	}

	/**
	 * Adds a UIScalingAdapterForVisusJDialogs to given dialog if the dialog does not already have one added
	 *
	 * @param dialog The dialog that should be scaled
	 */
	public static void addUIScalingAdapterForVisusJDialogsIfNotExists(VisusJDialog dialog) {
		if (dialog != null) {
			UIScalingAdapter uiScalingAdapter = UIScalingAdapter.getUIScalingAdapter(dialog);
			if (uiScalingAdapter == null) {
				dialog.addComponentListener(new UIScalingAdapterForVisusJDialogs(dialog.getRootPane()));
			}
		}
	}

}
