/*
 * Selects only the viewer's active section, so the list always has exactly one entry, which the
 * base class then renumbers to index 0.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.tools.awt.screen.Monitor;

import java.util.ArrayList;
import java.util.List;

public class SingleSectionSelector extends ViewingSectionSelector {

    public SingleSectionSelector(ImageViewerPanel imageViewer, List<Monitor> monitors) {
        super(imageViewer, monitors);
    }


    @Override
    List<ScrollableViewingSection> createSections() {
        List<ScrollableViewingSection> sections = new ArrayList<>();
        sections.add( getImageViewer().getActiveThumbnail());
        return  sections;
    }


}
