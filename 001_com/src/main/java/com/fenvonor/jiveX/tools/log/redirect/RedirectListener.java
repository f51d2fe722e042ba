/*
 * Receives text written to a redirected stream, with the stream it replaced.
 */
package com.fenvonor.jiveX.tools.log.redirect;

import java.io.PrintStream;

public interface RedirectListener {
    void handleRedirected(String text, PrintStream original);
}
