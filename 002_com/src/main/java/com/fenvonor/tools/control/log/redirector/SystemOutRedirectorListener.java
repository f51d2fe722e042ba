package com.fenvonor.tools.control.log.redirector;

import java.io.PrintStream;

/**
 * Interface to define a handling of redirected output.
 *
 * @see SystemOutLoggerAdapter for a default implementation
 */
public interface SystemOutRedirectorListener {
	
	/**
	 * @param msg the redirected message
	 * @param originalPrintStream the original PrintStream, e.g. System.out or System.err
	 */
	void  handleRedirected(String msg, PrintStream originalPrintStream);
	
}
