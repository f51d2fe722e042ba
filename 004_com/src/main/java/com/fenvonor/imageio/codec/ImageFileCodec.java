package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.fenvonor.tools.awt.scale.BandedRasterFactory;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 *  abstact definition for a codec getting methods,
 *  which handle a file directly
 */
public abstract class ImageFileCodec extends ImageCodec2
{
  //------------protected data-------------------------------------
  protected byte[] data = null;

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Basic constructor. Performs no initialization.
   */
  protected ImageFileCodec()
  {
    // Leaves data null, so hasData() is false until an encode method has run.
    super();
  }

  //////////////////////////////////////////////////////////////////////////////
  /**
   * constructor for an image with compressed data
   */
  protected ImageFileCodec( byte[] image) throws NullPointerException
  {
    super();
    // Null is rejected here, so an instance built from a byte array always reports hasData() as
    // true.
    if( image == null) throw new NullPointerException( "image data missing");
    data = image;
  } // ImageFileCodec (byte[])

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor for an image with compressed data from a stream.
   */
  protected ImageFileCodec( InputStream stream) throws IOException
  {
    super();
    long start_time = System.currentTimeMillis();
    // Reads go through a 2048-byte buffer, matching the chunk size used below.
    if( !(stream instanceof BufferedInputStream))
    {
      stream = new BufferedInputStream( stream, 2048);
    }
    int count = 0;
    int read = 0;
    Vector vector = new Vector();
    // Reads continue until the end of the stream. Each pass fills a whole 2048-byte chunk unless
    // the end is reached, and count adds the bytes actually read.
    while( read != -1)
    {
      byte[] chunk = new byte[ 2048];
      int filled = 0;
      while( filled < 2048 && (read = stream.read( chunk, filled, 2048 - filled)) != -1)
        filled += read;
      count += filled;
      vector.addElement( chunk);
    }
    // The caller's stream is closed here, even when it was wrapped above.
    stream.close();
    // The chunks are packed into one array of exactly count bytes. For example, with 5000 bytes
    // there are three chunks: two copy 2048 each, which leaves count at 904 for the last.
    data = new byte[ count];
    int n = vector.size();
    for( int i=0; i < n; i++)
    {
      if( i < (n-1))
      {
        // i << 11 equals i * 2048, the offset of chunk i.
        System.arraycopy( vector.elementAt( i), 0, data, i << 11, 2048);
        count -= 2048;
      }
      else
      {
        System.arraycopy( vector.elementAt( i), 0, data, i << 11, count);
      }
    }
    // Timing is printed only when the setting is exactly "TRUE", because String.equals is
    // case-sensitive.
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.ImageFile - reading time: "
                          + (System.currentTimeMillis() - start_time) + "ms");
  } // ImageFileCodec (InputStream)

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Basic constructor. Performs initialization.
   *
   * @param width the image width
   * @param height the image height
   * @param precision the bit depth
   * @param colorSpace the color space
   */
  protected ImageFileCodec( int width, int height, int precision, int colorSpace) throws CodecException
  {
    // This constructor also leaves data null, so there is nothing to write until an encode method
    // fills it.
    super( width, height, precision, colorSpace);
  } // ImageFileCodec( int, int, int, int)

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Tells whether encoded image data is available or not.
   *
   * @return encoded image data available or not
   */
  public final boolean hasData()
  {
    return (data != null);
  } // hasData()

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Retrieves encoded image data.
   *
   * @return encoded image data
   */
  public final byte[] getData()
  {
    return data;
  } // getData()

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Writes encoded image data onto an output stream.
   *
   * @param stream the output stream
   */
  public final void write( OutputStream stream) throws IOException
  {
    long start_time = System.currentTimeMillis();
    // The check happens before anything is written, so an empty codec leaves the stream untouched.
    // On success the caller's stream is flushed and closed.
    if( data == null) throw new IOException( "no data to write");
    stream.write( data);
    stream.flush();
    stream.close();
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.ImageFile - writing time: "
                          + (System.currentTimeMillis() - start_time) + "ms");
  } // write( OutputStream)

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Decodes the held data if not done yet and returns the decoded image.
   *
   * @return a JpegDecompressor instance with decoded image data
   */
  @Override
  public JpegDecompressor decode() throws DecodingException
  {
    // Decoding is lazy: only the first call runs decodeData(), and later calls reuse the stored
    // pixels.
    if( pixels == null) decodeData();
    try
    {
      JpegDecompressor decompressor = new JpegDecompressor( width, height, precision, colorSpace, pixels);
      return decompressor;
    }
    catch( CodecException caught)
    {
      throw new DecodingException( caught.getMessage());
    }
  } // decode()

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Decodes hold compressed image data.
   */
  protected abstract void decodeData() throws DecodingException;

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Basic encoding method. Encodes the given image into the held data.
   */
  @Override
  public void encode3( JpegDecompressor decompressor) throws EncodingException
  {
    long start_time = System.currentTimeMillis();

    try
    {
      //the compressor must hold the same image information as caller
      JpegDecompressor compressor = new JpegDecompressor( width, height, precision, colorSpace);
      //and image data
      compressor.transcodeFrom( decompressor);
      // pixels is replaced here, before getEncodeParam() or getFormatName() can throw. A failed
      // encode therefore still leaves the transcoded pixels behind.
      pixels = compressor.getPixels();
    }
    catch( CodecException caught)
    {
      throw new EncodingException( caught.getMessage());
    }

    WritableRaster raster;
    ComponentColorModel model;

    //store gray values and construct respective color model
    if( colorSpace == 0)
    {
      raster = BandedRasterFactory.createRaster( 0, width, height, 1, null);
      //fill the buffer
      int[] buffer = new int[ width * height];
      for( int y=0; y < height; y++)
      {
        // Row y of band 0 goes to offset y * width. For example, with width 4, row 2 starts at
        // index 8.
        System.arraycopy( pixels[ 0][ y], 0, buffer, y * width, width);
      }
      //and write buffer to raster
      raster.setPixels( 0, 0, width, height, buffer);
      // The model takes precision bits per component in byte storage, with no alpha, as an opaque
      // image.
      model = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_GRAY),
                                       new int[] { precision},
                                       false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    }
    //store rgb components and construct respective color model
    else
    {
      raster = BandedRasterFactory.createRaster( 0, width, height, 3, null);
      //fill the buffer
      int[] buffer = new int[ 3 * width * height];
      // Samples are interleaved per pixel in the order band 0, 1, 2, which is the order setPixels
      // reads them. For example, pixel x=1, y=0 fills indices 3 to 5.
      int b = 0;
      for( int y=0; y < height; y++)
      {
        for( int x=0; x < width; x++)
        {
          buffer[ b++] = pixels[ 0][ y][ x];
          buffer[ b++] = pixels[ 1][ y][ x];
          buffer[ b++] = pixels[ 2][ y][ x];
        }
      }
      //and write buffer to raster
      raster.setPixels( 0, 0, width, height, buffer);

      model = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_LINEAR_RGB),
                                       new int[] { precision, precision, precision},
                                       false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    }
    try
    {
      //open a stream for encoded image data
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // This class's own getEncodeParam() and getFormatName() throw, so this path needs a subclass
      // that overrides both.
      ImageEncodeParam encodeParam = getEncodeParam();
      //create an encoder
      ImageEncoder encoder = ImageCodec.createImageEncoder( getFormatName(), stream, encodeParam);
      //and encode image
      encoder.encode( raster, model);
      //create data array from native byte array
      data = stream.toByteArray();
      //close encode stream 
      stream.flush();
      stream.close();
    }
    catch( IOException caught)
    {
      throw new EncodingException( caught.getMessage());
    }
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.ImageFile - "+ getFormatName()
                          +" encoding time: " + (System.currentTimeMillis() - start_time) + "ms");
  } // encode3( JpegDecompressor)

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Provides parameters for encoding.
   *
   * @return the encoding parameters
   */
  protected ImageEncodeParam getEncodeParam() throws EncodingException
  {
    // This default makes encode3 fail for subclasses without encoding support.
    throw new EncodingException( "encoding not supported");
  } // getEncodeParam()

  //////////////////////////////////////////////////////////////////////////////
  /**
   * Provides format name specification for encoding.
   *
   * @return the format name
   */
  protected String getFormatName() throws EncodingException
  {
    throw new EncodingException( "encoding not supported");
  } // getFormatName()
} // class ImageFileCodec
