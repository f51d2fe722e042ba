/*
 * Reads the first frame header of an in-memory JPEG to learn its size, precision, component count
 * and lossless flag, and checks a requested color space against that count. It then passes the
 * whole stream to native decoders chosen by precision. The native result is an interleaved sample
 * array kept in `output`; decode() also splits it into per-component planes, and getBuffer() wraps
 * it as a DataBuffer. Decoding needs a successful header parse (`ready`), and it runs only on
 * Windows with the library loaded; otherwise `output` ends up null.
 */
package com.fenvonor.imageio.jpeg;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;

public class NativeJPEGDecoder implements JPEGDecoderInterface {
  private static Logger logger = LoggerFactory.getInstance("jx.imageio.jpeg.native");
  /**
   * Set once by the static initializer; while false, every winos_ method returns null.
   */
  private static boolean libraryLoaded = false;

  public static final int JCS_UNKNOWN = 0; /* error/unspecified */
  public static final int JCS_GRAYSCALE = 1; /* monochrome */
  public static final int JCS_RGB = 2; /* red/green/blue */
  public static final int JCS_YCbCr = 3; /* Y/Cb/Cr (also known as YUV) */
  public static final int JCS_CMYK = 4; /* C/M/Y/K */
  public static final int JCS_YCCK = 5; /* Y/Cb/Cr/K */
  public static final int JCS_BY_PROCESS = 6; /* color space by lossless/lossy process */
  public static final int JCS_GUESS = 7; /* try to guess color space by component count */

  /**
   * These three allocate and return their own result array.
   */
  private native byte[] jpeg8Decode(byte jpegData[], int colorSpace);
  private native short[] jpeg12Decode(byte jpegData[], int colorSpace);
  private native short[] jpeg16Decode(byte jpegData[], int colorSpace);

  /**
   * These three fill a caller-allocated array of outputLength() elements; a system property picks
   * which family is used.
   */
  private native void jpeg8Decode2(byte jpegData[], int colorSpace, byte output[]);
  private native void jpeg12Decode2(byte jpegData[], int colorSpace, short output[]);
  private native void jpeg16Decode2(byte jpegData[], int colorSpace, short output[]);

  static {
    libraryLoaded = LibLoader.loadLibrary("VisusClient");
  }

  public static void main(String[] args) {
    // A null data array makes the constructor log an error and leave the decoder not ready; only
    // the native throw helpers are exercised here.
    NativeJPEGDecoder npi = new NativeJPEGDecoder(null, 0);
    String test="testTESTtest";
    try{
      npi.throwJPEGDecodingException(test);
    }
    catch(JPEGDecodingException e){      System.out.println(""+e);    }
    test="1";
    try{
      npi.throwJPEGDecodingException(test);
    }
    catch(JPEGDecodingException e){      System.out.println(""+e);    }
    test="2";
    try{
      npi.throwJPEGDecodingException(test);
    }
    catch(JPEGDecodingException e){      System.out.println(""+e);    }
    try{
      npi.throwOutOfMemoryError(123321);
    }
    catch(OutOfMemoryError e){      System.out.println(""+e);    }
    // This call is outside any try, so an error it throws leaves main.
    npi.throwOutOfMemoryError(1);
  }

  /**
   * Becomes true only after a frame header is parsed and passes the color space check.
   */
  private boolean ready = false;

  private byte[] jpegData;

  private int width, height;
  private int componentCount, precision;
  private boolean lossless;
  private byte compressionType;
  private int[][][] samples = null;
  /**
   * Holds a byte[] for precision up to 8 and a short[] otherwise; it is null until a native decode
   * returns data.
   */
  private Object output;
  private int colorSpace = JCS_UNKNOWN;

  /**
   * Leaves jpegData null and ready false, so decodeOnly() throws on this instance.
   */
  public NativeJPEGDecoder() {
    this.ready = false;
  }

  /**
   * JCS_BY_PROCESS is resolved at once from the current component count and lossless flag, so it
   * needs a parsed header. Other values are stored without the component-count check that header
   * parsing applies.
   */
  public void setColorspace(int colorspace) {
    if(JCS_BY_PROCESS == colorspace) {
      setColorspaceByProcess();
    }
    else {
      this.colorSpace = colorspace;
    }
  }

