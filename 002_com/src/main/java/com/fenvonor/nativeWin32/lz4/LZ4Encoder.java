package com.fenvonor.nativeWin32.lz4;

import java.util.Arrays;

/**
 * LZ4 encoder class. This class uses its own LZ4 JNI implementation.
 *
 */
public class LZ4Encoder {
  private LZ4Encoder() {

  }

  private static final int LZ4_MAGIC = 0x184D2204;

  private static final int LZ4_FRAME_DESCRIPTOR_LENGTH = 15;
  private static final int LZ4_DEFAULT_BLOCK_LENGTH = 0x00400000; // block size 4MB
  private static final byte FLG_DEFAULT = 0x68;
  private static final byte BD_DEFAULT = 0x70;

  /**
   * Encodes the byte[] stream as a compressed stream.
   *
   * @param stream stream to encode
   * @param level  compression level
   * @return compressed stream
   */
  public static byte[] encodeFromByte(final byte[] stream, final int level) {
    final int estimatedLength = getEstimatedCompressedSize(stream.length);
    checkEstimatedCompressedSize(estimatedLength);
    final byte[] rawPureJava = new byte[LZ4_FRAME_DESCRIPTOR_LENGTH + estimatedLength];
    writeFrameDescriptor(rawPureJava, stream.length);

    final int cfr = nativeEncodeFromByte(stream, stream.length, rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH, rawPureJava.length, LZ4_DEFAULT_BLOCK_LENGTH, level, false, false);
    if (cfr < 0) {
      throw new IllegalStateException("Could not encode byte[] to LZ4, error code " + cfr);
    }

    return cfr == estimatedLength ? rawPureJava : Arrays.copyOf(rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH + cfr);
  }

  /**
   * Encodes the short[] stream as a compressed stream.
   *
   * @param stream stream to encode
   * @param level  compression level
   * @return compressed stream
   */
  public static byte[] encodeFromShort(final short[] stream, final int level) {
    final int estimatedLength = getEstimatedCompressedSize(stream.length * 2);
    checkEstimatedCompressedSize(estimatedLength);
    final byte[] rawPureJava = new byte[LZ4_FRAME_DESCRIPTOR_LENGTH + estimatedLength];
    writeFrameDescriptor(rawPureJava, stream.length * 2);

    final int cfr = nativeEncodeFromShort(stream, stream.length * 2, rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH, rawPureJava.length, LZ4_DEFAULT_BLOCK_LENGTH, level, false, false);
    if (cfr < 0) {
      throw new IllegalStateException("Could not encode short[] to LZ4, error code " + cfr);
    }

    return cfr == estimatedLength ? rawPureJava : Arrays.copyOf(rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH + cfr);
  }

  /**
   * Encodes the int[] stream as a compressed stream.
   *
   * @param stream stream to encode
   * @param level  compression level
   * @return compressed stream
   */
  public static byte[] encodeFromInt(final int[] stream, final int level) {
    final int estimatedLength = getEstimatedCompressedSize(stream.length * 4);
    checkEstimatedCompressedSize(estimatedLength);
    final byte[] rawPureJava = new byte[LZ4_FRAME_DESCRIPTOR_LENGTH + estimatedLength];
    writeFrameDescriptor(rawPureJava, stream.length * 4);

    final int cfr = nativeEncodeFromInt(stream, stream.length * 4, rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH, rawPureJava.length, LZ4_DEFAULT_BLOCK_LENGTH, level, false, false);
    if (cfr < 0) {
      throw new IllegalStateException("Could not encode int[] to LZ4, error code " + cfr);
    }

    return cfr == estimatedLength ? rawPureJava : Arrays.copyOf(rawPureJava, LZ4_FRAME_DESCRIPTOR_LENGTH + cfr);
  }

  /**
   * Writes a LZ4 frame descriptor in an existing array.
   *
   * @param output output array
   * @param length uncompressed stream length
   */
  private static void writeFrameDescriptor(final byte[] output, final int length) {
    writeInt(output, 0, LZ4_MAGIC);
    writeInt(output, 4, FLG_DEFAULT);
    writeInt(output, 5, BD_DEFAULT);
    writeInt(output, 6, length);
    writeInt(output, 10, 0); // 4 bytes of reserved space
    output[14] = headerChecksum(output, 4, 10);
  }

