/*
 * Builds an image by casting one ray per output pixel through a stack of integer slices and
 * keeping the largest value met along each ray, using one of three samplers. call draws row
 * indices from a scheduler and hands each to renderRow. renderRow walks a block of up to 32 rows,
 * moving the start position by column and row vectors, and asks renderSample for each pixel's
 * value. The samplers and renderRow share outIndex and filledMask: a sampler marks the current
 * pixel once it reads any voxel, and renderRow writes only marked pixels. Positions and scales are
 * fixed-point with 10 fraction bits, and wrapEnabled lets renderRow copy pixels and rows instead
 * of sampling them, while the samplers skip steps along the ray.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.concurrent.Callable;

/**
 * Each instance is built from one RenderParams and then run through call, which returns null once
 * the scheduler yields no row below rowCount.
 */
public class VolumeRenderTask implements Callable<Void> {

    /**
     * Receives the error that call logs before rethrowing an invalid-mode exception.
     */
    private static Logger      log                   = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");
    /**
     * Number of fraction bits in the fixed-point positions and scales: 1024 units make one voxel,
     * so 2.5 is stored as 2560.
     */
    private static final int   FIXED_SHIFT           = 10;
    /**
     * A fixed-point position times a fixed-point scale carries 10 + 10 = 20 fraction bits, so
     * shifting by this gives a whole voxel index in one step: x = 3072 (3.0) times xScale = 1024
     * (1.0) is 3145728, and 3145728 >> 20 = 3.
     */
    private static final int   PIXEL_SHIFT           = 20;
    /**
     * Keeps only the whole part of a value in 1/1024 units by clearing its low FIXED_SHIFT bits.
     */
    private static final int   FRACTION_MASK;
    /**
     * The value 1.0 in the fixed-point format; the interpolation weights along an axis are the
     * fraction and FIXED_ONE minus the fraction.
     */
    private static final int   FIXED_ONE             = 1024;

    static {
        // 2^10 - 1 = 1023 sets the ten low bits, and XOR with all ones inverts them, giving
        // 0xFFFFFC00, so 5376 & FRACTION_MASK = 5120.
        FRACTION_MASK = 0xFFFFFFFF ^ ( (int) Math.pow(2, FIXED_SHIFT) - 1 );

    }

    final String               sourceName;

    /**
     * call keeps taking row indices from this until it returns one at or past rowCount; each index
     * starts a block that renderRow draws.
     */
    final StepCounter          rowScheduler;

    /**
     * Only 1, 2 and 3 are accepted, and the samplers treat all three as keeping the maximum; any
     * other value throws IllegalArgumentException on the first voxel read.
     */
    final int                  blendMode;
    /**
     * threshold ends a ray early in the two max samplers and caps sampleMaxIntensity's result;
     * baseOffset is the starting maximum of every pixel; the volume sizes bound the ray position
     * in its own units, and the scales turn it into slice, row and column indices.
     */
    final int                  threshold,
            baseOffset,
            volumeWidth,
            volumeHeight,
            volumeDepth,
            zScale,
            yScale,
            xScale;
    /**
     * One int[] per layer, indexed by rowIndexTable[row] + column; sampleRgb reads each element as
     * a packed colour with red in bits 16–23, green in 8–15 and blue in 0–7.
     */
    final Object[]             slices;

    /**
     * Change of the ray start from one pixel to the next within a row.
     */
    final int                  stepX,
            stepY,
            stepZ;
    /**
     * Change of the row start from one row to the next, applied after copied rows as well as
     * sampled ones.
     */
    final int                  rowStepX,
            rowStepY,
            rowStepZ;
    /**
     * Per-step advance along the ray; each step subtracts kernelLength from the ray budget, so a
     * budget of 40 with kernelLength 10 gives steps at 40, 30, 20, 10 in sampleMaxIntensity
     * (budget above 0) and one more at 0 in sampleRgb (budget at least 0).
     */
    final int                  kernelStepX,
            kernelStepY,
            kernelStepZ,
            kernelLength;
    /**
     * Indexed by the row number from the scheduler: entries 0–2 hold the fixed-point start of the
     * row's first pixel, entry 3 its index in outputBuffer.
     */
    final int[][]              rowParams;

