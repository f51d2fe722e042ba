/*
 * Wraps a replaceable MatrixDim so it can be handed to MatrixDimListener; toString prints the
 * class name and the held dimension in brackets.
 */
package com.fenvonor.jiveX.viewer.components.multiview;

import com.fenvonor.tools.util.set.MatrixDim;

public class MatrixDimHolder {

    private MatrixDim matrixDim;

    public MatrixDimHolder(MatrixDim dim) {
        this.matrixDim = dim;
    }

    @Override
    public String toString() {
    	final String s1 = " matrix= " + matrixDim; //$NON-NLS-1$
        String myString = this.getClass().getName()
            + "[" + s1 + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        return myString;
    }

    public MatrixDim getMatrixDim() {
        return this.matrixDim;
    }

    /**
     * Replaces the held dimension without notifying any listener.
     */
    public void setMatrixDim(MatrixDim matrix) {
        this.matrixDim = matrix;
    }

}
