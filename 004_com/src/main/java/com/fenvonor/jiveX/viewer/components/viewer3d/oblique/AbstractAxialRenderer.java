package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRenderer;

/**
 * Both prepareRender and renderPartial always redraw the whole buffer through renderFull.
 */
public abstract class AbstractAxialRenderer extends Volume3dRenderer
    {

    /**
     * Render pixels parallel to the xy-plane (or perpendicular to the z-axis).
     * This method does not take the current slice position into account.
     *
     * @param state The current image state.
     */
    @Override
    protected abstract void
        renderFull(final DynamicImageState state)
            throws IllegalArgumentException;


    /**
     * {@inheritDoc}
     */
    @Override
    protected final synchronized void prepareRender(final DynamicImageState state)
        throws IllegalArgumentException
        { realUpdateRenderBuffer(state); }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void renderPartial(final DynamicImageState state,
                                       final int sliceBeingRendered)
        throws IllegalArgumentException
        {
        // The slice index is ignored; a partial update redraws the full buffer. Unlike
        // prepareRender, this path is not synchronized.
        realUpdateRenderBuffer(state);
        }


    private final void realUpdateRenderBuffer(final DynamicImageState state)
        throws IllegalArgumentException
        {
        // The check runs here so renderFull implementations never receive a null state from either
        // entry point.
        if (state == null)
        {
            throw new IllegalArgumentException(
                    "AxialSlabenderer::realUpdateRenderBuffer() : no image state");
        }

        renderFull(state);
        }

    }
