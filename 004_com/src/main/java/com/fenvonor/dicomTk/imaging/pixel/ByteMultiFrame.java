/*
 * Holds multi-frame 8-bit pixel data as one byte array per frame and exposes it through the
 * PixelData interface. The frames either arrive as a ready array of arrays, or they are cut from
 * one flat buffer: the constructor does this in parallel and loadFrames does it sequentially. Only
 * the three-argument constructors and loadFrames set frameSize and frameCount. getTotalSize and
 * valueAt read those two fields, while size, getFrameCount and getFrameLength read the frames
 * array itself.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import java.util.concurrent.CountDownLatch;

/**
 * byte[][] implementation of PixelData in the multiframe version
 *
 * frames are deep copies of the source data
 */
public class ByteMultiFrame implements PixelData {


    /**
     * one array per frame
     */
    private byte[][] frames;

    private int frameSize;

    private int frameCount;

    /**
     * Keeps the given array itself and leaves frameSize and frameCount at 0.
     */
    public ByteMultiFrame(final byte[][] frames) {

        this.frames = frames;
    }

    public ByteMultiFrame(final byte[][] frames, int frameSize, int frameCount) {
        this.frames = frames;
        this.frameSize = frameSize;
        this.frameCount = frameCount;
    }

    /**
     * Splits the flat buffer into frameCount arrays of widthTimesHeight elements, with one copy
     * task per frame on the shared decoding executor, and blocks until every task has finished.
     * Frame k takes elements k*widthTimesHeight up to (k+1)*widthTimesHeight; with 4 pixels per
     * frame, frame 2 takes elements 8 to 11.
     */
    public ByteMultiFrame(final byte[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {

        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;
        this.frames = new byte[frameCount][];
        CountDownLatch latch = new CountDownLatch(frameCount);
        // A one-element array lets the anonymous tasks set a flag they capture. Reading it after
        // await sees their writes, because CountDownLatch orders each countDown before the return
        // from await.
        final boolean[] errorDetected = {false};

        for(int index=0; index <frameCount;  index++) {
            final int index1 = index;

            Runnable oneFrameCopy = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each task writes only its own slot of frames, so no two tasks touch the
                        // same element.
                        frames[index1] = new byte[widthTimesHeight];
                        System.arraycopy(dataSingleDimension, index1 * widthTimesHeight,
                                frames[index1], 0, widthTimesHeight);
                    } catch (Throwable e) {
                        errorDetected[0] = true;
                    }  finally {
                        // Counting down in finally lets the latch reach zero even when a copy
                        // throws, so await cannot hang on a failed frame.
                        latch.countDown();
                    }
                }
            };
            PixelDataState.getDecodingExecutor().execute(oneFrameCopy);
        }

        try {
            // An interruption while waiting is reported as the same OutOfMemoryError as a failed
            // copy.
            latch.await();
        }catch (Exception e) {throw new OutOfMemoryError("cannot copy multiframe pixel data");}

        // Any Throwable in any task, such as an allocation failure or an index out of range,
        // surfaces here as a single OutOfMemoryError.
        if (errorDetected[0])
            throw new OutOfMemoryError("cannot copy multiframe pixel data");
    }


    public byte[][] getFrames() {
        return frames;
    }

    public void setFrames(byte[][] data) {
        this.frames = data;
    }

    /**
     * Same split as the parallel constructor, but it runs on the calling thread and replaces the
     * whole frames array rather than filling the existing one.
     */
    public void loadFrames(final byte[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {

        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;

        frames = new byte[frameCount][];

        for(int index=0; index <frameCount;  index++) {
                    frames[index] = new byte[widthTimesHeight];
                    System.arraycopy(dataSingleDimension, index * widthTimesHeight,
                            frames[index], 0, widthTimesHeight);
        }
    }


    public Object getRaw() {
        return (Object) frames;
    }

    public void setRaw(Object o) {
        frames = (byte[][]) o;
    }

    /**
     * save mem cleanup
     */

    public void clear() {
        frames = null;
    }

    /**
     * Returns the stored frame array itself, so writing to it changes this object's data.
     */
    public byte[] getFrame(final int i) {
        return ((byte[]) frames[i]);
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
            return (frames.length);
        }
    }

    /**
     * number of frames
     */

    public int getFrameCount() {
        if (frames == null) {
            return (0);
        } else {
            return frames.length;
        }
    }

    /**
     * number of bytes (not pixels)
     */

    public int getFrameLength() {
        if (frames == null) {
            return (0);
        } else {
            // Reads the length of the first frame only, so it expects at least one frame and all
            // frames to share that length.
            return (frames[0].length);
        }
    }

    public int getTotalSize() {
        if (frames == null) {
            return (0);
        } else {
            // Uses the recorded frameSize and frameCount, not the lengths of the actual arrays.
            return (frameSize*frameCount);
        }
    }

    public String toString() {
        return ("PixelDataMultiFrameByte[][]");
    }


    public int valueAt(int index) {
        // Maps a flat index to a frame and an offset; with frameSize 100, index 250 gives frame 2,
        // pixel 50. The byte is sign-extended, so a stored 0xFF reads as -1.
        int yIndex2d = index / frameSize;
        int xIndex2d = index % frameSize;
        return ((int) frames[yIndex2d][xIndex2d]);
    }


    public void setFrame(final byte[] value, int i) {
        // Overwrites frame i in place with the first frameSize elements of value, so frame i must
        // already exist and value must hold at least frameSize elements.
        System.arraycopy(value, 0, frames[i], 0, frameSize);
    }


}
