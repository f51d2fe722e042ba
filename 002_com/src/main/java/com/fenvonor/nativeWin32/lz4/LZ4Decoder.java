package com.fenvonor.nativeWin32.lz4;

/**
 * LZ4 decoder class. This class uses its own LZ4 JNI implementation.
 *
 */
public class LZ4Decoder {
  private LZ4Decoder() {

  }

  private static final int LZ4_MAGIC = 0x184D2204;

  private static final byte FLG_ALLOWED = 0x68; // accepted FLG descriptor (bits 3, 5 and 6 only)
  private static final byte BD_ALLOWED = 0x70; // accepted BD descriptor (bits 4 to 6 only)

  private static final int BLOCKSIZE_64KB = 0x00010000; // block size 64KB
  private static final int BLOCKSIZE_256KB = 0x00040000; // block size 256KB
  private static final int BLOCKSIZE_1MB = 0x00100000; // block size 1MB
  private static final int BLOCKSIZE_4MB = 0x00400000; // block size 4MB

  private static final byte FLG_MASK = 0x68; // required FLG descriptor (bits 3, 5 and 6 only)
  private static final byte FLG_BLOCK_CS_MASK = 0x10; // block checksum flag mask (FLG active bit 4)
  private static final byte FLG_CONTENT_CS_MASK = 0x04; // content checksum flag mask (FLG active bit 2)

  private static final byte BD_MASK = 0x70; // required BD descriptor (bits 4 to 6 only)

  private static final int[] BD_BLOCKSIZE = { 0, 0, 0, 0, BLOCKSIZE_64KB, BLOCKSIZE_256KB, BLOCKSIZE_1MB, BLOCKSIZE_4MB };

  /**
   * Decodes the compressed stream as a byte[].
   *
   * @param stream compressed stream
   * @return decoded stream
   */
  public static byte[] decodeToByte(final byte[] stream) {
    // read frame descriptor
    checkFrameDescriptor(stream);
    final int contentSize = readInt(stream, 6);
    checkContentSize(contentSize);
    final byte[] rawPureJava = new byte[contentSize];

    final int cfr = nativeDecodeToByte(stream, 15, stream.length, rawPureJava, BD_BLOCKSIZE[stream[5] >> 4], contentSize, (stream[4] & FLG_BLOCK_CS_MASK) == FLG_BLOCK_CS_MASK, (stream[4] & FLG_CONTENT_CS_MASK) == FLG_CONTENT_CS_MASK);
    if (cfr < 0) {
      throw new IllegalStateException("Could not decode LZ4 to byte[], error code " + cfr);
    }
    return rawPureJava;
  }

  /**
   * Decodes the compressed stream as a short[].
   *
   * @param stream compressed stream
   * @return decoded stream
   */
  public static short[] decodeToShort(final byte[] stream) {
    // read frame descriptor
    checkFrameDescriptor(stream);
    final int contentSize = readInt(stream, 6);
    checkContentSize(contentSize);
    if (contentSize % 2 != 0) {
      throw new IllegalStateException("Could not decode LZ4 to short[], content size not a multiple of 2 (" + contentSize + ")");
    }
    final short[] rawPureJava = new short[contentSize / 2];

    final int cfr = nativeDecodeToShort(stream, 15, stream.length, rawPureJava, BD_BLOCKSIZE[stream[5] >> 4], contentSize, (stream[4] & FLG_BLOCK_CS_MASK) == FLG_BLOCK_CS_MASK, (stream[4] & FLG_CONTENT_CS_MASK) == FLG_CONTENT_CS_MASK);
    if (cfr < 0) {
      throw new IllegalStateException("Could not decode LZ4 to short[], error code " + cfr);
    }
    return rawPureJava;
  }

