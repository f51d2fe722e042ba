/*
 * Renders an oblique projection of a volume by splitting the work into one task per row index, run
 * on a shared thread pool. realRenderAnyOrientation2 moves the view's row, column and depth
 * vectors into volume space. It then tests each row against the volume's bounding box to find the
 * columns that meet the volume, and packs everything into one VolumeParameters block that every
 * KernelProjectionTask reads. The visited flags live in a field reused between renders and handed
 * to the tasks. When the downsample factor is -1 and the interpolation type is not 8192,
 * calculateDownsamplingFactor2 times trial passes first and raises the factor until a pass takes
 * at most 100 ms.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.StopWatch;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRBoundingBox;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Each render fills the whole parameter block afresh; the only state kept between calls is the
 * visited array.
 */
public class ObliqueAnyIntRenderer extends ObliqueRenderer {

    /**
     * Transformed direction components with magnitude at or below this are stored as exactly 0, so
     * near-axis orientations carry no tiny float residues into the per-step arithmetic.
     */
    private static final double epsilon = 1e-8;
    /**
     * Per-pixel flags sized bufferSizeU * bufferSizeV; reallocated only when that size changes,
     * otherwise cleared before each render, and passed to the tasks through setFlagArray.
     */
    protected boolean[] visited;

    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.viewer.components.viewer3d.oblique.ObliqueRenderer#renderFull(com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState)
     */
    @Override
    public final void renderFull(final DynamicImageState state) throws IllegalArgumentException {
        // Slice 0 submits a task for every row in the computed display span.
        realRenderAnyOrientation2(state, 0);
    }

    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.viewer.components.viewer3d.oblique.ObliqueRenderer#renderSlices(com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState, int)
     */
    @Override
    public final void renderSlices(final DynamicImageState state, final int slice)
        throws IllegalArgumentException {
        // Any nonzero slice stops submission after the first task, so only row beginDisplay is
        // rendered; the slice value is not otherwise used.
        realRenderAnyOrientation2(state, slice);
    }

