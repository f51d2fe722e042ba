/*
 * A DicomImage that also records which curve mode it was built for and an optional 3x3 matrix; the
 * three is-checks compare the mode, so a null mode makes all of them false.
 */
package com.fenvonor.jiveX.viewer.curvedmpr.series;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView.CurveMode;

import javax.vecmath.Matrix3d;

public class CurvedMprImage extends DicomImage {
    private CurveMode mode;
    private Matrix3d matrix;

    public CurvedMprImage(CurveMode mode) {
        this.mode = mode;
    }

    public boolean isStretched() {
        return mode == CurveMode.STRETCHED;
    }

    public boolean isStraightened() {
        return mode == CurveMode.STRAIGHTENED;
    }

    public boolean isCrossSection() {
        return this.mode == CurveMode.CROSS_SECTION;
    }

    public CurveMode getMode() {
        return mode;
    }

    public void setMode(CurveMode mode) {
        this.mode = mode;
    }

    public Matrix3d getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix3d matrix) {
        this.matrix = matrix;
    }

    @Override
    public DicomImage copy() {
        // copyTo is given a fresh CurvedMprImage and its result is cast back, so it must return
        // that kind of object; the matrix is then shared by reference with the original.
        CurvedMprImage curvedMprImage =  (CurvedMprImage) super.copyTo(new CurvedMprImage(mode));
        curvedMprImage.matrix = matrix;
        curvedMprImage.mode = mode;
        return curvedMprImage;
    }
}
