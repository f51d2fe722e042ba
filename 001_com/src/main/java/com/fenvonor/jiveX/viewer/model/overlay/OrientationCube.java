package com.fenvonor.jiveX.viewer.model.overlay;

import java.awt.Dimension;

import javax.vecmath.Matrix3d;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;

/**
 * Cube showing orientation of volume rendering
 */
public class OrientationCube extends OverlayBase
{

    /**
     * Read and parsed once at class load with a default of 80; a non-numeric value makes class
     * initialization fail with NumberFormatException.
     */
    private static final int CUBE_3D_SIZE = Integer.parseInt(System.getProperty("jx.vb.viewer3d.cube3dSize", "80"));

    public OrientationCube(OverlayProperties properties)
    {
        super(properties);
    }

    /**
     * @return the current volume orientation
     */
    public Matrix3d getVolumeOrientation()
    {
        Matrix3d or = getOverlayModel().getMatrix("VOLUMEORIENTATION");
        // The dicom information is read only when a matrix exists. A missing matrix yields a new
        // all-zero Matrix3d, never null.
        if (or != null && getDicomInformation().orientationNormalized)
            or.normalizeCP();
        return or != null ? or : new Matrix3d();
    }

    /**
     * Usually show a cube size of 1/8 of the whole view side, but limit it to CUBE_3D_SIZE in the case these sizes
     * exceed it
     *
     * @return dimensions of the cube
     */
    public Dimension computeCubeDimension()
    {
        Dimension canvasSize = getViewportSize();
        int h = (canvasSize.height / 8);
        int w = (canvasSize.width / 8);
        // Since m is already at most w, mw always equals m and the cube stays square.
        int m = Math.min(h, w);
        int mw = Math.min(m, w);

        // Example: a 1000x600 viewport gives 75x75; a 1600x1200 viewport gives 150 and is capped
        // to CUBE_3D_SIZE, 80x80 by default.
        if (m > CUBE_3D_SIZE || mw > CUBE_3D_SIZE)
        {
            m = CUBE_3D_SIZE;
            mw = CUBE_3D_SIZE;
        }

        return new Dimension(mw, m);
    }

}