    /**
     * maxX, maxY and maxZ bound the voxel indices in sampleMaxFloat; the padded sizes bound them
     * in the other two samplers, where they are also shifted by FIXED_SHIFT and reduced by the
     * border.
     */
    final int                  maxX,
            maxY,
            maxZ,
            paddedWidth,
            paddedHeight,
            paddedDepth;

    /**
     * kernelOffset shortens the ray budget; the neighbour offsets move only the bounds test in
     * sampleMaxFloat, not the voxel that is read.
     */
    final int                  kernelOffset,
            neighbourOffsetX,
            neighbourOffsetY,
            neighbourOffsetZ;
    /**
     * Added to the budget by sampleMaxIntensity and sampleRgb, not by sampleMaxFloat.
     */
    final int                  rayMargin;
    final float                sampleScale;
    final int                  sampleLimit;
    /**
     * rowCount limits both the scheduler loop and the rows a block may write; rowWidth is the
     * pixel count per row, and copying a row relies on that row lying contiguously in
     * outputBuffer.
     */
    final int                  rowCount;
    final int                  rowWidth;
    /**
     * Index of the pixel being rendered; renderRow advances it and the samplers use it to mark
     * filledMask, so it must point at the current pixel whenever renderSample runs, and one
     * instance cannot run call on two threads at once.
     */
    int                        outIndex;

    /**
     * Base of the ray budget before kernelOffset and rayMargin are applied.
     */
    final int                  rayLength;
    /**
     * When set, the kernelSpan pixels after each sampled pixel and the kernelSpan rows after each
     * sampled row are copied, and the samplers skip kernelSpan ray steps at a time.
     */
    final boolean              wrapEnabled;
    final int                  kernelSpan;

    /**
     * Chooses the sampler in renderSample; values other than 0, 2048, 6144 and 8192 throw
     * IllegalArgumentException.
     */
    final int                  interpolationType;

    /**
     * Start offset of each row inside a slice array; sampleRgb also reads the entry of the
     * following row.
     */
    final int[]                rowIndexTable;
    /**
     * The cast fails with ClassCastException if the params object holds anything but an int[].
     */
    final int[]                outputBuffer;
    /**
     * Set by a sampler as soon as it reads a voxel for the pixel at outIndex and never cleared
     * here, so a flag already set stays set; renderRow writes only where it is true.
     */
    final boolean[]            filledMask;

    /**
     * Margin kept from the far column and row edge: a voxel whose next column or row would fall
     * inside it is not read.
     */
    int                        borderX,
            borderY;

    /**
     * Divisor applied at the end of sampleMaxIntensity and sampleRgb; zero switches that division
     * off.
     */
    private int                normalizer;

    /**
     * Copies each setting from renderParams into a field once, storing the arrays as the getters
     * return them, so the per-voxel loops read plain fields.
     */
    public VolumeRenderTask(final String sourceName,
                            RenderParams renderParams) {
        this.sourceName = sourceName;

        this.rowScheduler = renderParams.getRowScheduler();
        this.blendMode = renderParams.getBlendMode();
        this.threshold = renderParams.getThreshold();
        this.baseOffset = renderParams.getBaseOffset();
        this.volumeWidth = renderParams.getVolumeWidth();
        this.volumeHeight = renderParams.getVolumeHeight();
        this.volumeDepth = renderParams.getVolumeDepth();
        this.zScale = renderParams.getZScale();
        this.yScale = renderParams.getYScale();
        this.xScale = renderParams.getXScale();
        this.slices = renderParams.getSlices();
        this.stepX = renderParams.getStepX();
        this.stepY = renderParams.getStepY();
        this.stepZ = renderParams.getStepZ();
        this.rowStepX = renderParams.getRowStepX();
        this.rowStepY = renderParams.getRowStepY();
        this.rowStepZ = renderParams.getRowStepZ();
        this.kernelStepX = renderParams.getKernelStepX();
        this.kernelStepY = renderParams.getKernelStepY();
        this.kernelStepZ = renderParams.getKernelStepZ();
        this.kernelLength = renderParams.getKernelLength();
        this.rowParams = renderParams.getRowParams();
        this.maxX = renderParams.getMaxX();
        this.maxY = renderParams.getMaxY();
        this.maxZ = renderParams.getMaxZ();
        this.paddedWidth = renderParams.getPaddedWidth();
        this.paddedHeight = renderParams.getPaddedHeight();
        this.paddedDepth = renderParams.getPaddedDepth();
        this.kernelOffset = renderParams.getKernelOffset();
        this.neighbourOffsetX = renderParams.getNeighbourOffsetX();
        this.neighbourOffsetY = renderParams.getNeighbourOffsetY();
        this.neighbourOffsetZ = renderParams.getNeighbourOffsetZ();
        this.rayMargin = renderParams.getRayMargin();
        this.sampleScale = renderParams.getSampleScale();
        this.sampleLimit = renderParams.getSampleLimit();
        this.rowCount = renderParams.getRowCount();
        this.rowWidth = renderParams.getRowWidth();
        this.rayLength = renderParams.getRayLength();
        this.wrapEnabled = renderParams.isWrapEnabled();
        this.kernelSpan = renderParams.getKernelSpan();
        this.interpolationType = renderParams.getInterpolationType();
        this.rowIndexTable = renderParams.getRowIndexTable();
        this.outputBuffer = (int[]) renderParams.getOutputBuffer();
        this.filledMask = renderParams.getFilledMask();
        this.borderX = renderParams.getBorderX();
        this.borderY = renderParams.getBorderY();
        this.normalizer = renderParams.getNormalizer();
    }

