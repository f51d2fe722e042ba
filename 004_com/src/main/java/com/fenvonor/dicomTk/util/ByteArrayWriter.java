package com.fenvonor.dicomTk.util;

/**
 * Data is put into an array of bytes...
 *  
 */
public final class ByteArrayWriter {
	
    // --------------------------------------------------
    // Member variables
    // --------------------------------------------------

    // class-attributes
    private byte[] data;
    private int length;
    private int position;
    
    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------
    /**
     * Creates a ByteArrayWriter 
     **/
    public ByteArrayWriter(byte[] bytes) {
        // Writes go straight into the given array, which never grows.
        data = bytes;
        length = data.length;
        position = 0;
    }
    
    // --------------------------------------------------
    // Public methods
    // --------------------------------------------------
    
    /**
     * Append the bytes to the current position of the buffer.
     * Bytes that do not fit into the remaining space are ignored.
     */
    public void append(byte[] bytes) {
        // All or nothing. If 3 bytes remain, appending 4 writes nothing and leaves the position
        // unchanged.
        if(bytes.length > this.remaining()) {
            return;
        }
        System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
        this.position += bytes.length;
    }
    
    /**
     * Returns the count of remaining bytes.
     */
    public int remaining() {
        return this.length - this.position;
    }
    
        
    /**
     * Returns the actual data buffer.
     */
    public final byte[] getData() {
        return this.data;
    }
    
    /**
     * Sets the buffer pointer to a given position.
     */
    public void setPosition(int position) {
        // position == length is allowed and means the buffer is full.
        if(position < 0 || position > this.length) {
            // invalid positions are ignored
        } else {
            this.position = position;
        }
    }
    
    /**
     * Returns the current buffer position.
     */
    public int getPosition() {
        return this.position;
    }
    
    /**
     * Frees all internal used arrays
     */
    public void release(){
        // After release, append fails with NullPointerException.
        this.data = null;
    }
}
