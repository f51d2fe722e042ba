/*
 * Reports details of the user's client session (IP address, name, directory, display resolution,
 * workstation version, working directory) through native methods of the CitrixAdapter library. The
 * static initializer loads that library only when the system property jx.rv.Citrix.Environment is
 * true and the OS is Windows, then asks the native code whether it runs on a Citrix server. Each
 * public winOS_ getter passes a selector code to queryCitrix, which returns null whenever the
 * environment flag is off or the library failed to load.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.StringTokenizer;

public class CitrixAdapter
{

    public CitrixAdapter()
    {
    }

    private static native String getClientIPAddress();

    private static native String getClientDisplayResolution();

    private static native String getVersion();

    private static native String getClientName();

    private static native String getClientDirectory();

    private static native String getClientDrive();

    private static native String getWorkingDirectory();

    private static native boolean runsOnCitrixServer();

    /**
     * Stays false unless the library loaded, because only the static initializer sets it and only
     * after a successful load.
     */
    public static boolean isStartedOnCitrixServer()
    {
        return startedOnCitrixServer;
    }

    public static boolean isClientInCitrixEnvironment()
    {
        return clientInCitrixEnvironment;
    }

    public static String winOS_getLocalClientIPAddress()
    {
        return queryCitrix(0);
    }

    /**
     * Selector 4 never calls native code, so this yields "" when the library is available and null
     * otherwise.
     */
    public static String winOS_getLocalClientDrives()
    {
        return queryCitrix(4);
    }

    public static String winOS_getLocalClientName()
    {
        return queryCitrix(2);
    }

    public static String winOS_getLocalClientDirectory()
    {
        return queryCitrix(3);
    }

    public static String winOS_getLocalClientDisplayResolution()
    {
        return queryCitrix(1);
    }

    public static String winOS_getWorkstationVersion()
    {
        return queryCitrix(5);
    }

    public static String winOS_getWorkingDirectory()
    {
        return queryCitrix(6);
    }

    /**
     * Calls the native getter chosen by value (0 to 6) and formats some results. It returns null
     * when the flag is off, the library is not loaded, or the call or parsing throws. Any other
     * selector gives "No Result".
     */
    private static String queryCitrix(int value)
    {
        String result = null;
        if(clientInCitrixEnvironment && libraryLoaded)
        {
            try
            {
                switch(value)
                {
                case 0:
                    result = getClientIPAddress();
                    break;

                case 1:
                    {
                        String tempResult = getClientDisplayResolution();
                        StringTokenizer tokenizer = new StringTokenizer(tempResult, ",");
                        // Expects "width,height,depth": for example "1024,768,32" becomes
                        // "1024x768 @ 32Bit". With fewer than three tokens, nextToken throws,
                        // result stays null, and the catch below logs it.
                        result = tokenizer.nextToken() + "x" + tokenizer.nextToken() + " @ " + tokenizer.nextToken() + "Bit";
                        break;
                    }

                case 2:
                    result = getClientName();
                    break;

                case 3:
                    result = getClientDirectory();
                    break;

                case 4:
                    result = "";
                    break;

                case 5:
                    {
                        String tempResult = getVersion();
                        StringTokenizer tokenizer = new StringTokenizer(tempResult, ",");
                        // Expects "major,minor,build": for example "6,0,100" becomes "6.0 Build
                        // 100".
                        result = tokenizer.nextToken() + "." + tokenizer.nextToken() + " Build " + tokenizer.nextToken();
                        break;
                    }

                case 6:
                    result = getWorkingDirectory();
                    break;

                default:
                    result = "No Result";
                    break;
                }
            }
            catch(Exception e)
            {
                // Only Exception is caught, so an Error such as UnsatisfiedLinkError still reaches
                // the caller.
                logger.error(e);
            }
        }
        return result;
    }

    private static Logger logger = LoggerFactory.getInstance("jx.rv.Citrix.Logger");
    private static boolean libraryLoaded = false;
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case, and it is
     * read once at class load.
     */
    private static boolean clientInCitrixEnvironment = Boolean.getBoolean("jx.rv.Citrix.Environment");
    private static boolean startedOnCitrixServer;
    /**
     * These values match the literal case labels in queryCitrix and must stay in step with them.
     */
    private static final int CLIENT_IP_ADDRESS = 0;
    private static final int CLIENT_DISPLAY_RESOLUTION = 1;
    private static final int CLIENT_NAME = 2;
    private static final int CLIENT_DIRECTORY = 3;
    private static final int CLIENT_DRIVES = 4;
    private static final int WS_VERSION = 5;
    private static final int WS_WORKING_DIRECTORY = 6;

    static 
    {
        logger.debug("is Client in Citrix Environment: " + clientInCitrixEnvironment);
        if(clientInCitrixEnvironment && OSVersion.isWindows())
        {
            try
            {
                // If loadLibrary throws, libraryLoaded stays false and every query later returns
                // null.
                libraryLoaded = LibLoader.loadLibrary("CitrixAdapter");
            }
            catch(Exception e)
            {
                logger.error("Could not load CitrixAdapter.dll, perhaps not running in Citrix? " + e);
            }
            // native methods are only callable once the library is loaded
            if(libraryLoaded)
                startedOnCitrixServer = runsOnCitrixServer();
            if(!libraryLoaded)
                logger.warn("CitrixAdapter.dll could not be loaded");
            else
                logger.debug("loaded CitrixAdapter.dll");
        }
    }
}
