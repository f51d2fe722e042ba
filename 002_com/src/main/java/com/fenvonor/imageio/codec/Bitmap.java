package com.fenvonor.imageio.codec;

import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.image.BufferedImage;

/**
 * Holds uncompressed sample representations of images. It is used
 * to exchange data between decoders and encoders.<p>
 *
 * Colorspaces are 0 (grayscale), 1 (RGB) and 2 (YUV). Samples can
 * be converted in size, colorspace and precision, and a window
 * function can be applied. getBufferedImage() creates an RGB
 * BufferedImage from the samples.
 */

public class Bitmap extends Image implements Cloneable
{
  /**
   * Holds the antialiasing flag.
   */

  private boolean antialiasing;


  /**
   * Creates a new image object.
   *
   * @param w image width
   * @param h image height
   * @param p image precision
   * @param cs image colorspace
   * @exception CodecException if parameters are out of bounds
   */

  public Bitmap(int w, int h, int p, int cs) throws CodecException
  {
    super(w, h, p, cs);
  }


  /**
   * Creates a new image object holding the given samples.
   *
   * @param w image width
   * @param h image height
   * @param p image precision
   * @param cs image colorspace
   * @param s sample array
   * @exception CodecException if parameters/samples are out of bounds
   */

  public Bitmap(int w, int h, int p, int cs, int[][][] s) throws CodecException
  {
    super(w, h, p, cs);

    // Only the component count is checked against the colorspace; the row and column sizes of s
    // are taken as given.
    if (s.length != components)
      throw new CodecException("illegal number of components");

    samples = s;
  }


  /**
   * Creates duplicate of the object.
   *
   * @return duplicate of the object
   */

  public Object clone() throws CloneNotSupportedException
  {
    try
    {
      Bitmap b = new Bitmap(width, height, precision, colorspace, getSamplesCopy());

      // The constructor has no antialiasing parameter, so the flag is carried over here.
      b.setAntiAliasing(antialiasing);

      return b;
    }
    catch (CodecException ex)
    {
      // clone() may throw only CloneNotSupportedException, so the codec failure is rethrown as
      // that type.
      throw new CloneNotSupportedException(ex.getMessage());
    }
  }


  /**
   * Sets the anti-aliasing flag.
   */

  public void unset()
  {
    antialiasing = true;
  }


  /**
   * Sets the image's precision to the desired value.
   * With shifting, the samples are shifted to the new
   * precision; otherwise a lower precision is only
   * accepted if no sample is out of range.
   *
   * @param p new image precision
   * @param shift if samples are shifted to the requested precision
   * @exception CodecException if parameters/samples are out of bounds
   */

  public void setPrecision(int p, boolean shift) throws CodecException
  {
    // Shifting rescales every frame at the current size and colorspace.
    if (shift)
      samples = getSamples(-1, width, height, false, p, colorspace);
    else if (p < precision)
    {
      // For p = 8 the mask is -1 << 8, so any sample with a bit above bit 7 set, including a
      // negative one, is rejected and the precision stays unchanged.
      int mask = -1 << p;
      int components = samples.length;
      for (int c = 0; c < components; c++)
        for (int y = 0; y < height; y++)
          for (int x = 0; x < width; x++)
            if ((samples[c][y][x] & mask) != 0)
              throw new CodecException("sample out of range");
    }

    precision = p;
  }


  /**
   * Get the optimal precision of the image.
   *
   * @return optimal precision for the largest sample
   */

  public int getOptimalPrecision()
  {
    // Because max starts at 0, images with no positive sample get the precision for 0.
    int max = 0;
    int components = samples.length;
    for (int c = 0; c < components; c++)
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
          if (samples[c][y][x] > max)
            max = samples[c][y][x];

    return Image.getOptimalPrecision(max);
  }


  /**
   * Sets the image's precision to its optimal value.
   */

  public void trimPrecision()
  {
    precision = getOptimalPrecision();
  }


  /**
   * Applies a window function using the given center and width.
   *
   * @param wCenter image window center
   * @param wWidth image window width
   */

  public void applyWindow(double wCenter, double wWidth)
  {
    long time = System.currentTimeMillis();

    // A sample at low maps to 0 and one at low + wWidth maps to max; at precision 8 with center
    // 128 and width 256, low is 0 and sample 200 becomes 199.
    double low   = wCenter - wWidth/2;
    int    mask  = -1 << precision;
    int    max   = ~mask;

    double ratio = max / wWidth;

    int components = samples.length;
    for (int c = 0; c < components; c++)
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
          int value = (int)((samples[c][y][x] - low)*ratio);

          // Results outside 0..max are clamped, negative ones to 0 and larger ones to max.
          if ((value & mask) != 0)
          {
            if (value < 0) value = 0;
            else           value = max;
          }

          samples[c][y][x] = value;
        }

