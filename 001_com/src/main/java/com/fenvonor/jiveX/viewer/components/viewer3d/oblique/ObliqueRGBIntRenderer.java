/*
 * Renders an oblique slice or thick slab of an RGB int volume into an image buffer by turning the
 * render state into fixed-point ray parameters and running render tasks on a shared thread pool.
 * realRenderAnyOrientation3 reads the state and volume, transforms the hull and the orientation
 * vectors, scales every real value by 1024 into ints, precomputes a start point per output row,
 * and packs it all into one RenderParams that every VolumeRenderTask receives. When the state's
 * downsample factor is -1, calculateDownsamplingFactor3 times trial renders before the main
 * render. The visited buffer is kept between calls and is reset or reallocated before each render.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.StopWatch;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class ObliqueRGBIntRenderer extends ObliqueRenderer {
    /**
     * A real value v is stored as (int)(v * 1024), so 1.5 becomes 1536; fixedToString reverses
     * this, and the literal 1024.0f used for the minima and inverse spacings is the same factor.
     */
    private static final int FIXED_POINT_SCALE = 1024;
    private static final int DEFAULT_THREAD_COUNT = 10;
    /**
     * One flag per buffer pixel (bufferSizeU * bufferSizeV), reused across renders, cleared before
     * each one and handed to all tasks through RenderParams.
     */
    protected boolean[] visited;

    @Override
    public final void renderFull(DynamicImageState dynamicImage) {
        // A factor of 0 means no forced downsampling: every task is submitted and the chosen
        // factor is written back into the state.
        realRenderAnyOrientation3(dynamicImage, 0);
    }

    @Override
    public final void renderSlices(DynamicImageState image, int factor) {
        // A non-zero factor forces downsampling and stops submission after the first task; a
        // factor of 0 behaves like renderFull.
        realRenderAnyOrientation3(image, factor);
    }

    private final void realRenderAnyOrientation3(DynamicImageState<int[]> image, int initDownsampleFactor) {

        renderingLog.debug("ObliqueRGBIntRenderer::realRenderAnyOrientation() : setting up render thread");

        //Full precision version
        float sampleScale;

        //Scaled Integer version - scales with FIXED_POINT_SCALE
        int scaledSampleScale;

        //Scaled Integer version - scales with FIXED_POINT_SCALE
        int scaledStep;

        //Full precision version
        float slabThickness;

        //Scaled Integer version - scales with FIXED_POINT_SCALE
        int scaledSlabThickness;

        //Scaled Integer version - scales with FIXED_POINT_SCALE
        int scaledDepthLength;

        //Scaled Integer version - scales with FIXED_POINT_SCALE
        int halfDepthLength;

        int stepEpsilon;
        // One entry per output row: start x, y and z in fixed point, then the buffer offset of
        // that row.
        int[][] steps;

        ObliqueRendererState state = (ObliqueRendererState) image.getRenderState();
        Volume3d volume = state.getVolume();
        int kernelType = state.getRenderKernelType();
        int maxPixelValue = volume.getMaxPixelValue();
        int minPixelValue;

        boolean downsample;

        // Only kernel types 1 to 3 pass; any other type throws before any work, and the minimum
        // pixel value is read only on the passing path.
        switch (kernelType) {
            case 1:
            case 2:
            case 3:
                minPixelValue = volume.getMinPixelValue();
                break;
            default:
                throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientationINT() : invalid render kernel type: " +
                        kernelType);
        }

        Matrix4d inverseMatrix = state.getInverseMatrix();
        Matrix4d volumeMatrix = state.getVolumeMatrix();

        int threadCount = ViewerConstants.threadCount;

        // prepare start point for bounding box
        float minX, minY, minZ;
        // Each returned hull vertex is transformed by the volume matrix, and the box minima below
        // are then read from those same vertices.
        HomogeneousVector[] convexHull = volume.getConvexHullVertices2();
        try {
            for (int i = 0; i < convexHull.length; i++) {
                // matrix trafo
                convexHull[i].transform(volumeMatrix);
            }
        } catch (ArgumentBlockException e) {
            throw wrap(e);
        }

        minX = ToolBox.getMinMax(convexHull, false, 0).getX();
        minY = ToolBox.getMinMax(convexHull, false, 1).getY();
        minZ = ToolBox.getMinMax(convexHull, false, 2).getZ();

        float spcZ = volume.getSpacingZ();
        float spcY = volume.getSpacingY();
        float spcX = volume.getSpacingX();

        // Floor keeps negative minima rounding down, so -0.3 becomes floor(-307.2) = -308.
        int minXi = (int) Math.floor(minX * 1024.0f);
        int minYi = (int) Math.floor(minY * 1024.0f);
        int minZi = (int) Math.floor(minZ * 1024.0f);

        // Spacings are inverted so tasks can multiply instead of divide; a spacing of 0.5 becomes
        // 2.0 and then 2048 in fixed point.
        spcZ = 1.0f / spcZ;
        spcY = 1.0f / spcY;
        spcX = 1.0f / spcX;

        int invSpcZ = (int) Math.floor(spcZ * 1024.0f);
        int invSpcY = (int) Math.floor(spcY * 1024.0f);
        int invSpcX = (int) Math.floor(spcX * 1024.0f);

        // Only pixel data type 192 is handled; the check runs after the bounding box has already
        // been computed.
        if (volume.getPixelDataType() != 192) {
            throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientation() : Oops! Unsupported pixel data type. Please call a wizard for enlightenment.");
        }

        // create arrays for step vectors from tertiary volume
        // matrices; use double precision
        Vector3d rowVector = state.getRenderOrientationRow();
        Vector3d colVector = state.getRenderOrientationCol();
        Vector3d normVector = state.getRenderOrientationDep();

        // transform row, column and depth vectors by the inverse matrix
        Vector3d dpy = new Vector3d();
        // The row vector gives dpy, the column vector gives dpx and the depth vector gives dpz;
        // the int cast truncates toward zero, so 0.7071 becomes 724.
        inverseMatrix.transform(rowVector, dpy);
        int dpyX = (int) (dpy.x * FIXED_POINT_SCALE);
        int dpyY = (int) (dpy.y * FIXED_POINT_SCALE);
        int dpyZ = (int) (dpy.z * FIXED_POINT_SCALE);

        Vector3d dpx = new Vector3d();
        inverseMatrix.transform(colVector, dpx);
        int dpxX = (int) (dpx.x * FIXED_POINT_SCALE);
        int dpxY = (int) (dpx.y * FIXED_POINT_SCALE);
        int dpxZ = (int) (dpx.z * FIXED_POINT_SCALE);

        Vector3d dpz = new Vector3d();
        inverseMatrix.transform(normVector, dpz);
        int dpzX = (int) (dpz.x * FIXED_POINT_SCALE);
        int dpzY = (int) (dpz.y * FIXED_POINT_SCALE);
        int dpzZ = (int) (dpz.z * FIXED_POINT_SCALE);

        // start point for interpolation is the image position
        HomogeneousVector imagePosition = image.getImagePosition();

        // transform the image position into the volume coordinate system
        // by multiplying it with volumeMatrix
        imagePosition.transform(volumeMatrix);

        //Thick slab processing
        if (state.getSlabWidth() > volume.getTertiaryOrientation().length()) {
            HomogeneousVector newVec = new HomogeneousVector(dpz);
            newVec.scaleToLength(state.getSlabWidth() / 2);
            imagePosition.subtract(newVec);
        }

        int sxCurrentX = (int) (imagePosition.getX() * FIXED_POINT_SCALE);
        int sxCurrentY = (int) (imagePosition.getY() * FIXED_POINT_SCALE);
        int sxCurrentZ = (int) (imagePosition.getZ() * FIXED_POINT_SCALE);

        int dimX = volume.getCellsX();
        int dimY = volume.getCellsY();
        int dimZ = volume.getCellsZ();

        int scaledDimX = dimX * FIXED_POINT_SCALE;
        int scaledDimY = dimY * FIXED_POINT_SCALE;
        int scaledDimZ = dimZ * FIXED_POINT_SCALE;

        // The depth length is kept in tmp because it is reused later to cap the downsample factor.
        double tmp = normVector.length();
        scaledDepthLength = (int) (tmp * FIXED_POINT_SCALE);

        int halfRowLength;
        int halfColLength;

        halfRowLength = (int) ((rowVector.length() / 2.0) * FIXED_POINT_SCALE);
        halfColLength = (int) ((colVector.length() / 2.0) * FIXED_POINT_SCALE);
        halfDepthLength = (int) ((normVector.length() / 2.0) * FIXED_POINT_SCALE);

        // One hundredth of the scaled depth length; a depth length of 1.0 gives 1024 / 100 = 10.
        stepEpsilon = scaledDepthLength / 100;

        // Index 1 of the buffer size is the number of rows and index 0 is the stride added per
        // row.
        int rowCount = state.getBufferSize()[1];
        int rowStride = state.getBufferSize()[0];

        slabThickness = state.getSlabWidth();
        scaledSlabThickness = (int) (slabThickness * FIXED_POINT_SCALE);

        // Each depth step advances by one full depth vector length.
        scaledStep = scaledDepthLength;

        int imageLength = state.getBufferSizeU() * state.getBufferSizeV();

        // The buffer is reallocated only when the image size changes; otherwise it is cleared so
        // flags from the previous render do not carry over.
        if (visited == null || visited.length != imageLength) {
            try {
                visited = new boolean[imageLength];
            } catch (ArgumentBlockException e) {
                throw wrap(e);
            }
        } else {
            Arrays.fill(visited, false);
        }

        boolean interpolateY;
        try {
            // Interpolation is off only for type 8192, so the doubling of sampleScale in the 8192
            // branch never runs.
            interpolateY = state.getInterpolationType() != 8192;
        } catch (ArgumentBlockException e) {
            throw wrap(e);
        }
        boolean interpolate = interpolateY;

        // calculate sample scale
        switch (state.getInterpolationType()) {
            case 0:
            case 2048:
            case 6144:
                sampleScale = 1.0f / ((float) Math.ceil((slabThickness - normVector.length()) / normVector.length()));
                if (interpolate) {
                    sampleScale *= 2;
                }

                break;
            case 8192:
                sampleScale = 1.0f / ((float) Math.ceil((((slabThickness - normVector.length() + state.getTolerance() / 100f) / normVector.length()))));
                if (interpolate) {
                    sampleScale *= 2;
                }
                break;
            default:
                throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientation() : cubic interpolation not implemented");
        }
        scaledSampleScale = (int) Math.floor(sampleScale * FIXED_POINT_SCALE);

        int initialOffset = 0;

        //init steps
        steps = new int[rowCount][4];

        int stmpX = sxCurrentX;
        int stmpY = sxCurrentY;
        int stmpZ = sxCurrentZ;

        int offset = 0;
        for (int i = 0; i < rowCount; i++) {

            steps[i][0] = stmpX;
            steps[i][1] = stmpY;
            steps[i][2] = stmpZ;
            steps[i][3] = offset;

            offset += rowStride;
            stmpX += dpxX;
            stmpY += dpxY;
            stmpZ += dpxZ;
        }

        // One counter is shared through the params by all tasks; calculateDownsamplingFactor3
        // limits it while measuring and then lifts the limit.
        final StepCounter stepCounter = new StepCounter(32);

        // All tasks share this one params object; row values come from dpy and column values from
        // dpx, and the volume width, height and depth repeat the scaled dimensions.
        RenderParams rparams = new RenderParams();
        try {
            rparams.setStepCounter(stepCounter);
            rparams.setKernelType(kernelType);
            rparams.setMaxPixelValue(maxPixelValue);
            rparams.setMinPixelValue(minPixelValue);
            rparams.setMinX(minXi);
            rparams.setMinY(minYi);
            rparams.setMinZ(minZi);
            rparams.setInvSpacingZ(invSpcZ);
            rparams.setInvSpacingY(invSpcY);
            rparams.setInvSpacingX(invSpcX);
            rparams.setSliceOffset(state.getOffset());
            rparams.setSmoothing(false);
            rparams.setRowX(dpyX);
            rparams.setRowY(dpyY);
            rparams.setRowZ(dpyZ);
            rparams.setColumnX(dpxX);
            rparams.setColumnY(dpxY);
            rparams.setColumnZ(dpxZ);
            rparams.setDepthX(dpzX);
            rparams.setDepthY(dpzY);
            rparams.setDepthZ(dpzZ);
            rparams.setStep(scaledStep);
            rparams.setSteps(steps);
            rparams.setDimX(dimX);
            rparams.setDimY(dimY);
            rparams.setDimZ(dimZ);
            rparams.setScaledDimX(scaledDimX);
            rparams.setScaledDimY(scaledDimY);
            rparams.setScaledDimZ(scaledDimZ);
            rparams.setVolumeWidth(scaledDimX);
            rparams.setVolumeHeight(scaledDimY);
            rparams.setVolumeDepth(scaledDimZ);
            rparams.setScaledDepthLength(scaledDepthLength);
            rparams.setHalfRowLength(halfRowLength);
            rparams.setHalfColumnLength(halfColLength);
            rparams.setHalfDepthLength(halfDepthLength);
            rparams.setStepEpsilon(stepEpsilon);
            rparams.setSampleScale(sampleScale);
            rparams.setScaledSampleScale(scaledSampleScale);
            rparams.setInitialOffset(initialOffset);
            rparams.setRowCount(rowCount);
            rparams.setRowStride(rowStride);
            rparams.setScaledSlabThickness(scaledSlabThickness);
            rparams.setFlag(interpolate);
            rparams.setDownsampleFactor(state.getDownsampleFactor());
            rparams.setInterpolationType(state.getInterpolationType());
            rparams.setRowOffsets(volume.getRowOffsets());
            rparams.setThumbnail(image.getThumbnail());
            rparams.setSlices(state.getImageStack());
            rparams.setVisited(visited);
            rparams.setCropOffsetX(volume.getCropOffsets()[0]);
            rparams.setCropOffsetY(volume.getCropOffsets()[1]);

            rparams.setRescaleSlope((float) volume.getRescaleParams()[0]);
            rparams.setRescaleIntercept((float) volume.getRescaleParams()[1]);

            renderingLog.debug("ObliqueRGBIntRenderer::realRenderAnyOrientation() : render thread ready");

            // A factor of -1 asks for a timed measurement that sets the factor before the main
            // render.
            if (rparams.getDownsampleFactor() == -1) {
                calculateDownsamplingFactor3(rparams, state);
            }
        } catch (ArgumentBlockException e) {
            throw wrap(e);
        }

        try {
            // force downsampling
            if (0 != initDownsampleFactor) {
                rparams.setFlag(true);
                rparams.setDownsampleFactor((int) Math.round((double) Math.max(rparams.getMinPixelValue(), rparams.getMaxPixelValue()) / initDownsampleFactor));
            } else {

                // check for unnecessary downsampling
                downsample = rparams.isDownsampling();
                // The factor is capped below round(slab / depth length): slab 6 with depth 1 gives
                // 6, so a factor of 8 drops to 5. The result is stored in the state for later
                // renders.
                if (downsample) {
                    int factor = (int) Math.round(slabThickness / tmp);
                    if (rparams.getDownsampleFactor() >= factor) {
                        rparams.setDownsampleFactor(factor - 1);
                    }
                }
                state.setDownsampleFactor(rparams.getDownsampleFactor());
            }
        } catch (ArgumentBlockException e) {
            throw wrap(e);
        }
        try {
            renderingLog.debug("ObliqueRGBIntRenderer::realRenderAnyOrientation() : downsampling is " +
                    (rparams.isDownsampling() ? "ON" : "OFF") +
                    ", factor is " + rparams.getDownsampleFactor());
        } catch (ArgumentBlockException e) {
            throw wrap(e);
        }

        // The start time is kept as a double so the fps division below is floating point.
        double ti = 0;
        if (timingLog.debugIsEnabled()) {
            ti = System.currentTimeMillis();
        }
        ExecutorService threadPool = ThreadPool.getExecutor();
        Future<?>[] tasks = new Future<?>[threadCount];
        // One task per configured thread count, all built on the same params; with forced
        // downsampling the loop breaks after submitting tasks[0], leaving the other entries null.
        for (int i = 0; i < tasks.length; i++) {
            VolumeRenderTask task;
            try {
                String taskName = "ObliqueRGBIntRenderThread No. " + i;
                task = new VolumeRenderTask(taskName, rparams);
            } catch (ArgumentBlockException e) {
                // If a task cannot be built, tasks already submitted are cancelled before the
                // error is thrown.
                renderingLog.error("AxialAnyRenderer::run() : unable to render buffer due to internal error: " + e, e);
                for (int j = 0; j < tasks.length; j++) {
                    try {
                        if (tasks[j] != null) {
                            tasks[j].cancel(true);
                        }
                    } catch (ArgumentBlockException e1) {
                        throw wrap(e1);
                    }
                }
                throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
            }
            try {
                tasks[i] = threadPool.submit(task);
                if (initDownsampleFactor != 0) {
                    break;
                }
            } catch (ArgumentBlockException e) {
                throw wrap(e);
            }
        }

        // Tasks are awaited in order; null entries from forced downsampling are skipped.
        for (int i = 0; i < threadCount; i++) {
            if (tasks[i] == null) {
                continue;
            }
            try {
                tasks[i].get();
            } catch (Exception e) {
                // A failed or interrupted task cancels all tasks, and the failure is rethrown.
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that get() cleared, so callers can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
                for (int j = 0; j < tasks.length; j++) {
                    try {
                        if (tasks[j] != null) {
                            tasks[j].cancel(true);
                        }
                    } catch (ArgumentBlockException e1) {
                        throw wrap(e1);
                    }
                }
                throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientation() : unable to render image", e);
            }
        }
        if (timingLog.debugIsEnabled()) {
            // Frames per second come from the elapsed milliseconds: 40 ms gives 1000 / 40 = 25.
            ti = System.currentTimeMillis() - ti;
            // frames per second from the milliseconds used
            timingLog.debug("~fps: " + (1000 / ti));
        }
    }

    /**
     * Starts the factor at 0 and adds 1 before each trial, times one task rendering half the rows,
     * then adds 1 more for each full 100 ms above 200: 450 ms adds 3 and leaves 150. The loop ends
     * when the remaining time is at most 100 ms or when max or min pixel value divided by the
     * factor is at most 128, so a minimum of 0 ends it after the first trial. The counter is reset
     * after each trial and unlimited at the end.
     */
    private void calculateDownsamplingFactor3(RenderParams renderParams, ObliqueRendererState state) {
        renderingLog.debug("ObliqueRGBIntRenderer::calculateDownsamplingFactor() : calculating downsample factor");
        renderParams.setDownsampleFactor(0);
        StepCounter counter = renderParams.getStepCounter();

        // render only half of the rows while measuring
        counter.setLimit(state.getBufferSize()[1] / 2);
        ExecutorService threadPool = ThreadPool.getExecutor();
        do {
            renderParams.setDownsampleFactor(renderParams.getDownsampleFactor() + 1);
            VolumeRenderTask task;
            try {
                String taskName = "ObliqueRGBIntRenderThread No. 0";
                task = new VolumeRenderTask(taskName, renderParams);
            } catch (ArgumentBlockException e) {
                throw new IllegalArgumentException("ObliqueRGBIntRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
            }

            StopWatch sw = new StopWatch("");
            sw.start();
            try {
                Future<?> perf = threadPool.submit(task);
                perf.get();
                sw.stop();
            } catch (Exception e) {
                // A failed trial is logged, and its elapsed time is still read below.
                renderingLog.warn(e, e);
            }

            long needed = sw.getElapsed();
            renderingLog.debug("ObliqueRGBIntRenderer::renderAnyOrientation() : needed " + sw.getElapsed() + "ms for half image rendering using factor " + renderParams.getDownsampleFactor());
            counter.reset();
            while (needed > 200) {
                renderParams.setDownsampleFactor(renderParams.getDownsampleFactor() + 1);
                needed -= 100;
            }

            // stop when fast enough or when the downsampled image would get too small
            if (needed <= 100 || renderParams.getMaxPixelValue() / renderParams.getDownsampleFactor() <= 128
                    || renderParams.getMinPixelValue() / renderParams.getDownsampleFactor() <= 128) {
                break;
            }
        } while (true);
        renderingLog.debug("ObliqueRGBIntRenderer::renderAnyOrientation() : downsample factor " + renderParams.getDownsampleFactor());
        counter.setLimit(Integer.MAX_VALUE);
    }

    /**
     * Converts a fixed-point value back to a decimal string, so 1536 gives "1.5".
     */
    protected final String fixedToString(int value) {
        return "" + (value / (float) FIXED_POINT_SCALE);
    }

    /**
     * Returns the same exception, so throw wrap(e) rethrows it unchanged.
     */
    private static ArgumentBlockException wrap(ArgumentBlockException e) {
        return e;
    }
}
