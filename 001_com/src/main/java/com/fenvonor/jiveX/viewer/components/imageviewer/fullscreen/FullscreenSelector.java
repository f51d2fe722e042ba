/*
 * Chooses how the image viewer's viewing sections are laid out for fullscreen and returns the
 * matching selector. The user's section selection wins unless it is just the single section of the
 * active thumbnail. Otherwise two-monitor placement is chosen when the view is not maximized, the
 * screen count is not one and there is more than one thumbnail. In every remaining case a
 * single-section selector is returned.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

public class FullscreenSelector {

    private static final Logger log = LoggerFactory.getInstance("jx.vb.fullscreen");

    public ViewingSectionSelector selectLayout(final ImageViewerPanel parentImageViewer, final List<Monitor> viewerScreens, final ViewerSettings viewerSettings) {
        final List<ViewingSectionModel> selection = parentImageViewer.getSeriesModel().getSelectedSections();

        if (!selection.isEmpty() && !isManualSelection(parentImageViewer, selection)) { // try manual selection but if it contains only the shown thumbnail i.e. an automatic selection it will not be used
            log.debug("Using manual selection for Fullscreen");
            return new ViewerListSelector(parentImageViewer, viewerScreens, selection);
        } else if (!viewerSettings.isMaximized() && viewerScreens.size() != 1 && !(parentImageViewer.getThumbnails().size() == 1)) {
            log.debug("Selecting ViewingSection(s) for two monitors");
            return new TwoMonitorSelector(parentImageViewer, viewerScreens, viewerSettings.getScreenScaling());
        } else {
            logSelectionReason(viewerSettings, parentImageViewer.getThumbnails().size());
            return new SingleSectionSelector(parentImageViewer, viewerScreens);
        }
    }

    private boolean isManualSelection(final ImageViewerPanel parentImageViewer, final List<ViewingSectionModel> selection) {
        return selection.size() == 1 && parentImageViewer.getActiveThumbnail().getLayoutModel() == selection.get(0);
    }

    /**
     * Checks the conditions in the same order as selectLayout, so the last message is reached only
     * when exactly one screen was given.
     */
    private void logSelectionReason(final ViewerSettings viewerSettings, final int thumbnailAmount) {
        if (viewerSettings.isMaximized()) {
            log.debug("Selecting one series for fullscreen due to HP config");
        } else if (thumbnailAmount == 1) {
            log.debug("Only one viewingSection detected. Checking, if imageMatrix should be set");
        } else {
            log.debug("Selecting ViewingSection for one monitor");
        }
    }
}
