/*
 * Uses the configured matrix unless it is absent or equal to MatrixDim(1, 1), and otherwise builds
 * MatrixDim(1, columns) from the caller's column count.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class SingleSeriesMatrixSelector implements MatrixSelector {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.fullscreen");
    private FullscreenConfig config;
    private int columns;

    public SingleSeriesMatrixSelector(FullscreenConfig config, int columns) {
        this.config = config;
        this.columns = columns;
        logger.debug("Showing one series in fullscreen due to HP config");
    }

    @Override
    public MatrixDim selectMatrix() {
        MatrixDim imageMatrix = config.getMatrixDim();
        // With columns 3, a config of (1, 1) or null gives (1, 3), while a configured (2, 2) is
        // returned as is. The comparison relies on MatrixDim.equals.
        if (imageMatrix == null || imageMatrix.equals(new MatrixDim(1, 1))) {
            imageMatrix = new MatrixDim(1, columns);
        }
        logger.debug("Using ImageMatrix " + imageMatrix);
        return imageMatrix;
    }
}
