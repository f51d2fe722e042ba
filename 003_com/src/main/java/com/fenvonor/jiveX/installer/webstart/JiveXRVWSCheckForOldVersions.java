/*
 * Extends the inherited uninstall of an old version so that an installed Apache HTTP web service
 * is stopped and removed before the inherited steps run. The service is found through
 * ApacheHTTPServiceControl and removed by running its own executable with the uninstall switch. A
 * missing service, an unreadable executable path or a missing executable ends the removal step
 * early, the last two with a logged error.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.CheckForOldVersions;
import com.fenvonor.jiveX.installer.util.service.ApacheHTTPServiceControl;
import com.fenvonor.tools.system.service.OSService;

import java.io.File;

/**
 * Before Installation, check for an old version and if one exists,
 * uninstall it.
 */
public class JiveXRVWSCheckForOldVersions extends CheckForOldVersions {
    ApacheHTTPServiceControl apacheHTTPServiceControl;

    public JiveXRVWSCheckForOldVersions( PropertyList properties, Log errorLog ) {
        super( properties, errorLog );
        // If the service control cannot be created, the failure is logged and the field stays
        // null.
        try {
            this.apacheHTTPServiceControl = new ApacheHTTPServiceControl(this);
        } catch ( Exception e ) {
            error(e);
        }
    }

    /* (non-Javadoc)
     * @see com.fenvonor.jiveX.installer.CheckForOldVersions#execUninstallBody(java.lang.String)
     */
    protected void execUninstallBody(String foundVersionString) throws Exception {
        // The old service is removed first. An exception thrown here propagates and skips the
        // inherited uninstall of the found version.
        removeVisusApacheService();
        super.execUninstallBody(foundVersionString);
    }

    private void removeVisusApacheService() throws Exception {
        //Stop and remove old service

        OSService visusWebServeService =
            apacheHTTPServiceControl.getInstalledVisusWebService();

        if (visusWebServeService == null) {
            //not installed
            return;            
        }

        visusWebServeService.stop();
        String serviceName = visusWebServeService.getServiceName();
        
        // Resolved from the service name; a null result means the executable's image path could
        // not be read.
        File apacheExe = apacheHTTPServiceControl.getVisusApacheExe(serviceName);
        if (apacheExe == null) {
            //get imagepath failed 
            error("Failed to remove VISUS apache service: Could not read image path from windows registry");
            return;
        }

        if (!apacheExe.exists()) {
            error("Failed to remove VISUS apache service: Could find apache executable:" + apacheExe);
            return;
            
        }
        
        // Runs the server executable with its -n and -k options; for a service named S the
        // arguments are "-n S -k uninstall".
        executeCommandAndWait(apacheExe.getPath(), "-n " + serviceName + " -k uninstall");
        
    }
}
