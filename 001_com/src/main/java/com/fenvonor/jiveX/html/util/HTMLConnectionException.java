/*
 * Exception type extending ChainedException; each constructor hands its optional message or
 * wrapped cause straight to the matching superclass constructor.
 */
package com.fenvonor.jiveX.html.util;

import com.fenvonor.tools.lang.ChainedException;

public class HTMLConnectionException extends ChainedException {
    public HTMLConnectionException() {
    }

    public HTMLConnectionException(String msg) {
        super(msg);
    }

    public HTMLConnectionException(Throwable t) {
        super(t);
    }
}
