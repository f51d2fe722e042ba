package com.fenvonor.tools.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a buffered stream. In contrast to the <b>BufferedInputStream</b> class the buffer has no fixed
 * size. After a mark call the buffer grows with every read (it is doubled when full), so the marked region
 * can be read again after a reset() call. The initial buffer size is given by mark(int).
 * <p>
 * Only single byte reads are supported. Reading past the end of the sub stream throws an {@link EOFException}.
 * 
 * @see java.io.BufferedInputStream
 */
public class MarkableInputStream extends FilterInputStream {

  /** True while a mark is set. */
  private boolean marked = false;

  /** Buffer of bytes read since the mark. */
  private byte[] markBuffer = null;

  /** Offset into the buffer. Points to the next byte read in buffer. */
  private int markPos = 0;

  /** End of the valid data in the buffer. */
  private int markEnd = 0;

  /** Last read single byte. */
  protected int lastRead = -1;

  /**
   * Creates a new stream with a growing buffer. The buffer begins growing after a mark() call.
   * 
   * @param in the sub stream which data is buffered.
   */
  public MarkableInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns true.
   * 
   * @return true.
   */
  public boolean markSupported() {
    return true;
  }

  /**
   * Copies the buffer content from the given offset into a new allocated array of a new size. The end pointer
   * (markEnd) is reduced by the offset.
   * 
   * @param newSize the size of the new buffer.
   * @param offset copy only from the offset (skip).
   */
  private void resizeBuffer(int newSize, int offset) {
    // Invariant: 0 <= markPos <= markEnd <= markBuffer.length. The bytes between markPos and
    // markEnd are buffered but not yet returned.
    byte[] newBuffer = markBuffer;

    markBuffer = new byte[newSize];

    // Copies the bytes from offset up to markEnd to the start and shrinks markEnd by offset. For
    // example, markEnd 10 and offset 4 copy 6 bytes and leave markEnd at 6. newSize must be at
    // least that count.
    System.arraycopy(newBuffer, offset, markBuffer, 0, (markEnd -= offset));
  }

  /**
   * Drops the markBuffer so it can be garbage collected.
   */
  private void clearBuffer() {
    markBuffer = null;
    markEnd = markPos = 0;
  }

  /**
   * Sets the mark at the actual position. An existing mark is removed first. Allocates the mark buffer with the
   * given size or enlarges it if it is smaller.
   * 
   * @param size the preallocated buffer size in bytes.
   */
  public synchronized void mark(int size) {
    if (marked) {
      try {
        // Unread buffered bytes from the old mark are kept and are returned before the new mark's
        // bytes. The exception cannot occur because marked is true.
        rewindToMark();
      } catch (IOException ioe) {
      }
    }

    if (size <= 0) {
      throw new IllegalArgumentException("size cannot be <= 0"); //$NON-NLS-1$
    }

    if (markBuffer == null) {
      markBuffer = new byte[size];
    } else {
      // Unread buffered bytes move to the start, so reset() returns to this mark.
      resizeBuffer(Math.max(size, markBuffer.length), markPos);
      markPos = 0;
    }
    marked = true;
  }

  /**
   * Removes the mark. Buffered bytes not yet read are kept, the bytes before the current buffer position are dropped.
   * 
   * @throws IOException if no mark is set.
   */
  public synchronized void rewindToMark() throws IOException {
    if (!marked)
      throw new IOException("no mark set"); //$NON-NLS-1$

    if (markPos != markEnd) {
      if (markPos > 0) {
        // Compacts the unread bytes into a buffer of exactly their size. For example, markPos 3
        // and markEnd 8 leave a 5-byte buffer.
        resizeBuffer(markEnd, markPos);
        markPos = 0;
      }
    } else {
      clearBuffer();
    }
    marked = false;
  }

  /**
   * Resets the position to the next byte after the last mark() call and removes the mark.
   */
  public synchronized void reset() throws IOException {
    // Rewinding to 0 replays every byte since mark(). The mark is removed, so a second reset
    // throws. Without a mark the position stays as it is.
    getMarkPosition();
    markPos = 0;
    rewindToMark();
  }

  /**
   * The actual position in the markable array.
   * 
   * @return position.
   * @throws IOException if no mark is set.
   */
  public int getMarkPosition() throws IOException {
    if (marked)
      return markPos;
    throw new IOException("no mark set"); //$NON-NLS-1$
  }

  /**
   * Returns the remaining buffered bytes if any, otherwise the available length of the sub stream.
   * 
   * @return available bytes.
   */
  public int available() throws IOException {
    if (markPos < markEnd)
      return markEnd - markPos;
    else
      return in.available();
  }

  /**
   * Reads a single byte from the buffer or the sub stream. Only if marked the buffer is expanded.
   * 
   * @return byte.
   * @throws EOFException if the end of the sub stream is reached.
   */
  public int read() throws IOException {

    if (markPos == markEnd) {
      // End of stream throws instead of returning -1.
      if ((lastRead = in.read()) < 0)
        throw new EOFException();

      // Without a mark and with the buffer drained, bytes pass straight through.
      if (!marked) // if no mark is set we have alone no need for buffering.
        return lastRead;

      // The buffer is non-null here because mark() always allocates it. For example, a full 8-byte
      // buffer grows to 16.
      if (markEnd == markBuffer.length)
        resizeBuffer(markEnd << 1, 0); // double the buffer

      markBuffer[markPos++] = (byte) lastRead;
      markEnd++;
    }
    else {
      // The mask turns the signed byte back into 0..255.
      lastRead = markBuffer[markPos++] & 0xff;

      // drop the buffer if no mark is set and all buffered bytes are read
      if (!marked && (markPos == markEnd))
        clearBuffer();
    }
    return lastRead;
  }

  /**
   * Reads multiple bytes. Not supported.
   * 
   * @return never returns.
   * @throws IOException Not supported.
   */
  public int read(byte bytes[], int offset, int length) throws IOException {
    throw new IOException("blockwise reading not supported"); //$NON-NLS-1$
  }

  /**
   * Reads and discards a single byte.
   * 
   * @throws IOException Because read() method (exception is redirected).
   */
  public void skipByte() throws IOException {
    read();
  }

  /**
   * Skip n bytes.
   * 
   * @param count count of bytes to skip.
   */
  public long skip(long count) throws IOException {
    // EOFException from read() ends the skip early.
    for (long idx = count; idx > 0; --idx)
      skipByte();
    return count;
  }

  /**
   * Deallocate all buffers and close sub stream.
   * 
   * @throws IOException from sub stream close().
   */
  public void close() throws IOException {
    marked = false;
    clearBuffer();
    in.close();
  }
}
