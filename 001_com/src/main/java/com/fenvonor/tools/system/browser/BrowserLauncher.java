package com.fenvonor.tools.system.browser;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;

import java.applet.AppletContext;
import java.net.URL;

/**
 * Little browser launcher to open a page either by means of the operating system or by use of the supplied AppletContext.
 *
 */
public class BrowserLauncher {
    private static Logger log = LoggerFactory.getInstance("jx.util.browsercontrol");
    private static final String OS_WINDOWS = "Windows";
    private static final String RUNDLL = "rundll32";
    private static final String RUNDLL_ARGS = "url.dll,FileProtocolHandler";
    private static final String NETSCAPE = "netscape";
    private static final String NETSCAPE_REMOTE_ARGS = "-remote openURL";
    // reference to the JNLP BasicService if available
    private static final Object jnlpBasicService = lookupBasicService();
    private static final Class basicServiceClass = loadBasicServiceClass();

    /**
     * Opens HTML document referenced by the specified URI using a JNLP document manager, a platform command or an applet
     * context.
     * 
     * @param uri
     *          the URI
     * @param applet
     *          the applet context used if everything else fails, may be <code>null</code>
     */
    public static void openUrl(String uri, AppletContext applet) {
        boolean isWindowsHost = isWindowsHost();

        try {
            // Windows file URL with drive letter: remove the slash in front of it
            try {
                if (uri.startsWith("file:/") && OSVersion.isWindows() && (uri.length() > 8) && (uri.charAt(7) == ':')) {
                    uri = uri.substring(0, 5) + uri.substring(6);
                }
            } catch (Exception e) {
                throw unwrapException(e);
            }

            // Try to use JNLP BasicService Service if possible
            try {
                if (showDocumentJnlp(new URL(uri))) {
                    return;
                }
            } catch (Exception exception) {
                log.error("showDocumentJNLP failed:" + exception, exception);
            }

            // Open URL in registered browser under Windows
            if (isWindowsHost) {
                Runtime.getRuntime().exec(new String[] {RUNDLL, RUNDLL_ARGS, uri});
                return;
            }

            // Open URL under Apple Mac OS
            if (OSVersion.isApple()) {
                Runtime.getRuntime().exec(new String[] {"open", uri});
                return;
            }

            // Try to open URL in netscape
            String curCmd = NETSCAPE + " " + NETSCAPE_REMOTE_ARGS + "(" + uri + ")";
            String[] remoteArgs = NETSCAPE_REMOTE_ARGS.split(" ");
            Process process = Runtime.getRuntime()
                    .exec(new String[] {NETSCAPE, remoteArgs[0], remoteArgs[1] + "(" + uri + ")"});
            try {
                int exitCode = process.waitFor();
                // if netscape process could not be found, start it
                if (exitCode != 0) {
                    curCmd = NETSCAPE + " " + uri;
                    Runtime.getRuntime().exec(new String[] {NETSCAPE, uri});
                }
            } catch (InterruptedException exception) {
                log.error("Error bringing up browser, cmd='" + curCmd + "'" + exception, exception);
            }
        } catch (Exception exception) {
            // Fall back to the applet context
            try {
                if (applet != null) {
                    applet.showDocument(new URL(uri), "_blank");
                }
            } catch (Exception showException) {
                log.error("showDocument \"" + uri + "\" failed:" + showException, showException);
            }
        }
    }

    /**
     * Shows the web page referred to by the specified URL with the original JNLP document manager service.
     * 
     * @param url
     *          the target URL
     * @return <tt>true</tt> if service was available and request was completed
     */
    private static boolean showDocumentJnlp(URL url) throws Exception {
        boolean result = false;
        try {
            if (jnlpBasicService != null) {
                Boolean ret = (Boolean) basicServiceClass.getMethod("showDocument", URL.class).invoke(jnlpBasicService, url);
                return ret;
            } // if
        } catch (Exception exception) {
            throw unwrapException(exception);
        }
        return result;
    }

    private static Object lookupBasicService() {
        try {
            return Class.forName("javax.jnlp.ServiceManager").getMethod("lookup", String.class)
                    .invoke(null, "javax.jnlp.BasicService");
        } catch (Exception exception) {
            return null; // no JNLP Service Available
        }
    }

    private static Class loadBasicServiceClass() {
        try {
            return Class.forName("javax.jnlp.BasicService");
        } catch (Exception exception) {
            return null; // no JNLP Service Available
        }
    }

    /**
     * Discovers, whether the program is running on a Windows System.
     */
    public static boolean isWindowsHost() {
        String osname = System.getProperty("os.name");
        if (osname != null && osname.startsWith(OS_WINDOWS)) {
            return true;
        }
        return false;
    }

    /**
     * Launches the internet browser with a sample web site.
     */
    public static void main(String[] args) {
        String uri = "http://www.vendor.example";
        openUrl(uri, null);
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }
} // class
