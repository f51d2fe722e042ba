/*
 * Builds the measurement tool panel and routes commands between it, the tool-button selection
 * model, the cursor actions and license events. The constructor subscribes a listener to license
 * events, and each one reaches refreshButtonVisibility, which can reveal the spine labelling and
 * perfusion toggles once their actions report a license. Each buildPanel call creates new toggles
 * and appends its two tracked ones to toggleButtons. The remaining methods forward to the button
 * model, the ToolActions cursor setters or a context menu.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.panel;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.LicenseEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.AnnotationToolButtons;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.buttons.selection.callback.SelectableToolButton;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * GUI Class for panel with buttons for Annotation measurement
 */

public class AnnotationPanel {

	private ResourceActionRegistry resources;
	private AnnotationToolButtons model;
	private PanelMouseListener mouseListener;
	private ToolActions toolActions;
	/**
	 * Holds only the toggles whose visibility follows licensing. It grows by two on every
	 * buildPanel call and is never cleared here.
	 */
	List<AbstractButton> toggleButtons = new ArrayList<AbstractButton>();
	/**
	 * Ignores null and any event that is not a LicenseEvent. getName returns this panel's simple
	 * class name.
	 */
	NamedPropertyListener eventListener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (isLicenseEvent(event))
				onEventReceived();
		}

		private boolean isLicenseEvent(PropertyChangeEvent event) {
			return event != null && event instanceof LicenseEvent;
		}

		@Override
		public String getName() {
			return AnnotationPanel.class.getSimpleName();
		}
	};

	/** Forwards calls to the event framework */
	class EventBusBridge {

		/** Subscribe for RV event group */
		public void subscribe(RVEventGroup eventName, NamedPropertyListener listener) {
			EventRegistry.register(eventName, listener);
		}

		/** Publish event */
		public void publish(RVEvent<?> event) {
			EventRegistry.dispatch(event);
		}
	};

	/**
	 * A package-visible, non-final field, so the subscribe and publish calls go through one
	 * replaceable object rather than straight to the static registry.
	 */
	EventBusBridge eventBus = new EventBusBridge();

	public AnnotationPanel(ToolActions toolActions, ResourceActionRegistry resources, AnnotationToolButtons model,
			PanelMouseListener mouseListener) {
		this.model = model;
		this.toolActions = toolActions;
		this.resources = resources;
		this.mouseListener = mouseListener;
		// Subscribes before any panel is built, so a license event arriving first finds an empty
		// toggleButtons list and changes nothing.
		eventBus.subscribe(RVEventGroup.VB_LICENSE, eventListener);
	}

	/**
	 * Builds a new panel on every call rather than returning a cached one.
	 */
	public JPanel getPanel() {
		return buildPanel();
	}

	JPanel buildPanel() {

		// wrap 3 starts a new row after every third component, matching the groups of three below.
		// With 20 toggles, the last row holds two.
		JPanel panel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		panel.add(resources.createGroupToggle(MeasurementTool.DISTANCE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.ANGLE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.STATISTICS.getCommandName()));

		panel.add(resources.createGroupToggle(MeasurementTool.LINERELATION.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.OPENANGLE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.CIRCLESTATISTICS.getCommandName()));

		panel.add(resources.createGroupToggle(MeasurementTool.PARALLEL.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.THREEANGLE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.POLYSTATISTICS.getCommandName()));

		panel.add(resources.createGroupToggle(MeasurementTool.PLUMBLINE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.FOURPOINTSANGLE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.CHIROPRACTOR.getCommandName()));

		panel.add(resources.createGroupToggle(MeasurementTool.DIAMETER.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.COBBANGLE.getCommandName()));
		// Kept in a local so it can also be added to toggleButtons for license-driven visibility.
		JToggleButton spineLabellingButton = resources.createGroupToggle(MeasurementTool.SPINELABELLING.getCommandName());
		panel.add(spineLabellingButton);
		toggleButtons.add(spineLabellingButton);

		panel.add(resources.createGroupToggle(MeasurementTool.DISTANCECHARRIERE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.POLYLINEDISTANCE.getCommandName()));
		panel.add(resources.createGroupToggle(MeasurementTool.GONIOMETRY.getCommandName()));

		panel.add(resources.createGroupToggle(MeasurementTool.LATERAL_PELVIC_TILT.getCommandName()));
		JToggleButton perfusionToggleButton = resources.createGroupToggle(MeasurementTool.PERFUSION.getCommandName());
		panel.add(perfusionToggleButton);
		toggleButtons.add(perfusionToggleButton);
		// Returns the grid inside the wrapper created for the collapse command, not the bare
		// panel.
		return resources.createWrappedPanel("CMD_COLLAPSE_MEASUREMENT_PANEL", panel);

	}

	/**
	 * In order, the four run methods apply the forbidden, annotation, default and empty cursors
	 * through ToolActions.
	 */
	public void runActionOne() {
		toolActions.applyFirst();
	}

	public void runActionTwo() {
		toolActions.applySecond();
	}

	public void runActionThree() {
		toolActions.applyThird();
	}

	public void runActionFour() {
		toolActions.applyFourth();
	}

	public void refreshModel() {
		model.clearSelection();
	}

	public void setModelFlag(String command, boolean active) {
		model.selectButton(command, active);
	}

	/**
	 * Uses the same isSelectionActive query that PanelMouseListener uses to gate mouse events.
	 */
	public boolean isModelReady() {
		return model.isSelectionActive();
	}

	public List<SelectableToolButton> getMeasurements() {
		return model.getButtons();
	}

	public void setModelEnabled(boolean enabled) {
		model.setButtonsEnabled(enabled);
	}

	public PanelMouseListener getMouseListener() {
		return mouseListener;
	}
	
	protected void onEventReceived() {
		refreshButtonVisibility();
	}

	/**
	 * Only ever shows buttons: a licensed hidden toggle becomes visible, and an unlicensed one is
	 * left unchanged. The lambda's return skips toggles whose action is not a
	 * LicensedResourceAction, ending only that element.
	 */
	private void refreshButtonVisibility() {
		toggleButtons.stream().forEach(button -> {
			if(button.getAction() != null && button.getAction() instanceof LicensedResourceAction) {
				boolean isLicensed = ((LicensedResourceAction)button.getAction()).isLicensed();
				if(isLicensed && !button.isVisible()) {
					button.setVisible(true);
				}
			} else {
				return;
			}
		});
		
	}

	/**
	 * Does nothing when either argument is null.
	 */
	public void forwardMouse(CurveContextMenu menuLister, MouseEvent event) {
		if(menuLister != null && event != null){
			menuLister.show(event);
		}
	}
}