    /**
     * An invalid blend mode or interpolation type surfaces as IllegalArgumentException, which is
     * logged and rethrown, so call ends with it and takes no further rows.
     */
    @Override
    public final Void call() {

        int rowIndex;
        while ( ( rowIndex = rowScheduler.next() ) < rowCount ) {
            try {

                renderRow(rowIndex);
            } catch ( IllegalArgumentException e ) {
                log.error("AxialAnyRenderThread::run() : unable to render image because of internal error:\n" + e,
                        e);
                throw e;
            }
        }
        return null;
    }

    /**
     * Draws up to 32 consecutive rows from rowIndex, stopping early at rowCount: rowIndex 96 with
     * rowCount 100 draws rows 96–99 only.
     */
    private final void renderRow(final int rowIndex) {

        int RENDERED_ROWS = 32;

        int columnX = rowParams[rowIndex][0],
                columnY = rowParams[rowIndex][1],
                columnZ = rowParams[rowIndex][2];

        // From here outIndex only grows, so the block's rows are written one after another.
        this.outIndex = rowParams[rowIndex][3];

        for ( int r = 0, columnIndex, first, second, third;
              ( r < RENDERED_ROWS ) && ( ( rowIndex + r ) < rowCount );
              ++r, columnX += rowStepX, columnY += rowStepY, columnZ += rowStepZ ) {

            for ( columnIndex = 0, first = columnX, second = columnY, third = columnZ; columnIndex < rowWidth;
                  ++columnIndex, ++outIndex, first += stepX, second += stepY, third += stepZ ) {

                final int baseOffset = this.baseOffset;

                // Every pixel starts its maximum from baseOffset, passed as the sampler's first
                // argument.
                final int value = renderSample(baseOffset, first, second, third, interpolationType);

                // Pixels where the sampler read no voxel keep whatever the buffer held before.
                if ( filledMask[outIndex] )
                    outputBuffer[outIndex] = value;

                // Each copy also advances columnIndex, outIndex and the position so the next
                // sampled pixel is placed right, and copying stops at the row end: with kernelSpan
                // 2 and rowWidth 7, pixels 0, 3 and 6 are sampled and 1–2 and 4–5 copied.
                if ( wrapEnabled ) {
                    // repeat this pixel for the following ones
                    for ( int d = 0; d < kernelSpan; )
                        if ( ( ++columnIndex < rowWidth ) ) {
                            ++outIndex;
                            d++;
                            // Copies whatever the previous slot holds, whether or not that pixel
                            // was written in this pass.
                            outputBuffer[outIndex] = outputBuffer[outIndex - 1];
                            first += stepX;
                            second += stepY;
                            third += stepZ;
                        } else
                            break;
                }
            }

            // Each copied row repeats the row just finished, and r and the row start move on as if
            // the row had been sampled, so with kernelSpan 1 rows 0, 2, 4 of the block are sampled
            // and 1, 3, 5 copied.
            if ( wrapEnabled ) {
                // repeat the last row for the following ones
                for ( int d = 0; ( d < kernelSpan ) && ( ( rowIndex + r + 1 ) < rowCount ); d++ ) {
                    // outIndex sits just past the finished row here, so this is that row's first
                    // pixel.
                    int sourceIndex = outIndex - rowWidth;
                    for ( int c = 0; c < rowWidth; ++c, ++outIndex )
                        outputBuffer[outIndex] = outputBuffer[sourceIndex++];
                    ++r;
                    columnX += rowStepX;
                    columnY += rowStepY;
                    columnZ += rowStepZ;
                }
            }
        }
    }

