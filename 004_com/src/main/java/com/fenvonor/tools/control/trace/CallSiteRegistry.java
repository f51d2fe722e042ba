/*
 * Identifies where code is called from by rendering a fresh stack trace as text. It records these
 * texts in a set so that alreadyReported is true only from the second time a site is seen. One
 * shared instance reuses a single exception, a byte buffer and a PrintStream over it. Every public
 * method locks that instance, because captureSite writes into and resets the shared buffer on each
 * call.
 */
package com.fenvonor.tools.control.trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class CallSiteRegistry {

    private static CallSiteRegistry instance = new CallSiteRegistry();
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Throwable trace;
    private PrintStream printStream;
    private Set seen;

    private CallSiteRegistry() {
        trace = new RuntimeException();
        printStream = new PrintStream(buffer);
        seen = new HashSet();
    }

    public static boolean alreadyReported() {
        synchronized (instance) {
            // The key is the whole trace text, so one line reached through two different call
            // chains counts as two sites.
            String key = instance.captureSite();

            if (instance.seen.contains(key)) {
                return true;
            }
            else {
                instance.seen.add(key);
                return false;
            }
        }
    }

    /**
     * Forgets every site, so each one reports false once more on its next call.
     */
    public static void clear() {
        synchronized (instance) {
            instance.seen.clear();
        }
    }

    public static String currentSite() {
        synchronized (instance) {
            return instance.captureSite();
        }
    }

    // Current stack trace as text; after the first three lines, the text from the
    // first colon up to the following colon is cut out.
    private String captureSite() {
        // Refills the one reused exception with the current stack, so no new Throwable is made per
        // call.
        trace.fillInStackTrace();
        trace.printStackTrace(printStream);
        printStream.flush();
        String result = buffer.toString();
        int lineCounter = 0;
        int first = 0;
        // The first three lines are the exception header, this method's frame and the public
        // method's frame, so first ends at the frame of that method's caller.
        while ( lineCounter < 3 ) {
            first = result.indexOf( '\n', first ) + 1;
            lineCounter++;
        }
        if ( first > 0 ) {
            int firstColon = result.indexOf( ':', first );
            int secondColon = result.indexOf( ':', firstColon + 2 );
            if ( firstColon > -1 && secondColon > firstColon ) {
                result = result.substring( 0, firstColon ) + result.substring( secondColon );
            }
        }
        // Emptying the buffer keeps the next trace from being appended after this one.
        buffer.reset();

        return result;
    }
}
