package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.ref.SoftReference;
import java.util.Arrays;

/**
 * This is the base for renderers that draw into the short[] buffer held by a DynamicImageState.
 * cachedBuffer and fillValue belong to the renderer instance and are reused for every image state
 * it fills.
 */
public abstract class Volume3dRenderer {
    /**
     * setup for logger definition
     */
    protected static final Logger setupLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.setup");
    
    /**
     * rendering for logger definition
     */
    protected static final Logger renderingLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");
    
    /**
     * memory management for logger definition
     */
    protected static final Logger memoryLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.memorymanagement");
    
    /**
     * timing for logger definition
     */
    protected static final Logger timingLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.timing");
    
    protected static final Logger geometryLogger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.imagegeometry");
    
    private short[] cachedBuffer = null;
    
    /**
     * This is compared only once cachedBuffer exists. The first fill always rebuilds the cache, so
     * this starting value is never written as a fill.
     */
    private short fillValue = Short.MIN_VALUE;
    
    /**
     * Renders a new image to the render buffer assigned to the given image state.
     * 
     * @param imageState the input image state
     * @throws IllegalArgumentException
     */
    protected abstract void prepareRender(final DynamicImageState imageState)
            throws IllegalArgumentException;

    /**
     * Renders the given part of the image to the render buffer.
     *
     * @param imageState
     * @param partIndex
     * @throws IllegalArgumentException
     */
    protected abstract void renderPartial(final DynamicImageState imageState, final int partIndex)
            throws IllegalArgumentException;

    protected abstract void renderFull(final DynamicImageState imageState) throws IllegalArgumentException;

    public final void updateRenderBuffer2(final DynamicImageState imageState)
            throws IllegalArgumentException {
        // Part index 0 selects the full path through prepareRender, and renderFull is not called
        // from here.
        updateRenderBuffer(imageState, 0);
    }

    public final void updateRenderBufferWithOption(final DynamicImageState imageState, int partIndex)
        throws IllegalArgumentException {
        updateRenderBuffer(imageState, partIndex);
    }

    private final void updateRenderBuffer(
            final DynamicImageState imageState,
            final int partIndex)
            throws IllegalArgumentException {
        if (null == imageState) {
            throw new IllegalArgumentException(
                    "Volume3dRenderer::updateRenderBuffer() : no image state");
        }

        // This is called outside the try, so a failure to obtain a buffer reaches the caller
        // instead of being logged.
        obtainRenderBuffer2(imageState);

        try {
            // Only the full path skips unchanged states, while a nonzero part always renders.
            if (partIndex == 0) {
                // nothing to do if we haven't really changed the content since
                // last rendering pass
            if (!imageState.hasChanged()) {
                    return;
                }

            // A valid slab is cleared first, and clearing also resets the slab.
            if (imageState.isSlabValid()) {
                clearRenderBuffer2(imageState);
            }

            prepareRender(imageState);
            } else {
                if (imageState.isSlabValid()) {
                    clearRenderBuffer2(imageState);
                }

                renderPartial(imageState, partIndex);
            }
        } catch (IllegalArgumentException iae) {
            renderingLogger.error("Volume3dRenderer::updateRenderBuffer() : unable to render image buffer due to internal error:\n"
                                  + iae);

            // exception occured, bail out
            try {
                // The changed flag stays set on failure, so the next full update renders again.
                clearRenderBuffer2(imageState);
            } catch (Exception e) {
                // ignore if clear fails
            }

            return;
        }

        // This is reached only on success. Later full updates are then skipped until the state is
        // marked changed again.
        imageState.clearChanged();
        imageState.invalidateSlab();
    }
    
