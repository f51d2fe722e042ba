/*
 * Chooses the MatrixSelector that decides the fullscreen matrix, and the first matching rule wins:
 * side panel, then licensed mammo layout, then a single panel, then default.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;

public class MatrixSelectorFactory {

    /**
     * columns is the monitor count from FullscreenManager. For example, side panel with two
     * monitors yields SingleSeriesMatrixSelector with columns 2.
     */
    public MatrixSelector createSelector(ImageViewerPanel viewer, FullscreenConfig config, int columns) {
        if (config.isSidePanel()) {
            return new SingleSeriesMatrixSelector(config, columns);
        } else if (LicenseManager.getInstance().isMammoOrTomo() && isMammoLayout(viewer)) {
            return new MammoMatrixSelector(config);
        } else if (viewer.getImagePanels().size() == 1) {
            return new OneSectionMatrixSelector(columns);
        } else {
            return new DefaultMatrixSelector(config);
        }
    }

    private boolean isMammoLayout(ImageViewerPanel viewer) {
        // Requires exactly one main section and an active section whose matrix has four columns.
        return viewer.getLayoutModel().getMainCount() == 1 && viewer.getActiveImagePanel().getViewingSectionModel().getMatrixDim().getCols() == 4;
    }

    public MatrixSelector createSectionSelector(int viewingSectionCount) {
        return new FullscreenLayoutSelector(viewingSectionCount);
    }

}
