package com.fenvonor.dicomTk.upperLayer;

/**
 * This class represents aDicomAbortException of an aborted DICOM connection.
 *
 */
public class DicomAbortException extends DicomULException {
    /**
     * Constructor of an <CODE>DicomAbortException</CODE>.
     * @param msg The message of the exception.
     */
    public DicomAbortException(String msg) {
        // Only a message can be given here; no cause can be attached.
        super(msg);
    }

}
