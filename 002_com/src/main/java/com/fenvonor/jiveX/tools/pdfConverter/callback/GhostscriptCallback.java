/*
 * JNA callback type through which Ghostscript hands Java a pointer to output text and its byte
 * count.
 */
package com.fenvonor.jiveX.tools.pdfConverter.callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.fenvonor.jiveX.tools.pdfConverter.GhostscriptException;

public interface GhostscriptCallback extends Callback {
    int invoke(Pointer unused, Pointer str, int len) throws GhostscriptException;
}