  /**
   * Parse errors are logged, not thrown; callers must check isReady().
   */
  public NativeJPEGDecoder(byte[] jpegData, int colorspace) {
    try {
      this.jpegData = jpegData;
      this.colorSpace = colorspace;
      readFirstFrameHeaderData();
    }
    catch(JPEGDecodingException e) {
      logger.error(e, e);
    }
  }

  /**
   * Walks the marker segments after SOI, skipping each one by its length, which includes its own
   * two length bytes. For example, FF E0 00 10 at offset 2 gives len 16, so the next marker is
   * expected at offset 20. Parsing stops at the first frame header. Data of exactly FF D8 skips
   * the loop and returns normally with ready still false.
   */
  private void readFirstFrameHeaderData() throws JPEGDecodingException {
    if(jpegData == null) throw new JPEGDecodingException("data expected");
    if(jpegData.length < 2 ||
        jpegData[0] != (byte)0xff ||
        jpegData[1] != (byte)0xd8)
    {
      throw new JPEGDecodingException("JPEG SOI marker expected");
    }
    int i = 2;
    int len;
    while(i < jpegData.length) {
      if(jpegData[i] != (byte)0xff) {
        throw new JPEGDecodingException("JPEG SOB marker expected");
      }
      if(i + 1 == jpegData.length) {
        throw new JPEGDecodingException("JPEG tag marker expected");
      }
      if(!isSOFMarker(jpegData[i + 1])) {
        i += 2;
        if(i + 1 >= jpegData.length) {
          throw new JPEGDecodingException("JPEG tag data expected");
        }
        len = ((jpegData[i] & 0xff) << 8) +
            (jpegData[i + 1] & 0xff);
        if(len < 2) {
          throw new JPEGDecodingException("bad JPEG tag length");
        }
        // The check below keeps the loop index inside the array, so the loop ends only by return
        // or exception.
        i += len;
        if(i >= jpegData.length) {
          throw new JPEGDecodingException("bad JPEG tag length");
        }
        continue;
      }
      compressionType = jpegData[i+1];
      // The low two bits are 3 for the lossless processes (C3, C7, CB, CF).
      lossless = (jpegData[i + 1] & 0x3) == 0x3;
      i += 2;
      if(i + 1 >= jpegData.length) {
        throw new JPEGDecodingException("JPEG tag data expected");
      }
      len = ((jpegData[i] & 0xff) << 8) +
          (jpegData[i + 1] & 0xff);
      // 8 covers the length word, precision, height, width and component count.
      if(len < 8) {
        throw new JPEGDecodingException("bad JPEG tag length");
      }
      if(i + len >= jpegData.length) {
        throw new JPEGDecodingException("bad JPEG tag length");
      }
      i += 2;
      precision = jpegData[i++];
      height = ((jpegData[i] & 0xff) << 8) +
          (jpegData[i + 1] & 0xff);
      i += 2;
      width = ((jpegData[i] & 0xff) << 8) +
          (jpegData[i + 1] & 0xff);
      i += 2;
      componentCount = jpegData[i++];
      // Only an explicit color space is checked; UNKNOWN, BY_PROCESS and GUESS pass, as do
      // component counts other than 1, 3 and 4. For example, 3 components with JCS_CMYK is
      // rejected.
      if(
          (
              JCS_UNKNOWN != colorSpace &&
              JCS_BY_PROCESS != colorSpace &&
              JCS_GUESS != colorSpace
          ) &&
          (
              (
                  1 == componentCount &&
                  JCS_GRAYSCALE != colorSpace
              ) ||
              (
                  3 == componentCount &&
                  (
                      JCS_RGB != colorSpace &&
                      JCS_YCbCr != colorSpace
                  )
              ) ||
              (
                  4 == componentCount &&
                  (
                      JCS_CMYK != colorSpace &&
                      JCS_YCCK != colorSpace
                  )
              )
          )
          ) {
        throw new JPEGDecodingException(
            "bad expected color space: component count is " +
                componentCount +
                ", color space is (numeric) " +
                colorSpace);
      }

      if(JCS_BY_PROCESS == colorSpace) {
        setColorspaceByProcess();
      }
      ready = true;
      return;
    }
  }

  /**
   * Maps 1 component to grayscale, 3 to RGB or YCbCr, and 4 to CMYK or YCCK, taking the first of
   * each pair when lossless. Other counts leave colorSpace unchanged.
   */
  public void setColorspaceByProcess() {
    if(1 == componentCount) {
      colorSpace = JCS_GRAYSCALE;
    }
    else
    if(3 == componentCount) {
      if(lossless) {
        colorSpace = JCS_RGB;
      }
      else {
        colorSpace = JCS_YCbCr;
      }
    }
    else
    if(4 == componentCount) {
      if(lossless) {
        colorSpace = JCS_CMYK;
      }
      else {
        colorSpace = JCS_YCCK;
      }
    }
  }

