/*
 * Sends a mail through a native Windows routine from a Visus library loaded once at class
 * initialization. On other systems, or when neither library loads, sendMail does nothing and
 * returns false.
 */
package com.fenvonor.tools.mail;

import com.fenvonor.nativeWin32.VisusDLLInterface;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

public class SendMail implements VisusDLLInterface
{
    private static boolean libraryLoaded = false;

    private static native boolean wSendMail(String to, String cc, String subject, String text, String attachFileName);

    /**
     * Loads VisusServer first and falls back to VisusClient; libraryLoaded records whether either
     * load succeeded.
     */
    static
    {
        libraryLoaded = LibLoader.loadLibrary("VisusServer");
        if (!libraryLoaded)
        {
            libraryLoaded = LibLoader.loadLibrary("VisusClient");
        }
    }

    public static final boolean sendMail(final String toAddr, final String ccAddr, final String subject, final String text,
                                         final String attachFileName)
    {
        if (OSVersion.isWindows() && libraryLoaded)
        {
            return wSendMail(toAddr, ccAddr, subject, text, attachFileName);
        }
        return false;
    }
}
