/*
 * Reorients one frame of 16-bit pixels from source into target, either mirroring it or turning it
 * by a quarter, and returns the target array. Callers set the source, the target, the mode and one
 * flip before call. With neither flip enabled, or with a mode other than 0 or 1, call writes
 * nothing. The loop positions are instance fields, so each concurrent run needs its own instance.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import java.util.concurrent.Callable;

/**
 * converts a single frame to the right view
 */

public class PixelOrienter implements Callable {

    private int columns;
    private int rows;
    private int lastRow;
    private int lastColumn;
    private int rowStart;
    private int rowEnd;

    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    private int pixelCount;
    private int mode;
    private int rowIndex;
    private int colIndex;
    private int srcOffset;
    private int dstOffset;

    private short[] target;
    private short[] source;


    /**
     * The last row, last column and pixel count are derived here; target must hold at least
     * columns times rows elements.
     */
    public PixelOrienter(int columns, int rows, int mode) {
        this.columns = columns;
        this.rows = rows;
        this.pixelCount = columns * rows;
        this.lastRow = rows - 1;
        this.lastColumn = columns - 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * set target for oriented frame
     * @param target oriented pixel frame
     */
    public void setTarget(short[] target) {
        this.target = target;
    }

    /**
     * frame with unoriented pixel data
     * @param source unoriented pixel frame
     */
    public void setSource(short[] source) {
        this.source = source;
    }


    /**
     * selects the orientation that swaps rows and columns
     */
    public void enableHorizontalFlip() {
        this.flipHorizontal  = true;
        this.flipVertical = false;
    }

    public void enableVerticalFlip() {
        // Clears the rotation flag, so only the mirror branch of call runs.
        this.flipHorizontal = false;
        this.flipVertical = true;
    }

    public short[] getTarget() {
        return target;
    }

    @Override
    public Object call() throws Exception {

        // mode 1 mirrors each row, mode 0 reverses the order of the rows
        if (flipVertical) {

            for (rowIndex = 0; rowIndex < rows; rowIndex++) {
                srcOffset = rowIndex * columns;

                if (mode == 1) {
                    // With 3 columns, source row 0 holding a, b, c lands at target indices 2, 1,
                    // 0.
                    dstOffset = lastColumn + rowIndex * columns;
                    for (colIndex = 0; colIndex < columns; colIndex++) {
                        this.target[dstOffset - colIndex] = source[srcOffset + colIndex];
                    }
                }

                if (mode == 0) {
                    // Source row r is copied whole into target row lastRow minus r; with 4 rows,
                    // row 0 becomes row 3.
                    dstOffset = columns * (lastRow - rowIndex);
                    for (colIndex = 0; colIndex < columns; colIndex++) {
                        this.target[dstOffset + colIndex] = source[srcOffset + colIndex];
                    }
                }
            }


            // rows become columns: mode 1 turns clockwise, mode 0 counterclockwise
        } else if (flipHorizontal) {
            if (mode == 1) {
                for (rowIndex = 0; rowIndex < rows; rowIndex++) {
                    srcOffset = rowIndex * columns;
                    // The target is rows wide and columns tall. Source pixel (r, c) goes to target
                    // index c*rows + lastRow - r. With 2 rows and 3 columns, row 0 fills indices
                    // 1, 3, 5 and row 1 fills 0, 2, 4.
                    rowStart = lastRow - rowIndex;
                    rowEnd = rowStart + this.pixelCount;
                    for (int dstIndex = rowStart; dstIndex < rowEnd; dstIndex += rows)
                        target[dstIndex] = source[srcOffset++];
                }
            }

            if (mode == 0) {
                for (rowIndex = 0; rowIndex < rows; rowIndex++) {
                    srcOffset = rowIndex * columns;
                    // Source pixel (r, c) goes to index (lastColumn - c)*rows + r, walking
                    // backwards. With 2 rows and 3 columns, row 0 fills 4, 2, 0 and row 1 fills 5,
                    // 3, 1.
                    rowStart = lastColumn * rows + rowIndex;

                    // The walk stops at rowIndex, the target index of the last source column,
                    // after exactly columns writes.
                    for (int dstIndex = rowStart; dstIndex >= rowIndex; dstIndex -= rows)
                        target[dstIndex] = source[srcOffset++];
                }
            }
        }
        return target;
    }
}
