/*
 * Supplies the orientation matrix and on-screen size of a 3D orientation cube drawn over a
 * viewport. The size is capped by a system property that is read once, when the class loads.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import java.awt.Dimension;

import javax.vecmath.Matrix3d;

import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class OrientationCube extends OverlayBase
{
    /**
     * Defaults to 80. A non-numeric value makes class initialisation fail with
     * NumberFormatException.
     */
    private static final int maxCubeSize = Integer.parseInt(System.getProperty("jx.vb.viewer3d.cube3dSize", "80"));
    
    public OrientationCube(PropertyStore overlayModel)
    {
        super(overlayModel);
    }
    
    public Matrix3d orientationMatrix() 
    {
        Matrix3d matrix = getOverlayModel().getMatrix3d("VOLUMEORIENTATION");
        // When the model holds no matrix, an all-zero Matrix3d is returned.
        if (matrix != null && getDicomImage().normalizeOrientation)
        {
            matrix.normalizeCP();
        }
        return (matrix != null ? matrix : new Matrix3d());
            
    }
    
    public Dimension computeCubeSize()
    {
        Dimension viewportSize = getViewportSize();
        // An 800x600 viewport gives a 75x75 cube; a 1200x1000 viewport gives 125, which is capped
        // to 80x80.
        int minSize = Math.min(viewportSize.height / 8, viewportSize.width / 8); 
        int maxSize = Math.min(minSize, viewportSize.width / 8);
        if (minSize > maxCubeSize || maxSize > maxCubeSize)
        {
            minSize = maxCubeSize;
            maxSize = maxCubeSize;
        }
        return new Dimension(maxSize, minSize);
    }
}
