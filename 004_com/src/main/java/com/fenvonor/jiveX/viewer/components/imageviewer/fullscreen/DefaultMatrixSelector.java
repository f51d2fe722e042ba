/*
 * Supplies the fullscreen image matrix straight from the configuration, falling back to
 * MatrixDim(1, 1) when none is set. MatrixSelectorFactory picks it when no other selector applies.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class DefaultMatrixSelector implements MatrixSelector {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");

    private FullscreenConfig config;

    public DefaultMatrixSelector(FullscreenConfig config) {
        this.config = config;
        logger.debug("Using DefaulImageMatrixSelector");
    }

    @Override
    public MatrixDim selectMatrix() {
        MatrixDim imageMatrix = config.getMatrixDim();
        // A null config matrix means none was configured. A non-null value is returned unchanged,
        // without validation.
        if (imageMatrix == null) {
            imageMatrix = new MatrixDim(1, 1);
        }
        logger.debug("Image matrix " + imageMatrix);
        return imageMatrix;
    }
}