    /**
     * Passes v on as the starting maximum and 0 as the skip counter; the interpolation value alone
     * picks the sampler.
     */
    private int renderSample(final int v, int x, int y, int z,
                             int interpolation) {

        switch ( interpolation ) {
            case 0:
            case 2048:
                return sampleMaxIntensity(v, x, y, z, 0);
            case 6144:
                return sampleMaxFloat(v, x, y, z, 0);
            case 8192:
                return sampleRgb(v, x, y, z);
            default:
                throw new IllegalArgumentException("ObliqueAnyIntRenderThread::renderBlock() : invalid interpolation type");
        }
    }

    /**
     * Walks the ray while the budget rayLength − kernelOffset + rayMargin stays above zero,
     * keeping the largest voxel read; a voxel at or above threshold ends the ray at once.
     */
    private int sampleMaxIntensity(int maxValue, int x, int y, int z,
                                   int repeatedSamples) {

        int v111;

        int samplesTaken,
                pixelX,
                pixelY,
                pixelZ,
                blockIndex,
                scaledX,
                cubieIndex;

        int[] sliceData;

        for ( samplesTaken = 0, cubieIndex = rayLength - kernelOffset + rayMargin; cubieIndex > 0; x +=
                kernelStepX, y += kernelStepY, z += kernelStepZ, cubieIndex -= kernelLength )
            if ( ( x >= 0 ) && ( x < volumeWidth ) && ( y >= 0 ) && ( y < volumeHeight ) && ( z >= 0 )
                    && ( z < volumeDepth ) ) {

                // z = 2560 (2.5) with zScale 1024 gives (1 + 2621440) >> 20 = 2, so the slice read
                // is layer 2.
                pixelZ = ( 1 + z * zScale ) >> PIXEL_SHIFT;
                if ( ( pixelZ < ( paddedDepth + 1 ) ) ) {

                    pixelY = ( ( y * yScale ) >> PIXEL_SHIFT );
                    if ( ( pixelY < paddedHeight ) ) {

                        // The next row must also lie before paddedHeight's whole part less
                        // borderY: with paddedHeight 10240 and borderY 1, rows 0–7 pass.
                        if ( ( pixelY + 1 ) < ( ( paddedHeight >> FIXED_SHIFT ) - borderY ) ) {

                            pixelX = ( ( x * xScale ) >> PIXEL_SHIFT );
                            if ( ( pixelX < paddedWidth ) ) {

                                if ( ( pixelX + 1 ) < ( ( paddedWidth >> FIXED_SHIFT ) - borderX ) ) {

                                    // The pixel is marked even if this voxel does not raise the
                                    // maximum, so renderRow will still write it.
                                    this.filledMask[outIndex] = true;
                                    scaledX = pixelX;

                                    sliceData = (int[]) slices[pixelZ];
                                    blockIndex = rowIndexTable[( pixelY )] + scaledX;
                                    v111 = sliceData[blockIndex];

                                    switch ( blendMode ) {

                                        case 1 :
                                        case 2 :
                                        case 3 :
                                            if ( v111 > maxValue )
                                                maxValue = v111;
                                        break;
                                        default:
                                            throw new IllegalArgumentException("ObliqueAnyIntRenderThread::renderBlock() : invalid kernel");
                                    }
                                    // kernel was completed
                                    if ( v111 >= threshold )
                                        break;

                                    // Steps are skipped only when wrapping is on; otherwise every
                                    // step is tested.
                                    if ( !wrapEnabled )
                                        continue;

                                    // The counter alternates on each read: at kernelSpan it is
                                    // reset and the next step is ordinary, below kernelSpan the
                                    // ray jumps ahead; with kernelSpan 2 and all steps inside the
                                    // volume, steps 0, 3, 4, 7, 8 are read.
                                    if ( repeatedSamples == kernelSpan ) {
                                        repeatedSamples = 0;
                                        continue;
                                    }

                                    // skip the following samples and assume
                                    // the same value again
                                    for ( ; repeatedSamples < kernelSpan; repeatedSamples++, samplesTaken++ )
                                        if ( ( cubieIndex - kernelLength ) > 1 ) {

                                            // A step is taken only while more than one
                                            // kernelLength of budget would remain; otherwise the
                                            // counters still rise but the position stays, so
                                            // samplesTaken counts every pass of this loop.
                                            x += kernelStepX;
                                            y += kernelStepY;
                                            z += kernelStepZ;

                                            cubieIndex -= kernelLength;
                                        }
                                }
                            }
                        }
                    }
                }
            }

        // Divides by normalizer less the skipped steps, then caps at threshold: 900 with
        // normalizer 6 and samplesTaken 2 gives 900 / 4 = 225, kept under a threshold of 255.
        if ( ( maxValue != 0 ) && ( normalizer != 0 ) ) {

            maxValue /= ( normalizer - samplesTaken );

            // clip to threshold
            if ( maxValue >= threshold )
                maxValue = threshold;
        }

        return maxValue;
    }

