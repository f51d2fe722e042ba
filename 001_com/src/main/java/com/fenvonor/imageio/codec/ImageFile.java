/*
 * Holds one image in two forms: the compressed bytes in data2, and the decoded samples in the
 * inherited data, width, height, precision and colorSpace fields. Compressed bytes come from an
 * array or a whole stream. decode() asks the subclass's decodeNow to fill the samples once, then
 * wraps them in a Bitmap2. encode2 goes the other way: it turns a Bitmap2 into sample arrays,
 * builds a raster and colour model, and runs the JAI encoder chosen by the getFormatName and
 * createEncodeParam hooks. Timings are printed when the config key for codec time is "TRUE".
 */
package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class represents an abstract compressed 
 * image object.
 */
public abstract class ImageFile extends Bitmap {
  
  /**
   * Null means no compressed form exists yet; hasData tests exactly this, and getData2 hands out
   * this same array rather than a copy.
   */
  protected byte[] data2 = null;

  protected ImageFile() {
  }
    
  protected ImageFile(byte[] rawData) throws NullPointerException {
    if (rawData == null)
      throw new NullPointerException("image data missing");
    data2 = rawData;
  }
    
  /**
   * Reads the stream to its end in 2048-byte buffers, then joins them into one array of the exact
   * size; an empty stream gives a zero-length array, which still counts as data for hasData.
   */
  protected ImageFile(InputStream stream) throws IOException {
    long      time = System.currentTimeMillis();
    if (!(stream instanceof BufferedInputStream))
      stream = new BufferedInputStream(stream, 2048);
      
    Vector    chunks = new Vector();
    byte[]    buf;
    int       size = 0;

    // Reading stops at the end of the stream; every chunk except the last is filled to 2048
    // bytes.
    int       n = 0;
    try {
      while (n >= 0) {
        buf = new byte[2048];
        int filled = 0;
        // Keeps reading into the same buffer until it is full or read returns -1; that -1 left in
        // n also ends the outer loop.
        while (filled < 2048 && (n = stream.read(buf, filled, 2048 - filled)) >= 0)
          filled += n;
        // When the length is a multiple of 2048, the last pass reads nothing and this drops the
        // empty buffer, so for 4096 bytes there are two chunks, not three.
        if (filled == 0)
          break;
        size += filled;
        chunks.addElement(buf);
      }
    } finally {
      // The stream is closed even when a read fails, and the caller's stream is closed too, since
      // any wrapper passes close through.
      stream.close();
    }
    data2 = new byte[size];
    int numChunks = chunks.size();

    // Each chunk goes to offset chunkNum*2048. For 5000 bytes the chunks are placed at 0 and 2048,
    // and size falls 5000, 2952, 904, so the last copy at 4096 takes 904 bytes.
    for (int chunkNum = 0; chunkNum < numChunks; chunkNum++)
      if (chunkNum < numChunks - 1) {
        System.arraycopy(chunks.elementAt(chunkNum)
                       , 0
                       , data2
                       , chunkNum << 11
                       , 2048
                        );
        size -= 2048; // remaining bytes for the last chunk
      } else
        System.arraycopy(chunks.elementAt(chunkNum)
                       , 0
                       , data2
                       , chunkNum << 11
                       , size
                        );
    
    if (ConfigStore.getInstance()
                  .get("COM.FENVONOR.IMAGEIO.CODEC.TIME"
                     , "FALSE"
                      )
                  .equals("TRUE"))
        System.out.println(
                         "com.fenvonor.imageio.codec.ImageFile - reading time: "
                       + (System.currentTimeMillis() - time)
                       + "ms"
                           );
  }

  /**
   * Used for encoding; data2 stays null until encode2 succeeds.
   */
  protected ImageFile(int columns
                    , int rows
                    , int bitDepth
                    , int spaceID
                     ) throws CodecException {
    super(columns, rows, bitDepth, spaceID);
  }
  
  /** Tests, if the image holds compressed data. */
  public final boolean hasData() {
    return (data2 != null);
  }

  public final byte[] getData2() {
    return data2;
  }

  /** Writes the compressed data to a stream. */
  public final void writeTo(OutputStream stream) throws IOException {
    long      time = System.currentTimeMillis();
    
    // Writing before anything was read or encoded is reported as an I/O failure; on success the
    // caller's stream is closed.
    if (data2 == null)
      throw new IOException("no data to write");
    stream.write(data2);
    stream.flush();
    stream.close();
    if (ConfigStore.getInstance()
                  .get("COM.FENVONOR.IMAGEIO.CODEC.TIME"
                     , "FALSE"
                      )
                  .equals("TRUE"))
      System.out.println(
                       "com.fenvonor.imageio.codec.ImageFile - writing time: "
                     + (System.currentTimeMillis() - time)
                     + "ms"
                         );
  }

