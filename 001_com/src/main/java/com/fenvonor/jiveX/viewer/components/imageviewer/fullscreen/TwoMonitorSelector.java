/*
 * Picks the fullscreen sections for two monitors: the selected section plus, when exactly two
 * monitors are known, a partner. In a read-only layout with an even column count, the partner sits
 * in the same row, half a row away. Otherwise the ScreenHelper finds which monitor holds the
 * selected section, and neighbouring sections are searched on the other one. When no partner fits,
 * only the selected section is returned.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.util.set.MatrixDim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoMonitorSelector extends ViewingSectionSelector{

    private static final int DETECTION_RADIUS = 51;
    private ScreenHelper monitorDetector;

    public TwoMonitorSelector(ImageViewerPanel imageViewer, List<Monitor> monitors, ScreenHelper screenHelper) {
        super(imageViewer , monitors);
    this.monitorDetector = screenHelper;
    }

    /**
     * Pairing is tried only with exactly two monitors; any other case logs and returns the
     * selected section alone.
     */
    @Override
    List<ScrollableViewingSection> createSections() {
        List<ScrollableViewingSection> sections = new ArrayList<>();
        sections.add(getSelectedSection());
        // add viewer dependent on screen
        if (sections.size()==1 && getMonitors().size()==2) {
            Layout currentLayout = getImageViewer().getCurrentLayout();
            if(currentLayout.isReadOnly()){
                if(currentLayout.getColumnCount() % 2 ==0){
                    addColumnSection(sections, currentLayout);
                    // Sorted by the sections' natural order, so the pair comes out the same
                    // whichever was selected.
                    Collections.sort(sections);
                }else log.warn("Automatic detection for fullscreen failed." +
                        "Uneven number of columns detected. Use manual selection for fullscreen instead");
            }else{
                addMonitorSection(sections);
            }
        }else log.debug("Wrong Configuration for ViewingSectionSelectorTwoMonitors. " +
                    "/n" +
                    "Expected One Viewing Section, actual is: "+ sections.size() +
                    "/n" +
                    "Expected two monitors, actual is: " + getMonitors().size());
        return sections;
    }

    /**
     * Example: with 4 columns half is 2; index 5 is in column 1, below half, so its partner is 7,
     * while index 6 in column 2 pairs with 4.
     */
    private void addColumnSection(List<ScrollableViewingSection> sections, Layout currentLayout) {
        ViewingSectionModel layoutModel = getSelectedSection().getLayoutModel();
        //find viewer horizontally matching current viewer
        int otherSectionIndex =computeSectionIndex (layoutModel, currentLayout.getColumnCount() / 2,
                layoutModel.getViewingSectionIndex() % currentLayout.getColumnCount());
        if(matchesMatrix(getImageViewer().getThumbnail(otherSectionIndex).getLayoutModel().getMatrixDim())){
            sections.add(getImageViewer().getThumbnail(otherSectionIndex));
        }else log.debug("Different image matrices detected. Using only focused ViewingSection for fullscreen.");
    }

    /**
     * A partner fits when its matrix equals the selected section's or is 1x1.
     */
    private boolean matchesMatrix(MatrixDim dim) {
        return dim.equals(getSelectedSection().getLayoutModel().getMatrixDim()) || dim.equals(new MatrixDim(1,1));
    }

    /**
     * The selected section must lie on exactly one monitor, compared by identity with getMonitors
     * entries. On the second monitor the partner is sought on the first, on the first it is sought
     * on the second, and anything else logs and adds nothing.
     */
    private void addMonitorSection(List<ScrollableViewingSection> sections) {
        List<Monitor> monitorsForSelectedSection= monitorDetector.getMonitorsForComponent( getSelectedSection(), DETECTION_RADIUS);
        boolean selectRight = true;
        if(monitorsForSelectedSection.size() == 1){
            Monitor clicked = monitorsForSelectedSection.get(0);
            if(getMonitors().get(1) == clicked){
                selectRight = false;
            }else if (getMonitors().get(0) !=clicked){
                log.debug("Monitor detection for fullscreen failed");
                return;
            }
        } else{
            log.debug("Monitor detection for fullscreen failed");
            return;
        }
            addSectionForMonitor(sections, selectRight);
    }
    /** Adds the section on the other monitor for fullscreen selection: a section on the right
     * monitor if the selected section is on the left one, otherwise a section on the left monitor. */
    private void addSectionForMonitor(List<ScrollableViewingSection> sections, boolean selectRight) {
        if (selectRight) {
            addRightSection(sections);
        } else {
            addLeftSection(sections);
        }
    }

    /**
     * Searches sections before the selected one, nearest first, for one on the first monitor, and
     * sorts after adding.
     */
    private void addLeftSection(List<ScrollableViewingSection> sections) {
        List<ScrollableViewingSection> before = sectionsBefore();
        ScrollableViewingSection found = findSectionOnMonitor(getMonitors().get(0), before);
        if( found!=null){
            sections.add(found);
            Collections.sort(sections);
        }else{
            log.debug("Could not find corresponding ViewingSection for "+
                    getSelectedSection().getLayoutModel().getViewingSectionIndex() + " \non monitor" +
                    getMonitors().get(0));
        }
    }

    /**
     * Searches the second monitor among sections after the selected one, then among those before;
     * a found section is appended without sorting.
     */
    private void addRightSection(List<ScrollableViewingSection> sections) {
        List<ScrollableViewingSection> after = sectionsAfter();
        ScrollableViewingSection found  = findSectionOnMonitor(getMonitors().get(1), after);

        // search before
        if(found ==null){
            List<ScrollableViewingSection> before = sectionsBefore();
            found = findSectionOnMonitor(getMonitors().get(1), before);
            if(found != null){
                sections.add(found);
            }else{
                log.debug("Could not find corresponding ViewingSection for ViewingSectionIndex:"
                        + getSelectedSection().getLayoutModel().getViewingSectionIndex() + " \nclicked on monitor:"
                        + getMonitors().get(1));
            }
        } else {
            sections.add(found);
        }
    }

    /**
     * Nearest first: for selected index 3 this yields thumbnails 2, 1, 0; the viewing-section
     * index serves as thumbnail position.
     */
    private List<ScrollableViewingSection> sectionsBefore() {
        List<ScrollableViewingSection> before = new ArrayList<>();
        for (int i = getSelectedSection().getLayoutModel().getViewingSectionIndex() -1; i >= 0; i--) {
            before.add(getImageViewer().getThumbnail(i));
        }
        return before;
    }

    /**
     * Ascending from the next index to the last thumbnail; empty when the selected section is
     * last.
     */
    private List<ScrollableViewingSection> sectionsAfter() {
        List<ScrollableViewingSection> after = new ArrayList<>();
        for (int i = getSelectedSection().getLayoutModel().getViewingSectionIndex() +1; i < getImageViewer().getThumbnails().size(); i++) {
            after.add(getImageViewer().getThumbnail(i));
        }
        return after;
    }

    /**
     * First section in list order lying on the monitor, or null.
     */
    private ScrollableViewingSection findSectionOnMonitor(Monitor monitor, List<ScrollableViewingSection> sections){
        for (ScrollableViewingSection viewingSection : sections) {
            if(isOnMonitor(monitor, viewingSection)){
                return viewingSection;
            }
        }
        return null;
    }

    private boolean isOnMonitor(Monitor monitor, ScrollableViewingSection viewingSection) {
        return monitorDetector.isComponentOnMonitor(monitor, viewingSection);
    }

    private int computeSectionIndex( ViewingSectionModel layoutModel, int half, int column) {
        if(column < half){
            return layoutModel.getViewingSectionIndex() + half;
        }else return layoutModel.getViewingSectionIndex() - half;
    }

}
