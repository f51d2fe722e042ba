/*
 * Clipboard contract with Web Start and local implementations; each method reports failure as
 * SecurityException.
 */
package com.fenvonor.security.access;

import java.awt.datatransfer.Transferable;

/**
 * Provides access to the system clipboard.
 */
public interface ClipboardAccess {



    void setContents(Transferable transferable) throws SecurityException;

    Transferable getContents() throws SecurityException;

    void setText(String content) throws SecurityException;


}
