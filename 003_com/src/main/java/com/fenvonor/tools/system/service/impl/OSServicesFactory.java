package com.fenvonor.tools.system.service.impl;

import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.OSServices;
import com.fenvonor.tools.system.service.impl.win.WinOSServices;

/**
 * OS Services factory.
 */

public class OSServicesFactory
{
    /**
     * Cached only after a successful lookup. On an unsupported platform every call checks again
     * and throws.
     */
    private static OSServices osServices = null;
    /**
     * Returns the OSServices for the current platform. 
     * <p>
     * Only Windows is supported. 
     * 
     * @return the OSServices for the current platform.
     * @throws OSServiceException in case the platform is not supported.
     */
    public static OSServices getOSServices() throws OSServiceException
    {
        if (osServices == null) {
            if (!OSVersion.isWindows()) {
                throw new OSServiceException("platform not supported");
            }
            osServices = WinOSServices.getWindowsOSServices();
        }
        return osServices;
    }

    /**
     * Quick manual test.
     */
    public static final void main(final String[] argv)
    throws OSServiceException
    {
        // Prints the result for one name, then all services. Services whose text matches either
        // substring get their state prefixed.
        OSServices osServices = getOSServices();
        System.out.println(osServices.getService("JiveXServer"));

        OSService[] osservice = osServices.getServices();
        for (int n = 0 ; n != osservice.length ; n++) {
            OSService srvc = osservice[n];
            String string = srvc.toString().toLowerCase();
            if (string.indexOf("visus") != -1 ||  string.indexOf("jivex") != -1) {
                // Each state lookup runs a separate psservice query.
                System.out.print ("* " + srvc.getState() + " ");
            }
            System.out.print (srvc);
            System.out.println();
        }
    }
}
