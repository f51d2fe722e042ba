package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.tools.util.set.MatrixDim;

/**
 * Key image view settings of a workspace: image locking, key image marking and the matrix of the
 * key image view.
 */
public class KeyImageView {

    private boolean imageLocking;

    private boolean keyImageMarking;

    private MatrixDim matrix = new MatrixDim(-1, -1);

    public void setImageLocking(boolean imageLocking) {
        this.imageLocking = imageLocking;
    }

    public void setKeyImageMarking(boolean keyImageMarking) {
        this.keyImageMarking = keyImageMarking;
    }

    public MatrixDim getMatrix() {
        return matrix;
    }

    public void setMatrix(MatrixDim matrix) {
        this.matrix = matrix;
    }
}
