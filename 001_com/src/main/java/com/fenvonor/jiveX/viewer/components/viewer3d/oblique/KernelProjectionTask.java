/*
 * Casts a run of parallel rays through a stack of short slices and writes one blended value per
 * ray into a short output. call() reads the start point and first output index of its run from row
 * index of the matrix and scales positions and steps per axis. It skips rays whose span lies
 * wholly outside the limits, then steps along each remaining ray taking trilinear samples and
 * combines them by maximum, sum or minimum. Summed results are averaged and clamped. When columns
 * is 2048 or 6144, one result is also copied to the following rays, which are then not sampled.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;

import java.util.concurrent.Callable;

public class KernelProjectionTask implements Callable<Void> {
    private final short[] output;
    private final float scaleX;
    private final float scaleY;
    private final float scaleZ;
    private final float spacingX;
    private final float spacingY;
    private final float spacingZ;
    private final float sizeX;
    private final float sizeY;
    private final float sizeZ;
    /**
     * Each row holds a ray start x, y and z and, in column 3, the first output index.
     */
    private final float matrix[][];
    private final int limitX;
    private final int limitY;
    private final int limitZ;
    private final Object[] slices;
    private final int blendMode;
    /**
     * Start index of each source row within a slice, looked up by the integer Y position.
     */
    private final int[] rowOffsets;
    /**
     * Start value of the accumulator; in modes 1 and 3 a ray whose result still equals it is not
     * written.
     */
    private final int sliceIndex;
    private final int rows;
    /**
     * Length to march along each ray; each step uses up scale of it.
     */
    private final float remaining;
    private final int offsetX;
    private final int kernelOffset;
    private final float scale;
    private final int index;
    /**
     * Advances once per ray, including skipped rays and rays filled by copying, so it stays
     * aligned with the ray count.
     */
    private int outIndex;
    /**
     * Upper and lower clamp bounds for averaged mode 2 results.
     */
    private int above;
    private int below;
    private int repeatRows;
    private int columns;

    public KernelProjectionTask(String readThreadLabel, VolumeParameters volumeParameters, int index) throws ArgumentBlockException {
        this.index = index;
        this.blendMode = volumeParameters.getIntValue();
        this.sliceIndex = volumeParameters.getSliceIndex();
        this.scaleX = volumeParameters.getOriginX();
        this.scaleY = volumeParameters.getOriginY();
        this.scaleZ = volumeParameters.getOriginZ();
        this.slices = volumeParameters.getArrayValue();
        this.spacingX = volumeParameters.getSpacingX();
        this.spacingY = volumeParameters.getSpacingY();
        this.spacingZ = volumeParameters.getSpacingZ();
        this.sizeX = volumeParameters.getSizeX();
        this.sizeY = volumeParameters.getSizeY();
        this.sizeZ = volumeParameters.getSizeZ();
        this.matrix = volumeParameters.getMatrix();
        this.limitX = volumeParameters.getIntValueB();
        this.limitY = volumeParameters.getIntValueC();
        this.limitZ = volumeParameters.getIntValueD();
        this.scale = volumeParameters.getScale();
        this.rows = volumeParameters.getIntValueE();
        this.remaining = volumeParameters.getFloatValue();
        this.rowOffsets = volumeParameters.getHistogram();
        this.output = (short[])volumeParameters.getGenericValue();
        this.offsetX = volumeParameters.getOffsetX();
        this.kernelOffset = volumeParameters.getOffsetY();
        this.above = volumeParameters.getTileRows();
        this.below = volumeParameters.getTileColumns();
        this.repeatRows = volumeParameters.getRows();
        this.columns = volumeParameters.getColumns();
    }

    @Override
    public final Void call() {
        // The index picks which matrix row, and thus which run of rays, this task renders.
        float rayX = this.matrix[this.index][0];
        float rayY = this.matrix[this.index][1];
        float rayZ = this.matrix[this.index][2];
        this.outIndex = (int)this.matrix[this.index][3];
        // Z values are scaled by scaleX and X values by scaleZ, here and for the sample start
        // below; keep these pairings together when changing either.
        float stepZ = this.sizeZ * this.scaleX;
        float stepY = this.sizeY * this.scaleY;
        float stepX = this.sizeX * this.scaleZ;
        int ray = 0;
        while (ray < this.rows) {
            int rayValue = Integer.MIN_VALUE;
            // E.g. remaining 100 and scale 2 give 50 steps for the span test below.
            float sampleCount = this.remaining / this.scale;
            float sampleZ = rayZ * this.scaleX;
            float sampleY = rayY * this.scaleY;
            float sampleX = rayX * this.scaleZ;
            // rays whose whole extent lies outside the volume are skipped
            inside: {
                // near is the position after one step and far adds sampleCount times size. If both
                // ends are at or past the limit, or both are below 0, on any axis, the ray is
                // skipped and its output element keeps its old value; e.g. limitZ 100 with near
                // 120 and far 145 skips.
                float near = sampleZ + stepZ;
                float far = near + Math.abs(sampleCount * this.sizeZ);
                try {
                    if (far >= (float)this.limitZ && near >= (float)this.limitZ || near < 0.0f && far < 0.0f) break inside;
                }
                catch (IllegalArgumentException ex) {
                    throw KernelProjectionTask.passThrough(ex);
                }
                near = sampleY + stepY;
                far = near + Math.abs(sampleCount * this.sizeY);
                try {
                    if (far >= (float)this.limitY && near >= (float)this.limitY || near < 0.0f && far < 0.0f) break inside;
                }
                catch (IllegalArgumentException ex) {
                    throw KernelProjectionTask.passThrough(ex);
                }
                near = sampleX + stepX;
                far = near + Math.abs(sampleCount * this.sizeX);
                try {
                    if (far >= (float)this.limitX && near >= (float)this.limitX || near < 0.0f && far < 0.0f) break inside;
                }
                catch (IllegalArgumentException ex) {
                    throw KernelProjectionTask.passThrough(ex);
                }
                // Mode 2 also starts from sliceIndex, so that value is part of the sum.
                int accumulator = this.sliceIndex;
                float left = this.remaining;
                // The ray takes ceil(remaining / scale) steps; e.g. remaining 10 and scale 4
                // sample at left 10, 6 and 2.
                while (left > 0.0f) {
                    int sample = Integer.MIN_VALUE;
                    sampling: {
                        try {
                            // Y and X must leave room for the +1 neighbours read below, less
                            // kernelOffset and offsetX; a sample failing this adds nothing in any
                            // mode.
                            if (sampleZ >= (float)this.limitZ || sampleY + 1.0f >= (float)(this.limitY - this.kernelOffset) || sampleX + 1.0f >= (float)(this.limitX - this.offsetX) || sampleZ < 0.0f || sampleY < 0.0f || sampleX < 0.0f) break sampling;
                        }
                        catch (IllegalArgumentException ex) {
                            throw KernelProjectionTask.passThrough(ex);
                        }
                        // trilinear interpolation between two neighbouring slices
                        float fx = sampleX - (float)((int)sampleX);
                        float fy = sampleY - (float)((int)sampleY);
                        // fx, fy and fz are fractional parts; e.g. sampleX 3.25 weights column 3
                        // by 0.75 and column 4 by 0.25.
                        float fz = sampleZ - (float)((int)sampleZ);
                        float wx0 = 1.0f - fx;
                        float wx1 = fx;
                        float wy0 = 1.0f - fy;
                        float wy1 = fy;
                        float wz0 = 1.0f - fz;
                        float wz1 = fz;
                        float w00 = wx0 * wy0;
                        float w01 = wx0 * wy1;
                        float w10 = wx1 * wy0;
                        float w11 = wx1 * wy1;
                        float w000 = w00 * wz0;
                        float w100 = w10 * wz0;
                        float w010 = w01 * wz0;
                        float w110 = w11 * wz0;
                        float w001 = w00 * wz1;
                        float w101 = w10 * wz1;
                        float w011 = w01 * wz1;
                        float w111 = w11 * wz1;
                        // A sampleZ of 0 reads slices 1 and 2, so the array must reach index
                        // (int)sampleZ + 2, and each entry must be a short[].
                        short[] lowerSlice = (short[])this.slices[(int)sampleZ + 1];
                        short[] upperSlice = (short[])this.slices[(int)sampleZ + 2];
                        int i00 = this.rowOffsets[(int)sampleY] + (int)sampleX;
                        int i10 = i00 + 1;
                        int i01 = this.rowOffsets[(int)sampleY + 1] + (int)sampleX;
                        int i11 = i01 + 1;
                        // The cast to int truncates toward zero.
                        sample = (int)((float)lowerSlice[i00] * w000 + (float)lowerSlice[i10] * w100 + (float)lowerSlice[i01] * w010 + (float)lowerSlice[i11] * w110 + (float)upperSlice[i00] * w001 + (float)upperSlice[i10] * w101 + (float)upperSlice[i01] * w011 + (float)upperSlice[i11] * w111);
                        try {
                            switch (this.blendMode) {
                                case 1: {
                                    if (sample <= accumulator) break sampling;
                                    accumulator = sample;
                                    break sampling;
                                }
                                case 2: {
                                    accumulator += sample;
                                    break sampling;
                                }
                                case 3: {
                                    if (sample >= accumulator) break sampling;
                                    accumulator = sample;
                                    break sampling;
                                }
                                // An unknown mode throws only when an in-range sample is reached;
                                // a ray with no such sample never gets here.
                                default: {
                                    throw new IllegalArgumentException("invalid kernel");
                                }
                            }
                        }
                        catch (IllegalArgumentException ex) {
                            throw KernelProjectionTask.passThrough(ex);
                        }
                    }
                    left -= this.scale;
                    sampleZ += stepZ;
                    sampleY += stepY;
                    sampleX += stepX;
                }
                try {
                    if (accumulator != 0 && this.scale != 0.0f && this.blendMode == 2) {
                        // Divides by the step count; e.g. remaining 10 and scale 4 give ceil(2.5)
                        // = 3, so an accumulator of 300 becomes 100 before clamping to
                        // below..above. An accumulator of 0 skips this.
                        double divisor = Math.ceil(this.remaining / this.scale);
                        if (divisor != 0.0) {
                            accumulator = (int)(accumulator / divisor);
                            if (accumulator >= this.above) {
                                accumulator = this.above;
                            }
                            if (accumulator <= this.below) {
                                accumulator = this.below;
                            }
                        }
                    }
                    // In modes 1 and 3, a result equal to the start value means no sample beat it,
                    // so nothing is written; mode 2 always writes.
                    if (accumulator != Integer.MIN_VALUE && (accumulator != this.sliceIndex || this.blendMode == 2)) {
                        this.output[this.outIndex] = (short)accumulator;
                        // With 2048 columns, the value also goes to the next repeatRows - 1 rays,
                        // whose positions advance without sampling; e.g. repeatRows 3 fills
                        // outIndex, +1 and +2, and the loop end then moves to +3.
                        if (this.columns == 2048) {
                            int fill = 1;
                            while (fill < this.repeatRows) {
                                ++this.outIndex;
                                ++ray;
                                rayX += this.spacingX;
                                rayY += this.spacingY;
                                rayZ += this.spacingZ;
                                // Stops before writing once the run's last ray is used up.
                                if (ray >= this.rows) break;
                                this.output[this.outIndex] = (short)accumulator;
                                ++fill;
                            }
                        }
                        // With 6144 columns, twice as many following rays are filled: 2 *
                        // repeatRows - 1 copies.
                        if (this.columns == 6144) {
                            int fill = 1;
                            while (fill < this.repeatRows * 2) {
                                ++this.outIndex;
                                ++ray;
                                rayX += this.spacingX;
                                rayY += this.spacingY;
                                rayZ += this.spacingZ;
                                if (ray >= this.rows) break;
                                this.output[this.outIndex] = (short)accumulator;
                                ++fill;
                            }
                        }
                    }
                }
                catch (IllegalArgumentException ex) {
                    throw KernelProjectionTask.passThrough(ex);
                }
            }
            // Runs for every ray, including skipped ones, so output positions stay in step with
            // ray positions.
            ++ray;
            ++this.outIndex;
            rayX += this.spacingX;
            rayY += this.spacingY;
            rayZ += this.spacingZ;
        }
        return null;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException illegalArgumentException) {
        return illegalArgumentException;
    }
}
