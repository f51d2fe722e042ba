package com.fenvonor.dicomTk.imaging.geometry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Package-private, so it is extended only by the typed multi-frame classes in this package.
 */
abstract class AbstractMultiFramePixelData extends AbstractPixelData implements MultiFramePixelData  {

    /**
     * Disabled. Multi-framed data uses some arrays and can load its data on demand.
     */
    @Override
    @Deprecated
    public void setData(Object pixelData) {
        throw new UnsupportedOperationException("This method is not longer in use by multi-frame pixeldata.");
    }

    /**
     * Need to ensure frame was loaded from connected frameSource (normally PixelBuffer)
     * @param frameNumber index of frame to ensure.
     */
    protected abstract void ensureFrame(int frameNumber);



    /**
     * Need to store frame source, normally PixelBuffer, with given frameNumber
     * @param frameNumber index of frame to ensure.
     */
    protected abstract void storeFrame(int frameNumber);

    /**
     * Disabled. Multi-framed pixeldata uses per-frame way to store its data to the framesource.
     */
    @Override
    protected void storeAll() {
       throw new UnsupportedOperationException("Complete storage of multi-frame pixeldata is not supported.");
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // FILL PIXELDATA SOURCE METHODS

    /**
     * Copy the data from source to target by doing a number of threads to copy per frame guiding by a CountDownLatch until All frames were copied.
     * Throws an IllegalStateException with all suppressed Error and Exceptions occured during copy process.
     *
     * @param source source data holding all frames
     */
    protected void copyAll(Object source) {
        int frameCount = getFrameCount();
        // One count per frame. Each task counts down in finally, so await returns even when a copy
        // fails. With zero frames, await returns at once.
        CountDownLatch latch = new CountDownLatch(frameCount);
        // A concurrent list, because copy tasks add errors from worker threads.
        List<Exception> exc = new CopyOnWriteArrayList<>();


        // All frame arrays are allocated on the calling thread before any task is submitted, so
        // tasks only fill arrays that already exist.
        this.allocateFrames(frameCount);

        //loop over all frames
        for (int f = 0; f < frameCount; ++f) {
            final int frameIndex = f;

            //execute multiple copy via threadPool
            PixelDataState.getDecodingExecutor().execute(() -> {
                try {
                    this.copyFrame(source, frameIndex);
                } catch (OutOfMemoryError outOfMemoryError) {
                    PixelDataState.getLogger().error("Out of Memory while copying multi-frame pixeldata", outOfMemoryError);
                    // The error is wrapped so it fits the Exception list. The check below unwraps
                    // it and rethrows the original error.
                    exc.add(new RuntimeException(outOfMemoryError)); // rethrow runtime exception
                } catch (Exception e) {
                    PixelDataState.getLogger().error("Error while copying multi-frame pixeldata", e);
                    exc.add(e);
                } finally {
                    latch.countDown();
                }
            });
        }

        try {
            // On interrupt, the flag is restored and an IllegalStateException is thrown, since some
            // frames may be left uncopied.
            latch.await();
        } catch (InterruptedException e) {
            PixelDataState.getLogger().warn(e);
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while copying multi-frame pixeldata!", e);
        }

        //check if exception happened! throw IllegalStateException including all suppressed Exceptions except OOM errors!
        if (!exc.isEmpty()) {
            IllegalStateException new_ex = new IllegalStateException("Error occured while copying multi-frame pixeldata!");
            for (Exception e : exc) {
                // The first stored OutOfMemoryError is rethrown alone, and other failures
                // collected so far are dropped.
                if (e.getCause() instanceof OutOfMemoryError) throw (OutOfMemoryError) e.getCause();
                new_ex.addSuppressed(e);
            }
            throw new_ex;
        }

    }

    private void allocateFrames(int frameCount) {
        try {
            for (int f = 0; f < frameCount; ++f) {
                this.allocateFrame(f);
            }
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }


    /**
     * Need to allocate a single frame at the given index.
     *
     * @param frameIndex index of frame
     */
    protected abstract void allocateFrame(int frameIndex);

    /**
     * Need to (deep)copy a single frame
     *
     * @param source source data (type of this.data())
     * @param frameIndex index of frame
     */
    protected abstract void copyFrame(Object source, int frameIndex);


}
