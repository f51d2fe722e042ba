package com.fenvonor.jiveX.tools.codec;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.LabelImageFactory;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpeg.DicomCodec;
import com.fenvonor.imageio.jpeg2.JpegEncoder;
import com.fenvonor.imageio.png.PngEncoder;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The <code>ExternImageConverter</code> is an <code>ImageConverter</code>, which can be used to convert DICOM images
 * or DICOM frames to JPEG or PNG images outside of a database.
 */
public class ExternImageConverter implements ImageConverter
{

    /**
     * The Codec, which is able to access the DICOM object and prepare the image.
     */
    DicomCodec codec = null;



    /**
     * Creates a new <code>ExternImageConverter</code> from the DICOM data.
     * 
     * @param data
     *        The DICOM data.
     */
    public ExternImageConverter(final byte[] data)
    {

        // The converter keeps this one codec for its whole life, and every other method forwards
        // to it. The byte array is handed over as it is.
        this.codec = new DicomCodec(data);
    }



    /**
     * Creates a new <code>ExternImageConverter</code> from the DICOM data.
     * 
     * @param data
     *        The DICOM data.
     * @param createLastFrameDump
     *        The flag passed to the codec.
     */
    public ExternImageConverter(final byte[] data, boolean createLastFrameDump)
    {

        // Chaining to the one-argument constructor makes sure the codec exists before the flag is
        // set on it.
        this(data);
        this.codec.setCreateLastFrameDump(createLastFrameDump);
    }



