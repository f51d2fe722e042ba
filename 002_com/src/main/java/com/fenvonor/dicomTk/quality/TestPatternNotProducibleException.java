/*
 * Reports that a pattern could not be built for a given size, bit depth and display number. The
 * details are formatted into one string at construction and reused by getMessage and toString.
 */
package com.fenvonor.dicomTk.quality;

public class TestPatternNotProducibleException extends Exception {

    private String information = null;
    
    /**
     * testPattern must not be null because its getName is read here; bitDepth goes through string
     * conversion, so a null value prints as "null".
     */
    public TestPatternNotProducibleException(TestPatternImageDefaults testPattern, int width, int height, TestPatternImageDefaults.BIT_DEPTH bitDepth, int monitorNr) {
        super();
        information = "TestPattern "
            + " = " + testPattern.getName() 
            + " "
            + "Width/height"
            + " = " + width
            + "/"
            + height
            + " ";
        information = information
            + "Bit depth   "
            + " = " + bitDepth
            + " ";
        information = information
            + "Display no. "
            + " = " + monitorNr;
    }

    /**
     * super() leaves Throwable's own message null, so this override is the only source of message
     * text.
     */
    @Override
    public String getMessage() {
        return "Could not create test pattern: " + information;
    }

    @Override
    public String toString() {
        return "TestPatternNotProducibleException: " + information;
    }
}
