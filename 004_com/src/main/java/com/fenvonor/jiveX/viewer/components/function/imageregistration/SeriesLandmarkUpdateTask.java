/*
 * Runs on the event thread for jumpToLandmarkPositions. For each loaded viewing section, it asks
 * the manager to move the slice to the one nearest the registered landmark, keyed by that
 * section's series UID.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

class SeriesLandmarkUpdateTask implements Runnable {
    final ImageRegistrationManager manager;

    SeriesLandmarkUpdateTask(final ImageRegistrationManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        final ImageViewerModel imageViewer = this.manager.componentContext.getWorkspaceModel().getImageViewer();
        for (int i = 0; i < imageViewer.getViewingSectionCount(); ++i) {
            final ViewingSectionModel v = imageViewer.getViewingSection(i);
            if (v.isLoaded()) {
                // The first image stands for the whole section, and sections without a series UID
                // are skipped. Each request walks every section again and refreshes all viewports.
                final String seriesUid = v.getImageCollection().getImage(0).getSeriesUid();
                if (seriesUid != null) {
                    ImageRegistrationManager.requestLandmarkIndexUpdate(this.manager, seriesUid);
                }
            }
        }
    }
}
