package com.fenvonor.dicomTk.imaging.pixel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Base class for multi frame pixel data implementations.
 * Holds common and interface methods. Provides methods for data retrieval and storage which
 * interact with PixelDataProvider.
 */
abstract class AbstractPixelDataMultiFrame extends AbstractPixelData implements PixelDataMultiFrame {

    /**
     * Not supported for multi-frame pixel data, frames are set with setFrameData().
     * @throws UnsupportedOperationException since it is no longer in use by multi-frame pixel data
     */
    @Override
    @Deprecated
    public void setPixelData(final Object data) {
        // Whole-buffer assignment is refused; frames are replaced one at a time through
        // setFrameData.
        throw new UnsupportedOperationException("This method is not longer in use by multi-frame pixeldata.");
    }

    /**
     * Retrieves data using provider, if available.
     * This will load the data using the provider if no data was provided/loaded previously and a
     * provider is given. If the provider itself does not return data (e.g. in case of a caching
     * provider implementation), that means the data could not be retrieved, there will be no load.
     * After the call, data is either loaded previously or retrieved using the provider or it is
     * not available (e.g. because the provider inhibits returning data).
     */
    protected abstract void retrieveData(int frame);

    /**
     * Stores data using provider, if available.
     * This will store data into provider (e.g. to update a caching provider). Has no effect if no
     * provider is given.
     */
    protected abstract void storeData(int frame);

    /**
     * Not using storeData here, because we have multiple frames.
     * This overrides the superclass which offers the interface for protected storeData.
     * @throws UnsupportedOperationException since complete storage is not supported by
     * multi-frame pixel data
     */
    @Override
    protected void storeData() {
        // Always throws; storage goes frame by frame through storeData(int).
        throw new UnsupportedOperationException("Complete storage of multi-frame pixeldata is not supported.");
    }

    /**
     * Distributes the single dimension data to frames using thread pool executor.
     * This function distributes single dimension data to frames using parallel threads. It allocates
     * the memory for the frames. Blocks return until all threads have finished.
     * Throws any exception which occoured during parallel execution.
     * @param dataSingleDimension Pixel data of all frames in one single dimension
     */
    protected void distributeDataSingleDimensionToFrames(Object dataSingleDimension) {
        // The frame count comes from getNumberOfFrames, so the subclass must create its outer
        // frame array before calling. With zero frames the latch starts at zero and the method
        // returns without work.
        int numberOfFrames = getNumberOfFrames();

        // One count per frame. Each task counts down in finally, so await returns even when a copy
        // fails. The error list is written concurrently by the tasks.
        CountDownLatch cdl = new CountDownLatch(numberOfFrames);
        // Use list of generic exceptions to rethrow in caller thread
        List<Exception> errorList = new CopyOnWriteArrayList<>();

        // Frames are allocated here on the calling thread before any task starts. Each task then
        // copies only into its own existing frame, and no two tasks write the same array.
        allocateAllFrames(numberOfFrames);

        for (int i = 0; i < numberOfFrames; i++) {
            int index = i;
            // copy data to frames using thread pool executor
            PixelDataState.getThreadPoolExecutor().execute(() -> {
                try {
                    copyFrame(dataSingleDimension, index);
                } catch (OutOfMemoryError err) {
                    PixelDataState.getLogger().error("Out of Memory while copying multi-frame pixeldata", err);
                    // OutOfMemoryError is not an Exception, so it is wrapped to fit the list and
                    // unwrapped again after the wait.
                    errorList.add(new RuntimeException(err));
                } catch (Exception ex) {
                    PixelDataState.getLogger().error("Error while copying multi-frame pixeldata", ex);
                    errorList.add(ex);
                } finally {
                    cdl.countDown();
                }
            });
        }

        try {
            // On interruption the flag is restored and the method returns without rethrowing
            // collected errors; frames may be only partly copied.
            cdl.await();
        } catch (InterruptedException e) {
            PixelDataState.getLogger().warn(e);
            Thread.currentThread().interrupt();
            return;
        }

        ///////////////////////////////////////////////////////////////////////
        // Throws errors and exceptions occured during parallel execution
        ///////////////////////////////////////////////////////////////////////
        if (!errorList.isEmpty()) {
            // safeguard for later throwing, since we have multiple error possibilities
            RuntimeException totalException = new IllegalStateException("Error occured while copying multi-frame pixeldata!");
            // add all occured errors/exceptions as suppressed to have full error stack, for OutOfMemoryError
            // extract original error
            for (Exception listElement : errorList) {
                // The first wrapped OutOfMemoryError found is rethrown as itself, which ends the
                // loop, so errors after it are not attached.
                if (listElement.getCause() instanceof OutOfMemoryError) {
                    throw (OutOfMemoryError)listElement.getCause();
                }
                totalException.addSuppressed(listElement);
            }
            // Every other failure is attached as suppressed, so all frame errors reach the caller
            // together.
            throw totalException;
        }
    }

    /**
     * Allocates memory for all frames to hold data.
     * @param numberOfFrames Total number of frames, should be equal to getNumberOfFrames()
     */
    private void allocateAllFrames(int numberOfFrames) {
        for (int i = 0; i < numberOfFrames; i++) {
            allocateFrame(i);
        }
    }

    /**
     * Allocates memory for frame to hold data.
     * @param index Index of frame, from 0...numberOfFrames-1
     */
    protected abstract void allocateFrame(int index);

    /**
     * Copy single frame of original data to frame.
     * @param original Data to copy to frame
     * @param frameNumber Index of frame to copy to, from 0...numberOfFrames-1
     */
    protected abstract void copyFrame(Object original, int frameNumber);
}
