package com.fenvonor.dicomTk.imaging.pixel;

/**
 * This class provides access to an int[] pixel data typed to an int data type.
 */
public class PixelDataInt extends AbstractPixelData {

    /**
     * Underlying pixel data storage.
     */
    private int[] data;

    /**
     * Standard constructor, stores the reference to pixel data.
     * @param data The pixel data to store
     */
    public PixelDataInt(int[] data) {
        super();
        this.data = data;
    }

    /**
     * @return Returns underlying pixel data
     */
    public int[] getData() {
        // Frame 0 is fetched from the provider only while no array is held; a null result leaves
        // data null.
        retrieveData();
        return data;
    }

    /**
     * Stores reference to new pixel data.
     * @param data The pixel data to store as new value
     */
    public void setData(int[] data) {
        // The reference is kept as given and pushed to the provider; a null array is kept but not
        // pushed.
        this.data = data;
        storeData();
    }

    /**
     * Get the pixel data as underlying implementation type.
     * Convenience method to customize typed method.
     * @return Pixel data
     */
    public int[] getPixelData() {
        return getData();
    }

    /**
     * Set the pixel data as underlying implementation type.
     * The passed reference is stored directly.
     * Convenience method to customize typed method.
     * @param data New pixel data
     */
    public void setPixelData(final Object data) {
        setData((int[])data);
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // The provider is kept, so a later access loads frame 0 again.
        this.data = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValue(final int index) {
        retrieveData();
        // Not bounds checked; throws NullPointerException if no array could be obtained.
        return data[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCurrentLength() {
        retrieveData();
        if (data == null) {
            return 0;
        }
        return data.length;
    }

    /**
     * {@inheritDoc}
     * @return String representation of this pixel data
     */
    @Override
    public String toString() {
        return "PixelDataInt []";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveData() {
        if (data == null && pixelDataProvider != null) {
            data = pixelDataProvider.getFrameAsInt(0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void storeData() {
        if (data != null && pixelDataProvider != null) {
            pixelDataProvider.putFrame(0, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid() {
        // Valid as soon as a provider is set, before any data is loaded.
        return (data != null || pixelDataProvider != null);
    }

}
