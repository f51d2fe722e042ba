/*
 * Checked exception thrown when a fingerprint string is null or its length or separator positions
 * do not fit the expected layout; each constructor just forwards its message and cause to
 * Exception.
 */
package com.fenvonor.tools.control.license.platform;

import java.io.Serializable;

public class InvalidFingerprintException extends Exception implements Serializable {

    public InvalidFingerprintException() {
    }

    public InvalidFingerprintException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidFingerprintException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidFingerprintException(Throwable throwable) {
        super(throwable);
    }

}
