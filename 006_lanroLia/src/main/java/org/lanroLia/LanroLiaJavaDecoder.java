package org.lanroLia;

import java.util.Objects;

/**
 * A class that handles native decompression of JPEG2000 images.
 */
public class LanroLiaJavaDecoder extends LanroLiaJavaCoder {

  public LanroLiaJavaDecoder() {
    nativePtr = nativeConstruct();
  }

  /**
   * The thread count is not checked here; a non-positive value fails only when decode is called.
   */
  public LanroLiaJavaDecoder(int threads) {
    nativePtr = nativeConstruct();

    this.threads = threads;
  }

  /**
   * Decodes the given JPEG2000 data into {@code output}, or into a newly allocated array
   * if {@code output} is null.
   *
   * @param compressedData Compressed by JPEG2000 algorithm image data.
   * @param output         A byte, short or int array to decode into, or null.
   * @return An array of primitives containing decompressed raw image data.
   */
  public Object decode(final byte[] compressedData, final Object output) {
    // Rejects a destroyed instance, a non-positive thread count and null data before any native
    // call.
    validateSettings(compressedData);
    // Threads are pushed on every call, so setThreads between decodes takes effect on the next
    // one.
    nativeSetParameters(nativePtr, threads);

    // With a null output the native side allocates the result, and its element type follows the
    // allocated bits per component. A non-null output picks the element type from its own class
    // instead.
    if (output != null) {
      if (output instanceof byte[]) {
        return decodeToByte(compressedData, (byte[]) output);
      } else if (output instanceof short[]) {
        return decodeToShort(compressedData, (short[]) output);
      } else if (output instanceof int[]) {
        return decodeToInt(compressedData, (int[]) output);
      } else {
        // Other array types, such as float[], are refused rather than converted.
        throw new IllegalArgumentException("Uncompressed data array of unsupported type " +
            output.getClass().getSimpleName());
      }
    }

    return decode(compressedData);
  }

  /**
   * Decodes the given J2K image bytes according to current settings.
   *
   * @param compressedData Bytes of the image compressed in J2K.
   * @return An array of elements depending on Allocated bits per component.
   */
  private Object decode(byte[] compressedData) {
    final Object result = nativeDecode(nativePtr, compressedData, compressedData.length);
    // Image properties are read back from native state after each decode. Until the first decode
    // getNeededMemory() returns 0, and afterwards it describes the last decoded image. To size an
    // output array for a new image, that image has to be decoded first.
    getValuesFromNative();

    return result;
  }

  /**
   * Decodes the given JPEG2000 image bits and saves them into the provided non-null byte buffer.
   * The array should be sized according to {@link #getNeededMemory()} before it is passed.
   *
   * @param compressedData Compressed JPEG2000 data.
   * @param output         Array to place the decompressed raw image data into.
   * @return The array returned by the native decoder, or {@code output} if it returned null.
   */
  private byte[] decodeToByte(final byte[] compressedData, final byte[] output) {
    final byte[] result = nativeDecodeToByte(nativePtr, compressedData, compressedData.length, output, output.length);
    getValuesFromNative();

    // A null native result means the decoded data went into output, so the caller's array is
    // returned.
    return result == null ? output : result;
  }

  /**
   * Decodes the given JPEG2000 image bits and saves them into the provided non-null short buffer.
   * The array should be sized according to {@link #getNeededMemory()} before it is passed.
   *
   * @param compressedData Compressed JPEG2000 data.
   * @param output         Array to place the decompressed raw image data into.
   * @return The array returned by the native decoder, or {@code output} if it returned null.
   */
  private short[] decodeToShort(final byte[] compressedData, final short[] output) {
    final short[] result = nativeDecodeToShort(nativePtr, compressedData, compressedData.length, output, output.length);
    getValuesFromNative();

    return result == null ? output : result;
  }

  /**
   * Decodes the given JPEG2000 image bits and saves them into the provided non-null int buffer.
   * The array should be sized according to {@link #getNeededMemory()} before it is passed.
   *
   * @param compressedData Compressed JPEG2000 data.
   * @param output         Array to place the decompressed raw image data into.
   * @return The array returned by the native decoder, or {@code output} if it returned null.
   */
  private int[] decodeToInt(final byte[] compressedData, final int[] output) {
    final int[] result = nativeDecodeToInt(nativePtr, compressedData, compressedData.length, output, output.length);
    getValuesFromNative();

    return result == null ? output : result;
  }

  private void getValuesFromNative() {
    width = nativeGetWidth(nativePtr);
    height = nativeGetHeight(nativePtr);
    nofComp = nativeGetNumberOfComponents(nativePtr);
    allocBitsPerComp = nativeGetAllocatedBitsPerComponent(nativePtr);
    usedBitsPerComp = nativeGetUsedBitsPerComponent(nativePtr);
    isSignedData = nativeIsSigned(nativePtr);
  }

  @Override
  protected void validateSettings(Object... inputs) {
    // The base check ignores its arguments, so none are passed on. inputs[0] must be the
    // compressed data.
    super.validateSettings();

    if (Objects.isNull(inputs[0])) {
      throw new IllegalArgumentException("Input must be non-null");
    }
  }
    
    ////////////////////////////
    //NATIVE METHODS
    ////////////////////////////

  private native void nativeSetParameters(long nativePtr, int threads);

  private native int nativeGetWidth(long nativePtr);

  private native int nativeGetHeight(long nativePtr);

  private native int nativeGetNumberOfComponents(long nativePtr);

  private native int nativeGetAllocatedBitsPerComponent(long nativePtr);

  private native int nativeGetUsedBitsPerComponent(long nativePtr);

  private native boolean nativeIsSigned(long nativePtr);

  private native Object nativeDecode(long nativePtr, byte[] compressedData, int compressedDataLen);


  private native byte[] nativeDecodeToByte(long nativePtr, byte[] compressedData, int compressedDataLen, byte[] rawData, int rawDataLen);

  private native short[] nativeDecodeToShort(long nativePtr, byte[] compressedData, int compressedDataLen, short[] rawData, int rawDataLen);

  private native int[] nativeDecodeToInt(long nativePtr, byte[] compressedData, int compressedDataLen, int[] rawData, int rawDataLen);
}