  /**
   * Decodes the compressed stream as a int[].
   *
   * @param stream compressed stream
   * @return decoded stream
   */
  public static int[] decodeToInt(final byte[] stream) {
    // read frame descriptor
    checkFrameDescriptor(stream);
    final int contentSize = readInt(stream, 6);
    checkContentSize(contentSize);
    if (contentSize % 4 != 0) {
      throw new IllegalStateException("Could not decode LZ4 to int[], content size not a multiple of 4 (" + contentSize + ")");
    }
    final int[] rawPureJava = new int[contentSize / 4];

    final int cfr = nativeDecodeToInt(stream, 15, stream.length, rawPureJava, BD_BLOCKSIZE[stream[5] >> 4], contentSize, (stream[4] & FLG_BLOCK_CS_MASK) == FLG_BLOCK_CS_MASK, (stream[4] & FLG_CONTENT_CS_MASK) == FLG_CONTENT_CS_MASK);
    if (cfr < 0) {
      throw new IllegalStateException("Could not decode LZ4 to int[], error code " + cfr);
    }
    return rawPureJava;
  }

  // utility methods

  /**
   * Reads an integer from a byte array at the given offset.
   *
   * @param stream byte array
   * @param offset offset
   * @return read integer
   */
  private static int readInt(final byte[] stream, int offset) {
    return (stream[offset++] & 0xFF) | (stream[offset++] & 0xFF) << 8 | (stream[offset++] & 0xFF) << 16 | (stream[offset] & 0xFF) << 24;
  }

  private static void checkContentSize(final int contentSize) {
    if (contentSize < 0) {
      throw new IllegalStateException("Could not decode LZ4, negative content size (" + contentSize + ")");
    }
  }

  private static void checkFrameDescriptor(final byte[] stream) {
    if (stream.length < 15) { // magic, FLG, BD, content size, reserved
      throw new IllegalArgumentException("Insufficient stream length");
    }
    if (readInt(stream, 0) != LZ4_MAGIC) {
      throw new IllegalArgumentException("Not a valid LZ4 stream: starts with " + readInt(stream, 0));
    }
    final byte flg = stream[4];
    if ((flg & FLG_MASK) != FLG_ALLOWED) {
      throw new IllegalArgumentException("LZ4 stream unsupported, FLG=" + flg);
    }
    final byte bd = stream[5];
    if ((bd | BD_MASK) != BD_ALLOWED) {
      throw new IllegalArgumentException("LZ4 stream unsupported, BD=" + bd);
    }
    if (BD_BLOCKSIZE[(bd & 0xFF) >> 4] == 0) {
      throw new IllegalArgumentException("LZ4 stream unsupported block size, BD=" + bd);
    }
  }

  // JNI methods

  /**
   * Decode a LZ4 stream as a byte[].
   *
   * @param stream          input stream
   * @param offset          input stream offset
   * @param length          input stream length
   * @param output          byte[] output stream
   * @param blockSize       block size
   * @param outputLength    length of the decoded byte[] stream
   * @param blockChecksum   block checksum flag
   * @param contentChecksum content checksum flag
   * @return result code, negative on error
   */
  private static native int nativeDecodeToByte(byte[] stream, int offset, int length, byte[] output, int blockSize, int outputLength, boolean blockChecksum, boolean contentChecksum);

  /**
   * Decode a LZ4 stream as a short[].
   *
   * @param stream          input stream
   * @param offset          input stream offset
   * @param length          input stream length
   * @param output          short[] output stream
   * @param blockSize       block size
   * @param outputLength    length of the decoded stream in bytes
   * @param blockChecksum   block checksum flag
   * @param contentChecksum content checksum flag
   * @return result code, negative on error
   */
  private static native int nativeDecodeToShort(byte[] stream, int offset, int length, short[] output, int blockSize, int outputLength, boolean blockChecksum, boolean contentChecksum);

  /**
   * Decode a LZ4 stream as a int[].
   *
   * @param stream          input stream
   * @param offset          input stream offset
   * @param length          input stream length
   * @param output          int[] output stream
   * @param blockSize       block size
   * @param outputLength    length of the decoded stream in bytes
   * @param blockChecksum   block checksum flag
   * @param contentChecksum content checksum flag
   * @return result code, negative on error
   */
  private static native int nativeDecodeToInt(byte[] stream, int offset, int length, int[] output, int blockSize, int outputLength, boolean blockChecksum, boolean contentChecksum);
}
