package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Multi frame pixel data container.
 */
public interface PixelDataMultiFrame extends PixelData {

    /**
     * Gets single frame pixel data.
     * If the underlying data structure is multi dimensional they will return the lowest dimension
     * which represents a single frame, if not repesented directly. A pixel data provider will always
     * return an single frame dimension.
     * @param number Number of frame to return, between 0 and getNumberOfFrames()
     * @return A single dimensional pixel data array for specified index
     */
    Object getFrame(int number);

    /**
     * Sets single frame pixel data.
     * If the underlying data structure is multi dimensional they will return the lowest dimension
     * which represents a single frame, if not repesented directly. A pixel data provider will always
     * set an single frame dimension, data can be different but should always be single dimensional.
     * @param frameData A single dimensional pixel data array
     * @param number Number of frame to set new data for, between 0 and getNumberOfFrames()
     */
    void setFrameData(Object frameData, int number);

    /**
     * Returns the number of pixel values which form a single frame (total length of underlying pixel
     * data buffer in one single dimension).
     * This will involve frame data retrieval if it is not loaded already.
     * If no data is loaded/available, a length of zero must be returned.
     * @return The total length of pixel data buffer for one frame, in single dimension.
     */
    int getImageSize();

    /**
     * Returns the number of pixel values of all frames.
     * If no data is loaded/available, a length of zero must be returned.
     * @return The total length of pixel data buffer for all frames, in single dimension.
     */
    int getTotalSize();

    /**
     * Returns the number of frames in this pixel data container.
     * This will not involve frame data retrieval, if it is not loaded already.
     * If no data is loaded/available, a number of zero must be returned.
     * Depending on the implementation this can be a value greater than zero even though the actual
     * pixel data is not available.
     * @return The number of frames in this pixel data
     */
    int getNumberOfFrames();
}
