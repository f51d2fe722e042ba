/*
 * Finds installed web server services by name and starts or stops them through the inherited
 * service control. Each lookup scans the full service list from OSServicesFactory and matches
 * names ignoring case. Bulk start and stop use a set of four names, while the single-service
 * methods match a narrower pair of two. A separate method derives the server executable's path
 * from the service's ImagePath value in the system preferences.
 */
package com.fenvonor.jiveX.installer.util.service;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.OSServices;
import com.fenvonor.tools.system.service.impl.OSServicesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stop/Start Apache as NT service. 
 * <p>
 * Considers the installed services named JiveXWebServer, VISUSWebServer, Apache or Apache2.
 * Other services will be ignored.
 */
public class ApacheHTTPServiceControl extends AbstractServiceControl {
    
    public ApacheHTTPServiceControl(VisusWizardPanel wizardPanel) {
        super(wizardPanel);
    }

    /**
     * @return all installed Apache NT services or an empty array
     * @throws OSServiceException
     */
    private OSService[] getInstalledOSServices() throws OSServiceException {
        // Raw list of matches, converted below to a typed array that is empty when no name
        // matches.
        List resultList = new ArrayList();
        OSServices osServices = OSServicesFactory.getOSServices();
        OSService[] serviceArray = osServices.getServices();
        for (int n = 0; n != serviceArray.length; n++) {
            String name = serviceArray[n].getServiceName();
            if (name.equalsIgnoreCase("JiveXWebServer") || name.equalsIgnoreCase("VISUSWebServer")
                    || name.equalsIgnoreCase("Apache") || name.equalsIgnoreCase("Apache2")) {
                resultList.add(serviceArray[n]);
            }
        }
        return (OSService[]) resultList.toArray(new OSService[0]);
    }
    
    public OSService getInstalledVisusWebService() throws OSServiceException {
        OSServices osServices = OSServicesFactory.getOSServices();
        OSService[] serviceArray = osServices.getServices();
        for (int n = 0; n != serviceArray.length; n++) {
            String name = serviceArray[n].getServiceName();
            // Returns the first match in the order getServices lists them, so if both names are
            // installed only one is found.
            if (name.equalsIgnoreCase("JiveXWebServer") || name.equalsIgnoreCase("VISUSWebServer")) {
                return serviceArray[n];
            }
        }
        return null;
    }
    public void stopApacheHTTPD() throws Exception {
        OSService[] serviceArray = getInstalledOSServices();
        for (int n = 0; n != serviceArray.length; n++) {
            // Each stop goes through startStopService, so the first failure throws and leaves the
            // remaining services untouched.
            stopService(serviceArray[n].getServiceName());
        }
    }
    public void startApacheHTTPD() throws Exception {
        OSService[] serviceArray = getInstalledOSServices();
        for (int n = 0; n != serviceArray.length; n++) {
            startService(serviceArray[n].getServiceName());
        }
    }
    public void startVISUSApacheHTTPD() throws Exception {
        OSService service=getInstalledVisusWebService();
        // Unlike the bulk methods, which do nothing when no service matches, a missing service is
        // an error here.
        if( service==null )
            throw new RuntimeException("Failed to detect installed service JiveXWebServer");
        startService(service.getServiceName());
    }
    /**
     * Extract the full file path of apache.exe from registry entry .../SYSTEM/CurrentControlSet/Services/[serviceName]/ImagePath
     * @return null if the registry value does not exist
     * @throws PrefsChangeException
     */
    public File getVisusApacheExe( String serviceName ) throws PrefsChangeException {
        Prefs systemPrefs = wizard_panel.getSystemPrefs();
        String regPath = "SYSTEM/CurrentControlSet/Services/" + serviceName;
        String apacheExe = systemPrefs.get(regPath + "/ImagePath", null);
        if (!VisusWizardPanel.isDefined(apacheExe)) {
            return null;
        }
        // extract executable
        if (apacheExe.startsWith("\"")) {
            // A quoted path keeps what lies between the first and last quote; for example,
            // "\"C:\srv\bin\server.exe\" -k runservice" gives C:\srv\bin\server.exe.
            apacheExe = apacheExe.substring(1, apacheExe.lastIndexOf("\""));
        } else if (apacheExe.indexOf(' ') >= 0) {
            // An unquoted value is cut at its first space, which drops trailing arguments, so a
            // path containing spaces is read whole only when it is quoted.
            apacheExe = apacheExe.substring(0, apacheExe.indexOf(' '));
        }
        if (apacheExe.endsWith("\"")) { // Also non-shortened filename may be surrounded by quotes
            // For example, C:\srv\server.exe" with a lone trailing quote and no spaces becomes
            // C:\srv\server.exe.
            apacheExe=apacheExe.substring(0, apacheExe.length()-1);
        }
        return new File(apacheExe);
    }
}
