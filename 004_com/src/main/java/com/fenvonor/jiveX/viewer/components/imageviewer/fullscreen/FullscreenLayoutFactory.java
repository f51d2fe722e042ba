/*
 * Picks the fullscreen layout from the viewer's annotations, the config and the monitor count. A
 * manual selection wins when present and not just the active panel on its own. Otherwise one panel
 * is shown if the config asks for a side panel or there is one monitor or one image panel. Any
 * other case gets the two-monitor layout.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

public class FullscreenLayoutFactory {

	private static final Logger   logger        = LoggerFactory.getInstance("jx.vb.fullscreen");

	public AbstractFullscreenLayout createLayout(ImageViewerPanel viewer, List<Monitor> monitors, FullscreenConfig fullscreenConfig) {

		// The annotation items serve as the user's manual selection of sections.
		List<ViewingSectionModel> manualSelection = viewer.getModel().annotations().getItems();

		
		// A selection of exactly the active panel's own model falls through to the other branches;
		// two or more annotated items always take this branch.
		if (!manualSelection.isEmpty() && !isSingleManualSelection(viewer, manualSelection)) {
			logger.debug("Using manual selection for Fullscreen");

			ManualFullscreenLayout sel = new ManualFullscreenLayout(viewer, monitors, manualSelection);

			return sel;

		} else if (fullscreenConfig.isSidePanel() || monitors.size() == 1 || viewer.getImagePanels().size() == 1) {

			// Only logs which condition chose the single layout; numSections is the image panel
			// count.
			logLayoutChoice(fullscreenConfig, viewer.getImagePanels().size());

			return new SingleFullscreenLayout(viewer, monitors);

		} else {
			logger.debug("Selecting ViewingSection(s) for two monitors");

			// The config's monitor info becomes the MonitorDetector; this branch also runs with
			// more than two monitors.
			return new TwoMonitorFullscreenLayout(viewer, monitors, fullscreenConfig.getMonitorInfo());
		}

	}

	private boolean isSingleManualSelection(ImageViewerPanel viewer, List<ViewingSectionModel> manualSelection) {
		// Compares by identity, so an equal but distinct model does not count as the active one.
		return manualSelection.size() == 1 && viewer.getActiveImagePanel().getSectionModel() == manualSelection.get(0);
	}

	private void logLayoutChoice(FullscreenConfig fullscreenConfig, int numSections) {
		if (fullscreenConfig.isSidePanel())
			logger.debug("Selecting one series for fullscreen due to HP config");
		else if (numSections == 1)
			logger.debug("Only one viewingSection detected. Checking, if imageMatrix should be set");
		else
			logger.debug("Selecting ViewingSection for one monitor");
	}
}
