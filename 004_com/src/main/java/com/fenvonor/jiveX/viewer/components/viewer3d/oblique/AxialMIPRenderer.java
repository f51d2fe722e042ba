/*
 * Renders a projection of a volume into the image state's thumbnail buffer using a shared
 * rendering thread pool. renderFull hands off to renderXYOrientation2. That method validates the
 * state, derives per-axis scale factors and signedness, and fills a single ArgumentBlock. It
 * submits RenderConstants.threadCount RenderThread tasks built from that same block and waits for
 * all of them. When mode 2 is active, it turns the accumulated sums into averages after every task
 * has finished.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.lang.thread.RenderingExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AxialMIPRenderer extends AbstractAxialRenderer
    {
    /**
     * Constructor.
     */
    public AxialMIPRenderer()
        {
        setupLogger.debug("AxialMIPRenderer::AxialMIPRenderer() : creating new renderer instance");
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void renderFull(final DynamicImageState state)
            throws IllegalArgumentException
        {
        renderXYOrientation2(state);
        }

    /**
     * Render pixels parallel to the xy-plane (perpendicular to the z-axis)
     * using multi-threading.
     *
     * @param state The image state whose render buffer is to be updated.
     */
    protected final void renderXYOrientation2(final DynamicImageState state)
        throws IllegalArgumentException
        {
        if (null == state)
            {
            throw new IllegalArgumentException("AxialMIPRenderer::renderXYorientation() : no image state");
            }

        OrientedRenderState rs = (OrientedRenderState)state.getRenderState();

        Volume3d  volume    = rs.getVolume();
        // Each scale is a window value divided by the voxel spacing on that axis; Y uses window
        // index 1 and X uses index 0. For example, window 200 over spacing 0.5 gives 400.
        double    spacingY  = volume.getWindowValues()[1] / volume.getSpacingY();
        double    spacingX  = volume.getWindowValues()[0] / volume.getSpacingX();

        boolean   isSigned;

        // Only data types 64 (signed) and 128 (unsigned) are accepted. Any other type throws
        // before the buffer is even checked.
        switch (volume.getPixelDataType())
            {
            case 64:
                isSigned = true;
                break;
            case 128:
                isSigned = false;
                break;
            default:
                throw new IllegalArgumentException("AxialMIPRenderer::renderXYOrientation() : Oops! Unsupported pixel data type. Please call a wizard for enlightenment.");
            }

        // The thumbnail is the render target, and its length sets the size of the sum, count and
        // mask arrays allocated below.
        short[] buffer = state.getThumbnail();

        if (null == buffer)
            {
            throw new IllegalArgumentException("AxialMIPRenderer::renderXYorientation() : no render buffer");
            }

        int mode = rs.getRenderMode();

        int [] pixelsum =   null;
        int [] pixelcount = null;

        // mode 2 averages the projected pixels, mode 3 uses a mask
        switch (mode)
            {
            // The sum and count arrays are allocated only in mode 2. In every other mode they stay
            // null, so the averaging pass at the end is skipped.
            case 2:
                pixelsum =   new int [buffer.length];
                pixelcount = new int [buffer.length];
                break;
            }

        boolean [] mask =  null;

        // The mask is allocated only in mode 3 and stays null in every other mode.
        if (mode == 3) mask = new boolean [buffer.length];

        RenderDirection rlDir = new RenderDirection(32);

        int threadCount = RenderConstants.threadCount;

        ArgumentBlock args = new ArgumentBlock();

        args.setDirection(rlDir);
        args.setMode(mode);
        args.setPixelType(rs.getInterpolation());
        args.setSigned(isSigned);
        args.setWidth(volume.getWidth());
        args.setHeight(volume.getHeight());
        args.setDepth(volume.getDepth());
        // Slice bounds index 0 is the start and index 1 is the end.
        args.setSliceEnd(rs.getSliceBounds()[1]);
        args.setSliceStart(rs.getSliceBounds()[0]);
        args.setBuffer(state.getThumbnail());
        args.setMask(mask);
        args.setSums(pixelsum);
        args.setCounts(pixelcount);
        args.setSpacingX((float)spacingX);
        args.setSpacingY((float)spacingY);
        args.setMarginX(volume.getImageMargins()[0]);
        args.setMarginY(volume.getImageMargins()[1]);

        // Masking keeps only bits 0x200 and 0x400, so the result can be 0, 512, 1024 or 1536 (both
        // bits set). For example, 0x603 masks to 0x600, which is 1536 and selects the column
        // bounds. A result of 0 falls to the default branch and throws.
        int orientation = rs.getOrientation() & 0x600;
        int a =0;

        args.setOrientation(orientation);
        switch (orientation)
            {
            case 512:
                // Each case fills only the leading/trailing pair that matches its orientation; the
                // other pairs are left unset in the argument block.
                args.setLeadingSlice   (state.calculateLeadingSlice   (512));
                args.setTrailingSlice  (state.calculateTrailingSlice  (512));
                break;

            case 1024:
                args.setLeadingRow     (state.calculateLeadingSlice   (1024));
                args.setTrailingRow    (state.calculateTrailingSlice  (1024));
                break;

            case 1536:
                args.setLeadingColumn  (state.calculateLeadingSlice   (1536));
                args.setTrailingColumn (state.calculateTrailingSlice  (1536));
                break;

            default:
                throw new IllegalArgumentException("AxialRenderer::renderAnyOrientation() : invalid orientation " + orientation + "=" + ToolBox.constantToString(orientation));
            }

        // Entries stay null until their task is submitted, which is why the cancellation loops
        // check for null.
        Future[] results = new Future[threadCount];
        ExecutorService renderExecutor = RenderingExecutors.getRenderingPool();

        // Dispatcher
        for (a = 0; a < threadCount; a++)
            {
            RenderThread t;

            try
                {
                // If the block fails validation for any task, every task already submitted is
                // cancelled before the exception is converted into an IllegalArgumentException.
                t = new RenderThread("AxialAnyRenderThread No. " + a, args);
                }
            catch (ArgumentBlockException ex)
                {
                setupLogger.error("AxialAnyRenderer::run() : unable to render buffer due to internal error: " + ex, ex);

                for (int b = 0; b < results.length; b++)
                    {
                    Future f = results[b];
                    if (null != f) f.cancel(true);
                    }

                throw new IllegalArgumentException("OAxialAnyIntRenderer::realRenderAnyOrientation() : unable to render image: argument block not properly filled");
                }

            // Tasks are submitted one at a time and then joined in a separate loop, so they can
            // run concurrently.
            results[a] = renderExecutor.submit(t);
            }

        // wait for all threads to complete
        for (a = 0; a < threadCount; a++)
            {
            try
                {
                // A failure in any thread cancels all the futures and is rethrown, so the
                // averaging pass does not run on an incomplete buffer.
                results[a].get();
                }
            catch (Exception exc)
                {
                for (int b = 0; b < results.length; b++)
                    {
                    Future f = results[b];
                    if (null != f) f.cancel(true);
                    }
                // Re-setting the interrupt flag keeps the interruption visible to callers after it
                // is wrapped in an IllegalArgumentException.
                if (exc instanceof InterruptedException) Thread.currentThread().interrupt();
                throw new IllegalArgumentException("AxialMIPRenderer::renderXYOrientation() : unable to render image: " + exc, exc);
                }
            }

        if ((pixelcount != null) && (pixelsum != null))
            {
            if (mode == 2)
                {
                // Each pixel becomes its integer average. For example, sum 900 over count 3 gives
                // 300, while sum 10 over count 3 truncates to 3.
                for (a = 0; a < pixelsum.length; a++)
                    {
                    int h = pixelcount [a];
                    if (h != 0)
                        {
                        buffer[a] = (short)(pixelsum [a] / h);
                        }
                    else buffer [a] = 0;
                    }
                }
            }
        }
    }
