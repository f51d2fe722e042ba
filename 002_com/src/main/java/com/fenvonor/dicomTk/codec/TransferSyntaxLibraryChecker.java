/*
 * Checks, before decoding, that the native codec library needed by a transfer syntax's embedded
 * pixel decoder can be obtained. Any lookup failure becomes an UnsupportedDicomObjectException
 * that names the transfer syntax. testTransferSyntax picks one of two checks by decoder type, and
 * decoders of any other type pass without a check. Both library lookups are protected methods, so
 * a subclass can replace how the library is obtained.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryAccess;
import com.fenvonor.imageio.jpeg2000.library.JPEG2000LibraryImpl;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSLibrary;
import com.fenvonor.imageio.jpegls.JPEGLSLibraryAccess;

class TransferSyntaxLibraryChecker {

    /**
     * Tests if a transfer syntax its required codec libraries are loaded and
     * available.
     * 
     * @param transferSyntax the transfer syntax
     * @throws UnsupportedDicomObjectException if the required library is not
     *             available
     */
    void testTransferSyntax(TransferSyntax transferSyntax)
            throws UnsupportedDicomObjectException {

        EmbeddedPixelDecoder embeddedPixelDecoder = transferSyntax.getEmbeddedPixelDecoder();
        // Dispatch is by the runtime class of the decoder, so subclasses of JPEGLSCodec or
        // JPEG2000Codec get the same check.
        if (embeddedPixelDecoder instanceof JPEGLSCodec) {
            throwIfNoJPEGLSDecoder(transferSyntax.getTransferSyntaxString());
        } else if (embeddedPixelDecoder instanceof JPEG2000Codec) {
            throwIfNoJPEG2000Decoder(transferSyntax.getTransferSyntaxString());
        }
    }

    private void throwIfNoJPEGLSDecoder(String transferSyntaxName)
            throws UnsupportedDicomObjectException {

        try {
            // The returned library is discarded; only whether the lookup throws matters here.
            retrieveJPEGLSLibrary();
        } catch (Exception ex) {
            // The original exception is not attached, so the message carries only the transfer
            // syntax string.
            throw new UnsupportedDicomObjectException(
                    "Decoding JPEG-LS (" + transferSyntaxName + ") image failed.");
        }
    }

    private void throwIfNoJPEG2000Decoder(String transferSyntaxName)
            throws UnsupportedDicomObjectException {

        try {
            Object library = retrieveJPEG2000Library();
            // A null library is turned into an exception so that it ends in the same catch, and
            // the same error, as a failed lookup.
            if (library == null) {
                throw new JPEG2000DecodingException(
                        "No suitable loaded JPEG-2000 implementation available.");
            }
        } catch (Exception e) {
            throw new UnsupportedDicomObjectException(
                    "Decoding JPEG 2000 ("+
                    transferSyntaxName + ") image failed.");
        }
    }

    protected JPEGLSLibrary retrieveJPEGLSLibrary()
            throws JPEGLSCodingException {

        return JPEGLSLibraryAccess.getLibrary();
    }

    protected JPEG2000LibraryImpl retrieveJPEG2000Library() {

        return JPEG2000LibraryAccess.getLibrary();
    }
}
