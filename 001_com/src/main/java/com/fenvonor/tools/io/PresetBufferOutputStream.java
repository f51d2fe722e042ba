package com.fenvonor.tools.io;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Buffered output stream based on {@link java.io.BufferedOutputStream} with a given
 * buffer.
 *
 */
public class PresetBufferOutputStream extends BufferedOutputStream {

    /**
     * Creates a preset buffer output stream. Warning, it is up to the caller to handle
     * the buffer and ensuring thread safety.
     */
    public PresetBufferOutputStream(OutputStream out, byte[] buffer) {
        // Size 1 keeps the throwaway array small; the caller's buffer replaces it right away.
        super(out, 1); //minimal buffer size, buf will be overwritten
        this.buf = buffer; //protected field buf
    }

}
