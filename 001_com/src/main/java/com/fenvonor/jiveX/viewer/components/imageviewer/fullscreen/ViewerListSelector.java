/*
 * Selects the thumbnails at the viewing-section indices of the given section models. When that
 * yields exactly one section, the viewer's selected section is added as the second; an empty list
 * gives an empty result.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.awt.screen.Monitor;

import java.util.ArrayList;
import java.util.List;

public class ViewerListSelector extends ViewingSectionSelector {

    private List<ViewingSectionModel> viewers;

    public ViewerListSelector(ImageViewerPanel imageViewer, List<Monitor> monitors, List<ViewingSectionModel> sections) {
        super(imageViewer, monitors);
        this.viewers = sections;
    }

    @Override
    List<ScrollableViewingSection> createSections() {
         List<ScrollableViewingSection> sections = new ArrayList<>();
        // Indices are read from the given models before the base class renumbers the result.
        for (ViewingSectionModel viewer : viewers) {
            sections.add( getImageViewer().getThumbnail(viewer.getViewingSectionIndex()));
        }
        if(sections.size() == 1){
            //assign second viewer
            sections.add( getSelectedSection());
        }
        return sections;
    }

}
