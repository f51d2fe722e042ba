/*
 * Base for the fullscreen layouts: the constructor stores the viewer, the monitor list and the
 * viewer's active panel as the selected section, and subclasses read these through the protected
 * getters. getSections asks the subclass for its panels through createSections, numbers them by
 * list position, then loads their layout models into the viewer model's first unblocked unselected
 * viewport. Each call repeats all three steps, so it changes viewer state rather than just
 * returning a list.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * Abstract class for all ViewingSectionSelectors for Fullscreen. Also adds the selected viewing Sections to the
 * unselected area
 *
 */
public abstract class AbstractFullscreenLayout {

	/**
	 * Protected so subclasses log under the same category the factory uses.
	 */
	protected static final Logger   logger      = LoggerFactory.getInstance("jx.vb.fullscreen");

	private ImageViewerPanel viewer;
	private ScrollableViewingSection selectedSection;
	private List<Monitor> monitors;

	public AbstractFullscreenLayout(ImageViewerPanel viewer, List<Monitor> monitors) {
		setViewer(viewer);
		setMonitors(monitors);
		// The active panel is read once here, so a later change of the active panel is not seen by
		// this layout object.
		setSelectedSection(viewer.getActiveImagePanel());
	}

	public List<ScrollableViewingSection> getSections(){
		return computeSections();
	}
	
	private List<ScrollableViewingSection> computeSections() {
		List<ScrollableViewingSection> sections = createSections();
		// createSections runs before this, so subclasses see the indices set by earlier code;
		// after this call each index equals the panel's list position, e.g. the second panel gets
		// 1.
		assignIndices(sections);
		applySections(sections);
		return sections;
	}


	private void applySections(List<ScrollableViewingSection> sections) {
		// Clearing first drops sections from an earlier call, so the viewport holds only this
		// result.
		getViewer().getModel().getFirstUnblockedUnselectedViewport().clear();
		
		for(ScrollableViewingSection s: sections){
			getViewer().getModel().getFirstUnblockedUnselectedViewport().add(s.getLayoutModel());
		}
	}

	private void assignIndices(List<ScrollableViewingSection> sections) {
		for (int i = 0; i < sections.size(); i++) {
			sections.get(i).getLayoutModel().setViewingSectionIndex(i);
		}
	}

	/**
	 * Every element must be non-null, because assignIndices and applySections dereference each
	 * one.
	 */
	abstract List<ScrollableViewingSection> createSections();

	protected ImageViewerPanel getViewer() {
		return viewer;
	}

	protected void setViewer(ImageViewerPanel viewer) {
		this.viewer = viewer;
	}

	protected ScrollableViewingSection getSelectedSection() {
		return selectedSection;
	}

	protected void setSelectedSection(ScrollableViewingSection selectedSection) {
		this.selectedSection = selectedSection;
	}

	protected List<Monitor> getMonitors() {
		return monitors;
	}

	protected void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}
}
