/*
 * Reports that a test pattern could not be built, carrying the pattern's description or name, its
 * size, bit depth and display number in one text. Both constructors build that text the same way;
 * getMessage and toString differ only in the prefix they add.
 */
package com.fenvonor.dicomTk.quality;

public class TestPatternNotProducibleException extends Exception {

    /**
     * Built only in the constructors and never passed to Exception, so the inherited message is
     * null and getMessage is overridden to supply this text.
     */
    private String information;

    public TestPatternNotProducibleException( AbstractTestPattern pattern,
                                              int width,
                                              int height,
                                              AbstractTestPattern.BitDepth bitDepth,
                                              int displayNumber
                                            )
    {
        // getDescription is the TestPattern method, e.g. TestPatternImageSimple for a
        // SimpleTestPattern.
        information  =  "TestPattern  = " + pattern.getDescription() + " ";
        information +=  "Width/height = " + width                + "/" + height + " ";
        information +=  "Bit depth    = " + bitDepth + " ";
        information +=  "Display no.  = " + displayNumber;
    }

    public TestPatternNotProducibleException( TestPatternImageDefaults pattern,
                                              int width,
                                              int height,
                                              TestPatternImageDefaults.BIT_DEPTH bitDepth,
                                              int displayNumber
                                            )
    {
        information  =  "TestPattern  = " + pattern.getName() + " ";
        information +=  "Width/height = " + width                + "/" + height + " ";
        information +=  "Bit depth    = " + bitDepth + " ";
        information +=  "Display no.  = " + displayNumber;
    }

    @Override
    public String getMessage()
    {
        return ( "Could not create test pattern: " + information );
    }

    @Override
    public String toString()
    {
        return ( "TestPatternNotProducibleException: " + information );
    }

}
