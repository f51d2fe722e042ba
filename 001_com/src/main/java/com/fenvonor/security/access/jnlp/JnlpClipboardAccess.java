package com.fenvonor.security.access.jnlp;

import com.fenvonor.security.access.ClipboardAccess;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NamedThread;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.jnlp.ClipboardService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Provides clipboard support via the Java Web Start clipboard service.
 */
public class JnlpClipboardAccess implements ClipboardAccess {

    /**
     * Looked up once and shared by all instances. A failed lookup leaves it null, so a later
     * constructor tries again.
     */
    private static ClipboardService clipboardService = null;

    private static Logger logger = LoggerFactory.getInstance("jx.util.clipboard");

    /**
     * Sets up the jnlp clipboard service.
     *
     * If the service can not be looked up, a security exception will be thrown.
     */
    public JnlpClipboardAccess() throws SecurityException {
        try {
            lookupClipboardService();
        } catch (Exception e) {
            // Any lookup failure, including an unavailable service, makes the constructor throw a
            // SecurityException.
            handleClipboardFailure(e);
        }
    }

    private void lookupClipboardService() throws UnavailableServiceException {
        if (clipboardService == null) {
            // exception will propagate upwards
            clipboardService = (ClipboardService) ServiceManager.lookup("javax.jnlp.ClipboardService");
        }
    }

    /**
     * Copies the text to the system clipboard.
     *
     * @param content contains the text which will be copied to the system clipboard.
     */
    @Override
    public void setText(String content) throws SecurityException {
        setContents(new StringSelection(content));
    }

    /**
     * @see ClipboardAccess#setContents(Transferable)
     */
    @Override
    public void setContents(Transferable contents) throws SecurityException {
       // The copy runs on its own thread and this returns at once. Failures surface only on that
       // thread, never to the caller.
       new ClipboardCopyThread(contents).start();
    }

    /**
     * @see ClipboardAccess#getContents()
     */
    @Override
    public Transferable getContents() throws SecurityException {
        Transferable t = null;
        try {
            // Unlike setContents, reading happens on the calling thread, so a failure reaches the
            // caller as a SecurityException.
            t = clipboardService.getContents();
        } catch (Exception e) {
            handleClipboardFailure(e);
        }
        return t;
    }

    /**
     * Rethrows security exceptions and ThreadDeath; logs any other failure
     * and throws it wrapped in a SecurityException.
     *
     * @param e the failure
     */
    static void handleClipboardFailure(final Throwable e) throws SecurityException {
        // A SecurityException passes on unchanged and is not logged. ThreadDeath is rethrown so
        // that a stopped thread still ends.
        if (e instanceof SecurityException) throw (SecurityException) e;
        if (e instanceof ThreadDeath) throw (ThreadDeath) e;
        // Any other failure is kept as the cause and logged before being thrown.
        SecurityException se = new SecurityException("Failed to access system clipboard: " + e);
        se.initCause(e);
        logger.error(e,e);
        throw se;
    }


    private class ClipboardCopyThread extends NamedThread {

        Transferable contents = null;

        public ClipboardCopyThread(Transferable contents) {
            super("ClipBoardCopyThread");
            this.contents = contents;
        }

        @Override
        public void run() {
            try {
                clipboardService.setContents(contents);
            } catch (Throwable e) {
                // Catches Throwable because run cannot throw checked exceptions. The resulting
                // SecurityException ends this thread.
                handleClipboardFailure(e);
            }
        }
    }
}
