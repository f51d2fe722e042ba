package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ForwardSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;
import com.fenvonor.imageio.GfxFileFormats;

import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is the codec service provider, which is registered
 * via the JAI codec registry.
 *
 * @see com.sun.media.jai.codec.ImageCodec
 */

public final class DICOMCodec extends ImageCodec implements GfxFileFormats, CodecVersion
{
  /**
   * Holds codec version. A registered codec of this or a newer
   * version is kept on registration.
   */
  
  private static int CODEC_VERSION = 1;


  /**
   * Return format name.
   *
   * @return format name String
   */

  public String getFormatName()
  {
    return "DICOM";
  }


  /**
   * Provide no encode parameter class.
   *
   * @return no parameter class
   */

  public Class getEncodeParamClass()
  {
    return null;
  }


  /**
   * Provide dummy decode parameter class.
   *
   * @return Dummy decode parameter class
   */

  public Class getDecodeParamClass()
  {
    return Object.class;
  }


  /**
   * Provide no encoder.
   *
   * @return false
   */

  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param)
  {
    return false;
  }


  /**
   * Provide no encoder.
   *
   * @return null
   */

  protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param)
  {
    return null;
  }


  /**
   * Create DICOM decoder.
   *
   * @param src source input stream
   * @param param parameters
   * @return DICOM decoder
   */

  protected ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param)
  {
    // Streams that are not already buffered get wrapped before being adapted to the forward-only
    // seekable stream the decoder reads.
    if (!(src instanceof BufferedInputStream))
      src = new BufferedInputStream(src);

    // The param argument is ignored, and the decoder always gets null.
    return new DICOMImageDecoder(new ForwardSeekableStream(src), null);
  }


  /**
   * Create DICOM decoder.
   *
   * @param src source seekable stream
   * @param param parameters
   * @return DICOM decoder
   */

  protected ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param)
  {
    return new DICOMImageDecoder(src, null);
  }


  /**
   * Get number of header bytes.
   *
   * @return number of bytes at the beginning of the file needed to
   *   determine the file type
   */

  public int getNumHeaderBytes()
  {
    // This is the 128-byte preamble plus the 4-byte DICM marker; isFormatRecognized reads indices
    // 128 to 131, so it needs all 132 bytes.
    return 132;
  }


  /**
   * Is format recognized by DICOM reader.
   *
   * @param header first bytes of the file
   * @return true if the DICM tag is found at offset 128
   */

  public boolean isFormatRecognized(byte[] header)
  {
    return header[128] == 'D' &&
           header[128 + 1] == 'I' &&
           header[128 + 2] == 'C' &&
           header[128 + 3] == 'M';
  }


  /**
   * Get codec version.
   *
   * @return codec version
   */

  public int getCodecVersion()
  {
    return CODEC_VERSION;
  }


  /**
   * Registers the DICOM codec with JAI unless a DICOM codec
   * of this or a newer version is registered already.
   */

  public static synchronized void registerDICOMCodec()
  {
    // The method is synchronized so that the lookup and the registration cannot interleave with
    // another call.
    ImageCodec oldCodec = ImageCodec.getCodec("DICOM");
    // A registered codec that reports this version or a newer one is kept.
    if (oldCodec instanceof CodecVersion && ((CodecVersion)oldCodec).getCodecVersion() >= CODEC_VERSION)
      return;

    // Any older or unversioned DICOM codec is replaced by this one (registration under the same
    // name replaces it).
    ImageCodec.registerCodec(new DICOMCodec());
  }
}
