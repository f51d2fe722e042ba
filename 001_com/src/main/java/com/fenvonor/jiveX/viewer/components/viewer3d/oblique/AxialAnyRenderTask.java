/*
 * Projects blocks of 2D slices into a short result image, combining each sample with the value
 * already at the target by maximum, by running sum and count, or by minimum. call() keeps taking
 * the next index from the StepCounter and, according to sliceAxis, passes it to renderRow,
 * renderSlice or renderColumn, each of which walks a block of up to 32 rows or slices. The
 * constructor fixes the range that stays constant for the whole task. The render methods overwrite
 * the other block bounds for every index, so one instance must not run call() on two threads at
 * once. Mode 2 only accumulates sums and counts here; no division happens in this class.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.oblique;

import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.ArgumentBlockException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.concurrent.Callable;

public class AxialAnyRenderTask implements Callable<Void> {
    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.renderer.rendering");
    /**
     * Used only by blend mode 3, so that the first sample at a target always lands, whatever
     * resultData held before.
     */
    final boolean written[];
    final int blendMode;
    final int sliceAxis;
    final Object slices[];
    /**
     * Mode 2 accumulators, indexed like resultData; sums holds the added samples and counts how
     * many were added.
     */
    final int sums[];
    final int counts[];
    final short[] resultData;
    final boolean isShortData;
    final int width;
    final int height;
    final int extent;
    final float xStep;
    final float yStep;
    /**
     * Source lines are width - xOffset samples long, so xOffset narrows the source stride; when
     * positive it also starts a negative xStep from xOffset in computeXOffset.
     */
    final int xOffset;
    final int yOffset;
    final int kernelSize;
    final String label;
    /**
     * Hands out the block start indices that call() renders.
     */
    final StepCounter indexSource;
    final int blockSize;
    /**
     * Exclusive upper bound on the indices taken from indexSource, in every axis mode.
     */
    final int sliceCount;
    /**
     * The pair chosen by sliceAxis in the constructor stays fixed; renderRow resets
     * rowStart/rowEnd and the other two methods reset sliceStart/sliceEnd for each index, and
     * pairs never set stay 0.
     */
    int colStart;
    int colEnd;
    int rowStart;
    int rowEnd;
    int sliceStart;
    int sliceEnd;

    public AxialAnyRenderTask(String label, ExtendedArgumentHolder arguments) throws ArgumentBlockException {
        this.label = label;
        // Each index covers 32 rows or slices; renderRow does not clamp rowEnd, so rows past the
        // image end are stopped only by the target bounds check.
        this.blockSize = 32;
        this.indexSource = arguments.getValue();
        this.blendMode = arguments.getIntValue();
        this.sliceAxis = arguments.getExtIntA();
        // With any other axis value no range is set, and call() then consumes indices without
        // rendering anything.
        switch (this.sliceAxis) {
            case 0x200: {
                this.sliceStart = arguments.getExtIntF();
                this.sliceEnd = arguments.getExtIntG();
                break;
            }
            case 0x400: {
                this.rowStart = arguments.getExtIntD();
                this.rowEnd = arguments.getExtIntE();
                break;
            }
            case 0x600: {
                this.colStart = arguments.getExtIntB();
                this.colEnd = arguments.getExtIntC();
                break;
            }
        }
        this.slices = arguments.getArrayValue();
        this.isShortData = arguments.getBoolValue();
        this.width = arguments.getIntValueB();
        this.height = arguments.getIntValueC();
        this.extent = arguments.getIntValueD();
        this.sliceCount = arguments.getIntValueE();
        this.kernelSize = arguments.getIntValueF();
        // A result buffer that is not a short[] fails here with a ClassCastException.
        this.resultData = (short[])arguments.getGenericValue();
        this.written = arguments.getFlagArray();
        this.sums = arguments.getExtIntArrayA();
        this.counts = arguments.getExtIntArrayB();
        this.xStep = arguments.getExtFloatA();
        this.yStep = arguments.getExtFloatB();
        this.xOffset = arguments.getExtIntH();
        this.yOffset = arguments.getExtIntI();
    }

    /**
     * Vertical shift of sliceStart: with a negative step and a positive yOffset it counts down
     * from yOffset, e.g. yOffset 10, yStep -0.5, sliceStart 4 gives 10 - 2 = 8; otherwise yStep
     * 0.5 and sliceStart 4 give 2. Callers then add yStep once per slice.
     */
    private float computeYOffset() {
        try {
            if (this.yStep < 0.0f && this.yOffset > 0) {
                return (float)this.yOffset + this.yStep * (float)this.sliceStart;
            }
        }
        catch (IllegalArgumentException ex) {
            // passThrough returns its argument, so every catch of this shape rethrows the same
            // exception unchanged.
            throw AxialAnyRenderTask.passThrough(ex);
        }
        return this.yStep * (float)this.sliceStart;
    }

    /**
     * Same rule as computeYOffset for the horizontal shift, using xStep and xOffset.
     */
    private float computeXOffset() {
        try {
            if (this.xStep < 0.0f && this.xOffset > 0) {
                return (float)this.xOffset + this.xStep * (float)this.sliceStart;
            }
        }
        catch (IllegalArgumentException ex) {
            throw AxialAnyRenderTask.passThrough(ex);
        }
        return this.xStep * (float)this.sliceStart;
    }

    @Override
    public final Void call() throws IllegalArgumentException {
        int index;
        // In axis 0x200 each index is a first row; in 0x400 and 0x600 it is a first slice.
        while ((index = this.indexSource.next()) < this.sliceCount) {
            try {
                switch (this.sliceAxis) {
                    case 0x200: {
                        this.renderRow(index);
                        break;
                    }
                    case 0x400: {
                        this.renderSlice(index);
                        break;
                    }
                    case 0x600: {
                        this.renderColumn(index);
                        break;
                    }
                }
            }
            catch (IllegalArgumentException ex) {
                // After logging, the exception also propagates out of call(), so the rest of the
                // indices are not rendered by this task.
                logger.error("AxialAnyRenderThread::run() : unable to render image because of internal error:\n" + ex, ex);
                throw ex;
            }
        }
        return null;
    }

    /**
     * Renders rows row to row + 31 of every slice in the fixed slice range into a width-wide image
     * at the same row positions. Each slice's source rows are moved by round(yShift) and its
     * target pixels moved left by round(xShift).
     */
    private void renderRow(int row) throws IllegalArgumentException {
        this.rowStart = row;
        this.rowEnd = this.rowStart + this.blockSize;
        int rowBase = this.rowStart * this.width;
        float xShift = this.computeXOffset();
        float yShift = this.computeYOffset();
        int slice = this.sliceStart;
        while (slice < this.sliceEnd) {
            Object sliceData = this.slices[slice];
            int sliceLength = this.isShortData ? ((short[])sliceData).length : ((byte[])sliceData).length;
            int lineBase = rowBase;
            // E.g. width 512, xOffset 0, rowStart 64, yShift 2.4 rounds to 2, giving sourceBase 66
            // * 512 = 33792.
            int sourceBase = (this.rowStart + Math.round(yShift)) * (this.width - this.xOffset);
            int currentRow = this.rowStart;
            while (currentRow < this.rowEnd) {
                // Subtracting the rounded shift moves the line left; if that makes the first
                // target negative, the check below ends the whole line at once.
                int target = lineBase - Math.round(xShift);
                int source = sourceBase;
                int column = 0;
                while (column < this.width) {
                    short s;
                    try {
                        // Samples outside the slice read as 0; byte data is widened with its sign
                        // kept, so byte slices give -128 to 127.
                        s = source < sliceLength && source >= 0 ? this.isShortData ? ((short[])sliceData)[source] : (short)((byte[])sliceData)[source] : 0;
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    try {
                        // An out-of-range target ends only the current line; the next row is still
                        // tried.
                        if (target >= this.resultData.length || target < 0) break;
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    try {
                        // Mode 1 keeps the larger value, mode 2 adds to sum and count for a later
                        // mean, mode 3 keeps the smaller value; any other mode writes nothing.
                        switch (this.blendMode) {
                            case 1: {
                                if (this.resultData[target] >= s) break;
                                this.resultData[target] = s;
                                break;
                            }
                            case 2: {
                                this.sums[target] = this.sums[target] + s;
                                this.counts[target] = this.counts[target] + 1;
                                break;
                            }
                            case 3: {
                                // Without the flag, the value already in resultData would take
                                // part in the minimum.
                                if (this.written[target]) {
                                    if (this.resultData[target] <= s) break;
                                    this.resultData[target] = s;
                                    break;
                                }
                                this.resultData[target] = s;
                                this.written[target] = true;
                                break;
                            }
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    ++column;
                    ++target;
                    ++source;
                }
                ++currentRow;
                lineBase += this.width;
                // The source advances by its narrower stride while the target advances by the full
                // width.
                sourceBase += this.width - this.xOffset;
            }
            // The shifts build up per slice and are rounded afresh each time, so fractional steps
            // move the image by whole pixels only every few slices.
            yShift += this.yStep;
            xShift += this.xStep;
            ++slice;
        }
    }

    /**
     * Takes up to 32 slices starting at slice, clamped to slices.length, and collapses the fixed
     * row range of each into one width-wide target line chosen by slice index. Because lineBase is
     * not advanced per row, every row of a slice blends into the same line.
     */
    private void renderSlice(int slice) throws IllegalArgumentException {
        try {
            this.sliceStart = slice;
            this.sliceEnd = this.sliceStart + this.blockSize;
            if (this.sliceEnd > this.slices.length) {
                this.sliceEnd = this.slices.length;
            }
        }
        catch (IllegalArgumentException ex) {
            throw AxialAnyRenderTask.passThrough(ex);
        }
        // E.g. slice 40 with width 512 starts at 20480, and slice 41 writes from 20992.
        int targetBase = slice * this.width;
        float xShift = this.computeXOffset();
        float yShift = this.computeYOffset();
        int current = this.sliceStart;
        while (current < this.sliceEnd) {
            Object sliceData = this.slices[current];
            int sliceLength = this.isShortData ? ((short[])sliceData).length : ((byte[])sliceData).length;
            int lineBase = targetBase;
            int sourceBase = (this.rowStart + Math.round(yShift)) * (this.width - this.xOffset);
            int row = this.rowStart;
            while (row < this.rowEnd) {
                int target = lineBase - Math.round(xShift);
                int source = sourceBase;
                int column = 0;
                while (column < this.width) {
                    short s;
                    try {
                        s = source < sliceLength && source >= 0 ? this.isShortData ? ((short[])sliceData)[source] : (short)((byte[])sliceData)[source] : 0;
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    try {
                        if (target >= this.resultData.length || target < 0) break;
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    try {
                        switch (this.blendMode) {
                            case 1: {
                                if (this.resultData[target] >= s) break;
                                this.resultData[target] = s;
                                break;
                            }
                            case 2: {
                                this.sums[target] = this.sums[target] + s;
                                this.counts[target] = this.counts[target] + 1;
                                break;
                            }
                            case 3: {
                                if (this.written[target]) {
                                    if (this.resultData[target] <= s) break;
                                    this.resultData[target] = s;
                                    break;
                                }
                                this.resultData[target] = s;
                                this.written[target] = true;
                                break;
                            }
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        throw AxialAnyRenderTask.passThrough(ex);
                    }
                    ++column;
                    ++target;
                    ++source;
                }
                ++row;
                // Only the source moves to the next row; the target line stays put, so the rows
                // accumulate.
                sourceBase += this.width - this.xOffset;
            }
            yShift += this.yStep;
            xShift += this.xStep;
            ++current;
            // The next slice writes the next target line.
            targetBase += this.width;
        }
    }

    /**
     * Takes up to 32 slices starting at slice and collapses the fixed column range of each source
     * line into a single target element, giving one height-long target line per slice. Unlike the
     * other two methods, yShift moves the target here and xShift moves the source.
     */
    private void renderColumn(int slice) throws IllegalArgumentException {
        this.sliceStart = slice;
        this.sliceEnd = this.sliceStart + this.blockSize;
        // E.g. slice 40 with height 256 starts at 10240.
        int targetBase = slice * this.height;
        try {
            if (this.sliceEnd > this.slices.length) {
                this.sliceEnd = this.slices.length;
            }
        }
        catch (IllegalArgumentException ex) {
            throw AxialAnyRenderTask.passThrough(ex);
        }
        float xShift = this.computeXOffset();
        float yShift = this.computeYOffset();
        int current = this.sliceStart;
        while (current < this.sliceEnd) {
            Object sliceData = this.slices[current];
            int sliceLength = this.isShortData ? ((short[])sliceData).length : ((byte[])sliceData).length;
            // A positive yShift moves the line's start back, which can make the first targets
            // negative.
            int target = targetBase - Math.round(yShift);
            int rowOffset = 0;
            int line = 0;
            while (line < this.height) {
                // lines that start before the result buffer are skipped
                if (target >= 0) {
                    // The source starts at the fixed first column, moved right by the rounded
                    // horizontal shift.
                    int source = rowOffset + this.colStart + Math.round(xShift);
                    int column = this.colStart;
                    while (column < this.colEnd) {
                        short s;
                        try {
                            s = source < sliceLength && source >= 0 ? this.isShortData ? ((short[])sliceData)[source] : (short)((byte[])sliceData)[source] : 0;
                        }
                        catch (IllegalArgumentException ex) {
                            throw AxialAnyRenderTask.passThrough(ex);
                        }
                        try {
                            // Once target passes the buffer end, each later line also stops here,
                            // because target only grows.
                            if (target >= this.resultData.length || target < 0) break;
                        }
                        catch (IllegalArgumentException ex) {
                            throw AxialAnyRenderTask.passThrough(ex);
                        }
                        try {
                            switch (this.blendMode) {
                                case 1: {
                                    if (this.resultData[target] >= s) break;
                                    this.resultData[target] = s;
                                    break;
                                }
                                case 2: {
                                    this.sums[target] = this.sums[target] + s;
                                    this.counts[target] = this.counts[target] + 1;
                                    break;
                                }
                                case 3: {
                                    if (this.written[target]) {
                                        if (this.resultData[target] <= s) break;
                                        this.resultData[target] = s;
                                        break;
                                    }
                                    this.resultData[target] = s;
                                    this.written[target] = true;
                                    break;
                                }
                            }
                        }
                        catch (IllegalArgumentException ex) {
                            throw AxialAnyRenderTask.passThrough(ex);
                        }
                        ++column;
                        ++source;
                    }
                }
                ++line;
                // Each source line feeds exactly one target element.
                ++target;
                rowOffset += this.width - this.xOffset;
            }
            yShift += this.yStep;
            xShift += this.xStep;
            ++current;
            targetBase += this.height;
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException illegalArgumentException) {
        return illegalArgumentException;
    }
}
