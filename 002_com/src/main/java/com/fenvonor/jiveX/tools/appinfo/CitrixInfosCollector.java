/*
 * Assembles the localized Citrix text for the about dialog. It writes a heading line, then either
 * one message saying the client runs on a Citrix server or six label and value lines read from
 * CitrixAdapter. The labels come from the application-info resources via the CITRIX_ keys of
 * AboutDialogResources.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.CitrixAdapter;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

public class CitrixInfosCollector
{
    private static final Logger logger   = LoggerFactory.getInstance("jx.client.systeminfo");
    
    public String getCitrixPropertyText()
    {        
        Resources citrixLang = ResourceManager.getResources(ModelViewAccessGroups.APPLICATION_INFO);
        
        StringBuilder sb = new StringBuilder();
        
        // The heading ends in two platform line separators, while the detail lines below end in
        // \n, so a blank line separates heading and details.
        sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_INFO) + ":" + System.lineSeparator() + System.lineSeparator());
        
        if (CitrixAdapter.isStartedOnCitrixServer())
        {
            // In the server case only this message follows the heading, with no trailing line
            // break.
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_STARTED_ON_SERVER));
        }
        else
        {
        	// Each value is appended as returned, so a null from the adapter appears as the text
        	// "null".
        	String result = CitrixAdapter.winOS_getLocalClientIPAddress();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_CLIENT_IP) 
                    + ": \t" + result + "\n");

            result = CitrixAdapter.winOS_getLocalClientName();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_CLIENT_NAME) 
                    + ": \t" + result + "\n");
            
            // Unlike the other lines, the display resolution has no tab after the colon, so its
            // value does not line up with the rest.
            result = CitrixAdapter.winOS_getLocalClientDisplayResolution();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_CLIENT_DISPLAY_RES) 
                    + ": " + result + "\n");
            
            result = CitrixAdapter.winOS_getLocalClientDirectory();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_CLIENT_DIRECTORY) 
                    + ": \t" + result + "\n");

            result = CitrixAdapter.winOS_getWorkingDirectory();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_WORKING_DIRECTORY) 
                    + ": \t" + result + "\n");
            
            result = CitrixAdapter.winOS_getWorkstationVersion();
            sb.append(citrixLang.getResourceString(AboutDialogResources.CITRIX_WORKSTATION_VERSION) 
                    + ": \t" + result + "\n");
        }
        
        // The debug message is logged on both branches, whatever values the adapter returned.
        if (logger.debugIsEnabled())
        {
            logger.debug("The information about the Citrix adapter were collected successfully.");
        }
        return sb.toString();
    }
}
