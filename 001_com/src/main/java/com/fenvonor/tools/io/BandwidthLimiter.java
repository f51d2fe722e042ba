package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The <code>BandwidthLimiter</code> class moderate<br>
 * the downstream to be equal or below a given bandwidth.
 *
 */
public class BandwidthLimiter {

  /**
   * The maximum size of a buffer window. Used as window if none was given and
   * the rate is not below this value.
   */
  public static int maxWindow = 512 * 1024;

  /**
   * A window of -1, passed or defaulted, means the window is derived from the rate.
   */
  public static int unsetValue = -1;

  /**
   * The lock is static, so every limiter shares it. Reads and writes on different instances,
   * including their sleeps, never overlap.
   */
  private static final Object lock = new Object();

  private int rate;
  private int window;

  /**
   * Create throttle object with transfer rate <var>rate</var> bytes per second.
   *
   * @param rate The rate limit in bytes/sec.
   */
  public BandwidthLimiter(final int rate) {
    this(rate, BandwidthLimiter.unsetValue);
  }

  /**
   * Create throttle object.
   *
   * @param rate The rate limit in bytes/sec.
   * @param window The length in bytes of the read buffer.
   */
  public BandwidthLimiter(final int rate, final int window) {
    // The window is assigned before setRate, which derives one only while it is still unset.
    this.window = window;
    setRate(rate);
  }

  public int getRate() {
    return rate;
  }

  /**
   * Sets the rate. If no window was given, the window is derived from the rate.
   *
   * @param rate Thougput rate in bytes/sec, zero or less is nolimit.
   *
   * @see #read(byte[], int, int, InputStream)
   */
  public void setRate(final int rate) {

    synchronized (BandwidthLimiter.lock) {
      if(rate > 0) {
        this.rate = rate;
      }
      else {
        // Integer.MAX_VALUE makes the period round to 0 ms, so no sleep happens.
        this.rate = Integer.MAX_VALUE;
      }
      if(window == BandwidthLimiter.unsetValue) {
        // Uses the argument, not this.rate: 100000 gives a window of 50000, while 0 or anything
        // from 524288 up gives 524288. The window is derived only once, and later calls keep it.
        if((rate > 0) && (rate < BandwidthLimiter.maxWindow)) {
          window = rate / 2;
        }
        else {
          window = BandwidthLimiter.maxWindow;
        }
      }
    }
  }

  /**
   * Reads at most <var>bytes</var> bytes from the input stream <var>in</var>
   * and then sleeps so that the rate is not exceeded.
   *
   * @param buffer An array of bytes, used to hold data from the stream <var>in</var>.
   * @param offset The start offset of the data.
   * @param bytes The maximum number of bytes to read.
   * @param in The input stream.
   *
   * @return the number of bytes read, or -1 at the end of the stream.
   *
   * @throws IOException when I/O errors on given stream occur.
   * @see java.io.InputStream#read(byte[])
   */
  public int read(final byte[] buffer, final int offset, final int bytes, final InputStream in)
      throws IOException {

    synchronized (BandwidthLimiter.lock) {
      int count = 0;

      final long startTime = System.currentTimeMillis();
      final int rc = in.read(buffer, offset, bytes);

      if(rc == -1) {
        // count is always 0 here, so -1 is returned at end of stream.
        return count > 0 ? count : rc;
      }

      count += rc;
      // The 1000L keeps the product in long: 65536 bytes at 32000 B/s gives 2048 ms. The period is
      // sized by the count actually read, not by the requested bytes.
      final int period = (int)(rc * 1000L / rate);
      // Time spent in the read counts toward the period.
      int diff = period - (int)(System.currentTimeMillis() - startTime);
      if(diff > 0) {
        try {
          // An interrupt ends the sleep early, and the call still returns normally.
          Thread.sleep(diff);
        }
        catch(final InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      return count;
    }

  }

  /**
   * Writes <var>length</var> bytes to the output stream <var>out</var>
   * and then sleeps so that the rate is not exceeded.
   *
   * @param bytes The data to write.
   * @param offset The start offset of the data.
   * @param length The number of bytes to write.
   * @param out The output stream.
   *
   * @throws IOException when I/O errors on given stream occur.
   */
  public void write(final byte[] bytes, final int offset, final int length, final OutputStream out) throws IOException {

    synchronized (BandwidthLimiter.lock) {
      final int amount = length;
      final int period = (int)(amount * 1000L / rate);

      final long startTime = System.currentTimeMillis();

      out.write(bytes, offset, length);

      final int diff = period - (int)(System.currentTimeMillis() - startTime);
      if(diff > 0) {
        try {
          Thread.sleep(diff);
        }
        catch(final InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }

  }

}
