package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

public class ObliqueRenderController
{
    private CutlineViewportManager mprManager;

    public ObliqueRenderController(CutlineViewportManager mprManager)
    {
        this.mprManager = mprManager;
    }

    /**
     * Checks whether the viewport has an image state and its image has an
     * oblique render state.
     *
     * @return <b>true</b>, if oblique render settings are applied.<br>
     * <b>false</b>, if not.
     */
    public boolean isObliqueActive(ImageViewportModel viewport)
    {
        // Short-circuit order matters: the image is only inspected on a non-null viewport that has
        // an image state.
        return ((viewport != null) && viewport.hasImageState() && MPRUtilities.isObliqueRenderState(viewport.getDicomInformation()));
    }

    /**
     * Resets the oblique plane to the view orientation and refreshes the
     * cutlines.
     */
    public void switchObliqueRenderMode(ImageViewportModel activeViewport)
    {
        ObliqueRendererState obliqueRenderState = MPRUtilities.getObliqueRendererState(activeViewport.getDicomInformation());

        int viewOrientation = obliqueRenderState.getInitialOrientation();
        // View orientation codes are 16 for coronal, 24 for sagittal and 8 for transversal. Any
        // other value leaves the oblique state unchanged.
        if (viewOrientation == 16) {
            /*
             * sets the oblique plane on coronal
             */
            obliqueRenderState.rotateBy(ViewerConstants.CORONAL_ORIENTATION);
        } else if (viewOrientation == 24) {
            /*
             * sets the oblique plane on sagittal
             */
            obliqueRenderState.rotateBy(ViewerConstants.SAGITTAL_ORIENTATION);
        } else if (viewOrientation == 8) {
            /*
             * sets the oblique plane on transversal
             */
            obliqueRenderState.rotateBy(ViewerConstants.IDENTITY_ORIENTATION);
        }
        // Cutlines are refreshed even when no rotation was applied.
        mprManager.refreshCutlines();
    }
}
