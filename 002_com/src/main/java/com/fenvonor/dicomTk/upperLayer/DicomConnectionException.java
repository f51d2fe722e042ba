package com.fenvonor.dicomTk.upperLayer;

/**
 * This class represents an exception raised from an DICOM association service.
 *
 */
public class DicomConnectionException extends DicomULException {

    /**
     * Constructor of an <CODE>DicomConnectionException</CODE>.
     * A aassociation exception will be raised, if the reason for a disconnection of a connected peer is.
     *
     * @param msg The message of the exception.
     */
    public DicomConnectionException(String msg) {
        // Carries only a message, with no cause chained, so any detail about the disconnection has
        // to be in msg.
        super(msg);
    }

}
