package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JpegDecoder;
import com.fenvonor.imageio.jpeg.JpegEncoder2;
import com.fenvonor.imageio.jpeg.JPEGProcessConstants;
import com.fenvonor.imageio.jpeg.JpegImage;
import com.fenvonor.imageio.jpeg.JpegQualityLevels;
import com.fenvonor.imageio.jpeg.NativeJPEGDecoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents a JPEG image file.
 */

public final class JPEGFile extends ImageFile implements JPEGProcessConstants,
    JpegQualityLevels
{

  private static final Logger logger = LoggerFactory
                                         .getInstance("jx.imageio.codec.jpegfile");

  // JPEG frame marker used for encoding
  private byte      colorTransform;

  // encoding quality
  private float     quality;

  // switch between Java- and native JPEG decoder
  private boolean   useNativeDecoder = false;

  /**
   * Filled only by loadNativeSamples, and only when the native decoder returns a short array; null
   * otherwise.
   */
  short[] samples = null;

  /**
   * Kept after decoding so that loadNativeSamples can reach the native decoder.
   */
  private JpegImage decoder;

  /** 
   * Create a new object from the given compressed data.
   */
  public JPEGFile(byte[] rawData)
  {
    super(rawData);
  }

  /**
   * Create a new object from an input stream.
   * 
   * @param is the data stream
   * @throws IOException if reading fails
   */
  public JPEGFile(InputStream is) throws IOException
  {
    super(is);
  }

  /**
   * Create a new object from an input stream.
   * 
   * @param is the data stream
   * @throws IOException if reading fails
   */
  public JPEGFile(InputStream is, boolean useNativeDecoder) throws IOException
  {
    super(is);
    this.useNativeDecoder = useNativeDecoder;
  }

  /**
   * Creates a JPEGFile object for encoding.
   * 
   * @param transform
   *          the JPEG frame marker used for encoding
   */
  public JPEGFile(int columns
                , int rows
                , int bitDepth
                , int spaceID
                , byte transform
                , float defaultQuality
                 ) throws CodecException
  {
    super(columns, rows, bitDepth, spaceID);

    colorTransform = transform;
    quality = defaultQuality;

    // the lossless frame markers do not support colour space 2
    if (((colorTransform == -61) 
         || (colorTransform == -53)
        ) && (spaceID == 2))
        throw new CodecException("lossless not with YCC colors");
  }

  /** 
   * {@inheritDoc} 
   */
  @Override
  protected void decodeNow() throws DecodingException
  {
    long startTime = System.currentTimeMillis();

    ByteArrayInputStream is;

    // The native decoder is used only on Windows and only when requested; otherwise the Java
    // decoder is used.
    if (OSVersion.isWindows() && useNativeDecoder)
    {
      if (logger.debugIsEnabled())
        logger.debug("JPEGFile.decodeNow(), using NativeJPEGDecoder");

      decoder = new NativeJPEGDecoder(data2, 6);

      // A native decoder that reports no support fails at once, before decoding.
      if (decoder.isSupported() == false)
        throw new DecodingException("initialize failed");

    } else
    {
      // create an inputstream from the data byte array
      is = new java.io.ByteArrayInputStream(data2);

      // create the Java decoder
      decoder = new JpegDecoder(is);
    }

    try
    {
      decoder.decode();
    }
    catch (IOException x)
    {
      throw new DecodingException(x.getMessage());
    }
    catch (JPEGDecodingException x)
    {
      throw new DecodingException(x.getMessage());
    }
    catch (LessMemoryException x)
    {
      throw new DecodingException(x.getMessage());
    }

    // initialize variables
    width = decoder.getWidth();
    height = decoder.getHeight();

    precision = decoder.getBitDepth();

    if (decoder.getComponentCount() == 1)
      colorSpace = 0;
    else if (decoder.getComponentCount() == 3 && decoder.isProgressive())
      colorSpace = 1;
    else if (decoder.getComponentCount() == 3)
      colorSpace = 2;
    else
    {
      reset();
      throw new DecodingException("unsupported component count");
    }

    // assign the decoded data to the Bitmap specific array (data)
    data = decoder.getCoefficients();

    // The time is logged only when the configuration flag is "TRUE" and debug logging is on.
    if (ConfigStore.getInstance().get("COM.FENVONOR.IMAGEIO.CODEC.TIME",
        "FALSE").equals("TRUE"))
      if (logger.debugIsEnabled())
        logger.debug("JPEGFile.decodeNow(), JPEG decoding time: "
            + (System.currentTimeMillis() - startTime) + "ms");
  }

  /**
   * Get the samples from the native JPEG decoder and store them into an array representig
   * the image pixel data.
   */
  public void loadNativeSamples()
  {
    // Does nothing unless decodeNow chose the native decoder.
    if (decoder instanceof NativeJPEGDecoder)
    {
      try
      {
        ((NativeJPEGDecoder) decoder).decodeImage();
      }
      catch (JPEGDecodingException e)
      {
        // Decode errors are only logged; the decoded data is still read below and used if it is a
        // short array.
        logger.error(e, e);
      }

      Object obj = ((NativeJPEGDecoder) decoder).getDecodedData();

      if (obj instanceof short[])
      {
        samples = (short[]) obj;
      }
    }
  }

  /**
   * Encodes the given Bitmap2-object as JPEG data.
   * 
   * @throws EncodingException,
   *           if encoding fails
   */
  @Override
  public void encode2(Bitmap2 bitmap) throws EncodingException
  {
    long startTime = System.currentTimeMillis();

    // Only this marker uses the JAI encoder of the super class; every other marker goes to
    // JpegEncoder2.
    if (colorTransform == -64)
    {
      // baseline frames are encoded by the JAI codec of the super class,
      // colour space 2 is encoded as colour space 1
      if (colorSpace == 2)
      {
        // colorSpace is switched only for the inherited call, so its conversion and encoding run
        // as colour space 1, and it is then set back.
        colorSpace = 1;
        try
        {
          super.encode2(bitmap);
        }
        finally
        {
          colorSpace = 2;
        }
      }
      else
        super.encode2(bitmap);
    }
    else
    {
      try
      {
        Bitmap2 internConverter = new Bitmap2(width, height, precision, colorSpace);
        // convert from int samplesAvailable to int data[][][]
        internConverter.encodeFrom((Bitmap) bitmap);
        // data holds the converted samples that JpegEncoder2 encodes together with precision.
        data = internConverter.getData();// Array[][][]
      }
      catch (CodecException x)
      {
        throw new EncodingException(x.getMessage());
      }

      ByteArrayOutputStream os = new ByteArrayOutputStream();

      try
      {
        // encoding with JpegEncoder2(byte, float)
        JpegEncoder2 enc = new JpegEncoder2(colorTransform, quality);
        enc.encode(data, precision, os);

        data2 = os.toByteArray();
      }
      catch (IOException x)
      {
        throw new EncodingException(x.getMessage());
      }
      catch (JPEGEncodingException x)
      {
        throw new EncodingException(x.getMessage());
      }
      finally
      {
        // Closing a ByteArrayOutputStream does not affect the bytes already in data2, so a failure
        // here is only logged.
        try
        {
          os.close();
        }
        catch (Exception x)
        {
          logger.warn(x, x);
        }
      }
    }

    if (ConfigStore.getInstance().get("COM.FENVONOR.IMAGEIO.CODEC.TIME",
        "FALSE").equals("TRUE"))
      if (logger.debugIsEnabled())
        logger.debug("JPEGFile.encode(Bitmap), JPEG encoding time: "
            + (System.currentTimeMillis() - startTime) + "ms");
  }

  /** {@inheritDoc} */
  @Override
  protected ImageEncodeParam createEncodeParam() throws EncodingException
  {
    // Quality is the same value that JpegEncoder2 receives on the other encoding path.
    JPEGEncodeParam param = new JPEGEncodeParam();
    param.setQuality(quality);
    return param;
  }

  /** {@inheritDoc} */
  @Override
  protected String getFormatName() throws EncodingException
  {
    return "JPEG";
  }

  /**
   * Returns the internal array without copying; it is null until loadNativeSamples has filled it.
   */
  public short[] getSamples()
  {
    return samples;
  }

}