    private final void realRenderAnyOrientation2(final DynamicImageState state, final int slice)
        throws IllegalArgumentException {
        renderingLog.debug("ObliqueAnyIntRenderer::realRenderAnyOrientation() : setting up render thread");
        ObliqueRendererState renderState = null;
        Volume3d volume = null;
        int kernel = 0;
        int sliceIndex = 0;

        renderState = (ObliqueRendererState) state.getRenderState();
        volume = renderState.getVolume();
        kernel = renderState.getRenderKernelType();
        // The kernel type picks the starting value handed to the tasks as sliceIndex: type 1
        // starts at the volume's minimum pixel value, type 3 at its maximum, type 2 at 0. Any
        // other type fails before any work is submitted.
        switch (kernel) {
        case 1:
            sliceIndex = volume.getMinPixelValue();
            break;
        case 3:
            sliceIndex = volume.getMaxPixelValue();
            break;
        case 2:
            sliceIndex = 0;
            break;
        default:
            throw new IllegalArgumentException(
                "ObliqueAnyIntRenderer::renderAnyOrientationINT() :"
                + " invalid render kernel type: " + kernel);
        }

        Matrix4d inverse = renderState.getInverseMatrix();
        Matrix4d matrix = renderState.getVolumeMatrix();

        // Reciprocals of the voxel spacings; a spacing of 0.5 gives 2.
        float originZ = 1f / volume.getSpacingZ();
        float originY = 1f / volume.getSpacingY();
        float originX = 1f / volume.getSpacingX();
        boolean flipX = false;
        // Only pixel data types 64 and 128 are accepted; 64 sets the flipX flag passed to the
        // tasks.
        switch (volume.getPixelDataType()) {
        case 64:
            flipX = true;
            break;
        case 128:
            flipX = false;
            break;
        default:
            throw new IllegalArgumentException("ObliqueAnyIntRenderer::renderAnyOrientation() : Oops! Unsupported pixel data type. Please call a wizard for enlightenment.");
        }

        Vector3d directionVector = renderState.getRenderOrientationRow();
        Vector3d perpendicularVector = renderState.getRenderOrientationCol();
        Vector3d depthVector = renderState.getRenderOrientationDep();

        Vector3d direction = new Vector3d();
        float directionX = 0f, directionY = 0f, directionZ = 0f;
        // Matrix4d.transform on a Vector3d applies only the upper 3x3 part, so the view vectors
        // are rotated and scaled into volume space without any translation.
        inverse.transform(directionVector, direction);
        if (Math.abs(direction.x) > epsilon) {
            directionX = (float) direction.x;
        }
        if (Math.abs(direction.y) > epsilon) {
            directionY = (float) direction.y;
        }
        if (Math.abs(direction.z) > epsilon) {
            directionZ = (float) direction.z;
        }

        Vector3d perpendicular = new Vector3d();
        float perpendicularX = 0f, perpendicularY = 0f, perpendicularZ = 0f;
        inverse.transform(perpendicularVector, perpendicular);
        if (Math.abs(perpendicular.x) > epsilon) {
            perpendicularX = (float) perpendicular.x;
        }
        if (Math.abs(perpendicular.y) > epsilon) {
            perpendicularY = (float) perpendicular.y;
        }
        if (Math.abs(perpendicular.z) > epsilon) {
            perpendicularZ = (float) perpendicular.z;
        }

        Vector3d depth = new Vector3d();
        float depthX = 0f, depthY = 0f, depthZ = 0f;
        inverse.transform(depthVector, depth);
        if (Math.abs(depth.x) > epsilon) {
            depthX = (float) depth.x;
        }
        if (Math.abs(depth.y) > epsilon) {
            depthY = (float) depth.y;
        }
        if (Math.abs(depth.z) > epsilon) {
            depthZ = (float) depth.z;
        }

        // The image position is transformed in place by the volume matrix, while the direction
        // vectors above use the inverse matrix.
        HomogeneousVector startingPoint = state.getImagePosition();
        startingPoint.transform(matrix);

        // For a slab deeper than one slice, the start moves back half the slab width against the
        // depth direction; a slab width of 10 moves it 5 units.
        if (renderState.getRenderDepth() > 1) {
            HomogeneousVector thisVector = new HomogeneousVector(depth);
            thisVector.scaleToLength(renderState.getSlabWidth() / 2.0f);
            startingPoint.subtract(thisVector);

        }

        float startingX = startingPoint.getX();
        float startingY = startingPoint.getY();
        float startingZ = startingPoint.getZ();

        int cellsX = volume.getCellsX();
        int cellsY = volume.getCellsY();
        int cellsZ = volume.getCellsZ();

        int rows = renderState.getBufferSize()[1];
        int columns = renderState.getBufferSize()[0];

        int wholeSize = renderState.getBufferSizeU()
                        * renderState.getBufferSizeV();

        // check if the visited array is initialized correctly, otherwise
        // correct it
        if (visited == null
            || visited.length != wholeSize) {

            visited = new boolean[wholeSize];
        } else {
            // just reset the array
            Arrays.fill(visited, false);
        }

        // The length of the untransformed depth vector is the step used to turn intersection
        // distances into column counts below, and to size the trial passes in the downsampling
        // estimate.
        float scale = (float) depthVector.length();
        int offset = 0;

        // Per row: start x, y, z and the row's first index in the flat output buffer.
        float[][] imageCoordinates = new float[rows][4];
        // Per row: first and end column of the part of the row that meets the volume.
        int[][] tileMap = new int[rows][2];

        // The volume's box is rotated and translated by the volume matrix so it lies in the same
        // space as the row start points; this is undone after the row loop.
        MPRBoundingBox bb = volume.getBoundingBox();
        Matrix3d rotation = new Matrix3d();
        matrix.getRotationScale(rotation);
        bb.transform(rotation);
        double[] col3 = new double[4];
        matrix.getColumn(3, col3);
        Vector3d trans = new Vector3d(col3[0], col3[1], col3[2]);
        bb.translate(trans);

        int beginDisplay = 0;
        int endDisplay = 0;
        boolean started = false;
        // Each row is a ray from its start point along the normalized row direction; a NaN
        // intersection means the ray misses the box.
        for (int i = 0; i < rows; i++) {
            Point3d btp = new Point3d(startingX, startingY, startingZ);
            Vector3d d = new Vector3d(directionX, directionY, directionZ);
            d.normalize();
            Point3d p = new Point3d();
            Point3d s = bb.intersect(btp, d);
            // The first hitting row becomes beginDisplay. The far side is found by casting back
            // along the reversed direction from a point moved 2 * primary extent along x; on a
            // miss p stays at the origin.
            if (!Double.isNaN(s.x)) {
                if (!started) {
                    started = true;
                    beginDisplay = i;
                }
                Point3d btp2 = new Point3d(startingX + (2 * volume.getPrimaryExtent()), startingY, startingZ);
                Vector3d d2 = new Vector3d(directionX, directionY, directionZ);
                d2.negate();
                d2.normalize();
                p = bb.intersect(btp2, d2);
            }
            // Every missing row after the first hit overwrites endDisplay, so it ends as the last
            // such row; if no later row misses, it stays 0.
            if (Double.isNaN(s.x)
                && started) {
                endDisplay = i;
            }

            Point3d cp = new Point3d(startingX + perpendicularX,
                                     startingY + perpendicularY,
                                     startingZ + perpendicularZ);

            Vector3d np = new Vector3d(s);
            np.sub(cp);
            Vector3d np2 = new Vector3d(p);
            np2.sub(cp);

            // Distances from the next row's start point to the near and far hits are divided by
            // the step. With distances 10.4 and 30.2 and a step of 0.5, start is floor(20.8) = 20
            // and end is 20 + ceil(60.4) = 81.
            int start = (int) Math.floor(np.length() / scale);
            int end = start + (int) Math.ceil(np2.length() / scale);
            // A missing row gets start = columns, at or past the row's last column.
            if (Double.isNaN(s.x)) {
                start = columns;
            }
            tileMap[i][0] = start;
            tileMap[i][1] = end;

            imageCoordinates[i][0] = startingX;
            imageCoordinates[i][1] = startingY;
            imageCoordinates[i][2] = startingZ;
            // The offset advances by one row of columns; for example, row 3 of a 512-wide buffer
            // starts at 1536.
            imageCoordinates[i][3] = offset;

            offset += columns;

            startingX += perpendicularX;
            startingY += perpendicularY;
            startingZ += perpendicularZ;

        }
        // Undo the box transform in reverse order, translation first and then the inverse
        // rotation, so the volume's box returns to its original placement.
        trans.negate();
        bb.translate(trans);
        rotation.invert();
        bb.transform(rotation);
        StepCounter stepCounter = new StepCounter(32);

        // Setters are filled by slot rather than by name. The row direction goes to the Spacing
        // slots, the column step to Direction and the depth vector to Size. Rows and Columns carry
        // the downsample factor and the interpolation type.
        VolumeParameters internalState = new VolumeParameters();
        internalState.setValue(stepCounter);
        internalState.setIntValue(kernel);
        internalState.setSliceIndex(sliceIndex);
        internalState.setOriginX(originZ);
        internalState.setOriginY(originY);
        internalState.setOriginZ(originX);
        internalState.setArrayValue(renderState.getImageStack());
        internalState.setBoolValue(flipX);
        internalState.setSpacingX(directionX);
        internalState.setSpacingY(directionY);
        internalState.setSpacingZ(directionZ);
        internalState.setDirectionX(perpendicularX);
        internalState.setDirectionY(perpendicularY);
        internalState.setDirectionZ(perpendicularZ);
        internalState.setSizeX(depthX);
        internalState.setSizeY(depthY);
        internalState.setSizeZ(depthZ);
        internalState.setMatrix(imageCoordinates);
        internalState.setIntValueB(cellsX);
        internalState.setIntValueC(cellsY);
        internalState.setIntValueD(cellsZ);
        internalState.setScale(scale);
        internalState.setIntValueE(rows);
        internalState.setIntValueF(columns);
        internalState.setFloatValue(renderState.getSlabWidth());
        internalState.setRows(renderState.getDownsampleFactor());
        internalState.setColumns(renderState.getInterpolationType());
        internalState.setHistogram(volume.getRowOffsets());
        internalState.setGenericValue(state.getThumbnail());
        internalState.setFlagArray(visited);
        internalState.setOffsetX(volume.getCropOffsets()[0]);
        internalState.setOffsetY(volume.getCropOffsets()[1]);
        internalState.setTileMap(tileMap);
        internalState.setTileRows(volume.getMaxPixelValue());
        internalState.setTileColumns(volume.getMinPixelValue());


        if (renderingLog.debugIsEnabled()) {
            renderingLog.debug("ObliqueFloatRenderer::realRenderAnyOrientation() : render thread ready");
        }

        // A factor of -1 triggers an automatic estimate unless the interpolation type is 8192; the
        // estimate overwrites the Rows slot before the real render.
        if (internalState.getRows() == -1
            && internalState.getColumns() != 8192) {
            calculateDownsamplingFactor2(internalState, renderState);
        }

        double dTime = 0;
        if (timingLog.debugIsEnabled()) {
            dTime = System.currentTimeMillis();
        }
        ExecutorService executor = ThreadPool.getExecutor();
        Future[] executedTasks;
        // Tasks cover rows from beginDisplay on, one per row in the display span; begin 100 and
        // end 511 give 411 tasks for rows 100 to 510. If the span is 0, as when no row hits the
        // box, every row gets a task.
        int real = Math.abs(endDisplay - beginDisplay);
        if (real == 0) {
            real = rows;
        }
        executedTasks = new Future[real];
        for (int i = 0; i < real; i++) {
            KernelProjectionTask task;

            try {
                task = new KernelProjectionTask("ObliqueFloatRenderThread No. " + i,
                                                internalState, beginDisplay + i);
            } catch (Exception e) {
                renderingLog.error("Unable to render buffer due to internal error: " + e, e);
                for (int j = 0; j < executedTasks.length; j++) {
                    if (executedTasks[j] != null) {
                        executedTasks[j].cancel(true);
                    }
                }
                throw new IllegalArgumentException(
                    "ObliqueFloatRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
            }

            Future thisExecutedTask = executor.submit(task);
            executedTasks[i] = thisExecutedTask;
            if (slice != 0) {
                break;
            }

        }

        // and now wait for all jobs to finish

        for (int i = 0; i < real; i++) {
            // Slots stay null when submission stopped early for a nonzero slice.
            if (executedTasks[i] == null) {
                continue;
            }
            try {
                executedTasks[i].get();
            } catch (Exception e) {
                for (int j = 0; j < executedTasks.length; j++) {
                    if (executedTasks[j] != null) {
                        executedTasks[j].cancel(true);
                    }
                }
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new IllegalArgumentException("ObliqueFloatRenderer::renderAnyOrientation() : unable to render image", e);
            }

        }

        if (timingLog.debugIsEnabled()) {
            double totalTime = System.currentTimeMillis() - dTime;
            // Frames per second from the elapsed milliseconds; an elapsed time of 0 gives infinity
            // through double division.
            double fps = 1000 / totalTime;
            timingLog.debug("~fps: " + fps);
        }
    }

    /**
     * Repeats timed trial passes on the shared parameter block, raising the Rows slot by one after
     * each, until a pass finishes in at most 100 ms.
     */
    private void calculateDownsamplingFactor2(final VolumeParameters state,
                                              final ObliqueRendererState reset)
        throws IllegalArgumentException {
        renderingLog.debug("ObliqueAnyIntRenderer::calculateDownsamplingFactor() : calculating downsample factor");
        state.setRows(0);
        ExecutorService executor = ThreadPool.getExecutor();
        long time = 0;
        do {
            float step = state.getScale();
            // The number of trial tasks is the image spacing over the step; spacing 1.0 and step
            // 0.25 give 4 tasks for rows 0 to 3. A count of 0 times an empty pass, which ends the
            // loop.
            int num_slices = Math.round(reset.getImageSpacing() / step);

            Future[] executedTasks = new Future[num_slices];
            for (int i = 0; i < num_slices; i++) {
                KernelProjectionTask task;

                try {
                    task = new KernelProjectionTask("ObliqueFloatRenderThread No. " + i,
                                                    state, i);
                } catch (Exception e) {
                    renderingLog.error("Unable to render buffer due to internal error: " + e, e);
                    for (int j = 0; j < executedTasks.length; j++) {
                        if (executedTasks[j] != null) {
                            executedTasks[j].cancel(true);
                        }
                    }
                    throw new IllegalArgumentException(
                        "ObliqueFloatRenderer::renderAnyOrientation() : unable to render image: argument block not properly filled");
                }

                executedTasks[i] = executor.submit(task);

            }
            // The stopwatch starts after all tasks are submitted, so the time covers only waiting
            // for them to finish.
            StopWatch watch = new StopWatch("");
            watch.start();
            // and now wait for all jobs to finish

            for (int i = 0; i < num_slices; i++) {

                try {
                    executedTasks[i].get();
                } catch (Exception e) {
                    for (int j = 0; j < executedTasks.length; j++) {
                        if (executedTasks[j] != null) {
                            executedTasks[j].cancel(true);
                        }
                    }
                }

            }
            watch.stop();
            time = watch.getElapsed();

            // The factor is raised after timing, so the final value is one above the factor used
            // in the last pass, the one that finished in time; a first pass under 100 ms leaves it
            // at 1.
            state.setRows(state.getRows() + 1);
            renderingLog.debug("ObliqueAnyIntRenderer::renderAnyOrientation() : needed "
                      + watch.getElapsed()
                      + "ms for half image rendering using factor "
                      + state.getRows());
        } while (time > 100);

        renderingLog.debug("ObliqueAnyIntRenderer::renderAnyOrientation() : downsample factor " + state.getRows());

    }

}
