/*
 * Base for the strategies that decide which sections of an image viewer go fullscreen.
 * selectSections asks the subclass for sections, renumbers them 0 to n-1 in list order and
 * replaces the series model's section list with their layout models. The call changes the viewer's
 * model, not just returns a list. The selected section is fixed at construction to the viewer's
 * active thumbnail.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

public abstract class ViewingSectionSelector {

    protected static final Logger log = LoggerFactory.getInstance("jx.vb.fullscreen");
    private ImageViewerPanel imageViewer;
    private ScrollableViewingSection selectedSection;
    private List<Monitor> monitors;



    public ViewingSectionSelector(ImageViewerPanel imageViewer, List<Monitor> monitors) {
        setImageViewer(imageViewer);
        setMonitors(monitors);
        setSelectedSection(imageViewer.getActiveThumbnail());

    }

    public List<ScrollableViewingSection> selectSections() {
            return buildSections();

  }

    /**
     * createSections runs first because subclasses read the old viewing-section indices, which
     * assignIndices then overwrites.
     */
    private List<ScrollableViewingSection> buildSections(){
        List<ScrollableViewingSection> viewingSections = createSections();
        assignIndices(viewingSections);
        updateViewerSections(viewingSections);
        return viewingSections;
    }

    private void updateViewerSections(List<ScrollableViewingSection> viewingSections) {
        getImageViewer().getSeriesModel().getSections().clear();
        for (ScrollableViewingSection viewingSection : viewingSections) {
            getImageViewer().getSeriesModel().getSections().add(viewingSection.getLayoutModel());
        }
    }

    private void assignIndices(List<ScrollableViewingSection> viewingSections) {
        for (int i = 0; i < viewingSections.size(); i++) {
            viewingSections.get(i).getLayoutModel().setViewingSectionIndex(i);
        }
    }

    abstract List<ScrollableViewingSection> createSections();

    protected ImageViewerPanel getImageViewer() {
        return imageViewer;
    }

    protected void setImageViewer(ImageViewerPanel imageViewer) {
        this.imageViewer = imageViewer;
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
