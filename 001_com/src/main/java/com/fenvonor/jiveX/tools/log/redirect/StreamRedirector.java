/*
 * Swaps System.out or System.err for a redirecting stream while at least one listener is
 * registered, and puts the saved stream back when the last one is removed. Two shared instances
 * exist, one per stream; add, remove and restore synchronize on the instance.
 */
package com.fenvonor.jiveX.tools.log.redirect;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;

public class StreamRedirector {
    
    /**
     * Created at class load, so original is whatever System.out holds then.
     */
    private static StreamRedirector stdoutRedirector = new StreamRedirector(false, System.out);
    private static StreamRedirector stderrRedirector = new StreamRedirector(true, System.err);
    
    private PrintStream original;
    private PrintStream redirected;
    private boolean useStderr;

    List<RedirectListener> listeners = new Vector<RedirectListener>();
    private boolean failed = false; //remember, if something unexpected happened and silently ignore further redirect requests
    
    public static StreamRedirector getStdout() {
        return stdoutRedirector;
    }

    public static StreamRedirector getStderr() {
        return stderrRedirector;
    }

    private StreamRedirector(boolean useStderr, PrintStream original) {
        this.useStderr = useStderr;
        this.original = original;
        // Built once per instance around a RedirectOutputStream bound to this redirector; the same
        // object is installed each time redirection starts.
        redirected = new PrintStream(createRedirectStream());
    }
    
    public synchronized void  addListener(RedirectListener listener) {
        if (failed) return;
        if (listener == null) return;
        if (listeners.contains(listener)) return;
        try {
            listeners.add(listener);
            // Only the step from zero to one listener swaps the system stream; later additions
            // just join the list.
            if (listeners.size() != 1) {
                //we re already redirected, so do nothing more here
                return;
            }
            if (useStderr) {
                System.setErr(redirected);
            }
            else {
                System.setOut(redirected);
            }
        }
        catch (Throwable ignore) {
            // ThreadDeath is rethrown so thread stopping still works; anything else sets failed,
            // after which all add and remove calls return at once.
            if (ignore instanceof ThreadDeath) {
                throw (ThreadDeath) ignore;
            }
            failed = true;
            System.err.println("failed:" + ignore);
            ignore.printStackTrace();
        }
    }
    
    public synchronized void removeListener(RedirectListener listener) {
        if (failed) return;
        if (listener == null) return;
        if (!listeners.contains(listener)) return;
        try {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                //remove redirection
                restore();
            }
        }
        catch (Throwable ignore) {
            if (ignore instanceof ThreadDeath) {
                throw (ThreadDeath) ignore;
            }
            failed = true;
            System.err.println("failed:" + ignore);
            ignore.printStackTrace();
        }
    }
    
    /**
     * Resets the system stream to the saved original and drops every listener, so a later
     * addListener installs redirection again.
     */
    public synchronized void restore() {
        if (useStderr) {
            System.setErr(getOriginal());
        }
        else {
            System.setOut(getOriginal());
        }
        listeners.clear();
    }
    
	public boolean isRedirected() {
		// True while the current system stream is not the saved original, whether swapped here or
		// elsewhere.
		return getOriginal() != getDefaultStream();
	}

	public PrintStream getOriginal() {
		return original;
	}

	private PrintStream getDefaultStream() {
		if (useStderr) {
			return System.err;
		}
		else {
			return System.out;
		}
	}

	private OutputStream createRedirectStream() {
		return new RedirectOutputStream(this);
	}
}
