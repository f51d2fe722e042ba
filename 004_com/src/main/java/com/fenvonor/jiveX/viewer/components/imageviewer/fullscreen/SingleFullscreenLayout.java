/*
 * Shows only the viewer's active panel.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.awt.screen.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the current ViewingSection
 *
 */
public class SingleFullscreenLayout extends AbstractFullscreenLayout {

	public SingleFullscreenLayout(ImageViewerPanel viewer, List<Monitor> monitors) {
		super(viewer, monitors);
	}

	@Override
	List<ScrollableViewingSection> createSections() {
		ArrayList<ScrollableViewingSection> sections = new ArrayList<ScrollableViewingSection>();

		// Reads the active panel at call time, not the one stored by the constructor.
		sections.add(getViewer().getActiveImagePanel());

		return sections;
	}
}
