package com.fenvonor.imageio.codec;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.imageio.jpeg2000.EncodingModes;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.QualityLevels;
import com.fenvonor.tools.io.stream.BufferAccessInputStream;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This class accesses the functionality of the <texx>com.fenvonor.imageio.jpeg2000
 * </texx> package to decode/encode a given byte array (JPEG2000 file).
 * 
 * @see com.fenvonor.imageio.jpeg2000
 */

public final class JPEG2000File extends ImageFile implements EncodingModes,
    QualityLevels
{

  // variables for encoding an image

  private String    rateSpec;

  // Default value for rate = 1.0;
  private double    rate         = 1.0;

  // Default lossless = false;
  private boolean   lossless     = false;

  // Default levels = 0;
  private int       levels       = 0;

  /**
   * Segment end offsets from the last encode; null until an encode succeeds.
   */
  private int []    sizes        = null;

  /**
   * Creates a <CODE>JPEG2000File</CODE> object from the given byte array.
   */
  public JPEG2000File (byte[] rawData)
  {
    // Objects built from bytes keep the defaults: no rateSpec, rate 1.0, lossy and 0 levels.
    super(rawData);
  }

  /**
   * Standard constructor for an encoding operation.
   * 
   * @param lossless
   *          indicates whether an image shall be encoded lossless (true) or
   *          lossy (false).
   */
  public JPEG2000File (int columns, int rows, int bitDepth, int spaceID,
      int levels, boolean lossless, String rateSpec, double rate)
      throws CodecException
  {
    super(columns, rows, bitDepth, spaceID);

    // These settings are used only by encode2 and encodeWithRatio.
    this.rateSpec = rateSpec;
    this.rate = rate;
    this.lossless = lossless;
    this.levels = levels;

  }

  /** {@inheritDoc} */
  @Override
  protected void decodeNow () throws DecodingException
  {
    long startTime = System.currentTimeMillis();

    // create an inputstream from the data byte array
    ByteArrayInputStream is = new BufferAccessInputStream(data2);

    // init the decoder
    com.fenvonor.imageio.jpeg2000.Jpeg2000Decoder dec = new com.fenvonor.imageio.jpeg2000.Jpeg2000Decoder(
        is);

    // set if codewords represent signed/unsigned values
    // assumption:
    // signed => reversible
    // unsigned => non-reversible
    dec.setSignedSamples(lossless);

    // do the decoding
    try
    {
      dec.decode();
      is.close(); // close the inputstream
    }
    catch (Exception x)
    {
      throw new DecodingException(x.getMessage(), x);
    }

    // initialize variables
    try
    {
      width = dec.getWidth();
      height = dec.getHeight();
      precision = dec.getBitDepth();
      // Only one or three components are accepted; any other count resets the image before the
      // exception.
      if (dec.getComponentCount() == 1)
        colorSpace = 0; // single component
      else if (dec.getComponentCount() == 3) 
          colorSpace = 1; // three components
      else
      {
        reset();
        throw new DecodingException("unsupported component count");
  
      }
    }
    catch (Exception x)
    {
      throw x;
    }

    // assign the decoder pixel values to this Bitmap specific samples
    // array
    try
    {
      // Once data is set, decode() skips decodeNow on later calls.
      data = dec.getPixels();
    }
    catch (Exception x)
    {
      throw x;
    }

    if (ConfigStore.getInstance()
        .get("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
      System.out
          .println("com.fenvonor.imageio.codec.JPEG2000File - JPEG2000 decoding time: "
              + (System.currentTimeMillis() - startTime) + "ms");
  }
  
  /**
   * Get the sizes of the segments
   * 
   * @return the sizes attribute
   * */
  
  public int[] getSizes()
  {
    return sizes;
  }

  /**
   * Encodes the given Bitmap2-object as JPEG2000 data.
   * 
   * @throws EncodingException,
   *           if encoding fails
   */
  @Override
  public void encode2(Bitmap2 bitmap) throws EncodingException
  {
    // Overrides the JAI path; the bitmap goes straight to the JPEG2000 encoder, with no conversion
    // into this image's geometry.
    long startTime = System.currentTimeMillis();

    try
    {
      com.fenvonor.imageio.jpeg2000.SegmentByteStream out = new com.fenvonor.imageio.jpeg2000.SegmentByteStream();

      com.fenvonor.imageio.jpeg2000.Jpeg2000ImageEncoder jp2enc = new com.fenvonor.imageio.jpeg2000.Jpeg2000ImageEncoder(
          rateSpec, rate);

      jp2enc.encode(bitmap, out, levels, lossless);

      data2 = out.toByteArray();

      // Sizes are read from the same stream as data2, so both always describe the same encoding.
      sizes = out.getSegmentEnds();

      out.close();
    }
    catch (IOException e)
    {
      throw new EncodingException(e.getMessage());
    }
    catch (JPEG2000EncodingException e)
    {
      throw new EncodingException(e.getMessage());
    }
    
    if (ConfigStore.getInstance().get("COM.FENVONOR.IMAGEIO.CODEC.TIME",
        "FALSE").equals("TRUE"))
      System.out
          .println("com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: "
              + (System.currentTimeMillis() - startTime) + "ms");

  }
  
  /**
   * Encodes the given pixel data as JPEG2000 data.
   * 
   * @return the rate achieved by the encoder
   * @throws EncodingException,
   *           if encoding fails
   */

  public double encodeWithRatio(PixelData bitmap) throws EncodingException
  {
    long startTime = System.currentTimeMillis();

    double target_rate = rate;
    double achieved_rate = 0;

    try
    {
      
      com.fenvonor.imageio.jpeg2000.SegmentByteStream out = new com.fenvonor.imageio.jpeg2000.SegmentByteStream();
      com.fenvonor.imageio.jpeg2000.Jpeg2000ImageEncoder jp2enc = new com.fenvonor.imageio.jpeg2000.Jpeg2000ImageEncoder(
          rateSpec, target_rate);
      achieved_rate = jp2enc.encode(bitmap, out, width, height, precision, lossless);
      data2 = out.toByteArray();
      sizes = out.getSegmentEnds();
      out.close();
    }
    catch (IOException e)
    {
      throw new EncodingException(e.getMessage());
    }
    catch (JPEG2000EncodingException e)
    {
      throw new EncodingException(e.getMessage());
    }
    
    if (ConfigStore.getInstance().get("COM.FENVONOR.IMAGEIO.CODEC.TIME",
        "FALSE").equals("TRUE"))
      System.out
          .println("com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: "
              + (System.currentTimeMillis() - startTime) + "ms");

    // Returns the rate reported by the encoder; on failure an exception is thrown instead.
    return achieved_rate;
  }

  
  
}
