/*
 * Strategy yielding the image matrix applied to fullscreen sections.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.util.set.MatrixDim;

public interface MatrixSelector {
    MatrixDim selectMatrix();



}