    // status printout if required

    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
    {
      System.out.println("com.fenvonor.imageio.codec.Bitmap - apply window time: " +
        (System.currentTimeMillis() - time) + "ms");
    }
  }


  /**
   * Applies a window to the image while trying to
   * get optimal image contrast.
   */

  public void applyWindowOptimal()
  {
    long time = System.currentTimeMillis();

    // Both bounds start at the first sample, so the image must have at least one.
    int min = samples[0][0][0];
    int max = min;
    int components = samples.length;
    for (int c = 0; c < components; c++)
      for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        {
          int value = samples[c][y][x];

          if (value < min)
            min = value;
          else if (value > max)
            max = value;
        }

    // status printout if required

    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
    {
      System.out.println("com.fenvonor.imageio.codec.Bitmap - searching optimal window time: " +
        (System.currentTimeMillis() - time) + "ms");
    }

    // The +1 keeps max inside the window; for min 10, max 209 and precision 8, the range is 200,
    // low is 10, and 209 maps to 253.
    double range = (max - min) + 1;

    applyWindow(min + range/2, range);
  }


  /**
   * Decode as defined by MediaDecoder.
   *
   * @return this instance
   * @exception DecodingException unspecified decoding error
   */

  public Bitmap decode() throws DecodingException
  {
    return this;
  }


  /**
   * Encode as defined by ImageEncoder.
   *
   * @exception EncodingException unspecified encoding error
   */

  public void encode(Bitmap bitmap) throws EncodingException
  {
    // The given bitmap is resampled to this object's size, precision and colorspace for all
    // frames, using this object's antialiasing flag.
    samples = bitmap.getSamples(-1, width, height, antialiasing, precision, colorspace);
  }


  /**
   * Get anti-aliasing.
   *
   * @return TRUE: anti-aliased, FALSE: non-aliased
   */

  public boolean getAntiAliasing()
  {
    return antialiasing;
  }


  /**
   * Set anti-aliasing. If set, samples are interpolated
   * during size changing.
   *
   * @param aa TRUE: anti-aliased, FALSE: non-aliased
   */

  public void setAntiAliasing(boolean aa)
  {
    antialiasing = aa;
  }


  /**
   * Get BufferedImage as RGB image with 256 colors per layer.
   * Samples are shifted down/up if their precision is different.
   *
   * @return BufferedImage
   */

  public BufferedImage getBufferedImage()
  {
    return getBufferedImage(0);
  }


  /**
   * Get specified frame as buffered image.
   *
   * @param frame image frame
   * @return BufferedImage
   */

  protected BufferedImage getBufferedImage(int frame)
  {
    long time = System.currentTimeMillis();

    // The pixels are row-major values packed as 0xRRGGBB, the layout setRGB expects for
    // TYPE_INT_RGB.
    int[] pixels = new int[width*height];

    switch (colorspace)
    {
      case 0: // grayscale
        // The gray value is written to all three channels.
        int[][][] s = getSamples(frame, width, height, antialiasing, 8, 0);
        for (int y = 0, i = 0; y < height; y++)
          for (int x = 0; x < width; x++, i++)
            pixels[i] = s[0][y][x] << 16 | s[0][y][x] << 8 | s[0][y][x];
      break;

      case 1: // RGB
      // YUV samples are converted to RGB by getSamples before packing; for any other colorspace
      // the pixels stay 0, giving a black image.
      case 2: // YUV
        s = getSamples(frame, width, height, antialiasing, 8, 1);
        for (int y = 0, i = 0; y < height; y++)
          for (int x = 0; x < width; x++, i++)
            pixels[i] = s[0][y][x] << 16 | s[1][y][x] << 8 | s[2][y][x];
      break;
    }

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, width, height, pixels, 0, width);

    // status printout if required

    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
    {
      System.out.println("com.fenvonor.imageio.codec.Bitmap - BufferedImage creation time: " +
        (System.currentTimeMillis() - time) + "ms");
    }

    return image;
  }


  /**
   * Creates a colorspace/size/precision converted pixel array.
   * Size is adapted to the specified size by scaling, either with
   * interpolation (anti-aliased) or nearest neighbour.
   * Samples are shifted if the sample precision is different.
   *
   * @param frame desired frame number or -1
   * @param w desired width
   * @param h desired height
   * @param aa antialiasing flag
   * @param p desired precision
   * @param cs desired colorspace
   * @return array of pixels
   */

  private int[][][] getSamples(int frame, int w, int h, boolean aa, int p, int cs)
  {
    if (samples == null) return null;

    boolean allFrames = frame < 0;

    long time = System.currentTimeMillis();

    int[][][] s;

    // resize samples if needed

    if (w == width && h == height)
    {
      if (allFrames)
        s = getSamplesCopy();
      else
        s = getSamplesCopy(frame);
    }
    else
    {
      // All frames resize every stored component; a single frame resizes only the count for one
      // frame.
      int components = allFrames ? samples.length : this.components;

      s = new int[components][h][w];

      if (aa)
      {
        // This is bilinear interpolation. Target row y lies at source position y*heightMax/hMax,
        // weights are in units of hMax*wMax, and longs keep the weighted sums from overflowing.
        // Scaling 3 rows to 5 maps y=1 to 0.5, giving rows 0 and 1 equal weight.
        int hMax     = h - 1;
        int heightMax  = height - 1;
        int wMax     = w - 1;
        int widthMax   = width - 1;
        int hw     = hMax * wMax;

        for (int y = 0; y < h; y++)
        {
          int y_times_heightMax = y * heightMax;
          int yy0 = y_times_heightMax / hMax;
          long yr1 = y_times_heightMax % hMax;
          long yr0 = hMax - yr1;

          // On an exact hit the second row equals the first, so the last row never indexes past
          // the source.
          int yy1 = yr1 == 0 ? yy0 : yy0 + 1;

          for (int x = 0; x < w; x++)
          {
            int x_times_widthMax = x * widthMax;
            int xx0 = x_times_widthMax / wMax;
            long xr1 = x_times_widthMax % wMax;
            long xr0 = wMax - xr1;

            int xx1 = xr1 == 0 ? xx0 : xx0 + 1;

            long yr0_times_xr0 = yr0 * xr0;
            long yr1_times_xr0 = yr1 * xr0;
            long yr0_times_xr1 = yr0 * xr1;
            long yr1_times_xr1 = yr1 * xr1;

            for (int c = 0; c < components; c++)
              s[c][y][x] = (int)((samples[c][yy0][xx0]*yr0_times_xr0 +
                              samples[c][yy0][xx1]*yr0_times_xr1 +
                              samples[c][yy1][xx0]*yr1_times_xr0 +
                              samples[c][yy1][xx1]*yr1_times_xr1)
                              / hw);
          }
        }
      }
      else
      {
        int hMax     = h - 1;
        int heightMax  = height - 1;
        int wMax     = w - 1;
        int widthMax   = width - 1;

        for (int y = 0; y < h; y++)
        {
          // Truncation picks the lower neighbour, and edges map to edges; scaling 10 columns to 4
          // picks source columns 0, 3, 6 and 9.
          int yy = (y*heightMax) / hMax;

          for (int x = 0; x < w; x++)
          {
            int xx = (x*widthMax) / wMax;

            for (int c = 0; c < components; c++)
              s[c][y][x] = samples[c][yy][xx];
          }
        }
      }
    }

    // change colorspace; keep old colorspace to convert and take new one for assignment

    if (cs != colorspace)
    {
      // old keeps the resized samples in the source colorspace; each branch reads from old and
      // writes new arrays into s.
      int[][][] old = s;
      int cFrom = 0;
      int cTo   = samples.length;

      switch (colorspace)
      {
        case 0: // grayscale
          if (allFrames)
            s = new int[3*samples.length][h][w];
          else
          {
            s = new int[3][h][w];
            cFrom = frame;
            cTo   = frame + 1;
          }

          switch (cs)
          {
            case 1: // to RGB
              // Each gray component becomes three equal channels at i, i+1 and i+2.
              for (int c = cFrom, i = 0; c < cTo; c++, i += 3)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                    s[i][y][x] = s[i + 1][y][x] = s[i + 2][y][x] = old[c][y][x];
            break;

            case 2: // to YUV
              // Neutral chroma is half the range, as 1 << (precision - 1); for precision 8 that is
              // 128.
              int shift = 1 << precision - 1;
              for (int c = cFrom, i = 0; c < cTo; c++, i += 3)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                  {
                    s[i][y][x] = old[c][y][x];
                    s[i + 1][y][x] = s[i + 2][y][x] = shift;
                  }
            break;
          }
        break;

        case 1: // RGB
          if (allFrames)
          {
            cFrom = 0;
            cTo   = samples.length;
          }
          else
          {
            cFrom = frame*3;
            cTo   = frame*3 + 2;
          }

          switch (cs)
          {
            case 0: // to grayscale
              if (allFrames)
                s = new int[samples.length / 3][h][w];
              else
                s = new int[1][h][w];

              // These are the BT.601 luma weights, with c stepping over RGB triples.
              for (int c = cFrom, i = 0; c < cTo; c += 3, i++)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                    s[i][y][x] = (int)(0.299 * old[c  ][y][x] + 
                                       0.587 * old[c+1][y][x] +
                                       0.114 * old[c+2][y][x]);
            break;

            case 2: // to YUV
              if (allFrames)
                s = new int[samples.length][h][w];
              else
                s = new int[3][h][w];

              // Chroma is offset by half the range so that its signed values become non-negative.
              double shift = 1 << precision - 1;

              for (int c = cFrom, i = 0; c < cTo; c += 3, i += 3)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                  {
                    double R = old[c  ][y][x];
                    double G = old[c+1][y][x];
                    double B = old[c+2][y][x];

                    s[i  ][y][x] = (int)( 0.299 * R +
                                          0.587 * G +
                                          0.114 * B);
                    s[i+1][y][x] = (int)(-0.1687 * R -
                                          0.3313 * G +
                                          0.5 * B + shift);
                    s[i+2][y][x] = (int)( 0.5 * R -
                                          0.4187 * G -
                                          0.0813 * B + shift);
                  }
            break;
          }
        break;

        case 2: // YUV
          if (allFrames)
          {
            cFrom = 0;
            cTo   = samples.length;
          }
          else
          {
            cFrom = frame*3;
            cTo   = frame*3 + 2;
          }

          switch (cs)
          {
            case 0: // to grayscale
              if (allFrames)
                s = new int[samples.length / 3][h][w];
              else
                s = new int[1][h][w];

              // Luma Y is the first component of each triple, so gray keeps only Y.
              for (int c = cFrom, i = 0; c < cTo; c += 3, i++)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                    s[i][y][x] = old[c][y][x];
            break;

            case 1: // to RGB
              if (allFrames)
                s = new int[samples.length][h][w];
              else
                s = new int[3][h][w];

              int shift = 1 << precision - 1;

              for (int c = cFrom, i = 0; c < cTo; c += 3, i += 3)
                for (int y = 0; y < h; y++)
                  for (int x = 0; x < w; x++)
                  {
                    double Y  = old[c  ][y][x];
                    // Chroma is recentered around zero before the inverse transform.
                    double Cb = old[c+1][y][x] - shift;
                    double Cr = old[c+2][y][x] - shift;

                    s[i  ][y][x] = (int)(Y           + 1.402*Cr);
                    s[i+1][y][x] = (int)(Y - 0.34414*Cb - 0.71414*Cr);
                    s[i+2][y][x] = (int)(Y + 1.772*Cb);
                  }
            break;
          }
        break;
      }
    }

    // change precision

    int mask = -1 << p;
    // Results are clamped to 0..max after shifting; negatives from YUV to RGB become 0. Going from
    // 12 to 8 bits shifts right by 4, so 4095 becomes 255.
    int max  = ~mask;
    int shift = p - precision;

    if (shift >= 0)
      for (int c = s.length - 1; c >= 0; c--)
      {
        int[][] sC = s[c];
        for (int y = 0; y < h; y++)
          for (int x = 0; x < w; x++)
          {
            sC[y][x] <<= shift;
            if ((sC[y][x] & mask) != 0)
            {
              if (sC[y][x] < 0) sC[y][x] = 0;
              else              sC[y][x] = max;
            }
          }
      }
    else
    {
      shift = -shift;
      for (int c = s.length - 1; c >= 0; c--)
      {
        int[][] sC = s[c];
        for (int y = 0; y < h; y++)
          for (int x = 0; x < w; x++)
          {
            sC[y][x] >>= shift;
            if ((sC[y][x] & mask) != 0)
            {
              if (sC[y][x] < 0) sC[y][x] = 0;
              else              sC[y][x] = max;
            }
          }
      }
    }

    // status printout if required

    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
    {
      System.out.println("com.fenvonor.imageio.codec.Bitmap - size/colorspace/precision conversion time: " +
        (System.currentTimeMillis() - time) + "ms");
    }

    return s;
  }
}
