package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRenderer;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

/**
 * Provides the layers (= the <I>[[abstract]]</I> methods) for
 * the dynamic image buffer update routines.<P>
 */

public abstract class ObliqueRenderer extends Volume3dRenderer
    {
    /**
     * Render oblique pixels (i.e. all points not parallel to any of the
     * xy-, xz- or yz-planes) above the slice position.
     *
     * @param state The current image state.
     * @param sliceBeingRendered The slice position to render.
     */
    protected abstract void renderOblique(final DynamicImageState state,
                                          final int sliceBeingRendered)
        throws IllegalArgumentException;

    /**
     * Render pixels parallel to the xy-plane (perpendicular to the z-axis).
     * This method does not take the current slice position into account.
     *
     * @param state The current image state.
     */
    @Override
    protected abstract void renderFull(final DynamicImageState state)
        throws IllegalArgumentException;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void prepareRender(final DynamicImageState state)
        throws IllegalArgumentException
        { updateObliqueBuffer(state, 0); }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void renderPartial(final DynamicImageState state,
                                       final int sliceBeingRendered)
        throws IllegalArgumentException
        {
        // Slice 0 means a full rendering, so prepareRender and a partial request for slice 0 both
        // go to renderFull.
        updateObliqueBuffer(state, sliceBeingRendered);
        }

    /**
     * Both render paths run only after the image position and orientation have been refreshed from
     * the state.
     */
    private final void updateObliqueBuffer(final DynamicImageState state,
                                           final int sliceBeingRendered)
        throws IllegalArgumentException
        {
        if (state == null)
        {
            throw new IllegalArgumentException(
                    "ObliqueRenderer.realrealUpdateRenderBuffer() : no image state");
        }

        // get the current image position and direction vectors from the image state
        MPRUtilities.updateImagePosition(state);

        // The position and the orientation are both re-read from the state on every call, before
        // the full or oblique path is chosen.
        MPRUtilities.updateDicomImageOrientation(state);

        // slice 0 means a full rendering
        if (sliceBeingRendered == 0)
        { renderFull(state); }
        else
        { renderOblique(state, sliceBeingRendered); }
        }
}
