/*
 * Maps a layout type number to a fixed image matrix: 1 gives 1x1 and 2 gives 1x2. Any other value
 * logs a warning and falls back to 1x1.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

public class LayoutMatrixSelector implements MatrixSelector {

    private static final Logger log = LoggerFactory.getInstance("jx.vb.LayoutSelector");
    private int layoutType;

    public LayoutMatrixSelector(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public MatrixDim selectMatrix() {
        if(layoutType == 1  ){
            return new MatrixDim( 1,1);
        } else if (layoutType == 2) {
            return new MatrixDim( 1, 2);
        } else
            log.warn("Could not detect layout for fullscreen. Switching to 1,1 layout");
            return new MatrixDim( 1,1);

    }
}
