package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Allows the rate control of input and output streams. Reads and writes synchronize on an internal lock
 * instead of the stream being used.
 * 
 */
public class RateLimiter {

    /**
     * Marks the chunk size as not set; it is then derived from the rate.
     */
    public static int UNLIMITED = -1;

    public static int DEFAULT_CHUNK_SIZE = 1024 * 512;

    private final Object LOCK = new Object();

    private int rate, chunkSize;

    /**
     * Constructor with a chunk size derived from the bandwidth
     * 
     * @param bandwidth
     */
    public RateLimiter(int bandwidth) {
        this(bandwidth, UNLIMITED);
    }

    /**
     * Constructor
     * 
     * @param bandwidth
     * @param chunkSize
     */
    public RateLimiter(int bandwidth, int chunkSize) {
        this.chunkSize = chunkSize;
        setRate(bandwidth);
    }

    public int getRate() {
        return this.rate;
    }

    /**
     * Sets the rate; a value of zero or below removes the limit. If the chunk size is not set, it is derived
     * from the bandwidth.
     * 
     * @param bandwidth
     */
    public void setRate(int bandwidth) {
        synchronized (LOCK) {
            if (bandwidth > 0) {
                // directly set the value
                this.rate = bandwidth;
            } else {
                // bandwidth is zero or below, no limit!
                this.rate = Integer.MAX_VALUE;
            }
            if (this.chunkSize == UNLIMITED) {
                // chunk size not set yet
                if (bandwidth > 0 && bandwidth < DEFAULT_CHUNK_SIZE) {
                    this.chunkSize = bandwidth / 2;
                } else {
                    // bandwidth is unlimited or bandwidth is larger than
                    // default chunk size, set to default setting
                    this.chunkSize = DEFAULT_CHUNK_SIZE;
                }
            }
        }

    }

    /**
     * Read the given input stream with rate control. Beware: the returned int indicates the number of bytes
     * <b>actually</b> read. That means, you might get a number lower than num here.
     * 
     * @param buf
     * @param off
     * @param num
     * @param src
     * @return the number of bytes read, or -1 at the end of the stream
     * 
     * @throws IOException
     */
    public int readThrottled(byte[] buf, int off, int num, InputStream src) throws IOException {

        int count = 0;

        synchronized (LOCK) {

            long time = System.currentTimeMillis();

            int read = src.read(buf, off, num);

            int sleep = 0;

            if (read == -1)
                return (count > 0) ? count : read;

            count += read;

            sleep = (int) (1000L * read / this.rate) - (int) (System.currentTimeMillis() - time);

            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ee) {
                    // keep the interrupt status for the caller
                    Thread.currentThread().interrupt();
                }
            }

        }

        return count;

    }

    /**
     * Write output with rate control.
     * 
     * @param bytes
     * @param ofs
     * @param len
     * @param out2
     * @throws IOException
     */
    public void writeThrottled(byte[] bytes, int ofs, int len, OutputStream out2) throws IOException {

        synchronized (LOCK) {

            int idle = (int) (1000L * len / this.rate);
            long time = System.currentTimeMillis();
            out2.write(bytes, ofs, len);
            int sleep = idle - (int) (System.currentTimeMillis() - time);

            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ee) {
                    // keep the interrupt status for the caller
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
