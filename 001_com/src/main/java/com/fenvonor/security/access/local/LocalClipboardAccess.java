/*
 * Reads and writes the toolkit's system clipboard, which the first constructor call fetches and
 * all instances share through a static field. Text is wrapped in a StringSelection and written
 * like any other Transferable. Every access failure surfaces as a SecurityException with a fixed
 * message and no cause.
 */
package com.fenvonor.security.access.local;

import com.fenvonor.security.access.ClipboardAccess;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Provides clipboard support via the toolkit's system clipboard.
 */
public class LocalClipboardAccess implements ClipboardAccess {

    
    private static Clipboard clipboard = null;

    static class NoOpClipboardOwner implements ClipboardOwner {
        @Override
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
            // nothing
        }

    }

    /**
     * Each write registers this owner, whose lostOwnership does nothing, so another application
     * taking over the clipboard needs no handling here.
     */
    private static ClipboardOwner owner = new NoOpClipboardOwner();

    public LocalClipboardAccess() throws SecurityException {

        final String ERROR_MESSAGE = "Not allowed to access system clipboard.";
        try {
            if (clipboard == null) {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            }
        } catch (Exception e) {
            throw new SecurityException(ERROR_MESSAGE);
        }
    }

    /**
     * @see ClipboardAccess#setText(String)
     */
    @Override
    public void setText(String content) throws SecurityException {
        setContents(new StringSelection(content));
    }

    /**
     * @see ClipboardAccess#setContents(Transferable)
     */
    @Override
    public void setContents(Transferable transferable) throws SecurityException {
        try {
            // An IllegalStateException from an unavailable clipboard, or any other exception, is
            // replaced by a SecurityException that drops the original cause.
            clipboard.setContents(transferable, owner);
        } catch (Exception e) {
            throw new SecurityException("Not allowed to access system clipboard.");
        }
    }

    /**
     * @see ClipboardAccess#getContents()
     */
    @Override
    public Transferable getContents() throws SecurityException {
        try {
            // This instance is passed as the requestor; failures are converted the same way as in
            // setContents.
            return clipboard.getContents(this);
        } catch (Exception e) {
            throw new SecurityException("Not allowed to access system clipboard.");
        }
    }




}
