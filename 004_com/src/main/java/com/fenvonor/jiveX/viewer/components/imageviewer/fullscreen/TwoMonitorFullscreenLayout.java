/*
 * Pairs the selected section with a partner panel so fullscreen fills two monitors. For a fixed
 * matrix layout with an even main count, the partner sits half a row away. Otherwise the monitor
 * detector finds which of the two monitors holds the selected panel, and the nearest panel on the
 * other monitor is added. When a step fails, only the selected section is returned.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.MonitorDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoMonitorFullscreenLayout extends AbstractFullscreenLayout {
   
	/**
	 * Passed unchanged to detectMonitors.
	 */
	private static final int SECTION_DETECTION_TYPE = 51;
	private MonitorDetector monitorDetector;

	public TwoMonitorFullscreenLayout(ImageViewerPanel viewer, List<Monitor> monitors, MonitorDetector monitorDetector) {
		super(viewer, monitors);
		this.monitorDetector = monitorDetector;
	}

	@Override
	List<ScrollableViewingSection> createSections() {
		List<ScrollableViewingSection> sections = new ArrayList<ScrollableViewingSection>();
		sections.add(getSelectedSection());

		// Exactly one section is in the list here, so the branch depends on there being exactly
		// two monitors.
		if (sections.size() == 1 && getMonitors().size() == 2) {
			
			Layout2 lm = getViewer().getLayoutModel();
			
			if (lm.isFixed()) {
				// An even count lets each row split into two equal halves, one per monitor.
				if (lm.getMainCount() % 2 == 0) {
					addMatrixSection(sections, lm);
					
					// Uses the sections' natural ordering, so the result does not depend on which
					// half was selected.
					Collections.sort(sections);
					
				} else {
					logger.warn("Automatic detection for fullscreen failed." +
							     "Uneven number of columns detected. Use manual selection for fullscreen instead");
				}
			} else {
				addMonitorSection(sections);
			}

		} else {
			logger.debug("Wrong Configuration for ViewingSectionSelectorTwoMonitors. /n" + "Expected One Viewing Section, actual is: " + sections.size() +
					              "/n" + "Expected two monitors, actual is: " + getMonitors().size());
		}

		return sections;
	}

	private void addMatrixSection(List<ScrollableViewingSection> sections, Layout2 lm) {
		
		
		ViewingSectionModel mvs = getSelectedSection().getLayoutModel();		
		// The offset is half the row and the mod is the selected panel's column in its row.
		int index = computeSectionIndex(mvs, lm.getMainCount() / 2, mvs.getViewingSectionIndex() % lm.getMainCount());
			
		sections.add(getViewer().getImagePanel(index));
	}
	


	private void addMonitorSection(List<ScrollableViewingSection> sections) {
		// Exactly one monitor must contain the selected panel; zero or several aborts.
		List<Monitor> mdList = monitorDetector.detectMonitors(getSelectedSection(), SECTION_DETECTION_TYPE);
		
		if (mdList.size() != 1) {
			logger.debug("Monitor detection for fullscreen failed");
			return;
		}
		
		Monitor md = mdList.get(0);
		
		boolean firstMonitor = true;
		
		// Identity comparison, so the detector must return the same Monitor instances as the
		// stored list.
		if (getMonitors().get(1) == md) {
			firstMonitor = false;
			
		} else if (! (getMonitors().get(0) == md)) { 			
			logger.debug("Monitor detection for fullscreen failed");
			return;
		}
		// A panel on the first monitor gets its partner from the second monitor, and the reverse.
		addSectionForMonitor(sections, firstMonitor);
	}

	/*
	 * From this point down, its only non-matrixmode dependent selection	
	 */
	private void addSectionForMonitor(List<ScrollableViewingSection> sections, boolean firstMonitor) {
		if (firstMonitor) {
			addRightMonitorSection(sections);
		} else {
			addLeftMonitorSection(sections);
		}
	}

	/**
	 * Adds the nearest preceding section that lies on the first monitor and sorts the result.
	 * 
	 * @param sections List of SVPs to be modified
	 */
	private void addLeftMonitorSection(List<ScrollableViewingSection> sections) {

		/*
		 * get all preceding sections and check whether they lie on the first monitor
		 */

		List<ScrollableViewingSection> previousSections = getPreviousSections();
		// The list runs from the nearest preceding panel down to index 0, so the nearest match on
		// the first monitor wins.
		ScrollableViewingSection selectedPanel = findSectionOnMonitor(getMonitors().get(0), previousSections);

		if (selectedPanel != null) {
			sections.add(selectedPanel);
			Collections.sort(sections);
		} else {
			logger.debug("Could not find corresponding ViewingSection for "
			                 + getSelectedSection().getLayoutModel().getViewingSectionIndex() + " \n" + "on monitor" + getMonitors().get(0));
		}
	}

	// adds the nearest following section on the second monitor, falling back to a preceding one
	private void addRightMonitorSection(List<ScrollableViewingSection> sections) {

		List<ScrollableViewingSection> nextSections = getNextSections();
		// Nearest following panel on the second monitor first; the result is not sorted, so the
		// selected section stays first.
		ScrollableViewingSection selectedPanel = findSectionOnMonitor(getMonitors().get(1), nextSections);

		if (selectedPanel != null) {
			sections.add(selectedPanel);

		} else {
			// Falls back to preceding panels when no later panel lies on the second monitor.
			List<ScrollableViewingSection> prevSections = getPreviousSections();
			ScrollableViewingSection previousPanel = findSectionOnMonitor(getMonitors().get(1), prevSections);
			if (previousPanel != null) {
				sections.add(previousPanel);
			} else {
				logger.debug("Could not find corresponding ViewingSection for ViewingSectionIndex:"
				                 + getSelectedSection().getLayoutModel().getViewingSectionIndex() + " \n" + "clicked on monitor:" + getMonitors().get(1));
			}
		}

	}

	private List<ScrollableViewingSection> getPreviousSections() {
		List<ScrollableViewingSection> result = new ArrayList<ScrollableViewingSection>();

		// Counts down so the nearest panel comes first; selected index 0 gives an empty list.
		for (int i = getSelectedSection().getLayoutModel().getViewingSectionIndex() - 1; i >= 0; i--) {
			ScrollableViewingSection displayPanel = getViewer().getImagePanel(i);
			result.add(displayPanel);
		}

		return result;
	}

	private List<ScrollableViewingSection> getNextSections() {
		List<ScrollableViewingSection> result = new ArrayList<ScrollableViewingSection>();

		// Counts up from the next panel to the last image panel.
		for (int i = getSelectedSection().getLayoutModel().getViewingSectionIndex() + 1; i < getViewer().getImagePanels().size(); i++) {
			ScrollableViewingSection displayPanel = getViewer().getImagePanel(i);
			result.add(displayPanel);
		}

		return result;
	}

	private ScrollableViewingSection findSectionOnMonitor(Monitor md, List<ScrollableViewingSection> series) {

		// The first match is returned, which is the one nearest the selected panel given how the
		// lists are built.
		for (ScrollableViewingSection vsp : series) {
			if (isSectionOnMonitor(md, vsp)) {
				return vsp;
			}
		}
		return null;
	}

	private boolean isSectionOnMonitor(Monitor md, ScrollableViewingSection panel) {
		return monitorDetector.isOnMonitor(md, panel);
	}
	
	
	
	/**
	 * A panel in the left half maps right by offset, otherwise left; e.g. main count 4, index 5:
	 * column 1 is below 2, so 7; index 7: column 3, so 5.
	 */
	private int computeSectionIndex(ViewingSectionModel vs, int offset, int mod){
		
		if(mod < offset){
			return vs.getViewingSectionIndex() + offset;
		}
		else{
			return vs.getViewingSectionIndex() - offset;
		}
	}
}
