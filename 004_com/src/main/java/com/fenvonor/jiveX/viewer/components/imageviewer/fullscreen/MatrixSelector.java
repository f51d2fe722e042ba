/*
 * Common contract for choosing a fullscreen image or section matrix.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.tools.util.set.MatrixDim;

public interface MatrixSelector {
    MatrixDim selectMatrix();

}
