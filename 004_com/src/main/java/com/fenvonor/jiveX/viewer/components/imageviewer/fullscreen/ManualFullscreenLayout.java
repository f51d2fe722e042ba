/*
 * Shows the sections the user picked by hand, in the order of the given models. Each model is
 * mapped to the viewer panel at its viewing section index, and a single pick is paired with the
 * selected section.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.awt.screen.Monitor;

import java.util.ArrayList;
import java.util.List;

public class ManualFullscreenLayout extends AbstractFullscreenLayout {

	private List<ViewingSectionModel> manualSections;
	
	public ManualFullscreenLayout(ImageViewerPanel viewer, List<Monitor> monitors, List<ViewingSectionModel> manualSections) {
		super(viewer, monitors);
		this.manualSections = manualSections;
	}

	

	@Override
	List<ScrollableViewingSection> createSections() {
		List<ScrollableViewingSection> r = new ArrayList<ScrollableViewingSection>();
		for (ViewingSectionModel m : manualSections) {
			// Looks up the panel by the model's current index, so a panel must exist at that
			// index.
			r.add(getViewer().getImagePanel (m.getViewingSectionIndex()));
		}
		// The factory rejects a lone pick equal to the active panel, so this pair holds two
		// different sections.
		if (r.size() == 1) {
			r.add(getSelectedSection());
		}
		return r;
	}

}
