package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Interface definition of access to retrieval and storage of pixel data.
 */
public interface PixelDataProvider {

    /**
     * @param iframe The requested frame number, which should be between 0 and getNumberOfFrames()
     * @return The frame data
     */
    Object getFrame(int iframe);

    /**
     * @param iframe The requested frame number, which should be between 0 and getNumberOfFrames()
     * @return The frame data as byte[]
     */
    byte[] getFrameAsByte(final int iframe);

    /**
     * @param iframe The requested frame number, which should be between 0 and getNumberOfFrames()
     * @return The frame data as short[]
     */
    short[] getFrameAsShort(final int iframe);

    /**
     * @param iframe The requested frame number, which should be between 0 and getNumberOfFrames()
     * @return The frame data as int[]
     */
    int[] getFrameAsInt(final int iframe);

    /**
     * @param iframe The requested frame number, which should be between 0 and getNumberOfFrames()
     * @param frame The frame data to store
     */
    void putFrame(final int iframe, final Object frame);
}
