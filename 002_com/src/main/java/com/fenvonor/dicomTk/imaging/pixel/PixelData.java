package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Interface definition of common operations for implementing pixel data containers.
 */
public interface PixelData {
    /**
     * Get the pixel data as underlying implementation type.
     * @return Pixel data
     */
    Object getPixelData();

    /**
     * Set the pixel data as underlying implementation type.
     * Implementations reserve the right to decide, if the passed reference to pixel data should be
     * used directly or if it should copy the underlying data.
     * @param data New pixel data
     */
    void setPixelData(final Object data);

    /**
     * Frees memory used by pixel data. All references must be removed and cleaned up by the GC.
     * Do not use objects after calling this method.
     */
    void destroy();

    /**
     * Retrieves the pixel value at the specified index.
     * If the underlying pixel data must be retrieved from an external source (e.g. a pixel data
     * provider), consider using getPixelData() to optimize performance in case of many accesses.
     * Note that this will require some intelligent handling of multi-dimensional pixel data
     * (like: other pixel data types or multi-frame pixel data), it is therefore best to use
     * getPixelData() to avoid any errors with data dimension handling.
     * @param index The index into the underlying pixel data, it needs to be within bounds.
     * @return The pixel value at the specified index
     */
    int getValue(int index);

    /**
     * Gets the current length of pixel data.
     * This may involve retrieval of pixel data if it was not retrieved already.
     * If no data is available, a length of zero must be returned.
     * @return The length of the pixel data buffer in memory.
     */
    int getCurrentLength();

    /**
     * Indicates, if pixel data is dynamically retrieved when calling getPixelData()
     * This is basically to let users of this API know, that pixel data should be retrieved once to
     * avoid double checking every access and overhead of accessing arrays etc.
     * @return True, if every call to getPixelData() or getValue() retrieves the value by calling
     * something external (e.g. a method of a pixel data provider)
     */
    boolean isDynamicContent();

    /**
     * Cleans up pixel data, if it is externally stored / externally retrieved.
     * This should remove all references of pixel data to any externally stored or cached pixel
     * data, including cached data inside pixel data buffer itself (if available).
     * This call is void, if content is not dynamic.
     */
    void releaseDynamicData();

    /**
     * Sets a pixel data provider for this dataset. The provider can do further analysis and optimized
     * pixel data retrieval.
     * Preferred interface for retrieving pixel data is getPixelData()/setPixelData(Object)
     * @param provider The provider to use for retrieving / storing pixel data
     */
    void setPixelDataProvider(final PixelDataProvider provider);

    /**
     * Get the pixel data provider which was set.
     * Preferred interface for retrieving pixel data is getPixelData()/setPixelData(Object)
     * @return The provider set for this dataset, NULL if no provider is available
     */
    PixelDataProvider getPixelDataProvider();

    /**
     * Provides information about validity of pixel data.
     * @return True, if pixel data is available for usage
     */
    boolean isValid();
}
