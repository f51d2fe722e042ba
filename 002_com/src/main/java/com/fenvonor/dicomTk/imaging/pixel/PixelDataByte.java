package com.fenvonor.dicomTk.imaging.pixel;

/**
 * This class provides access to a byte[] pixel data typed to a byte data type.
 */
public class PixelDataByte extends AbstractPixelData {

    /**
     * Underlying pixel data storage.
     */
    private byte[] data;

    /**
     * Standard constructor, stores the reference to pixel data.
     * @param data The pixel data to store
     */
    public PixelDataByte(byte[] data) {
        super();
        this.data = data;
    }

    /**
     * @return Returns underlying pixel data
     */
    public byte[] getData() {
        // Loads frame 0 from the provider only when no array is held; if the provider returns
        // null, data stays null.
        retrieveData();
        return data;
    }

    /**
     * Stores reference to new pixel data.
     * @param data The pixel data to store as new value
     */
    public void setData(byte[] data) {
        // Keeps the reference and pushes it to the provider; null is kept but never pushed.
        this.data = data;
        storeData();
    }

    /**
     * Get the pixel data as underlying implementation type.
     * Convenience method to customize typed method.
     * @return Pixel data
     */
    public byte[] getPixelData() {
        return getData();
    }

    /**
     * Set the pixel data as underlying implementation type.
     * The passed reference is stored directly.
     * Convenience method to customize typed method.
     * @param data New pixel data
     */
    public void setPixelData(final Object data) {
        setData((byte[])data);
    }

    /**
     * {@inheritDoc}
     */
    public void destroy() {
        // The provider stays set, so the next access reloads frame 0 from it.
        this.data = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValue(final int index) {
        retrieveData();
        // There is no bounds check, and this throws NullPointerException when neither an array nor
        // provider data is available.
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
     * @return String representation of this pixel data, including length
     */
    @Override
    public String toString() {
        // Reports what is held without loading from the provider.
        if (data == null) {
            return "PixelDataByte []";
        }
        return "PixelDataByte [" + data.length  + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveData() {
        if (data == null && pixelDataProvider != null) {
            data = pixelDataProvider.getFrameAsByte(0);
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
        // A provider alone counts as valid, even before anything has been loaded.
        return (data != null || pixelDataProvider != null);
    }

}
