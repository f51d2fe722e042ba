package com.fenvonor.dicomTk.upperLayer;

/**
 * Thrown when an association is established but cannot be used, e.g. it is rejected or no
 * presentation context is accepted; carries the association status.
 */
public class DicomConnectionFailedException extends DicomConnectionException {

    private final int status;

    public DicomConnectionFailedException(String msg, int status) {
        super(msg);
        this.status = status;
    }

    /**
     * @return the association status given when thrown
     */
    public int getStatus() {
        return status;
    }
}
