package org.lanroLia;

import java.util.Objects;

/**
 * A class that handles native compression of raw image data bits into JPEG2000 bits.
 */
public class LanroLiaJavaEncoder extends LanroLiaJavaCoder {
  /**
   * Defaults give lossless encoding; quality matters only once lossy encoding is enabled.
   */
  private boolean isLossyEncoding = false;
  private float quality = 1.0f;

  public LanroLiaJavaEncoder() {
    nativePtr = nativeConstruct();
  }

  /**
   * The arguments are stored unchecked and are validated only when encode runs.
   */
  public LanroLiaJavaEncoder(boolean isLossyEncoding, float quality, int threads) {
    nativePtr = nativeConstruct();

    this.isLossyEncoding = isLossyEncoding;
    this.quality = quality;
    this.threads = threads;
  }

  public byte[] encode(Object rawBytes) {
    validateSettings(rawBytes);
    // Every image property goes to native code on each call, so width, height, components, bits
    // and signedness must all be set through the setters before encoding. Unlike the decoder,
    // nothing is read back afterwards.
    nativeSetParameters(nativePtr, isLossyEncoding, quality, threads, width, height, nofComp, usedBitsPerComp, isSignedData);

    if (rawBytes instanceof byte[]) {
      return encodeFromByte((byte[]) rawBytes);
    } else if (rawBytes instanceof short[]) {
      return encodeFromShort((short[]) rawBytes);
    } else if (rawBytes instanceof int[]) {
      return encodeFromInt((int[]) rawBytes);
    } else {
      // rawBytes cannot be null here, because validateSettings has already rejected it.
      throw new IllegalArgumentException("Uncompressed data array of unsupported type " +
          rawBytes.getClass().getSimpleName());
    }
  }

  /**
   * Encodes given raw bytes into JPEG2000 format honoring what's currently set (by default, lossless).
   *
   * @param rawBytes Raw bytes of the image as implied by its properties.
   * @return Bytes of the image compressed into JPEG2000.
   */
  private byte[] encodeFromByte(byte[] rawBytes) {
    return nativeEncodeFromByte(nativePtr, rawBytes, rawBytes.length);
  }

  /**
   * Encodes given raw data into JPEG2000 format honoring what's currently set (by default, lossless).
   *
   * @param rawBytes Raw data of the image as implied by its properties.
   * @return Bytes of the image compressed into JPEG2000.
   */
  private byte[] encodeFromShort(short[] rawBytes) {
    return nativeEncodeFromShort(nativePtr, rawBytes, rawBytes.length);
  }

  /**
   * Encodes given raw data into JPEG2000 format honoring what's currently set (by default, lossless).
   *
   * @param rawBytes Raw data of the image as implied by its properties.
   * @return Bytes of the image compressed into JPEG2000.
   */
  private byte[] encodeFromInt(int[] rawBytes) {
    return nativeEncodeFromInt(nativePtr, rawBytes, rawBytes.length);
  }

  public boolean isLossyEncoding() {
    return isLossyEncoding;
  }

  public void setLossyEncoding(boolean isLossyEncoding) {
    this.isLossyEncoding = isLossyEncoding;
  }

  public float getQuality() {
    return quality;
  }

  public void setQuality(float quality) {
    this.quality = quality;
  }

  @Override
  protected void validateSettings(Object... inputs) {
    super.validateSettings();

    if (Objects.isNull(inputs[0])) {
      throw new IllegalArgumentException("Input must be non-null");
    }
    // Zero width or height passes these checks; only negative values are rejected.
    if (width < 0) {
      throw new IllegalStateException("Image width is " + width);
    }
    if (height < 0) {
      throw new IllegalStateException("Image height is " + height);
    }
    // Only 1 or 3 components are accepted. Three-component images need exactly 8 used bits, while
    // single-component images allow 0 to 16.
    if (nofComp != 1 && nofComp != 3) {
      throw new IllegalStateException("Number of image components is " + nofComp);
    }
    if (nofComp == 1 && (usedBitsPerComp < 0 || usedBitsPerComp > 16)) {
      throw new IllegalStateException("Used bits number " + usedBitsPerComp +
          " invalid for 1-comp image");
    }
    if (nofComp == 3 && usedBitsPerComp != 8) {
      throw new IllegalStateException("Used bits number " + usedBitsPerComp +
          " invalid for 3-comp image");
    }
    // Quality is checked only for lossy encoding. The small margins admit values a float rounding
    // step outside (0, 1], while 0 itself is rejected.
    if (isLossyEncoding && (quality < 1e-05 || quality > 1.00001)) {
      throw new IllegalStateException("Quality of " + quality + " not supported for lossy encoding");
    }
  }
    
    ////////////////////////////
    //NATIVE METHODS
    ////////////////////////////

  private native void nativeSetParameters(long nativePtr, boolean isLossy, float quality,
                                          int threads, int width, int height, int nofComponents,
                                          int usedBitsPerComponent, boolean isSigned);

  private native byte[] nativeEncodeFromByte(long nativePtr, byte[] rawBytes, int rawBytesLength);

  private native byte[] nativeEncodeFromShort(long nativePtr, short[] rawBytes, int rawBytesLength);

  private native byte[] nativeEncodeFromInt(long nativePtr, int[] rawBytes, int rawBytesLength);
}