  /**
   * Accepts the C0 to CF range when bits 2 and 3 are clear (C0 to C3) or the low two bits are
   * nonzero. This rejects C4, C8 and CC.
   */
  private boolean isSOFMarker(byte marker) {
    return ((marker & 0xf0) == 0xc0) &&
        (((marker & 0x0c) <= 0) ||
            ((marker & 0x03) != 0));
  }

  /**
   * Sized from the parsed header, not from the data passed to the winos_ methods. The product is
   * taken in long so overflow is caught: 40000 x 40000 x 3 exceeds Integer.MAX_VALUE and throws,
   * and so does any zero dimension.
   */
  private int outputLength() throws JPEGDecodingException {
    long n = (long)width * height * componentCount;
    if(width <= 0 || height <= 0 || componentCount <= 0 || n > Integer.MAX_VALUE) {
      throw new JPEGDecodingException(
          "bad JPEG frame dimensions: " + width + "x" + height +
              ", component count is " + componentCount);
    }
    return (int)n;
  }

  /**
   * Returns null when the platform or library check fails or the native method cannot be linked. A
   * null native result throws, and an OutOfMemoryError is logged and rethrown. On success the
   * result is also stored in `output`.
   */
  public byte[] winos_jpg8Decode(byte[] data, int colorspace)
      throws JPEGDecodingException
  {
    if(!OSVersion.isWindows() || !libraryLoaded) return null;

    try {
      byte[] bout = null;
      // either the native code allocates the output, or it fills a buffer allocated here
      if(Boolean.getBoolean("jx.decodejpeg.imagememorynative.8bit"))
        bout = jpeg8Decode(data,colorspace);
      else {
        // This buffer is sized from the header fields, not from `data`.
        bout = new byte[outputLength()];
        jpeg8Decode2(data,colorspace,bout);
      }
      if(bout == null) throw new JPEGDecodingException("JPEG decoding failed!");
      output = bout;
      return bout;
    }
    catch(OutOfMemoryError e) {
      if(logger.warnIsEnabled())logger.warn("Native JPEG decoding failed. Need more native memory to decode image natively. Decrasing JVM Heap (-Xmx) should help here.",e);
      throw e;
    }
    catch(UnsatisfiedLinkError e) {
      if(logger.errorIsEnabled()) logger.error("Native JPEG decoding failed: ", e);
      return null;
    }
  }

  public short[] winos_jpg12Decode(byte[] data, int colorspace)
      throws JPEGDecodingException
  {
    if(!OSVersion.isWindows() || !libraryLoaded) return null;
    try {
      short[] sout = null;
      // either the native code allocates the output, or it fills a buffer allocated here
      if(Boolean.getBoolean("jx.decodejpeg.imagememorynative.12bit"))
        sout = jpeg12Decode(data,colorspace);
      else {
        sout = new short[outputLength()];
        jpeg12Decode2(data,colorspace,sout);
      }
      if(sout == null) throw new JPEGDecodingException("JPEG decoding failed!");
      output = sout;
      return sout;
    }
    catch(OutOfMemoryError e) {
      if(logger.warnIsEnabled())logger.warn("Native JPEG decoding failed. Need more native memory to decode image natively. Decrasing JVM Heap (-Xmx) should help here.",e);
      throw e;
    }
    catch(UnsatisfiedLinkError e) {
      if(logger.errorIsEnabled()) logger.error("Native JPEG decoding failed: ", e);
      return null;
    }
  }

  public synchronized short[] winos_jpg16Decode(byte[] data, int colorspace)
      throws JPEGDecodingException
  {
    if(!OSVersion.isWindows() || !libraryLoaded) return null;
    try {
      short[] sout = null;
      // either the native code allocates the output, or it fills a buffer allocated here
      if(Boolean.getBoolean("jx.decodejpeg.imagememorynative.16bit"))
        sout = jpeg16Decode(data,colorspace);
      else {
        sout = new short[outputLength()];
        jpeg16Decode2(data,colorspace,sout);
      }
      if(sout == null) throw new JPEGDecodingException("JPEG decoding failed!");
      output = sout;
      return sout;
    }
    catch(OutOfMemoryError e) {
      if(logger.warnIsEnabled())logger.warn("Native JPEG decoding failed. Need more native memory to decode image natively. Decrasing JVM Heap (-Xmx) should help here.",e);
      throw e;
    }
    catch(UnsatisfiedLinkError e) {
      if(logger.errorIsEnabled()) logger.error("Native JPEG decoding failed: ", e);
      return null;
    }
  }

