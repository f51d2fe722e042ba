/*
 * Decodes JPEG 2000 codestreams held in memory through a native library. Each static method gets
 * the library from JPEG2000LibraryAccess and throws JPEG2000DecodingException when none is loaded.
 * It then wraps the input bytes and an output array in transparent streams, runs the decoder and
 * returns the array the output stream holds. The private constructor leaves the class usable only
 * through its static methods.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

public class JPEG2000DecodeAdapter {


    private JPEG2000DecodeAdapter() {
        // -- hidden constructor
    }


    public static short[] decodeJPEG2000ToShort(final byte[] input, final short[] output) throws JPEG2000DecodingException {

        // -- select the right codec ---------------------------------------------
        JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess.getLibrary();
        // A null library means the native decoder could not be loaded, so decoding stops before
        // any stream is built.
        if (jp2lib == null) {
            throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
        }
        TransparentByteArrayInputStream inputStream = new TransparentByteArrayInputStream(input);

        TransparentPrimitiveArrayOutputStream outputStream = new TransparentPrimitiveArrayOutputStream(output);

        // The decoder writes into the output stream, which may end up holding a different array
        // than the one passed in.
        jp2lib.decode(inputStream, outputStream);

        // Callers must use this return value rather than assume the output argument was filled in
        // place.
        return (short[]) outputStream.getData();

    }


    public static byte[] decodeJPEG2000RGBToByte(byte[] input) throws JPEG2000DecodingException {
        // -- select the right codec ---------------------------------------------
        JPEG2000LibraryImpl jp2lib = JPEG2000LibraryAccess.getLibrary();
        if (jp2lib == null) {
            throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
        }
        TransparentByteArrayInputStream inputStream = new TransparentByteArrayInputStream(input);

        TransparentPrimitiveArrayOutputStream outputStream = new TransparentPrimitiveArrayOutputStream(new int[0]);

        jp2lib.decode(inputStream, outputStream);

        return (byte[]) outputStream.getData();
    }

}
