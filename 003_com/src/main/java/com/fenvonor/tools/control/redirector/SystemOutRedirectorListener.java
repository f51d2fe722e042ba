/*
 * Callback that gets each captured chunk of console text together with the original stream.
 */
package com.fenvonor.tools.control.redirector;

import java.io.PrintStream;

public interface SystemOutRedirectorListener {
  public void handleRedirected(String msg,
                               PrintStream originalPrintStream);
}