  /**
   * Native output is pixel-interleaved, so sample (c, h, w) sits at h*width*componentCount +
   * w*componentCount + c. With width 4 and 3 components, pixel h=1, w=2 component 1 is index
   * 12+6+1 = 19. Masks read bytes and shorts as unsigned.
   */
  public void decode() throws JPEGDecodingException {
    decodeOnly();
    // Reached when not on Windows, when the library is missing, or when linking fails.
    if(output == null) throw new JPEGDecodingException("decoding of JPEG data failed!");
    samples = new int[componentCount][height][width];
    int rowstride = componentCount*width;
    for(int c = 0; c < componentCount; c++)
      for(int w = 0; w < width; w++)
        for(int h = 0; h < height; h++)
          if(output instanceof byte[]) {
            samples[c][h][w] = (int)((byte[])output)[rowstride*h+componentCount*w+c]&0xFF;
          }
          else if(output instanceof short[]) {
            samples[c][h][w] = (int)((short[])output)[rowstride*h+componentCount*w+c]&0xFFFF;
          }
  }

  /**
   * Routes by precision: up to 8 uses the byte decoder, exactly 12 the 12-bit one, and 9 to 11 or
   * 13 to 16 the 16-bit one. Above 16 throws. A failed platform check leaves `output` null without
   * an exception here.
   */
  public void decodeOnly()
      throws JPEGDecodingException
  {
    if(!ready) throw new JPEGDecodingException("need JPEG data to decode");

    long t = System.currentTimeMillis();

    if(precision <= 8)
      output = winos_jpg8Decode(jpegData,colorSpace);
    else
    if(precision == 12)
      output = winos_jpg12Decode(jpegData,colorSpace);
    else
    if(precision <= 16)
      output = winos_jpg16Decode(jpegData,colorSpace);
    else throw new JPEGDecodingException(
        "could not decode data. Precision is greater than 16: " +
            precision);

    long t1 = System.currentTimeMillis();
    if(logger.debugIsEnabled()) logger.debug(
        "native decoding time" + (t1 - t)
    );
  }

  /**
   * Wraps the decoded array in a single-bank buffer sharing that array; it returns null before a
   * decode.
   */
  public DataBuffer getBuffer() {
    DataBuffer buffer = null;
    if(output instanceof byte[]) {
      byte[] b = (byte[])output;
      buffer = new DataBufferByte(b, b.length);
    }
    else if(output instanceof short[]) {
      short[] b = (short[])output;
      buffer = new DataBufferUShort(b, b.length);
    }
    return buffer;
  }

  public boolean isReady() { return ready; }

  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public int getComponentCount() { return componentCount; }
  public int getPrecision() { return precision; }
  public int[][][] getSamples() { return samples; }

  public boolean isLossless() { return lossless; }
  public String getCompressionModeString() {
    return lossless ? "lossless" : "lossy";
  }

  /**
   * Returns 0 for one component and 1 otherwise, whatever the internal color space.
   */
  public int getColorSpace() { return componentCount == 1 ? 0 : 1; }

  public int getInternalColorSpace() { return colorSpace; }
  public String getInternalColorSpaceString() {
    switch(colorSpace) {
      case JCS_GRAYSCALE: return "JCS_GRAYSCALE";
      case JCS_RGB: return "JCS_RGB";
      case JCS_YCbCr: return "JCS_YCbCr";
      case JCS_CMYK: return "JCS_CMYK";
      case JCS_YCCK: return "JCS_YCCK";
      case JCS_BY_PROCESS: return "JCS_BY_PROCESS";
      case JCS_GUESS: return "JCS_GUESS";
      default: return "JCS_UNKNOWN";
    }
  }

  public Object getOutput() { return output; }

  public byte getCompressionType() { return compressionType; }


  /**
   * Native helpers that raise Java exceptions from native code; main is their only caller shown.
   */
  private native int throwJPEGDecodingException(String msg)
      throws JPEGDecodingException;
  private native int throwOutOfMemoryError(int msgId)
      throws OutOfMemoryError;

}
