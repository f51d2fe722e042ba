/*
 * Holds fixed phrases that mark Ghostscript error text as a failed conversion; a match is a
 * case-sensitive substring test.
 */
package com.fenvonor.jiveX.tools.pdfConverter;

public class GhostscriptFailureErrors {
    public final String[] ghostscriptFailures;

    public GhostscriptFailureErrors() {
        this.ghostscriptFailures = new String[] { "error reading a stream", "output may not conform to PDF/A" };
    }

    /**
     * A null argument throws NullPointerException.
     */
    public boolean isGhostscriptFailureError( String error ) {
        for ( String failureError : ghostscriptFailures ) {
            if ( error.contains( failureError ) ) {
                return true;
            }
        }

        return false;
    }
}
