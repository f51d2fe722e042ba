/*
 * Starts and stops operating system services for the installer, using the wizard panel for
 * privilege and platform checks, command execution and debug output. startService and stopService
 * share one method. That method checks for administrator rights, a supported platform and a
 * defined name before it issues the platform's command.
 */
package com.fenvonor.jiveX.installer.util.service;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.OSServices;
import com.fenvonor.tools.system.service.impl.OSServicesFactory;

public class AbstractServiceControl {

    protected VisusWizardPanel wizard_panel;

    public AbstractServiceControl(VisusWizardPanel wizard_panel) {
        // Rejected up front because every other method dereferences the panel.
        if (wizard_panel == null)
            throw new NullPointerException("wizard_panel");
        this.wizard_panel = wizard_panel;
    }

    /**
     * Test if a service is installed.
     * 
     * @param serviceName
     *            Service name
     * @throws OSServiceException
     * @return true if the service exists
     */
    protected boolean isServiceInstalledWindows(String serviceName) throws OSServiceException {
        OSServices oss = OSServicesFactory.getOSServices();
        // True when the service lookup returns an object for this name, and false when it returns
        // null.
        return (oss.getService(serviceName) != null);
    }

    protected void startService(String serviceName) throws Exception {
        startStopService(serviceName, true);
    }

    protected void stopService(String serviceName) throws Exception {
        startStopService(serviceName, false);
    }

    /**
     * Stops or starts a service. Supports Windows NT OS and Mac OSX
     * 
     * @param serviceName
     * @param start
     *            - start (true) or stop (false)
     * @throws Exception
     */
    private void startStopService(String serviceName, boolean start) throws Exception {
        if (!wizard_panel.hasAdministratorPrivilegs())
            throw new RuntimeException("The current user has no administrator rights");
        if (!wizard_panel.isWindowsNT() && !wizard_panel.isMacOsX())
            throw new RuntimeException("serviceAction(String serviceName, boolean start) supports NT and Mac OSX only");
        if (!VisusWizardPanel.isDefined(serviceName))
            throw new RuntimeException("Start Service: service name is null or empty");
        // For example, stopping " Web " on Mac OS X with -Ddebug=true runs "SystemStarter -D stop
        // Web", with the name trimmed.
        String action = start ? "start" : "stop";
        if (wizard_panel.isMacOsX()) {
            String debugOption = Boolean.getBoolean("debug") ? "-D " : "";
            // Uses the convenience overload with assertExit0 false, so a nonzero exit code from
            // SystemStarter is not raised.
            Exec.exec("SystemStarter " + debugOption + action + " " + serviceName.trim(), wizard_panel);
        } else {
            // Reached only on Windows NT, since the platform check above rules out everything
            // else; runs net.exe with "start <name>" or "stop <name>".
            wizard_panel.executeCommandAndWait("net.exe", action + " " + serviceName.trim(), "");
        }
    }
    void debug(String msg) {
        wizard_panel.debug(msg);
    }
}
