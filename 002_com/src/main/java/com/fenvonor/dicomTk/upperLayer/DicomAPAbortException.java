package com.fenvonor.dicomTk.upperLayer;

/**
 * This class represents an application profile abort of the peer dicom applicatoin.
 *
 */
public class DicomAPAbortException extends DicomULException {
    /**
     * Constructor of an <CODE>DicomAPAbortException</CODE>.
     *
     * @param msg The message of the exception.
     */
    public DicomAPAbortException(String msg) {
        // The peer's abort message is passed up unchanged to DicomULException.
        super(msg);
    }

    /**
     * Constructor of an <CODE>DicomAPAbortException</CODE>.
     *
     * @param msg The message of the exception.
     * @param e The cause of this exception.
     */
    public DicomAPAbortException(String msg, Exception e) {
        // The cause is kept with the exception so the failure behind the abort can be traced.
        super(msg, e);
    }

}
