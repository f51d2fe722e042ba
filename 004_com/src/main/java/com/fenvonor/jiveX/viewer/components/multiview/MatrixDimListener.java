/*
 * Declares one callback taking a MatrixDimHolder, typed as an EventListener.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import java.util.EventListener;

public interface MatrixDimListener extends EventListener {

    public void matrixDimChanged(MatrixDimHolder matrixDim);

}