  /**
   * Computes the frame descriptor header checksum (second byte of xxHash32 with seed 0),
   * for descriptors shorter than 16 bytes.
   *
   * @param data   byte array
   * @param offset offset of the first descriptor byte
   * @param length descriptor length
   * @return header checksum byte
   */
  private static byte headerChecksum(final byte[] data, final int offset, final int length) {
    int h = 0x165667B1 + length;
    int i = offset;
    final int end = offset + length;
    for (; i + 4 <= end; i += 4) {
      final int k = (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8 | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 24;
      h = Integer.rotateLeft(h + k * 0xC2B2AE3D, 17) * 0x27D4EB2F;
    }
    for (; i < end; i++) {
      h = Integer.rotateLeft(h + (data[i] & 0xFF) * 0x165667B1, 11) * 0x9E3779B1;
    }
    h ^= h >>> 15;
    h *= 0x85EBCA77;
    h ^= h >>> 13;
    h *= 0xC2B2AE3D;
    h ^= h >>> 16;
    return (byte) ((h >>> 8) & 0xFF);
  }

  // utility methods

  /**
   * Writes an integer in a byte array at the given offset.
   *
   * @param output byte array
   * @param offset offset
   * @param v      integer to write
   */
  private static void writeInt(final byte[] output, int offset, final int v) {
    output[offset++] = (byte) (v & 0xFF);
    output[offset++] = (byte) ((v >> 8) & 0xFF);
    output[offset++] = (byte) ((v >> 16) & 0xFF);
    output[offset] = (byte) ((v >> 24) & 0xFF);
  }

  private static int getEstimatedCompressedSize(final int sourceSize) {
    final int numBlocks = sourceSize / LZ4_DEFAULT_BLOCK_LENGTH;
    // 4 bytes of block header per block, including the last partial block
    final int maxBlocks = Math.max(1, numBlocks + 1);
    final int boundBlocks = 4 * maxBlocks;
    return nativeCompressedSizeEstimation(LZ4_DEFAULT_BLOCK_LENGTH * numBlocks + sourceSize % LZ4_DEFAULT_BLOCK_LENGTH) + boundBlocks;
  }

  private static void checkEstimatedCompressedSize(final int estimatedSize) {
    if (estimatedSize + LZ4_FRAME_DESCRIPTOR_LENGTH < 0) {
      throw new IllegalStateException("Could not encode LZ4, negative estimated output size (" + estimatedSize + ")");
    }
  }

  // JNI methods

  /**
   * Estimates the encoded size.
   *
   * @param sourceSize uncompressed stream length
   * @return maximum compressed stream size
   */
  private static native int nativeCompressedSizeEstimation(final int sourceSize);

  /**
   * Encode from a byte[] source.
   *
   * @param source           uncompressed stream
   * @param sourceLength     uncompressed stream length
   * @param output           output stream
   * @param outputOffset     offset in the output stream
   * @param outputMaxLength  maximum output length
   * @param blockMaxSize     block maximum size
   * @param level            LZ4 compression level
   * @param blockChecksum    block checksum flag
   * @param contentChecksum  content checksum flag
   * @return number of encoded bytes, negative on error
   */
  private static native int nativeEncodeFromByte(byte[] source, int sourceLength, byte[] output, int outputOffset, int outputMaxLength, int blockMaxSize, int level, boolean blockChecksum, boolean contentChecksum);

  /**
   * Encode from a short[] source.
   *
   * @param source           uncompressed stream
   * @param sourceLength     uncompressed stream length
   * @param output           output stream
   * @param outputOffset     offset in the output stream
   * @param outputMaxLength  maximum output length
   * @param blockMaxSize     block maximum size
   * @param level            LZ4 compression level
   * @param blockChecksum    block checksum flag
   * @param contentChecksum  content checksum flag
   * @return number of encoded bytes, negative on error
   */
  private static native int nativeEncodeFromShort(short[] source, int sourceLength, byte[] output, int outputOffset, int outputMaxLength, int blockMaxSize, int level, boolean blockChecksum, boolean contentChecksum);

  /**
   * Encode from a int[] source.
   *
   * @param source           uncompressed stream
   * @param sourceLength     uncompressed stream length
   * @param output           output stream
   * @param outputOffset     offset in the output stream
   * @param outputMaxLength  maximum output length
   * @param blockMaxSize     block maximum size
   * @param level            LZ4 compression level
   * @param blockChecksum    block checksum flag
   * @param contentChecksum  content checksum flag
   * @return number of encoded bytes, negative on error
   */
  private static native int nativeEncodeFromInt(int[] source, int sourceLength, byte[] output, int outputOffset, int outputMaxLength, int blockMaxSize, int level, boolean blockChecksum, boolean contentChecksum);
}