    /**
     * Keeps the largest voxel along a float budget of rayLength − kernelOffset, visited while at
     * least zero; once the maximum reaches threshold the budget is set to zero so the next step
     * ends the loop when kernelLength is positive, and the result is not normalized.
     */
    private int sampleMaxFloat(int maxValue, int x, int y, int z,
                               int repeatedSamples) {

        int v111;

        int pixelX, pixelY, pixelZ, bufferCoordinate, cubieIndex;

        int[] sliceData;
        for ( float remainingLength = (float) rayLength - kernelOffset; remainingLength >= 0.0f; x += kernelStepX, y +=
                kernelStepY, z += kernelStepZ, remainingLength -= kernelLength ) {
            // Here the counter runs on every step, hit or not: from 0 the first visit only skips
            // kernelSpan steps and the next one samples and resets, so with kernelSpan 2 steps 3,
            // 7, 11 are tested.
            if ( wrapEnabled ) {
                // sample once, then skip the next kernelSpan samples
                if ( repeatedSamples == kernelSpan ) {

                    repeatedSamples = 0;

                } else {
                    for ( ; repeatedSamples < kernelSpan; repeatedSamples++ ) {

                        x += kernelStepX;
                        y += kernelStepY;
                        z += kernelStepZ;
                        remainingLength -= kernelLength;
                    }
                    continue;

                }
            }

            // The bounds test uses the position moved by the neighbour offsets, while the read
            // below uses the unmoved position.
            if ( ( ( x + neighbourOffsetX ) < 0 ) || ( ( x + neighbourOffsetX ) >= volumeWidth )
                    || ( ( y + neighbourOffsetY ) < 0 ) || ( ( y + neighbourOffsetY ) >= volumeHeight )
                    || ( ( z + neighbourOffsetZ ) < 0 ) || ( ( z + neighbourOffsetZ ) >= volumeDepth ) )
                continue;

            pixelZ = ( 1 + z * zScale ) >> PIXEL_SHIFT;

            // These bounds come from maxZ, maxY and maxX rather than the padded sizes and borders.
            if ( pixelZ < ( maxZ + 1 ) ) {

                pixelY = ( ( y * yScale ) >> PIXEL_SHIFT );
                if ( pixelY < maxY ) {

                    pixelX = ( ( x * xScale ) >> PIXEL_SHIFT );
                    if ( pixelX < maxX ) {

                        this.filledMask[outIndex] = true;
                        bufferCoordinate = pixelX;

                        sliceData = (int[]) slices[pixelZ];
                        cubieIndex = rowIndexTable[( pixelY )] + bufferCoordinate;
                        v111 = sliceData[cubieIndex];

                        switch ( blendMode ) {
                            case 1 :
                            case 2 :
                            case 3 :
                                if ( v111 > maxValue )
                                    maxValue = v111;
                                break;
                            default:
                                throw new IllegalArgumentException("ObliqueAnyIntRenderThread::renderBlock() : invalid kernel");
                        }
                        // kernel was completed

                        if ( maxValue >= threshold )
                            remainingLength = 0.0f;

                        continue;

                    }
                }
            }
        }

        return maxValue;
    }

