/*
 * Hands out one shared clipboard, print and marker object, each created on its first request. The
 * Java Web Start variant is chosen when JavaVersion.isJavaWebStart() reports true, otherwise the
 * local one. The three static getters are independent, and each caches its result in its own
 * static field.
 */
package com.fenvonor.security.access;

import com.fenvonor.security.access.jnlp.JnlpAccessMarker;
import com.fenvonor.security.access.jnlp.JnlpClipboardAccess;
import com.fenvonor.security.access.jnlp.JnlpPrintAccess;
import com.fenvonor.security.access.local.LocalAccessMarker;
import com.fenvonor.security.access.local.LocalClipboardAccess;
import com.fenvonor.security.access.local.LocalPrintAccess;
import com.fenvonor.tools.system.JavaVersion;

/**
 * Manages access to clipboard and printing services.
 *
 * Under Java Web Start the JNLP services are used, otherwise the
 * local implementations.
 */
public class AccessManager {

    /**
     * Stays null until a constructor succeeds. If the constructor throws SecurityException the
     * field is left null, so a later call tries again.
     */
    private static ClipboardAccess clipboardAccess = null;

    private static AccessMarker markerAccess = null;

    private static PrintAccess printAccess = null;


    /**
     * The environment check runs only until an instance is cached; later calls return that object
     * unchanged.
     */
    public static ClipboardAccess getClipboardAccess() {
        if (clipboardAccess == null) {
            if (JavaVersion.isJavaWebStart()) {
                clipboardAccess = new JnlpClipboardAccess();
                
            } else {
                clipboardAccess = new LocalClipboardAccess();
            }
        }
        return clipboardAccess;
    }

    public static AccessMarker getAccessMarker() {
        if (markerAccess == null) {
            if (JavaVersion.isJavaWebStart()) {
                markerAccess = new JnlpAccessMarker();
            } else {
                markerAccess = new LocalAccessMarker();
            }
        }
        return markerAccess;
    }

    public static PrintAccess getPrintAccess() {
        if (printAccess == null) {
            if (JavaVersion.isJavaWebStart()) {
                printAccess = new JnlpPrintAccess();
            } else {
                printAccess = new LocalPrintAccess();
            }
        }
        return printAccess;
    }
}
