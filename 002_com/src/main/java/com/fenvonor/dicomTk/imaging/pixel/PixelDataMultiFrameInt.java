package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Multi frame int[] pixel data container.
 */
public class PixelDataMultiFrameInt extends AbstractPixelDataMultiFrame {

    /**
     * Underlying pixel data storage.
     */
    private int[][] data;

    /**
     * Number of pixels in a single frame.
     */
    private int widthTimesHeight;

    /**
     * Number of frames, just as dimension of data.
     */
    private int noOfFrames;

    /**
     * Standard constructor for multi-frame pixel data, stores a reference to pixel data.
     * This multi-frame container does not know how much pixels does a frame have (can have).
     * @param data The multi-frame pixel data storage itself
     */
    public PixelDataMultiFrameInt(int[][] data) {
        // Frame size and count stay zero with this constructor. getTotalSize then reports 0,
        // getPixelData loads no frames, and getValue throws ArithmeticException.
        super();
        this.data = data;
    }

    /**
     * Standard constructor for multi-frame pixel data, stores a reference to pixel data.
     * @param data The multi-frame pixel data storage itself
     * @param widthTimesHeight The number of pixel of each frame
     * @param noOfFrames The total number of frames to expect
     */
    public PixelDataMultiFrameInt(int[][] data, int widthTimesHeight, int noOfFrames) {
        // The outer array is taken as given. The sizes must agree with it, since getNumberOfFrames
        // reads data.length while getTotalSize and bulk loading use these fields.
        this.data = data;
        this.widthTimesHeight = widthTimesHeight;
        this.noOfFrames = noOfFrames;
    }

    /**
     * Standard constructor for multi-frame pixel data, copies single dimension pixel data to
     * multi-frame.
     * @param dataSingleDimension The pixel data of all frames in one single dimension
     * @param widthTimesHeight The number of pixel of each frame
     * @param noOfFrames The total number of frames to expect
     */
    public PixelDataMultiFrameInt(int[] dataSingleDimension, int widthTimesHeight, int noOfFrames) {
        this.widthTimesHeight = widthTimesHeight;
        this.noOfFrames = noOfFrames;
        // The outer array is created before distributing, because getNumberOfFrames reads its
        // length. The source needs widthTimesHeight*noOfFrames values, or a copy task fails.
        data = new int[noOfFrames][];
        distributeDataSingleDimensionToFrames(dataSingleDimension);
    }

    @Override
    protected void allocateFrame(int index) {
        data[index] = new int[widthTimesHeight];
    }

    @Override
    protected void copyFrame(Object dataSingleDimension, int index) {
        // Frame index begins at widthTimesHeight*index; with 262144 pixels per frame, frame 2
        // begins at 524288.
        System.arraycopy(dataSingleDimension, widthTimesHeight * index, data[index], 0, widthTimesHeight);
    }

    /**
     * Get underlying pixel data from this multi-frame container.
     * @return Array[][] of multi-frame dimension, can be either VOI-LUT or original pixel data,
     * depending on situation in image processing chain. Return object
     * needs casting to (int[][])
     */
    public Object getPixelData() {
        // Every missing frame is loaded before the outer array is returned.
        retrieveData();
        return data;
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // After this, frame counts report zero and isValid is false.
        this.data = null;
    }

    /**
     * Get single frame data from this multi-frame container.
     * If this is called for data not loaded yet, it retrieves/loads it.
     * @return Array[] of single frame dimension, can be either VOI-LUT or original pixel data,
     * depending on situation in image processing chain.
     * @throws ArrayIndexOutOfBoundsException if the frame with the given number does not exist.
     */
    public int[] getFrame(int number) {
        // Loads just this frame; a number outside 0..frames-1 throws
        // ArrayIndexOutOfBoundsException.
        retrieveData(number);
        return data[number];
    }

    /**
     * Sets frame data for this multi-frame container.
     * Please note, that this does not replace the whole multi-frame pixel data reference, but
     * replaces the frame data at it's index. Relationship between
     * getNumberOfFrames() and number of frames to set is up to the caller implementation.
     * @param newFrameData New frame data array to set
     * @param number Frame number, between 0 and getNumberOfFrames()
     */
    public void setFrameData(final Object newFrameData, final int number) {
        // Without provider copy into the existing frame, otherwise replace it and store it
        if (pixelDataProvider == null) {
            // Copies into the existing frame, which must already be allocated; the caller's array
            // is not kept.
            System.arraycopy(newFrameData, 0, data[number], 0, widthTimesHeight);
        } else {
            // With a provider, the caller's array replaces the frame and is pushed to the provider
            // immediately.
            data[number] = (int[])newFrameData;
            storeData(number);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentLength() {
        // Counts frames rather than pixels, and loads nothing.
        if (data == null) {
            return 0;
        }
        return  data.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumberOfFrames() {
        if (data == null) {
            return 0;
        }
        return  data.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getImageSize() {
        if (data == null) {
            return 0;
        }
        // retrieve frame to ensure frame is loaded
        retrieveData(0);
        // Requires at least one frame; without a provider, frame 0 must already be present.
        return  data[0].length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalSize() {
        if (data == null) {
            return 0;
        }
        // Based on the constructor values, not the arrays; the int product overflows beyond
        // Integer.MAX_VALUE.
        return  widthTimesHeight * noOfFrames;
    }

    /**
     * {@inheritDoc}
     * @return Simple representation of this multi-frame pixel data
     */
    @Override
    public String toString() {
        return "PixelDataMultiFrameInt[][]";
    }

    /**
     * {@inheritDoc}
     * This will retrieve (original) single frame data to get value. If it is not
     * available or the frame has bad data, it may throw an out of bounds exception.
     */
    @Override
    public int getValue(final int index) {
        // With 1000 pixels per frame, index 2500 reads frame 2, pixel 500.
        int frame = index / widthTimesHeight;
        int pixelIndex = index % widthTimesHeight;

        retrieveData(frame);
        return data[frame][pixelIndex];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveData(int frame) {
        // Only load if not loaded already
        if (pixelDataProvider != null && data[frame] == null) {
            // A null result from the provider leaves the slot empty, so it is requested again next
            // time.
            data[frame] = pixelDataProvider.getFrameAsInt(frame);
        }
    }

    @Override
    protected void retrieveData() {
        if (pixelDataProvider != null) {
            // Walks noOfFrames, not data.length.
            for (int frame = 0; frame < noOfFrames; frame++) {
                // Only load if not loaded already
                if (data[frame] == null) {
                    data[frame] = pixelDataProvider.getFrameAsInt(frame);
                }
            }
        }
    }

    @Override
    protected void storeData(int frame) {
        // Only store if available
        if (pixelDataProvider != null && data[frame] != null) {
            pixelDataProvider.putFrame(frame, data[frame]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Unlike the single-frame containers, a provider alone does not count as valid.
        return (data != null);
    }
}
