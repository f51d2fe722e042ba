package com.fenvonor.imageio.codec;

import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.Jpeg2000Mode;
import com.fenvonor.imageio.jpeg2000.Jpeg2000Quality;
import com.fenvonor.imageio.jpeg2000.PositionRecordingStream;
import com.fenvonor.imageio.jpeg2000.Jpeg2000Decoder;
import com.fenvonor.imageio.jpeg2000.Jpeg2000Encoder;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 *   com.fenvonor.imageio.codec.Jpeg2000File is an implementation 
 *   which enables read/write and decoding/encoding of a encapsulated 
 *   JPEG 2000-image.  
 */
public final class Jpeg2000File extends ImageFileCodec
                                implements Jpeg2000Mode,
                                           Jpeg2000Quality
{
  //------------private data-------------------------------------
  private String compressionMode;
  /**
   * These defaults apply when the object is built from a byte array. In that case compressionMode
   * stays null and signed stays false.
   */
  private double quality = 1.0;
  private boolean signed = false;
  private int levels = 0;
  private int[] positions = null;

  /**
   * Constructor for an encoded JPEG 2000-codestream.
   *
   * @param image a byte array with compressed image data
   */
  public Jpeg2000File( byte[] image)
  {
    super( image);
  } // Jpeg2000File( byte[])

  /**
   * Constructor for an image to be encoded as JPEG 2000-codestream.
   *
   * @param width the image width
   * @param height the image height
   * @param precision the image bit resolution
   * @param colorSpace the image color space
   * @param levels the image compression levels
   * @param signed image data signed or not
   * @param compressionMode image compression mode
   * @param quality the compression quality
   * @throws CodecException if image data badly initialized
   */
  public Jpeg2000File( int width, int height, int precision, int colorSpace, int levels, boolean signed,
                       String compressionMode, double quality) throws CodecException
  {
    super( width, height, precision, colorSpace);
    this.compressionMode = compressionMode;
    // The cast is a no-op, because quality is already a double.
    this.quality = (double)quality;
    this.signed = signed;
    this.levels = levels;
  } // Jpeg2000File( int, int, int, int, int, boolean, String, double)

  /**
   * Decodes the JPEG 2000-codestream to a raw Bitmap
   */
  @Override
  protected void decodeData() throws DecodingException
  {
    //start time measurement
    long start_time = System.currentTimeMillis();

    Jpeg2000Decoder decoder;
    
    //get required decoder properties
    ByteArrayInputStream byteStream = new ByteArrayInputStream( data);
    decoder = new Jpeg2000Decoder( byteStream);
    // Signedness must be set before decode(). For the byte-array constructor it is always false.
    decoder.setSigned( signed);
    
    //if decoding fail, error's occour
    try { decoder.decode(); byteStream.close();} catch( Exception ex)
    { throw new DecodingException( ex.getMessage(), ex);}

    //store image properties in instance anchors
    width = decoder.getWidth();
    height = decoder.getHeight();
    precision = decoder.getBitDepth();
    // One band maps to colorSpace 0 and three bands map to 1. By this point width, height and
    // precision have already been overwritten, even if the band count is then rejected.
    if( decoder.getNumBands() == 1) colorSpace = 0;

    else if( decoder.getNumBands() == 3) colorSpace = 1;
    else
    {
      releaseInput();
      throw new DecodingException( "unsupported component count");
    }
    // pixels is set last, so decode() sees non-null pixels only after a complete decode.
    pixels = decoder.getPixels();

    //finally print time measurement
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.JPEG2000File - JPEG2000 decoding time: "
                          + (System.currentTimeMillis() - start_time) + "ms");
  } // decodeData()

  /** 
   * Retrieves the positions recorded while encoding.
   *
   * @return int[] the recorded positions
   */
  public int[] getPositions()
  {
    // This is null until encode3 or encodePixels has completed without an exception.
    return positions;
  } // getPositions()

  /**
   * Encodes the given image to a JPEG 2000-codestream
   */
  @Override
  public void encode3( JpegDecompressor decompressor) throws EncodingException
  {
    //start time measurement
    long start_time = System.currentTimeMillis();

    Jpeg2000Encoder encoder;
    
    //get required encoder properties
    try
    {
      PositionRecordingStream out = new PositionRecordingStream();
      // This override bypasses the raster path of the base class, so getEncodeParam() and
      // getFormatName() are never called for this format.
      encoder = new Jpeg2000Encoder( this.compressionMode, this.quality);
      encoder.encode( decompressor, out, levels, this.signed);
      // data and positions are replaced together only when the encoder returns normally. They are
      // read before the stream is closed.
      data = out.toByteArray();
      this.positions = out.getPositions();
      out.close();
    }
    catch( IOException ex) {throw new EncodingException( ex.getMessage());}
    catch( JPEG2000EncodingException ex) {throw new EncodingException( ex.getMessage());}
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: "
                          + (System.currentTimeMillis() - start_time) + "ms");
  } // encode3( JpegDecompressor)

  /**
   * Encodes the given pixel data and returns the value delivered by the encoder.
   */
  public double encodePixels( PixelData sourcePixels) throws EncodingException
  {
    long start_time = System.currentTimeMillis();
    // This starts as the configured quality, and a successful encode replaces it with the value
    // the encoder returns.
    double deliverRatio = this.quality;
    Jpeg2000Encoder encoder;
    
    //get required encoder properties
    try
    {
      PositionRecordingStream out = new PositionRecordingStream();
      encoder = new Jpeg2000Encoder( this.compressionMode, this.quality);
      // precision is passed for two parameters, and width and height come from the constructor,
      // not from sourcePixels.
      deliverRatio = encoder.encode( sourcePixels, out, width, height, precision, precision, this.signed);
      data = out.toByteArray();
      this.positions = out.getPositions();
      out.close();
    }
    catch( IOException ex) {throw new EncodingException( ex.getMessage());}
    catch( JPEG2000EncodingException ex) {throw new EncodingException( ex.getMessage());}
    if( ConfigStore.instance().getPropertyOr( "COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals( "TRUE"))
      System.out.println( "com.fenvonor.imageio.codec.JPEGFile - JPEG encoding time: "
                          + (System.currentTimeMillis() - start_time) + "ms");
    
    return deliverRatio;
  } // encodePixels()
} // class Jpeg2000File
