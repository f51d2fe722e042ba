/*
 * Returns the configured fullscreen matrix, or MatrixDim(1, 2) when none is set.
 * MatrixSelectorFactory picks it for a licensed layout with one main section whose active section
 * has four columns.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class MammoMatrixSelector implements MatrixSelector {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");
    private FullscreenConfig config;

    public MammoMatrixSelector(FullscreenConfig config) {
        this.config = config;
        logger.debug("Using FullsreenMammoImageMatrixSelector");
    }

    @Override
    public MatrixDim selectMatrix() {
        MatrixDim imageMatrix = config.getMatrixDim();
        // Only a null config matrix triggers the default.
        if (imageMatrix == null) {
            imageMatrix = new MatrixDim(1, 2);
        }
        logger.debug("Image matrix " + imageMatrix);
        return imageMatrix;
    }

}
