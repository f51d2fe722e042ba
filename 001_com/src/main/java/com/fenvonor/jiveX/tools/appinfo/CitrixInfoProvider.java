package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.CitrixAdapter;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

/**
 * Reads Citrix properties and builds a text from it (for instance to display the properties in a {@link CitrixInfoPanel}).
 */
public class CitrixInfoProvider {

    // file-scope ///////////////////////////////////////////////////////////////

    private static final Logger logger = LoggerFactory.getInstance("jx.client.systeminfo");


    // class-scope //////////////////////////////////////////////////////////////

    public String getCitrixInfo() {
        // All labels come from the application info bundle, keyed by AboutDialogKeys.
        IconResourceManager infoRm = ResourceCache.getBundle(ResourcePath.APPLICATION_INFO);
        StringBuilder citrixInfo = new StringBuilder();
        // "Citrix Info"
        citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_INFO) + ":" + System.lineSeparator() + System.lineSeparator());

        // Wenn jX auf dem Server gestartet wird, sind keine weiteren Informationen vorhanden.
        if(CitrixAdapter.isStartedOnCitrixServer()) {
            // On the server, only this note is appended and no client values are read.
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_STARTED_ON_SERVER));
        }
        // Falls jX nicht auf dem Server gestartet wird, sind folgende Parameter vorhanden.
        else {
            // "Client IP"
            String clientIpValue = CitrixAdapter.winOS_getLocalClientIPAddress();
            // Each line has the form label, colon, tab, value. Values are concatenated as
            // returned, so a null prints as "null". These lines end with "\n", while the heading
            // uses the platform separator.
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_CLIENT_IP) + ": \t" + clientIpValue + "\n");

            // "Client Name"
            String clientNameValue = CitrixAdapter.winOS_getLocalClientName();
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_CLIENT_NAME) + ": \t" + clientNameValue + "\n");

            // "Display Resolution"
            String displayResVal = CitrixAdapter.winOS_getLocalClientDisplayResolution();
            // Unlike the other lines, no tab follows the colon here.
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_CLIENT_DISPLAY_RES) + ": " + displayResVal + "\n");

            // "Client Directory"
            String clientDirectoryValue = CitrixAdapter.winOS_getLocalClientDirectory();
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_CLIENT_DIRECTORY) + ": \t" + clientDirectoryValue + "\n");

            // "Working Directory"
            String workingDirectoryValue = CitrixAdapter.winOS_getWorkingDirectory();
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_WORKING_DIRECTORY) + ": \t" + workingDirectoryValue + "\n");

            // "Workstation version"
            String versionValue = CitrixAdapter.winOS_getWorkstationVersion();
            citrixInfo.append(infoRm.getResourceString(AboutDialogKeys.CITRIX_WORKSTATION_VERSION) + ": \t" + versionValue + "\n");
        }

        // The guard skips debug logging when it is disabled.
        if (logger.debugIsEnabled()) {
            logger.debug("The information about the Citrix adapter were collected successfully.");
        }

        return citrixInfo.toString();
    }
}
