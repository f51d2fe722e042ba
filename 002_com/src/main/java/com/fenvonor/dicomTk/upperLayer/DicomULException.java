package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.CommonDicomException;

/**
 * This class represents an exception raised from an DICOM upper layer service class.
 *
 */
public class DicomULException extends CommonDicomException {

    /**
     * Constructor of an <CODE>DicomULException</CODE>.
     *
     * @param msg The message of the exception.
     */
    public DicomULException(String msg) {
        super(msg);
    }

    /**
     * Constructor of an <CODE>DicomULException</CODE>.
     *
     * @param msg The message of the exception.
     * @param e The cause of this exception.
     */
    public DicomULException(String msg, Exception e) {
        // The cause is passed up so callers can reach the original failure.
        super(msg, e);
    }

    /**
     * Constructor of an <CODE>DicomULException</CODE>.
     * @param msg The message of the exception.
     * @param fillStack Fill the exceptions stack trace.
     */
    public DicomULException(String msg, boolean fillStack) {
        // The superclass constructor runs first and leaves whatever stack trace it records.
        super(msg);
        if (fillStack) {
            // This records the trace again at this point, only when fillStack is true.
            fillInStackTrace();
        }
    }
}
