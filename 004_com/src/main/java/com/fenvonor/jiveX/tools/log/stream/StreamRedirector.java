/*
 * Keeps one redirector for standard output and one for standard error, each with its own list of
 * log sinks. Adding the first sink swaps System.out or System.err for a PrintStream built over a
 * RedirectStream tied to this redirector. Removing the last sink calls restore, which puts the
 * saved original stream back. The add, remove and restore methods are synchronized, and a
 * throwable during add or remove sets the failed flag, after which both calls do nothing.
 */
package com.fenvonor.jiveX.tools.log.stream;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;

public class StreamRedirector {

    /**
     * Created when the class loads, so whatever System.out and System.err are at that moment
     * become the streams that restore puts back.
     */
    private static StreamRedirector stdOut = new StreamRedirector(false, System.out);
    private static StreamRedirector stdErr = new StreamRedirector(true, System.err);

    /**
     * Once true, addSink and removeSink return at once; restore still works.
     */
    private boolean failed = false;
    private boolean toStdErr;
    private PrintStream original;
    private PrintStream redirect;

    /**
     * A Vector, so reads from other threads go through a synchronized list; addSink keeps out null
     * and duplicates.
     */
    List<LogSink> sinks = new Vector<LogSink>();

    /**
     * Hidden constructor.
     */
    private StreamRedirector(boolean toStdErr_, PrintStream original_) {
        toStdErr = toStdErr_;
        original = original_;
        redirect = new PrintStream(newRedirectStream());
    }

    /**
     * Returns the redirector for the standard output stream.
     */
    public static StreamRedirector getStdOut() {
        return stdOut;
    }

    /**
     * Returns the redirector for the standard error stream.
     */
    public static StreamRedirector getStdErr() {
        return stdErr;
    }

    public synchronized void addSink(LogSink sink) {
        if (failed) return;
        if (sink == null) return;
        if (sinks.contains(sink)) return;
        try {
            sinks.add(sink);
            // Only the step from zero to one sink installs the redirect stream; later sinks just
            // join the list.
            if(sinks.size() != 1)
                return;
            if (toStdErr)
                System.setErr(redirect);
            else
                System.setOut(redirect);
        } catch (Throwable e) {
            // ThreadDeath is rethrown so that stopping the thread still works.
            if (e instanceof ThreadDeath) throw (ThreadDeath) e;
            failed = true;
            System.err.println("failed:" + e);
            e.printStackTrace();
        }
    }

    public synchronized void removeSink(LogSink sink) {
        if (failed) return;
        if (sink == null) return;
        if (!sinks.contains(sink)) return;
        try {
            sinks.remove(sink);
            // reset redirection
            if(sinks.isEmpty())
                restore();
        } catch (Throwable e) {
            if (e instanceof ThreadDeath) throw (ThreadDeath) e;
            failed = true;
            System.err.println("failed:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Clears every sink, so calling it directly drops all sinks, not just one.
     */
    public synchronized void restore() {
        if (toStdErr)
            System.setErr(getOriginal());
        else
            System.setOut(getOriginal());
        sinks.clear();
    }

    public boolean isRedirected() {
        // Compares the saved original with the live System stream, so it is true whenever anything
        // has replaced that stream, not only this redirector.
        return getOriginal() != getRedirect();
    }

    public PrintStream getOriginal() {
        return original;
    }

    private PrintStream getRedirect() {
        if (toStdErr) return System.err;
        return System.out;
    }

    private OutputStream newRedirectStream() {
        return new RedirectStream(this);
    }

}
