package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the contents of a BMP image. The image can be constructed
 * from an InputStream or byte array containing the BMP contents, or
 * as a new image of given dimensions. Compressed storage can be
 * specified for new images.
 */
public final class BMPFile extends ImageFile
{
  /**
   * Holds whether the files content is compressed or not.
   */

  private boolean compressed;


  /**
   * Constructs BMPFile image object from byte array. The contents of data
   * is directly passed to the upper class without any analysis.
   *
   * @param data byte array containing the file contents
   */

  public BMPFile(byte[] data)
  {
    super(data);
  }


  /**
   * Constructs BMPFile image object from InputStream. The contents of data
   * is directly passed to the upper class without any analysis.
   *
   * @param i InputStream from which the file contents are read
   * @exception IOException if the InputStream i cannot be read
   */

  public BMPFile(InputStream i) throws IOException
  {
    super(i);
  }


  /**
   * Constructs new BMPFile image with the given dimensions etc.
   *
   * @param w image width
   * @param h image height
   * @param p image precision
   * @param cs image colorspace
   * @param compressed flag if stored image is compressed
   * @exception CodecException if parameters are not supported
   */

  public BMPFile(int w, int h, int p, int cs, boolean compressed)
    throws CodecException
  {
    super(w, h, p, cs);

    // Only 8-bit precision is accepted; the compressed flag is stored only once the precision
    // check has passed.
    if (precision != 8)
      throw new CodecException("only 8bit BMP supported");

    this.compressed = compressed;
  }


  /**
   * Decodes image from raw contents to pixel samples and stores
   * the resulting image internally. Only single band byte images
   * are supported; they are converted to 8 bit RGB samples.
   *
   * @exception DecodingException if the file contents are
   *            incompatible to the class
   */

  protected void decodeNow() throws DecodingException
  {
    long time = System.currentTimeMillis();

    // decode the BMP file using the JAI codec

    RenderedImage ri;

    try
    {
      // The decoder reads the raw bytes held by the superclass, and the null parameter leaves
      // decoding at the codec's defaults.
      ri = ImageCodec.createImageDecoder("BMP",
        new ByteArrayInputStream(data), null).decodeAsRenderedImage();
    }
    catch (IOException ex)
    {
      throw new DecodingException(ex.getMessage());
    }

    width  = ri.getWidth();
    height = ri.getHeight();

    Raster r = ri.getData();

    // Only single-band byte rasters, with one value per pixel, are handled; any other layout is
    // rejected.
    if (r.getTransferType() != DataBuffer.TYPE_BYTE ||
        r.getNumBands() != 1)
    {
      unset();
      throw new DecodingException("unsupported component count");
    }

    // Pixel data is converted to 8 bit RGB using the ColorModel

    precision  = 8;
    // Precision and colorspace describe the converted samples, so they are set before the three
    // RGB planes are allocated.
    colorspace = 1; // RGB

    samples = new int[3][height][width];
    // The returned array is row-major with one value per pixel, so i runs across rows; for width
    // 4, pixel (1,2) is index 9.
    int[] pixels = r.getPixels(0, 0, width, height, (int[]) null);
    ColorModel cm = ri.getColorModel();
    int i = 0;

    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++, i++)
      {
        // The ColorModel turns each single-band value into its red, green and blue components.
        samples[0][y][x] = cm.getRed  (pixels[i]);
        samples[1][y][x] = cm.getGreen(pixels[i]);
        samples[2][y][x] = cm.getBlue (pixels[i]);
      }
    }

    // status printout if required

    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
    {
      System.out.println("com.fenvonor.imageio.codec.BMPFile - BMP decoding time: " +
        (System.currentTimeMillis() - time) + "ms");
    }
  }


  /**
   * Creates the BMP encoding parameters in according
   * to this object's parameters.
   *
   * @return BMP encoding parameters
   * @exception EncodingException s.a.
   */

  protected ImageEncodeParam getEncodeParameters() throws EncodingException
  {
    BMPEncodeParam bep = new BMPEncodeParam();

    // Only the dimensions constructor sets this flag, so images built from bytes or a stream
    // encode uncompressed.
    bep.setCompressed(compressed);

    return bep;
  }


  /**
   * Returns the tag of the BMP coder software.
   *
   * @return codec tag string
   * @exception EncodingException s.a.
   */

  protected String getEncodeTag() throws EncodingException
  {
    // This matches the codec name used for decoding.
    return "BMP";
  }
}
