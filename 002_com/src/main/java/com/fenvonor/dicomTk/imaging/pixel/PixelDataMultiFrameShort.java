package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Multi frame short[] pixel data container.
 */
public class PixelDataMultiFrameShort extends AbstractPixelDataMultiFrame {

    /**
     * Underlying pixel data storage.
     */
    private short[][] data;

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
    public PixelDataMultiFrameShort(short[][] data) {
        // Frame size and count remain zero here. getTotalSize reports 0, getPixelData loads no
        // frames, and getValue throws ArithmeticException.
        super();
        this.data = data;
    }

    /**
     * Standard constructor for multi-frame pixel data, stores a reference to pixel data.
     * @param data The multi-frame pixel data storage itself
     * @param widthTimesHeight The number of pixel of each frame
     * @param noOfFrames The total number of frames to expect
     */
    public PixelDataMultiFrameShort(short[][] data, int widthTimesHeight, int noOfFrames) {
        // The outer array is kept as given. The sizes have to match it, since getNumberOfFrames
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
    public PixelDataMultiFrameShort(short[] dataSingleDimension, int widthTimesHeight, int noOfFrames) {
        this.widthTimesHeight = widthTimesHeight;
        this.noOfFrames = noOfFrames;
        // The outer array is created first, because getNumberOfFrames reads its length. The source
        // must hold widthTimesHeight*noOfFrames values, or a copy task fails.
        data = new short[noOfFrames][];
        distributeDataSingleDimensionToFrames(dataSingleDimension);
    }

    @Override
    protected void allocateFrame(int index) {
        data[index] = new short[widthTimesHeight];
    }

    @Override
    protected void copyFrame(Object dataSingleDimension, int index) {
        // Frame index starts at widthTimesHeight*index; with 262144 pixels per frame, frame 2
        // starts at 524288.
        System.arraycopy(dataSingleDimension, widthTimesHeight * index, data[index], 0, widthTimesHeight);
    }

    /**
     * Get underlying pixel data from this multi-frame container.
     * @return Array[][] of multi-frame dimension, can be either VOI-LUT or original pixel data,
     * depending on situation in image processing chain. Return object
     * needs casting to (short[][])
     */
    public Object getPixelData() {
        // Loads all missing frames before the outer array is handed out.
        retrieveData();
        return data;
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // Afterwards frame counts read zero and isValid is false.
        this.data = null;
    }

    /**
     * Get single frame data from this multi-frame container.
     * If this is called for data not loaded yet, it retrieves/loads it.
     * @return Array[] of single frame dimension, can be either VOI-LUT or original pixel data,
     * depending on situation in image processing chain.
     * @throws ArrayIndexOutOfBoundsException if the frame with the given number does not exist.
     */
    public short[] getFrame(int number) {
        // Only this frame is loaded; a number outside 0..frames-1 throws
        // ArrayIndexOutOfBoundsException.
        retrieveData(number);
        return data[number];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentLength() {
        // Counts frames, not pixels, without loading anything.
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
        // Needs at least one frame; without a provider, frame 0 must already be set.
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
        // Taken from the constructor values, not the arrays; the int product overflows beyond
        // Integer.MAX_VALUE.
        return  widthTimesHeight * noOfFrames;
    }

    /**
     * {@inheritDoc}
     * @return Simple representation of this multi-frame pixel data
     */
    @Override
    public String toString() {
        return "PixelDataMultiFrameShort[][]";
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
            // is not retained.
            System.arraycopy(newFrameData, 0, data[number], 0, widthTimesHeight);
        } else {
            // With a provider, the caller's array becomes the frame and is pushed to the provider
            // right away.
            data[number] = (short[])newFrameData;
            storeData(number);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveData(int frame) {
        // Only load if not loaded already
        if (pixelDataProvider != null && data[frame] == null) {
            // When the provider returns null, the slot stays empty and is requested again on the
            // next access.
            data[frame] = pixelDataProvider.getFrameAsShort(frame);
        }
    }

    @Override
    protected void storeData(int frame) {
        // Only store if available
        if (pixelDataProvider != null && data[frame] != null) {
            pixelDataProvider.putFrame(frame, data[frame]);
        }
    }


    @Override
    protected void retrieveData() {
        if (pixelDataProvider != null) {
            // Walks noOfFrames, not data.length.
            for (int frame = 0; frame < noOfFrames; frame++) {
                // Only load if not loaded already
                if (data[frame] == null) {
                    data[frame] = pixelDataProvider.getFrameAsShort(frame);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Unlike the single-frame containers, a provider alone does not make this valid.
        return (data != null);
    }
}
