/*
 * Holds multi-frame 16-bit pixel data as one short array per frame behind the PixelData interface.
 * The frames are either handed in ready-made or copied out of one flat short buffer, concurrently
 * in the constructor or sequentially in loadFrames. frameSize and frameCount are set only by the
 * three-argument constructors and loadFrames. valueAt, setFrame and getTotalSize use those fields,
 * whereas size, getFrameCount and getFrameLength count the frames array itself.
 */
package com.fenvonor.dicomTk.imaging.pixel;

import java.util.concurrent.CountDownLatch;

/**
 * short[][] implementation of PixelData in the multiframe version
 * where one row is one frame
 */

public class ShortMultiFrame implements PixelData {


    private short[][] frames;

    private int frameSize;

    private int frameCount;

    public ShortMultiFrame(final short[][] frames) {

        // Uses the given array directly; frameSize and frameCount keep their default of 0.
        this.frames = frames;
    }

    public ShortMultiFrame(final short[][] frames, int frameSize, int frameCount) {
        this.frames = frames;
        this.frameSize = frameSize;
        this.frameCount = frameCount;
    }

    /**
     * Cuts the flat buffer into frameCount arrays of widthTimesHeight shorts, submitting one copy
     * per frame to the shared decoding executor and blocking until all are done. With 512 pixels
     * per frame, frame 1 copies source elements 512 to 1023.
     */
    public ShortMultiFrame(final short[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {

        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;

        this.frames = new short[frameCount][];

        CountDownLatch latch = new CountDownLatch(frameCount);
        // The flag sits in a one-element array so the anonymous tasks can set it. Reading it after
        // await is ordered after every task's write by the latch.
        final boolean[] errorDetected = {false};

        for(int index=0; index <frameCount;  index++) {
            final int index1 = index;
            Runnable oneFrameCopy = new Runnable() {
                @Override
                public void run() {
                    try {
                        frames[index1] = new short[widthTimesHeight];
                        System.arraycopy(dataSingleDimension, index1 * widthTimesHeight,
                                frames[index1], 0, widthTimesHeight);
                    } catch (Throwable e) {
                        errorDetected[0] = true;
                    }  finally {
                        // Releasing the latch in finally keeps a failed copy from leaving the
                        // constructor waiting forever.
                        latch.countDown();
                    }
                }
            };
            PixelDataState.getDecodingExecutor().execute(oneFrameCopy);
        }

        try {
            // An interrupted wait is turned into the same OutOfMemoryError as a failed copy.
            latch.await();
        }catch (Exception e) {throw new OutOfMemoryError("cannot copy multiframe pixel data");}

        // Any Throwable in any copy task, such as an allocation failure or an index out of bounds,
        // is rethrown here as one OutOfMemoryError.
        if (errorDetected[0])
            throw new OutOfMemoryError("cannot copy multiframe pixel data");

    }

    public short[][] getFrames() {
        return frames;
    }

    public void setFrames(short[][] data) {
        this.frames = data;
    }

    /**
     * Does the same split as the parallel constructor on the current thread and replaces the
     * frames array with a new one.
     */
    public void loadFrames(final short[] dataSingleDimension, final int widthTimesHeight, final int frameCount) {
        this.frameSize = widthTimesHeight;
        this.frameCount = frameCount;
        frames = new short[frameCount][];
        for(int index=0; index <frameCount;  index++) {

                    frames[index] = new short[widthTimesHeight];
                    System.arraycopy(dataSingleDimension, index * widthTimesHeight,
                            frames[index], 0, widthTimesHeight);
        }

    }


    public Object getRaw() {
        return (Object) frames;
    }

    public void setRaw(Object o) {
        frames = (short[][]) o;
    }

    /**
     * save mem cleanup
     */

    public void clear() {
        frames = null;
    }

    public short[] getFrame(final int i) {
        // Returns the frame array itself, so edits through it reach this object.
        return ((short[]) frames[i]);
    }

    public void setFrame(final short[] value, int i) {
        // Writes frameSize shorts from value over the existing frame i, which must already be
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
            return (frames.length);
        }
    }

    public int getFrameCount() {
        if (frames == null) {
            return (0);
        } else {
            return frames.length;
        }
    }

    /**
     * number of shorts (not pixels)
     */

    public int getFrameLength() {
        if (frames == null) {
            return (0);
        } else {
            // Reports the length of the first frame alone, so at least one frame must be present.
            return (frames[0].length);
        }
    }

    /**
     * number of shorts (not pixels)
     */

    public int getTotalSize() {
        if (frames == null) {
            return (0);
        } else {
            // Derived from the recorded frameSize and frameCount rather than from the arrays held.
            return (frameSize*frameCount);
        }
    }

    public String toString() {
        return ("PixelDataMultiFrameShort[][]");
    }


    public int valueAt(int index) {
        // Turns a flat index into a frame and an offset; with frameSize 512, index 1030 reads
        // frame 2, offset 6. The short is sign-extended, so values above 32767 read as negative.
        int yIndex2d = index / frameSize;
        int xIndex2d = index % frameSize;
        return ((int) frames[yIndex2d][xIndex2d]);
    }


}
