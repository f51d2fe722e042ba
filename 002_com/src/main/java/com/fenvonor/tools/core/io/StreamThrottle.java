package com.fenvonor.tools.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamThrottle {
    // Default chunk size in bytes
    public static int DEFAULT_CHUNKSIZE = 512*1024;
    /**
     * Sentinel chunksize meaning derive it from the throughput.
     */
    public static int CALCULATE_CHUNKSIZE = -1;
    private int throughput;  //byte/s
    private int chunksize;   //byte
    /**
     * The lock belongs to this throttle. Reads and writes through it, including their sleeps,
     * run one at a time.
     */
    private final Object sync = new Object();
    
    
    public StreamThrottle(final int throughput) { // throughput: byte/s
        this(throughput, CALCULATE_CHUNKSIZE);
    }
    
    public StreamThrottle(final int throughput, final int chunksize) {
        this.chunksize = chunksize;
        setThroughput(throughput);
    }
    
    public int getThroughput() {
        return throughput;
    } 
    
    public void setThroughput(final int throughput) {
        synchronized (sync) {
            if (throughput > 0) {
                this.throughput = throughput;
            }
            else{
               // Zero or negative throughput means effectively unlimited.
               this.throughput = Integer.MAX_VALUE;
            }
            
            // Chunksize is derived once. After that it is no longer CALCULATE_CHUNKSIZE, so later
            // throughput changes keep it.
            if (chunksize == CALCULATE_CHUNKSIZE) {
                // If 0 < throughput < DEFAULT_CHUNKSIZE then chunksize = throughput/2
                if (throughput > 0 && throughput < DEFAULT_CHUNKSIZE){
                    // For example, 100,000 byte/s gives 50,000-byte chunks. Zero or negative
                    // throughput takes DEFAULT_CHUNKSIZE.
                    chunksize = throughput/2;
                }
                else{
                    chunksize = DEFAULT_CHUNKSIZE;
                }
            }
         }
    }
    
    public int read(final byte[] b, final int offset, final int length, 
            final InputStream is) throws IOException {
        // Time scaling with stream
        synchronized (sync) {
            int bytes_read = 0;
            long start_io = System.currentTimeMillis();
            // A single read that may return fewer than length bytes. The delay follows the
            // bytes actually read.
            int c = is.read(b, offset, length);
            // End of stream returns -1 without sleeping.
            if (c == -1) {
                if (bytes_read > 0) {
                    return bytes_read;
                }
                else{
                    return c;
                }
            }
            bytes_read += c;
            // Target duration for the bytes read. For example, 65,536 bytes at 131,072 byte/s gives
            // 500 ms. The long multiplication avoids int overflow.
            int estimate_time = (int) (bytes_read*1000L / throughput);
            int time = estimate_time - 
                    ((int) (System.currentTimeMillis() - start_io));
            // Sleeps only for the part of the estimate not already spent in I/O. An interrupt ends
            // the wait early and is not rethrown.
            if (time > 0) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return bytes_read;
        }
    }
    
    /**
     * Blocking function to scale speed with outputstream.
     * Modify its speed by changing the throughput value
     * @param b Contents from the byte array
     * @param offset Offset where to start in b
     * @param length Length to bytes from b
     * @param os Outputstream to be scaled
     * @throws IOException If an I/O Error occurred
     */
    public void write(final byte[] b, final int offset, final int length, 
            final OutputStream os) throws IOException {
        // Time scaling with stream
        synchronized (sync) {
            // Same estimate as in read, for the length bytes written: length * 1000 / throughput milliseconds.
            int estimate_time = (int) (length*1000L / throughput);
            long start_io = System.currentTimeMillis();
            os.write(b, offset, length);
            int dt = (int) (System.currentTimeMillis() - start_io);
            int time = estimate_time - dt;
            if(time>0){
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
