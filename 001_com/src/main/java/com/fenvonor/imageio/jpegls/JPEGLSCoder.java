package com.fenvonor.imageio.jpegls;

/**
 * An interface defining methods for JPEG LS operations for single pictures.
 */
public interface JPEGLSCoder {

    /**
     * Encodes a JPEG LS file based on the supplied parameters.
     *
     * @param jpegLSParameters A struct that defines all parameters for the encoding operations.
     * @throws JPEGLSCodingException In case of errors during JPEG LS encoding.
     */
    void encode(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException;

    /**
     * Decodes a JPEG LS file based on the supplied parameters.
     *
     * @param jpegLSParameters A struct that defines all parameters for the decoding operations.
     * @throws JPEGLSCodingException In case of errors during JPEG LS decoding.
     */
    void decode(JPEGLSParameters jpegLSParameters) throws JPEGLSCodingException;

}