    /**
     * Only soft-referenced render states give up their buffer. The thumbnail is then held only
     * through a SoftReference, so it may be reclaimed and must be rebound or reallocated on the
     * next update. Other states keep their buffer.
     */
    public final void releaseRenderBuffer2(final DynamicImageState imageState)
            throws IllegalArgumentException {
        if (imageState == null) {
            throw new IllegalArgumentException(
                    "Volume3dRenderer::releaseRenderBuffer() : no image state");
        }

        // drop strong reference by creating a soft one instead
        if (imageState.getRenderState().isSoftReferenced()) {
            memoryLogger.debug("Volume3dRenderer::releaseRenderBuffer() : releasing render buffer");

            imageState.setThumbnailRef(new SoftReference(imageState
                    .getThumbnail()));

            imageState.setThumbnail((short[]) null);
        }
    }
    
    /**
     * The order of preference is the bound buffer, then a live soft reference, then a fresh
     * allocation.
     */
    private final void obtainRenderBuffer2(final DynamicImageState imageState)
            throws IllegalArgumentException {
        short[] buffer = imageState.getThumbnail();

        if (buffer != null) {
            // buffer is already bound
            return;
        }

        if (imageState.getRenderState().isSoftReferenced()) {
            SoftReference ref = imageState.getThumbnailRef();

            // The referent is read once, so a cleared reference leads to a fresh allocation.
            short[] referent = (ref != null) ? (short[]) ref.get() : null;
            if (referent != null) {
                memoryLogger.debug("Volume3dRenderer::obtainRenderBuffer() : binding weak reference");

                // bind to soft ref
                imageState.setThumbnail(referent);
            } else {
                allocateRenderBuffer2(imageState);
            }
        } else {
            allocateRenderBuffer2(imageState);
        }

        if (imageState.getThumbnail() == null) {
            throw new IllegalArgumentException(
                    "Volume3dRenderer::obtainRenderBuffer() : no render buffer obtained");
        }
    }
    
    private final void allocateRenderBuffer2(final DynamicImageState imageState)
            throws IllegalArgumentException {
        int size[] = imageState.getRenderState().getBufferExtent();

        if (null == size)
            throw new IllegalArgumentException("AxialRenderer::allocateRenderBuffer() : buffer extent not set");

        // allocate new buffer according to the extent set in the render state;
        // the buffer is kept by the image state
        renderingLogger.debug("AxialRenderer::allocateRenderBuffer() : allocating render buffer " + size[0] + " by " + size[1]);
        // This allocates size[0] * size[1] elements; for example, 512 by 512 gives 262144 shorts.
        imageState.setThumbnail(new short[size[0] * size[1]]);

        // The int background is narrowed to short, which keeps its low 16 bits; for example, 70000
        // becomes 4464.
        int background = imageState.getRenderState().getSettings().getBackgroundValue();

        // fill the buffer with the given background
        fillBuffer(imageState.getThumbnail(), (short) background);

        // A new buffer holds only background, so it is marked changed to force the next full
        // update to render even if the state itself was unchanged.
        imageState.markChanged();
    }

    private final void clearRenderBuffer2(final DynamicImageState imageState)
            throws IllegalArgumentException {
        renderingLogger.debug("Volume3dRenderer::clearRenderBuffer() : clearing renderbuffer");

        // set all pixels to the given background
        short[] buffer = imageState.getThumbnail();

        if (buffer != null) {
            fillBuffer(buffer, (short)imageState.getRenderState().getSettings().getBackgroundValue());

            imageState.resetSlab();
        }
    }

    /**
     * This fills by copying from a cached array of the same length, refilling the cache only when
     * the length or value changes. Two 512 by 512 buffers with one background cost one Arrays.fill
     * and two copies, while alternating lengths rebuild the cache every time.
     */
    private final void fillBuffer(final short[] buffer, final short value) {
        
        boolean cacheValid = true;
        if ((cachedBuffer == null) || (cachedBuffer.length != buffer.length)) {
            cachedBuffer = new short[buffer.length];
            cacheValid = false;
        }
        if (cacheValid && (fillValue == value)) {
            // just do the copy
        } else {
            Arrays.fill(cachedBuffer, value);
            fillValue = value;
        }
        
        System.arraycopy(cachedBuffer, 0, buffer, 0, buffer.length);

    }


}
