package com.fenvonor.jiveX.tools.codec;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;

/**
 * The <code>ImageConverter</code> is an interface for decoding a DICOM images and converting it to JPEG.
 */
public interface ImageConverter
{

    /**
     * Sets the display window.
     * 
     * @param window
     *        The <code>DicomWindow</code>.
     */
    public void setWindow(final DicomWindow window);



    /**
     * Loads the DICOM object.
     * 
     * @param dicom
     *        The DICOM object.
     */
    public void loadDicom(final DicomObject dicom, final boolean doRescale, final boolean doColor) throws CodecException;



    /**
     * Encodes an image with the JPEG codec.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @param quality
     *        The requested quality.
     * @return Returns the JPEG resized result.
     * @throws CodecException
     */
    public byte[] encodeJpeg(final int width, final int height, final float quality) throws CodecException;



    /**
     * Encodes the image in the requested size.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @return The encoded image.
     * @throws CodecException
     *         Thrown, if an exception occur during the conversion process.
     */
    public abstract byte[] encodeBufferedImage(int width, int height) throws CodecException;



    /**
     * Encodes an image with the JPEG12 codec.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @param quality
     *        The requested quality.
     * @return Returns the JPEG12 resized result.
     * @throws CodecException
     */
    public byte[] encodeJpeg12(final int width, final int height, final float quality) throws CodecException;



    /**
     * Encodes an image with the JPEG8 codec.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @param quality
     *        The requested quality.
     * @return Returns the JPEG8 resized result.
     * @throws CodecException
     */
    public byte[] encodeJpg8(final int width, final int height, final float quality) throws CodecException;



    /**
     * Encodes an image with the DICOM JPG codec.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @param quality
     *        The requested quality.
     * @return Returns the resized result.
     * @throws CodecException
     */
    public byte[] encodeJpg(final int width, final int height, final float quality) throws CodecException;



    /**
     * Returns the data of the <code>ImageConverter</code> as <code>byte[]</code>.
     * 
     * @return The data of the <code>ImageConverter</code> as <code>byte[]</code>.
     */
    public byte[] getData();



    /**
     * Disposes the <code>ImageConverter</code> and release all unneeded resources.
     */
    public void dispose();



    /**
     * Returns the width of the image.
     * 
     * @return The width of the image.
     */
    public int getWidth();



    /**
     * Returns the height of the image.
     * 
     * @return The height of the image.
     */
    public int getHeight();



    /**
     * Returns the used format in the <code>decode</code> method.
     * 
     * @return The used format in the <code>decode</code> method.
     */
    public String getFormatName();



    /**
     * Returns <code>true</code> if more than one frame is available.
     * 
     * @return <code>true</code> if more than one frame is available.
     */
    public boolean isMultiFrame();
}
