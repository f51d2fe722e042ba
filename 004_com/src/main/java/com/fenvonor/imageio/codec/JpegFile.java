package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.imageio.jpeg.JPEGDecodable;
import com.fenvonor.imageio.jpeg.JPEGDecodeContext;
import com.fenvonor.imageio.jpeg.JPEGDecoder;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGTables;
import com.fenvonor.imageio.jpeg.NativeJPEGDecoder;
import com.fenvonor.imageio.jpeg.ShortPixelSource;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a JPEG-encapsulated image file.
 */
public final class JpegFile extends ImageFileCodec implements JPEGDecodable, ShortPixelSource
{
  //------------private data-------------------------------------
  // Logging
  private static final Logger log = LoggerFactory.getInstance("jx.imageio.codec.jpegfile");

  //set if native decoder is to be used
  private boolean useNativeDecoder = false;
  // compression parameters
  private byte frameMarker;
  private float quality;
  /**
   * This is set only by captureShorts(), and only when the native decoder produced a short array.
   */
  short[] shortPixels = null;

  /**
   * The decoder is kept after decodeData() so that captureShorts() can still read from it.
   */
  private JPEGDecoder decoder;

  /**
   * Constructor for an image with byte compressed JPEG data.
   */
  public JpegFile( byte[] image)
  {
    super( image);
  } // JpegFile( byte[])

  /**
   * Constructor for an image with JPEG compressed data from an InputStream.
   */
  public JpegFile( InputStream stream) throws IOException
  {
    super( stream);
  } // JpegFile( InputStream)

  /**
   * Constructor for an image with JPEG compressed data from an InputStream.
   * If useNative is set, the native decoder is used on Windows.
   */
  public JpegFile( InputStream stream, boolean useNative) throws IOException
  {
    super( stream);
    // The flag takes effect only on Windows, as checked in decodeData().
    this.useNativeDecoder = useNative;
  } // JpegFile( InputStream, boolean)

  /**
   * Basic constructor. Performs initialization.
   *
   * @param image_width the image width
   * @param image_height the image height
   * @param image_precision the bit depth
   * @param color_space the color space
   * @param format the frame format marker
   * @param level the compression quality
   */
  public JpegFile( int image_width, int image_height, int image_precision, int color_space,
                   byte format, float level) throws CodecException
  {
    super( image_width, image_height, image_precision, color_space);
    frameMarker = format;
    quality = level;
    // lossless frame markers (SOF3, SOF11)
    if( frameMarker == -61
        || frameMarker == -53)
    {
      if( color_space == 2)
      {
        throw new CodecException( "lossless not with YCC colors");
      }
    }
  } // JpegFile( int, int, int, int, byte, float)

  /**
   * Initialization for decoding is to set decoder id and decode
   * image data.
   */
  @Override
  protected void decodeData() throws DecodingException
  {
    long start_time = System.currentTimeMillis();

    try
    {
      // Both Windows and the constructor flag are required. Otherwise the Java decoder reads from
      // a copy-free view of data.
      if (OSVersion.isWindows() && useNativeDecoder) {
        // the native decoder is only used on Windows and when requested
        if (log.debugIsEnabled()) log.debug("JPEGFile.decodeNow(), using NativeJPEGDecoder");
        decoder = new NativeJPEGDecoder(this.data, 6);
        // initialize the native decoder
        if (!decoder.initialize())
          throw new DecodingException("initialize failed");
      } else {  // java decompressor
        decoder = new JPEGDecodeContext(new ByteArrayInputStream(data));
      }
      decoder.decode();
    }
    catch( IOException ex)
    {
      throw new DecodingException( ex.getMessage());
    }
    catch( JPEGDecodingException ex)
    {
      throw new DecodingException( ex.getMessage());
    }
    catch( LessMemoryException ex)
    {
      throw new DecodingException( ex.getMessage());
    }

    //store image properties in instance anchors
    width = decoder.getWidth();
    height = decoder.getHeight();
    precision = decoder.getPrecision();

    if (decoder.getComponentCount() == 1)
    {
      colorSpace = 0;
    }
    else if( decoder.getComponentCount() == 3)
    {
      // Three components map to colorSpace 1 when isYcc() is true, and to 2 otherwise.
      if( decoder.isYcc()) colorSpace = 1;
      else colorSpace = 2;
    }
    else
    {
      // Unsupported component counts release the input before failing. width, height and precision
      // are already overwritten at this point.
      releaseInput();
      throw new DecodingException( "unsupported component count");
    }
    pixels = decoder.getPixels();

    // print time measurement
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE") && log.debugIsEnabled())
      log.debug("JPEGFile.decodeNow(), JPEG decoding time: " + (System.currentTimeMillis() - start_time) + "ms");
  } // decodeData()

