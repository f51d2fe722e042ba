package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix3d;

/**
 * Defines the methods that allow to get and set the rotation matrix.
 */
public interface OrientedRotatable
    {
    // Returns the current rotation matrix.
    public Matrix3d getRotationMatrix();

    // Sets the rotation matrix to the value indicated by "newOrientation".
    public void setRotationMatrix(Matrix3d newOrientation);

    /**
     * Mirroring and transposition are reported separately, but this interface only lets callers
     * set mirroring.
     */
    public boolean isMirrored();

    public boolean isTransposed();

    public void setMirrored(boolean mirror);

    public Matrix3d getInverseMatrix();

    }
