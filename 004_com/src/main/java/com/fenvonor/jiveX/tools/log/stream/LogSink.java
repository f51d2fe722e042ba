package com.fenvonor.jiveX.tools.log.stream;

import java.io.PrintStream;

/**
 * The interface defining a log sink.
 *
 */
public interface LogSink {

    /**
     * Writes the passed in <code>message</code> to the log sink.
     *
     * @param message     the message to write
     * @param alternative an alternative stream to directly write messages to
     */
    void write(String message, PrintStream alternative);
}