    /**
     * Blends a packed colour from the eight voxels around each ray position with trilinear weights
     * and keeps the greatest packed value; there is no threshold exit, so every step with a
     * non-negative budget is tried.
     */
    private int sampleRgb(int outputColor, int x, int y, int z) {

        int pixelX, pixelY, pixelZ;
        int offsetX_fixed, offsetY_fixed, offsetZ_fixed;
        int fractionX_fixed, fractionY_fixed, fractionZ_fixed;
        int bufferIndex000, bufferIndex001, bufferIndex010, bufferIndex011;

        int red, green, blue, currentColor, v000, v001, v010, v011, v100, v101;
        int v110, v111, absoluteFractionX, absoluteFractionY, absoluteFractionZ, oneMinusFractionX, oneMinusFractionY, oneMinusFractionZ;
        int alpha, beta, gamma, delta, epsilon;
        int[] sliceData000, sliceData100;

        for ( int remainingLength = rayLength - kernelOffset + rayMargin; remainingLength >= 0; x +=
                kernelStepX, y += kernelStepY, z += kernelStepZ, remainingLength -= kernelLength ) {
            // The product shifted by FIXED_SHIFT keeps 10 fraction bits; masking leaves the whole
            // part, and the difference below is the fraction: 5376 gives voxel 5 (5120) with
            // fraction 256, i.e. 0.25.
            pixelX = ( x * xScale ) >> FIXED_SHIFT;
            offsetX_fixed = pixelX;
            pixelX = pixelX & FRACTION_MASK;
            fractionX_fixed = pixelX;

            pixelY = ( y * yScale ) >> FIXED_SHIFT;
            offsetY_fixed = pixelY;
            pixelY = pixelY & FRACTION_MASK;
            fractionY_fixed = pixelY;

            pixelZ = ( z * zScale ) >> FIXED_SHIFT;
            offsetZ_fixed = pixelZ;
            pixelZ = pixelZ & FRACTION_MASK;
            fractionZ_fixed = pixelZ;

            // Skips the step when the layer reaches paddedDepth's whole part or when the next row
            // or column would fall inside the border, which keeps the +1 row and column reads
            // before the border.
            if ( ( ( pixelZ & FRACTION_MASK ) >= ( paddedDepth & FRACTION_MASK ) )
                    || ( ( ( pixelY >> FIXED_SHIFT ) + 1 ) >= ( ( paddedHeight >> FIXED_SHIFT ) - borderY ) )
                    || ( ( ( pixelX >> FIXED_SHIFT ) + 1 ) >= ( ( paddedWidth >> FIXED_SHIFT ) - borderX ) ) )
                continue;

            // Masking rounds negatives down, so −512 (−0.5) becomes −1024, whose whole part −1 is
            // rejected here.
            if ( ( ( pixelZ >> FIXED_SHIFT ) < 0 ) || ( ( pixelY >> FIXED_SHIFT ) < 0 )
                    || ( ( pixelX >> FIXED_SHIFT ) < 0 ) )
                continue;

            this.filledMask[outIndex] = true;
            // 000 and 001 are the voxel and its right neighbour in row pixelY, 010 and 011 the
            // same pair one row on; both layers use these four indices.
            bufferIndex000 = rowIndexTable[( pixelY >> FIXED_SHIFT )] + ( pixelX >> FIXED_SHIFT );
            bufferIndex001 = bufferIndex000 + 1;
            bufferIndex010 = rowIndexTable[( pixelY >> FIXED_SHIFT ) + 1] + ( pixelX >> FIXED_SHIFT );
            bufferIndex011 = bufferIndex010 + 1;

            // Because masking rounds down, offset minus masked value is always 0–1023, the
            // fraction along the axis.
            absoluteFractionX = ( offsetX_fixed - fractionX_fixed ) >= 0 ? ( offsetX_fixed - fractionX_fixed ) : ( fractionX_fixed
                    - offsetX_fixed );
            absoluteFractionY = ( offsetY_fixed - fractionY_fixed ) >= 0 ? ( offsetY_fixed - fractionY_fixed ) : ( fractionY_fixed
                    - offsetY_fixed );
            absoluteFractionZ = ( offsetZ_fixed - fractionZ_fixed ) >= 0 ? ( offsetZ_fixed - fractionZ_fixed ) : ( fractionZ_fixed
                    - offsetZ_fixed );
            oneMinusFractionX = FIXED_ONE - absoluteFractionX;
            fractionX_fixed = absoluteFractionX;

            oneMinusFractionY = FIXED_ONE - absoluteFractionY;
            fractionY_fixed = absoluteFractionY;

            oneMinusFractionZ = FIXED_ONE - absoluteFractionZ;
            fractionZ_fixed = absoluteFractionZ;

            // Plane weights scaled to 1024: with fraction x 256 and y 0, gamma is 768, delta 256,
            // beta and epsilon 0.
            gamma = ( ( oneMinusFractionX * oneMinusFractionY ) >> FIXED_SHIFT );
            beta = ( ( oneMinusFractionX * fractionY_fixed ) >> FIXED_SHIFT );

            delta = ( ( fractionX_fixed * oneMinusFractionY ) >> FIXED_SHIFT );
            epsilon = ( ( fractionX_fixed * fractionY_fixed ) >> FIXED_SHIFT );

            // The layers blended are one and two past the whole part of z, so slices needs at
            // least that part + 3 entries.
            sliceData000 = (int[]) slices[( pixelZ >> FIXED_SHIFT ) + 1];
            sliceData100 = (int[]) slices[( pixelZ >> FIXED_SHIFT ) + 2];

            // **********************RED SLICES
            v000 = ( sliceData000[bufferIndex000] >> 16 ) & 255;
            v001 = ( sliceData000[bufferIndex001] >> 16 ) & 255;
            v010 = ( sliceData000[bufferIndex010] >> 16 ) & 255;
            v011 = ( sliceData000[bufferIndex011] >> 16 ) & 255;

            v100 = ( sliceData100[bufferIndex000] >> 16 ) & 255;
            v101 = ( sliceData100[bufferIndex001] >> 16 ) & 255;
            v110 = ( sliceData100[bufferIndex010] >> 16 ) & 255;
            v111 = ( sliceData100[bufferIndex011] >> 16 ) & 255;

            // Each weight is a plane weight times a layer weight rescaled to 1024: with fractions
            // 256, 0, 0 only v000 (768) and v001 (256) count, so 100 and 200 give (76800 + 51200)
            // >> 10 = 125.
            alpha = ( ( gamma * oneMinusFractionZ ) >> FIXED_SHIFT );
            red = v000 * alpha;
            alpha = ( ( delta * oneMinusFractionZ ) >> FIXED_SHIFT );
            red += v001 * alpha;
            alpha = ( ( beta * oneMinusFractionZ ) >> FIXED_SHIFT );
            red += v010 * alpha;
            alpha = ( ( epsilon * oneMinusFractionZ ) >> FIXED_SHIFT );
            red += v011 * alpha;

            alpha = ( ( gamma * fractionZ_fixed ) >> FIXED_SHIFT );
            red += v100 * alpha;
            alpha = ( ( delta * fractionZ_fixed ) >> FIXED_SHIFT );
            red += v101 * alpha;
            alpha = ( ( beta * fractionZ_fixed ) >> FIXED_SHIFT );
            red += v110 * alpha;
            alpha = ( ( epsilon * fractionZ_fixed ) >> FIXED_SHIFT );
            red += v111 * alpha;

            // Dropping the 1024 scale returns the channel to 0–255, and the clamp keeps it from
            // reaching the bits of another channel when packed.
            red = ( red >> FIXED_SHIFT );
            if ( red > 255 ) {
                red = 255;
            } else if ( red < 0 ) {
                red = 0;
            }

            // *****************GREEN SLICES
            v000 = ( sliceData000[bufferIndex000] >> 8 ) & 255;
            v001 = ( sliceData000[bufferIndex001] >> 8 ) & 255;
            v010 = ( sliceData000[bufferIndex010] >> 8 ) & 255;
            v011 = ( sliceData000[bufferIndex011] >> 8 ) & 255;

            v100 = ( sliceData100[bufferIndex000] >> 8 ) & 255;
            v101 = ( sliceData100[bufferIndex001] >> 8 ) & 255;
            v110 = ( sliceData100[bufferIndex010] >> 8 ) & 255;
            v111 = ( sliceData100[bufferIndex011] >> 8 ) & 255;

            // Same eight weights, applied to the bits 8–15 read above.
            alpha = ( ( gamma * oneMinusFractionZ ) >> FIXED_SHIFT );
            green = v000 * alpha;
            alpha = ( ( delta * oneMinusFractionZ ) >> FIXED_SHIFT );
            green += v001 * alpha;
            alpha = ( ( beta * oneMinusFractionZ ) >> FIXED_SHIFT );
            green += v010 * alpha;
            alpha = ( ( epsilon * oneMinusFractionZ ) >> FIXED_SHIFT );
            green += v011 * alpha;

            alpha = ( ( gamma * fractionZ_fixed ) >> FIXED_SHIFT );
            green += v100 * alpha;
            alpha = ( ( delta * fractionZ_fixed ) >> FIXED_SHIFT );
            green += v101 * alpha;
            alpha = ( ( beta * fractionZ_fixed ) >> FIXED_SHIFT );
            green += v110 * alpha;
            alpha = ( ( epsilon * fractionZ_fixed ) >> FIXED_SHIFT );
            green += v111 * alpha;

            green = ( green >> FIXED_SHIFT );
            if ( green > 255 ) {
                green = 255;
            } else if ( green < 0 ) {
                green = 0;
            }

            // ******************BLUE SLICES
            v000 = ( sliceData000[bufferIndex000] ) & 255;
            v001 = ( sliceData000[bufferIndex001] ) & 255;
            v010 = ( sliceData000[bufferIndex010] ) & 255;
            v011 = ( sliceData000[bufferIndex011] ) & 255;

            v100 = ( sliceData100[bufferIndex000] ) & 255;
            v101 = ( sliceData100[bufferIndex001] ) & 255;
            v110 = ( sliceData100[bufferIndex010] ) & 255;
            v111 = ( sliceData100[bufferIndex011] ) & 255;

            // Same eight weights, applied to the low eight bits.
            alpha = ( ( gamma * oneMinusFractionZ ) >> FIXED_SHIFT );
            blue = v000 * alpha;
            alpha = ( ( delta * oneMinusFractionZ ) >> FIXED_SHIFT );
            blue += v001 * alpha;
            alpha = ( ( beta * oneMinusFractionZ ) >> FIXED_SHIFT );
            blue += v010 * alpha;
            alpha = ( ( epsilon * oneMinusFractionZ ) >> FIXED_SHIFT );
            blue += v011 * alpha;

            alpha = ( ( gamma * fractionZ_fixed ) >> FIXED_SHIFT );
            blue += v100 * alpha;
            alpha = ( ( delta * fractionZ_fixed ) >> FIXED_SHIFT );
            blue += v101 * alpha;
            alpha = ( ( beta * fractionZ_fixed ) >> FIXED_SHIFT );
            blue += v110 * alpha;
            alpha = ( ( epsilon * fractionZ_fixed ) >> FIXED_SHIFT );
            blue += v111 * alpha;

            blue = ( blue >> FIXED_SHIFT );
            if ( blue > 255 ) {
                blue = 255;
            } else if ( blue < 0 ) {
                blue = 0;
            }

            // Comparing packed values lets red decide first, with green and then blue breaking
            // ties: 0x010000 beats 0x00FFFF.
            currentColor = ( red << 16 ) | ( green << 8 ) | blue;

            switch ( blendMode ) {
                case 1 :
                case 2 :
                case 3 :
                    if ( currentColor > outputColor )
                        outputColor = currentColor;
                    break;
                default:
                    throw new IllegalArgumentException("ObliqueRGBIntRenderThread::renderBlock() : invalid kernel");
            }
        }

        // The division acts on the packed integer as one number.
        if ( ( outputColor != 0 ) && ( normalizer != 0 ) ) {

            outputColor /= normalizer;
        }

        return outputColor;
    }

    /**
     * Renders a fixed-point value as a decimal string: 1536 gives "1.5" and 1024 gives "1.0".
     */
    protected final String formatScale(int value) {

        return "" + value / ( (float) FIXED_ONE );
    }

}
