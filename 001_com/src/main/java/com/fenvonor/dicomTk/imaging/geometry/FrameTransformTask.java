package com.fenvonor.dicomTk.imaging.geometry;

import java.util.concurrent.Callable;

/**
 * Task to swap an array of shorts. The source and destination arrays must be ascending in row major order.<br>
 * This class implements a callable task for applying the specified transform.
 */
public class FrameTransformTask implements Callable {

    /**
     * The loop counters are fields, so one instance must not run call on two threads at once.
     */
    private int rows;
    private int columns;
    private int lastRow;
    private int lastColumn;
    private int total;
    private int mode;
    private short[] source;
    private short[] destination;
    private int rowEnd;
    private int rowStart;
    private int srcOffset;
    private int col;
    private int row;
    private int dstOffset;
    private boolean flipped = false;
    private boolean transposed = false;

    /**
     * Create a TransformTask.
     *
     * @param numberOfColumns Number of columns in the source frame.
     * @param numberOfRows    Number of rows of the source frame.
     * @param type            Unused.
     */
    public FrameTransformTask(int numberOfColumns, int numberOfRows, int type) {
        columns = numberOfColumns;
        rows = numberOfRows;
        // Source and destination must each hold this many elements. For example, 512 columns by
        // 256 rows gives 131072.
        total = columns * rows;
        lastRow = rows - 1;
        lastColumn = columns - 1;
    }

    /**
     * Set the transform mode.
     *
     * @param type Mode, 0 or 1.
     */
    public void setMode(int type) {
        mode = type;
    }

    /**
     * Set the destination for the final results.
     *
     * @param ushort_A Frame destination.
     */
    public void setDestination(short[] ushort_A) {
        destination = ushort_A;
    }

    /**
     * Set the source frame for the transform operation.
     *
     * @param ushort_A Frame[row*column] source.
     */
    public void setSource(short[] ushort_A) {
        source = ushort_A;
    }

    /**
     * Set the flipped flag and clear the transposed flag.
     */
    public void setFlipped() {
        // The two flags exclude each other. With neither set, call returns the destination
        // untouched.
        flipped = true;
        transposed = false;
    }

    /**
     * Set the transposed flag and clear the flipped flag.
     */
    public void setTransposed() {
        flipped = false;
        transposed = true;
    }

    /**
     * Accessor method for the destination.
     *
     * @return The transformed results.
     */
    public short[] getDestination() {
        return destination;
    }

    /**
     * Apply the selected operation to the source frame.<br>
     * With the transposed flag the frame keeps its layout: mode 1 mirrors each row, mode 0 reverses the row order.<br>
     * With the flipped flag each source row is written as a destination column: mode 1 starts at the last column,
     * mode 0 writes upwards from the last row.<br>
     * Other modes leave the destination untouched.
     */
    public Object call() throws Exception {
        if (transposed) {
            if (mode == 1) { // mirror each row
                for (row = 0; row < rows; row++, srcOffset += 0) {
                    // Column c of each row goes to column lastColumn - c. With 4 columns, row 1
                    // source 4..7 lands at 7..4.
                    for (srcOffset = columns * row, dstOffset = lastColumn + columns * row, col = 0; col < columns; destination[dstOffset - col] = source[srcOffset + col++]) {
                    }
                }
                return destination;
            }

            if (mode == 0) { // reverse row order
                for (row = 0; row < rows; row++) {
                    srcOffset = columns * row;
                    // Source row r goes to row lastRow - r.
                    dstOffset = columns * (lastRow - row);
                    for (col = 0; col < columns; col++) {
                        destination[dstOffset + col] = source[srcOffset + col];
                    }
                }
                return destination;
            }

        }
        if (flipped) {
            if (mode == 1) {
                // Element (r,c) goes to c*rows + lastRow - r, so the destination is rows wide and
                // columns tall. With 3 rows and 2 columns, (0,0) goes to 2 and (0,1) goes to 5.
                int t_Src, t_Dest, t_End;
                for (row = 0; row < rows; row++) {
                    t_Src = columns * row;
                    t_Dest = lastRow - row;
                    t_End = t_Dest + total;
                    for (int i = t_Dest; i < t_End; i += rows) {
                        destination[i] = source[t_Src++];
                    }
                }
                return destination;

            }
            if (mode == 0) {
                // Element (r,c) goes to (lastColumn - c)*rows + r. With 3 rows and 2 columns,
                // (0,0) goes to 3 and (0,1) goes to 0.
                int srcNext, dstNext;
                for (row = 0; row < rows; row++) {
                    srcNext = columns * row;
                    dstNext = lastColumn * rows + row;
                    for (int i = dstNext; i >= row; i -= rows) {
                        destination[i] = source[srcNext++];
                    }
                }
            }
        }

        return destination;
    }
}
