package com.fenvonor.dicomTk.nativ;

/**
 * This class defines the basic settings for encoding the DICOM Data Set
 * to Native DICOM Model.
 */
public class NativeDicomParameter {

    /**
     * Defaults to false when never set.
     */
    private boolean inlineBinary;

    /**
     * Stays null until set.
     */
    private String baseURL;

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setInlineBinary(boolean inlineBinary) {
        this.inlineBinary = inlineBinary;
    }

    public boolean isInlineBinary() {
        return inlineBinary;
    }
}