  /**
   * Reads short pixel data from the native decoder, if one is in use.
   */
  public void captureShorts() {
    // Nothing happens unless decodeData() ran with the native decoder.
    if (decoder instanceof NativeJPEGDecoder) {
      try {
        ((NativeJPEGDecoder)decoder).readShorts();
      } catch (JPEGDecodingException ex) {
        // A failed read is only logged, and getResult() is still queried afterwards.
        log.error(ex, ex);
      }
      Object shortData = ((NativeJPEGDecoder)decoder).getResult();
      // Any result other than a short array leaves shortPixels at its previous value.
      if (shortData instanceof short[]) {
        shortPixels = (short[]) shortData;
      }
    }
  }

  /**
   * Basic encoding method. Encodes the given image into the held data.
   */
  @Override
  public void encode3( JpegDecompressor decompressor) throws EncodingException
  {
    long start_time = System.currentTimeMillis();
    // baseline frame marker (SOF0)
    if( frameMarker == -64)
    {
      if( colorSpace == 2)
      {
        // The base path is run with colorSpace 1, so the transcoded pixels are in that space, and
        // the field is then restored to 2, also when super.encode3 throws.
        colorSpace = 1;
        try
        {
          super.encode3( decompressor);
        }
        finally
        {
          colorSpace = 2;
        }
      }
      else super.encode3( decompressor);
    }
    else
    {
      try
      {
        //the compressor must hold the same image information as caller
        JpegDecompressor compressor = new JpegDecompressor( width, height, precision, colorSpace);
        //and image data
        compressor.transcodeFrom( decompressor);
        // pixels is replaced before JPEGTables runs, so it holds the transcoded image even if
        // encoding then fails.
        pixels = compressor.getPixels();
      }
      catch( CodecException caught)
      {
        throw new EncodingException( caught.getMessage());
      }
      //open a stream for encoded image data
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      try
      {
        new JPEGTables( frameMarker, quality).encode( pixels, precision, stream);
        // data is replaced only when JPEGTables.encode returns normally.
        data = stream.toByteArray();
      }
      catch( IOException caught)
      {
        throw new EncodingException( caught.getMessage());
      }
      catch( JPEGEncodingException caught)
      {
        throw new EncodingException( caught.getMessage());
      }
      finally
      {
        // log any close errors but continue
        try {stream.close();} catch( Exception ex)
          {log.warn(ex, ex);}
      }
    }
    // Timing is logged only when the setting is "TRUE" and debug logging is enabled.
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE") && log.debugIsEnabled())
      log.debug("JPEGFile.encode(Bitmap), JPEG encoding time: " + (System.currentTimeMillis() - start_time) + "ms");
  } // encode3( JpegDecompressor)

  /**
   * Provides parameters for encoding.
   *
   * @return the encoding parameters
   */
  @Override
  protected ImageEncodeParam getEncodeParam() throws EncodingException
  {
    JPEGEncodeParam encodeParam = new JPEGEncodeParam();
    encodeParam.setQuality( quality);
    return encodeParam;
  } // getEncodeParam()

  /**
   * Provides format name specification for encoding.
   *
   * @return the format name
   */
  @Override
  protected String getFormatName() throws EncodingException
  {
    // This name is passed to ImageCodec.createImageEncoder on the baseline path of the base class.
    return "JPEG";
  } // getFormatName()

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Retrieves short pixel data if available.
   *
   * @return short pixel data
   */
  public short[] getShorts() {
    return shortPixels;
  }

} // class JpegFile