  /**
   * Returns an uncompressed Bitmap2-object containing the 
   * decoded data.
   * @throws DecodingException, if decoding fails
   */
  @Override
  public Bitmap2 decode() throws DecodingException {
    // The samples are decoded only on the first call and reused after that; decodeNow must set
    // width, height, precision, colorSpace and data.
    if (data == null)
      this.decodeNow();
    try {
      return new Bitmap2(width, height, precision, colorSpace, data);
    } catch (CodecException x) {
      throw new DecodingException(x.getMessage());
    }
  }

  protected abstract void decodeNow() throws DecodingException;

  /**
   * Encodes the given Bitmap2-object into the 
   * compressed data of this image.
   * @throws EncodingException, if encoding fails
   */
  @Override
  public void encode2(Bitmap2 source) throws EncodingException {
    long              startTime = System.currentTimeMillis();
    WritableRaster    raster;
    ComponentColorModel
                      colorModel;
    int               i,
                      j;

    try {
      // Converts the source into this image's own size, depth and colour space, giving
      // data[band][row][column].
      Bitmap2     internConverter = new Bitmap2(width
                                              , height
                                              , precision
                                              , colorSpace
                                               );

      internConverter.encodeFrom((Bitmap) source);
      data = internConverter.getData();
    } catch (CodecException x) {
      throw new EncodingException(x.getMessage());
    }

    // colour space 0: one gray band
    if (colorSpace == 0) {
      raster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE
                                       , width
                                       , height
                                       , 1
                                       , null
                                        );

      int       datas[] = new int[height * width];
      int       line[][] = data[0];

      // Packs rows one after another, so row i starts at offset i*width of the flat array
      // setPixels expects.
      for (i = 0; i < height; i++)
        System.arraycopy(line[i], 0, datas, i * width, width);

      raster.setPixels(0, 0, width, height, datas);
      colorModel = new ComponentColorModel(
                               ColorSpace.getInstance(ColorSpace.CS_GRAY)
                             , new int[] {precision}
                             , false
                             , false
                             , Transparency.OPAQUE
                             , DataBuffer.TYPE_BYTE
                                          );
    } else {
      raster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE
                                       , width
                                       , height
                                       , 3
                                       , null
                                        );

      int       datas[] = new int[3 * height * width];

      j = 0;
      // setPixels wants the bands interleaved per pixel. With width 2, pixel (0,0) fills
      // datas[0..2] and pixel (1,0) fills datas[3..5], in band order 0, 1, 2.
      for (int k = 0; k < height; k++) {
        for (i = 0; i < width; i++) {
          datas[j++] = data[0][k][i];
          datas[j++] = data[1][k][i];
          datas[j++] = data[2][k][i];
        }
      }
        
      raster.setPixels(0, 0, width, height, datas);

      colorModel = new ComponentColorModel(
                              ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB)
                            , new int[] {precision
                                       , precision
                                       , precision
                                        }
                            , false
                            , false
                            , Transparency.OPAQUE
                            , DataBuffer.TYPE_BYTE
                                          );
    }

    try {
      ByteArrayOutputStream
                        os = new ByteArrayOutputStream();
      ImageEncodeParam
                        par = createEncodeParam();
      ImageEncoder      imageEncoder 
                          = ImageCodec.createImageEncoder(
                                                      getFormatName()
                                                    , os 
                                                    , par
                                                         );
      // If this or the hooks fail, data already holds the new samples but data2 keeps its old
      // bytes, so the two forms can disagree.
      imageEncoder.encode(raster, colorModel);
      data2 = os.toByteArray();
      os.flush();
      os.close();
    } catch (IOException x) {
      throw new EncodingException(x.getMessage());
    }
    if (ConfigStore.getInstance()
                  .get("COM.FENVONOR.IMAGEIO.CODEC.TIME"
                     , "FALSE"
                      )
                  .equals("TRUE"))
      System.out.println(
            "com.fenvonor.imageio.codec.ImageFile - "
          + this.getFormatName()
          + " encoding time: "
          + (System.currentTimeMillis() - startTime)
          + "ms");
  }

  /**
   * The base class cannot encode, so a subclass that relies on the inherited encode2 must override
   * both this and getFormatName.
   */
  protected ImageEncodeParam createEncodeParam() throws EncodingException {
    throw new EncodingException("encoding not supported");
  }
  
  /**
   * The returned name selects the JAI codec passed to ImageCodec.createImageEncoder.
   */
  protected String getFormatName() throws EncodingException {
    throw new EncodingException("encoding not supported");
  }
  
}
