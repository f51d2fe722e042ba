/*
 * Registers Swing actions in a ResourceActionRegistry that forward check box, radio button and
 * slider events to a ZoomPanelController. The constructor binds the zoom actions first and the
 * series actions second. The auto-zoom, manual-zoom and advanced-series actions are added only
 * when their key is still free, so a shared registry keeps the first binder's handlers. The two
 * layout actions are added on every construction. The auto-zoom handler also refreshes the slider
 * of the config dialog that contains the event source.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JSlider;

class GeneralPanelActionBinder {
	static final String ADVANCED_SERIES_PANEL_KEY = "CMD_GENERAL_CONFIG_ADVANCED_SERIES_PANEL";
	static final String AUTO_ZOOM_STEP_KEY = "CMD_GENERAL_CONFIG_ZOOM_AUTOZOOMSTEP";
	static final String MANUAL_ZOOM_STEP_KEY = "CMD_GENERAL_CONFIG_ZOOM_MANUALZOOMSTEP";

	private ResourceActionRegistry resources; 
	private ZoomPanelController zoomController;

	GeneralPanelActionBinder(ResourceActionRegistry resources, ZoomPanelController panelController) { 
		this.resources = resources; 
		this.zoomController = panelController; 

		this.initialize();
	}

	private void initialize() {
		this.bindZoomActions();
		this.bindSeriesActions();
	}

	private void bindSeriesActions() {
		if (!resources.hasAction(ADVANCED_SERIES_PANEL_KEY)) {
			resources.addAction(new CheckAction(GeneralPanelActionBinder.ADVANCED_SERIES_PANEL_KEY) {

				@Override
				public void actionPerformed(final ActionEvent event) {
					// Forwards the action's current check state to the controller's auto-zoom
					// flag.
					zoomController.setAutoZoomEnabled(isSelected3());
				}
			});
		}
		
		// Added without a hasAction check. The action under the row-layouts key turns manual zoom
		// on, and the one under the column-layouts key below turns it off.
		final CheckAction	colAction = new CheckAction( "CMD_CREATE_ROW_LAYOUTS") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomController.setManualZoomEnabled(true);				
			}
		};
		
		final CheckAction	rowAction = new CheckAction( "CMD_CREATE_COLUMN_LAYOUTS") {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomController.setManualZoomEnabled(false);				
			}
		};
		
		resources.addAction( colAction);
		resources.addAction( rowAction);
		// Initial state: the column-layouts action is selected and the row-layouts action is
		// cleared.
		colAction.setSelected3(false);
		rowAction.setSelected3(true);
	}

	private void bindZoomActions() {
		if (!resources.hasAction(AUTO_ZOOM_STEP_KEY)) {
			resources.addAction(new CheckAction(GeneralPanelActionBinder.AUTO_ZOOM_STEP_KEY) {

				@Override
				public void actionPerformed(final ActionEvent event) {
					// applyAdaptiveZoom can change both the zoom size and the enabled flag, so the
					// dialog's slider is reloaded afterwards. findDialog returns null when the
					// source is not inside a GeneralPanelConfigDialog, and then nothing is
					// refreshed.
					zoomController.applyAdaptiveZoom(isSelected3());
					final GeneralPanelConfigDialog configDialog = GeneralPanelConfigDialog.findDialog(event);
					if (configDialog != null) {
						configDialog.syncZoomSlider();
					}
				}
			});
		}
		if (!resources.hasAction(MANUAL_ZOOM_STEP_KEY)) {
			resources.addAction(new BaseAction(GeneralPanelActionBinder.MANUAL_ZOOM_STEP_KEY) {

				@Override
				public void actionPerformed(final ActionEvent event) {
					// Only a slider source carries a value; events from any other source are
					// ignored.
					if (event.getSource() instanceof JSlider) {
						zoomController.setZoomStep(((JSlider) event.getSource()).getValue());
					}
				}
			});
		}
	}
}
