package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for streams.
 *
 */
public abstract class StreamUtils {

  /**
   * Closes given closable. Does nothing when closable is null.
   *
   * @param pCloseable The closable to close
   */
  public static final void closeQuietly(final Closeable pCloseable) {
    // Only IOException is swallowed, and runtime exceptions from close still propagate.
    try {
      if (pCloseable != null) {
        pCloseable.close();
      }
    } catch (final IOException lThrowable) {
      // Intentionally ignored.
    }
  }

  /**
   * Reads all bytes from the given input stream.
   *
   * @param pStream The stream to read from.
   *
   * @return The byte array holding data from the stream.
   *
   * @throws IOException When stream cannot be read.
   *
   */
  public static final byte[] readAll(final InputStream pStream) throws IOException {
    return readAllBuffered(pStream, 2048);
  }

  /**
   * Reads all bytes from the given inpute stream with given buffer.
   *
   * @param pStream The stream to read from.
   * @param pBufferSize Buffer size in number of bytes larger than zero.
   *
   * @return The byte array holding data from the stream.
   *
   * @throws IOException When stream cannot be read.
   *
   */
  public static final byte[] readAllBuffered(final InputStream pStream,
                                             final int pBufferSize) throws IOException {
    // A null stream is reported as an IOException, not an NPE.
    if (pStream == null) {
      throw new IOException("Input stream is null.");
    }
    // Any size of 1 or more is accepted.
    if (pBufferSize < 1) {
      throw new IllegalArgumentException("Buffer Size has to be > 1");
    }
    // The input stream is not closed here, and the caller keeps ownership.
    try (final ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream()) {
      final byte[] lBytes = new byte[pBufferSize];
      int lRead;
      while (((lRead = pStream.read(lBytes)) != -1)) {
        lOutputStream.write(lBytes, 0, lRead);
      }
      lOutputStream.flush();
      return lOutputStream.toByteArray();
    }
  }

  /**
   * Read up to the given number of bytes. After that the method returns.
   * Returns all possible data if the pCount number is larger than the stream
   * length. A pCount of zero reads the whole stream.
   *
   * @param pStream The stream to read from.
   * @param pCount Number of bytes to read from the stream.
   *
   * @return The byte array holding data from the stream.
   *
   * @throws IOException When stream cannot be read.
   */
  public static byte[] readUpTo(final InputStream pStream,
                                final int pCount) throws IOException {
    byte[] lBytes;
    int lRemainingCount;
    int lRead;
    int lReadBufferSize;

    if (pStream == null) {
      throw new IOException("Input stream is null.");
    }
    if (pCount == 0) {
      return readAll(pStream);
    }
    // A negative pCount fails at the array allocation. The buffer is capped at 2048: pCount 5000
    // reads 2048, 2048, then 904.
    lReadBufferSize = pCount < 2048 ? pCount : 2048;
    lRemainingCount = pCount;
    try (final ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream()) {
      lBytes = new byte[lReadBufferSize];
      // never read more than the remaining count
      while ((lRemainingCount > 0)
             && ((lRead = pStream.read(lBytes, 0, Math.min(lBytes.length, lRemainingCount))) != -1)) {
        lOutputStream.write(lBytes, 0, lRead);
        // read may return fewer bytes than asked, so the loop continues until the count is reached
        // or the stream ends.
        lRemainingCount -= lRead;
      }
      lOutputStream.flush();
      return lOutputStream.toByteArray();
    }
  }
}
