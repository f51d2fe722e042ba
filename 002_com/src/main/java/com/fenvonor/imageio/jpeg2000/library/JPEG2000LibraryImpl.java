package com.fenvonor.imageio.jpeg2000.library;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface to JPEG2000 coder/encoder library.
 */
public interface JPEG2000LibraryImpl
{

    /**
     * Encode (compress) given data stream.
     * 
     * @param di
     *            descriptor defining the coded image
     * @param inp
     *            data in operating architecture's native array-based representation. Format depends on
     *            implementation.
     * @param out
     *            output stream for compressed data
     * @param lossy
     *            switch for lossy compression
     * @param quality
     *            (compression ratio for lossy)
     * @return the compression ratio, i.e. uncompressedSize/compressedSize. Return value > 0 in case of success.
     * @throws JPEG2000EncodingException
     *             An appropriate exception on all errors.
     */
    public double encode(CodedImageDescriptor di, Object inp, OutputStream out, boolean lossy, double quality)
        throws JPEG2000EncodingException;

    /**
     * Decode (uncompress) given data stream.
     * 
     * @param in
     *            input stream with compressed data
     * @param out
     *            output stream for uncompressed data. Format is operating system's native array-based representation.
     * @return descriptor for decoded image
     * @throws JPEG2000DecodingException
     *             An appropriate exception on all errors.
     */
    public CodedImageDescriptor decode(InputStream in, OutputStream out) throws JPEG2000DecodingException;

}
