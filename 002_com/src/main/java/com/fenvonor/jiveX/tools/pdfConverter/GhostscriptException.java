/*
 * Checked exception that carries the message of a failed Ghostscript operation.
 */
package com.fenvonor.jiveX.tools.pdfConverter;

public class GhostscriptException extends Exception {
    public GhostscriptException( String message ) {
        super( message );
    }
}
