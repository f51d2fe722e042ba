/*
 * Holds multi-frame pixel data as one int array per frame behind the PixelData interface. The
 * frames come from a prebuilt array of arrays, or they are sliced out of one flat int buffer, in
 * parallel by the constructor or on the calling thread by loadFrames. frameSize and frameCount are
 * recorded only by the three-argument constructors and loadFrames; valueAt, setFrame and
 * getTotalSize depend on them, while size, getFrameCount and getFrameLength look at the frames
 * array.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import java.util.concurrent.CountDownLatch;

/**
 * int[][] implementation of PixelData in the multiframe version
 */

public class IntMultiFrame implements PixelData {


    /**
     * one array per frame
     */
    private int[][] frames;

    private int frameSize;

    private int frameCount;

    public IntMultiFrame(final int[][] frames) {
        // Takes the caller's array as is, with frameSize and frameCount left at 0.
        this.frames = frames;
    }

    public IntMultiFrame(final int[][] frames, int frameSize, int frameCount) {
        this.frames = frames;
        this.frameSize = frameSize;
        this.frameCount = frameCount;
    }

    /**
     * Copies frameCount slices of widthTimesHeight ints, one task per slice on the shared decoding
     * executor, then waits for all of them. With 10 pixels per frame, frame 3 receives source
     * elements 30 to 39.
     */
    public IntMultiFrame(final int[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {

        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;
        this.frames = new int[frameCount][];
        CountDownLatch latch = new CountDownLatch(frameCount);
        // A single-element array serves as a flag the tasks can capture and set; the latch makes
        // their writes visible once await returns.
        final boolean[] errorDetected = {false};

        for(int index=0; index <frameCount;  index+=1) {
            final int index1 = index;
            Runnable oneFrameCopy = new Runnable() {
                @Override
                public void run() {
                    try {
                        frames[index1] = new int[widthTimesHeight];
                        System.arraycopy(dataSingleDimension, index1 * widthTimesHeight,
                                frames[index1], 0, widthTimesHeight);
                    } catch (Throwable e) {
                        errorDetected[0] = true;
                    }  finally {
                        // The countdown runs in finally so that a failing copy still releases the
                        // waiting constructor.
                        latch.countDown();
                    }
                }
            };
            PixelDataState.getDecodingExecutor().execute(oneFrameCopy);
        }

        try {
            // An interrupted wait is reported as the same OutOfMemoryError as a failed copy.
            latch.await();
        }catch (Exception e) {throw new OutOfMemoryError("cannot copy multiframe pixel data");}

        // A Throwable from any task, for example a failed allocation or an out-of-range slice,
        // becomes one OutOfMemoryError here.
        if (errorDetected[0])
            throw new OutOfMemoryError("cannot copy multiframe pixel data");

    }

    public int[][] getFrames() {
        return frames;
    }

    public void setFrames(int[][] data) {
        this.frames = data;
    }

    /**
     * Performs the same slicing as the parallel constructor, but sequentially, and it swaps in a
     * fresh frames array.
     */
    public void loadFrames(final int[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {
        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;

        frames = new int[frameCount][];

        for(int index=0; index <frameCount;  index+=1) {
                    frames[index] = new int[widthTimesHeight];
                    System.arraycopy(dataSingleDimension, index * widthTimesHeight,
                            frames[index], 0, widthTimesHeight);
        }

    }


    public Object getRaw() {
        return (Object) this.frames;
    }

    public void setRaw(Object o) {
        this.frames = (int[][]) o;
    }

    /**
     * save mem cleanup
     */

    public void clear() {
        frames = null;
    }

    public int[] getFrame(final int i) {
        // Hands out the live frame array, so changes to it change this object's data.
        return ((int[]) this.frames[i]);
    }


    public void setFrame(final int[] value, int i) {
        // Copies frameSize ints from value into the existing frame i, which must already be
        // allocated.
        System.arraycopy(value, 0, frames[i], 0, frameSize);
    }

    public boolean isCompressed() {
        return (false);
    }

    public void release() {
        // nop
    }

    public int size() {
        if (frames == null) {
            return (0);
        } else {
            return (this.frames.length);
        }
    }

    public int getFrameCount() {
        if (frames == null) {
            return (0);
        } else {
            return this.frames.length;
        }
    }

    /**
     * number of ints (not pixels)
     */

    public int getFrameLength() {
        if (frames == null) {
            return (0);
        } else {
            // Takes its answer from the first frame, so there must be at least one frame.
            return (frames[0].length);
        }
    }

    /**
     * number of ints
     */

    public int getTotalSize() {
        if (frames == null) {
            return (0);
        } else {
            // Computed from the recorded fields, not from the arrays actually held.
            return (this.frameSize*this.frameCount);
        }
    }

    public String toString() {
        return ("PixelDataMultiFrameInt[][]");
    }


    public int valueAt(int index) {
        // Splits a flat index into a frame and a position; with frameSize 10, index 37 reads frame
        // 3, element 7.
        int yIndex2d = index / frameSize;
        int xIndex2d = index % frameSize;
        return ((int) frames[yIndex2d][xIndex2d]);
    }


}
