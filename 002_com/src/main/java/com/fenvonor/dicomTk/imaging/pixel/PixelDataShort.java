package com.fenvonor.dicomTk.imaging.pixel;

/**
 * This class provides access to a short[] pixel data typed to a short data type.
 */
public class PixelDataShort extends AbstractPixelData {

    /**
     * Underlying pixel data storage.
     */
    private short[] data;

    /**
     * Standard constructor, stores the reference to pixel data.
     * @param data The pixel data to store
     */
    public PixelDataShort(short[] data) {
        super();
        this.data = data;
    }

    /**
     * @return Returns underlying pixel data
     */
    public short[] getData() {
        // Frame 0 is loaded from the provider only while no array is held; a null result leaves
        // data null.
        retrieveData();
        return data;
    }

    /**
     * Stores reference to new pixel data.
     * @param data The pixel data to store as new value
     */
    public void setData(short[] data) {
        // Keeps the given reference and pushes it to the provider; null is kept but not pushed.
        this.data = data;
        storeData();
    }

    /**
     * Get the pixel data as underlying implementation type.
     * Convenience method to customize typed method.
     * @return Pixel data
     */
    public short[] getPixelData() {
        return getData();
    }

    /**
     * Set the pixel data as underlying implementation type.
     * The passed reference is stored directly.
     * Convenience method to customize typed method.
     * @param data New pixel data
     */
    public void setPixelData(final Object data) {
        setData((short[])data);
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // The provider remains set, so the next access loads frame 0 again.
        this.data = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValue(final int index) {
        retrieveData();
        // No bounds check; throws NullPointerException when no array could be obtained.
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
        return "PixelDataShort []";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveData() {
        if (data == null && pixelDataProvider != null) {
            data = pixelDataProvider.getFrameAsShort(0);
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
        // A provider alone counts as valid, even before any data has been loaded.
        return (data != null || pixelDataProvider != null);
    }

}
