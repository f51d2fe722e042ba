/*
 * JNA callback type through which Ghostscript asks Java to fill a stdin buffer.
 */
package com.fenvonor.jiveX.tools.pdfConverter.callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface GhostscriptStdinCallback extends Callback {
    int invoke(Pointer unused, Pointer buffer, int length);
}
