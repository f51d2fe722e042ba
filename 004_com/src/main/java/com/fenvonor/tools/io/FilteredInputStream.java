package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream which passes block reads through a {@link RateLimiter}.
 */
public class FilteredInputStream extends InputStream {
  
  /** Original input stream to read data from */
  private InputStream source;
  /** Filter */
  private RateLimiter filter;
  
  /**
   * Create new filtered input stream.
   *
   * @param in Original input stream to read data from.
   * @param cps rate passed to the created {@link RateLimiter}.
   */
  public FilteredInputStream(InputStream in, int cps) {
    // The rate limit applies, and the per-call byte count is RateLimiter.UNLIMITED.
    this(in, cps, RateLimiter.UNLIMITED);
  }

  /**
   * Create new filtered input stream.
   *
   * @param in Original input stream to read data from.
   * @param bps rate passed to the created {@link RateLimiter}.
   * @param bpc Defines the bytes which can be read in one call.
   */
  public FilteredInputStream(InputStream in, int bps, int bpc) {
    super();
    this.source = in;
    filter = new RateLimiter(bps, bpc);
  }

  /**
   * Create new filtered input stream which uses the given {@link RateLimiter} for reading the underlying source.
   *
   * @param input Original input stream to read data from.
   * @param filter Limiter for reading the original source, may be <code>null</code>.
   */
  public FilteredInputStream(InputStream input, RateLimiter filter) {
    super();
    this.source = input;
    this.filter = filter;
  }

  /** {@inheritDoc} */
  @Override
  public int read() throws IOException {
    // Single-byte reads and available() bypass the limiter; only block reads are throttled.
    return source.read();
  }

  /** {@inheritDoc} */
  @Override
  public void close() throws IOException {
    source.close();
  }

  /** {@inheritDoc} */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // A null filter, which the third constructor allows, makes block reads go straight to the
    // source.
    if (filter != null) {
      return filter.readThrottled(b, off, len, source);
    }
    else {
      return source.read(b, off, len);
    }
  }

  /**
   * Get the availability from the underlying stream.
   *
   * @see InputStream#available()
   */
  @Override
  public int available() throws IOException {
    return source.available();
  }
}
