/*
 * Ignores the configuration and builds MatrixDim(1, columns), where columns is the monitor count
 * passed by FullscreenManager. Three monitors give MatrixDim(1, 3).
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class OneSectionMatrixSelector implements MatrixSelector {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

    /**
     * Fixed at construction, and selectMatrix builds a new MatrixDim from it on every call.
     */
    private int columns;

    public OneSectionMatrixSelector(int columns) {
        this.columns = columns;
        logger.debug("Using FullscreenImageMatrixSelectorOneViewingSection");
    }

    @Override
    public MatrixDim selectMatrix() {
        MatrixDim imageMatrix = new MatrixDim(1, columns);
        logger.debug("Image matrix " + imageMatrix);
        return imageMatrix;
    }
}
