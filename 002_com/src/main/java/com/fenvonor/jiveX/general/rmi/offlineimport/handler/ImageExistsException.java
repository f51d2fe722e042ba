package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

/**
 * This exception is to be thrown if a reference is done to a DICOM image at the
 * destination server instead of pushing the image.
 * 
 * 
 *
 */
public class ImageExistsException extends Exception {
    /**
     * Fixed serialVersionUID keeps this exception deserializable on both RMI ends; both sides must
     * carry the same value.
     */
    private static final long serialVersionUID = -2262634111798034556L;

    public ImageExistsException() {

    }

    public ImageExistsException(String message) {
        super(message);
    }

    public ImageExistsException(Throwable cause) {
        super(cause);
    }

    public ImageExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