    /**
     * Creates a new <code>ExternImageConverter</code> from the DICOM data.
     * 
     * @param data
     *        The DICOM data.
     * @param stateManager
     *        The presentation state manager passed to the codec.
     */
    public ExternImageConverter(final byte[] data, PresentationStateManager stateManager)
    {

        // This path sets no last-frame-dump flag. It only passes the presentation state manager.
        this.codec = new DicomCodec(data, stateManager);
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#setWindow(com.fenvonor.dicomTk.util.DicomWindow)
     */
    @Override
    public void setWindow(final DicomWindow window)
    {

        this.codec.setWindow(window);
    }



    /**
     * Decodes the DICOM data.
     * 
     * @throws CodecException
     *         Thrown, if an exception occur during the decoding operation.
     */
    public void prepareDecoder() throws CodecException
    {

        this.codec.decode();
    }



    /**
     * Sets the compression profile for the image compression operations.
     * 
     * @param profile
     *        The profile.
     */
    public void setProfile(final CompressionProfile profile)
    {

        // The codec receives the profile's live property table, so later changes to the profile
        // are visible to the codec. A null profile throws a NullPointerException.
        this.codec.setProperties(profile.getProperties());
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#loadDicom(com.fenvonor.dicomTk.DicomObject, boolean, boolean)
     */
    @Override
    public void loadDicom(final DicomObject dicom, final boolean doRescale, final boolean doColor) throws CodecException
    {

        try
        {
            // This decodes the bytes given to the constructor. A decoding failure reaches callers
            // as an EncodingException, which is still a CodecException.
            this.prepareDecoder();
        }
        catch(DecodingException ex)
        {
            throw new EncodingException(ex);
        }
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#encodeJpeg(int, int, float)
     */
    @Override
    public byte[] encodeJpeg(int width, int height, float quality) throws CodecException
    {

        BufferedImage img = null;
        try
        {
            // Only decoding failures are wrapped here. Because this method declares only
            // CodecException, the encode call below cannot raise any other checked exception.
            img = this.codec.createImage(height, width);
        }
        catch(DecodingException ex)
        {
            throw new EncodingException(ex);
        }
        return JpegEncoder.encode(img, quality);
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#encodeBufferedImage(int, int)
     */
    @Override
    public byte[] encodeBufferedImage(int width, int height) throws CodecException
    {

        byte[] result;
        try
        {
            // Decoding and PNG writing share one try block, so each failure reaches callers as an
            // EncodingException.
            result = PngEncoder.encode(this.codec.createImage(height, width));
        }
        catch(DecodingException ex)
        {
            throw new EncodingException(ex);
        }
        catch(UnsatisfiedLinkError libErr)
        {
            throw new EncodingException(libErr);
        }
        catch(IOException ex)
        {
            throw new EncodingException(ex);
        }
        return result;
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#encodeJpeg12(int, int, float)
     */
    @Override
    public byte[] encodeJpeg12(int width, int height, float quality) throws CodecException
    {

        // This converter always rejects this type. Callers must choose another converter or
        // profile for it.
        throw new EncodingException("Encoding of image type \"DICOMJPEG12\" is not supported in ImageConverterExtern.");
    }



    /**
     * Encodes an image with the PRE codec.
     * 
     * @param width
     *        The requested width.
     * @param height
     *        The requested height.
     * @param quality
     *        The requested quality.
     */
    public byte[] encodePre(int width, int height, float quality) throws CodecException
    {

        throw new EncodingException("Encoding of image type \"DICOMPRE\" is not supported in ImageConverterExtern.");
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#encodeJpg8(int, int, float)
     */
    @Override
    public byte[] encodeJpg8(int width, int height, float quality) throws CodecException
    {

        throw new EncodingException("Encoding of image type \"DICOMJPG8\" is not supported in ImageConverterExtern.");
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#encodeJpg(int, int, float)
     */
    @Override
    public byte[] encodeJpg(int width, int height, float quality) throws CodecException
    {

        throw new EncodingException("Encoding of image type \"DICOMJPG\" is not supported in ImageConverterExtern.");
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#getData()
     */
    @Override
    public byte[] getData()
    {

        return this.codec.getData();
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#dispose()
     */
    @Override
    public void dispose()
    {

        this.codec.dispose();
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#getWidth()
     */
    @Override
    public int getWidth()
    {

        return this.codec.getWidth();
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#getHeight()
     */
    @Override
    public int getHeight()
    {

        return this.codec.getHeight();
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#getFormatName()
     */
    @Override
    public String getFormatName()
    {

        return this.codec.getFormatName();
    }



    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.tools.codec.ImageConverter#isMultiFrame()
     */
    @Override
    public boolean isMultiFrame()
    {

        return this.codec.isMultiFrame();
    }



    /**
     * Returns the codec.
     * 
     * @return The codec.
     */
    public DicomCodec getCodec()
    {

        return this.codec;
    }



    /**
     * Returns a sample image for a default image series.
     * 
     * @param width
     *        The requested width
     * @param height
     *        The requested height
     * @return Returns the JPEG resized result.
     * @throws Exception
     *         Thrown, if an exception occur during the encoding.
     */
    public final static byte[] encodeDefaultJpeg(int width, int height) throws Exception
    {

        // This needs no instance or DICOM data. The quality is fixed at 0.95 and does not come
        // from any profile.
        BufferedImage defaultImage = DicomCodec.createDefaultImage(width, height);
        return JpegEncoder.encode(defaultImage, 0.95f);
    }



    /**
     * Returns a sample image for the tomosynthesis.
     * 
     * @param width
     *        The requested width
     * @param height
     *        The requested height
     * @return Returns the JPEG resized result.
     * @throws Exception
     *         Thrown, if an exception occur during the encoding.
     */
    public final static byte[] encodeTomosynthesisJpeg(int width, int height) throws Exception
    {

        // The label is drawn as two lines of text at the requested size. It is encoded with the
        // same fixed 0.95 quality.
        BufferedImage tomoImage = LabelImageFactory.createLabelImage(new String[] { "TOMO-",
                "SYNTHESIS" }, width, height);
        return JpegEncoder.encode(tomoImage, 0.95f);
    }



    /**
     * Returns the pixel spacing of the image.
     * 
     * @return The pixel spacing.
     */
    public Point2D.Double getPixelSpacing()
    {

        return this.codec.getPixelSpacing();
    }
}
