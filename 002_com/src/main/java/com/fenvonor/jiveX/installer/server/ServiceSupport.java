/*
 * Wraps the service handling for the installer, with every check and action going through the
 * wizard panel it is given. Whether a service is installed is read from the registry through the
 * panel's system preferences, where any value under a service's DisplayName key counts as
 * installed. Services are started and stopped with net.exe on Windows NT and with SystemStarter on
 * Mac OS X. CSNTService.exe in the application's bin folder installs, starts and removes the CS
 * service. installCSService first removes a CS service that is already there, and removeCSService
 * ends by deleting the ServiceStatus registry key built by getServiceStateKey.
 */
package com.fenvonor.jiveX.installer.server;

import com.fenvonor.jiveX.installer.PackageNameHistory;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.server.util.OSServiceSupport;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.impl.OSServicesFactory;

import java.io.IOException;

/**
 * support methods for windows services
 */
public class ServiceSupport implements JiveXCSRegistryNames {
	private static Logger logger = LoggerFactory
			.getInstance("jx.installer.servicesupport");

	private VisusWizardPanel wizard_panel;

	public ServiceSupport(VisusWizardPanel wp) throws Exception {
		// A null panel is rejected at construction, because every method here calls into it.
		if (wp == null)
			throw new Exception("wp=null");
		this.wizard_panel = wp;
	}

	public boolean isCSServiceRunning() throws Exception {
		if (!wizard_panel.isWindowsNT())
			throw new Exception("isServiceRunning() supports NT only");
		// The lookup by Java main class comes first, and the fixed service name JiveXServer is
		// only tried when that finds nothing.
		OSService service = OSServiceSupport.getOSServiceByJavaMainClass("com/fenvonor/jiveX/server/main/ServerStart");
		if (service == null) { // fallback
			service = OSServicesFactory.getOSServices().getService("JiveXServer");
		}
		// A service that cannot be found reports false and does not throw; only the exact state
		// string RUNNING counts as running.
		return service != null && service.getState().equals("RUNNING");
	}

	public boolean isCSServiceInstalled() throws Exception {
		// The || stops at the first test that succeeds, so the registry lookup by name runs only
		// when no service is found by its main class.
		return OSServiceSupport.getOSServiceByJavaMainClass("com/fenvonor/jiveX/server/main/ServerStart") != null
				|| OSServiceSupport.isServiceInstalled("JiveXServer");
	}

	public String getServiceStateKey() throws UndefinedPropertyException {
		String fixedUninstallerPackageName = PackageNameHistory.getFixedUninstallerPackageName(
				wizard_panel.getPackageName(), logger);
		// The path depends on the package name, mapped through PackageNameHistory, so installers
		// with different package names read and delete different ServiceStatus keys.
		return "SOFTWARE/Visus-TT/" + fixedUninstallerPackageName + "/ServiceStatus";// do not change key name
	}

	/**
	 * @return true if MySQL service found, false otherwise
	 */
	@Deprecated
	public boolean isMySQLServiceInstalled() throws Exception {
		return isMySQLServiceInstalled(0L);
	}

	/**
	 * @param retry
	 *            number of millis to retry to find MySQL service
	 * @return true if MySQL service found, false otherwise
	 */
	@Deprecated
	public boolean isMySQLServiceInstalled(long retry) throws Exception {
		// retry is a time budget in milliseconds. For example, with retry=300 the check runs at
		// counter 0, 120 and 240, and the loop ends once counter reaches 360. With retry=0 it
		// checks once, and it still sleeps 120 ms after a miss.
		boolean result = false;
		long counter = 0L;
		while (counter <= retry) {
			result = isServiceInstalled("SYSTEM/CurrentControlSet/Services/MySql/DisplayName");
			if (result)
				break;
			counter += 120L;
			Thread.sleep(120L);
		}
		return result;
	}

	public boolean isVisusMySQLServiceInstalled() throws Exception {
		// Unlike isServiceInstalled, this makes no Windows NT check. A display name such as "VISUS
		// MySQL" matches because the test is a case-insensitive search for "visus".
		String reg_value = wizard_panel.getSystemPrefs().get("SYSTEM/CurrentControlSet/Services/MySql/DisplayName",
				null);
		boolean isVisusMySQL = VisusWizardPanel.isDefined(reg_value) && reg_value.toLowerCase().indexOf("visus") >= 0;
		return isVisusMySQL;
	}

	public boolean isHTMLServiceInstalled() throws Exception {
		return isServiceInstalled("SYSTEM/CurrentControlSet/Services/JiveXHTML/DisplayName");
	}

	/** @return null if no VISUS Apache service installed */
	public String getInstalledVisusApacheServiceName() throws Exception {
		// The JiveXWebServer key is checked first, so it wins when both keys exist.
		if (isServiceInstalled("SYSTEM/CurrentControlSet/Services/JiveXWebServer/DisplayName")) {
			if (isServiceInstalled("SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName")) {
				// the old VISUSWebServer key is left over next to the JiveXWebServer one, so it is removed
				wizard_panel.getSystemPrefs().delete("SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName");
				logger.warn("Old Registry Key for already uninstalled service VISUSWebServer deleted");
			}
			return "JiveXWebServer";
		} else if (isServiceInstalled("SYSTEM/CurrentControlSet/Services/VISUSWebServer/DisplayName")) {
			return "VISUSWebServer";
		}
		return null;
	}

	private boolean isServiceInstalled(String keyPath) throws Exception {
		if (!wizard_panel.isWindowsNT())
			throw new Exception("isServiceInstalled(String keyPath) supports NT only");
		// Only whether the key is present matters here; the value itself is just written to the
		// debug log.
		String reg_value = wizard_panel.getSystemPrefs().get(keyPath, null);
		wizard_panel.debug("prefValue(" + keyPath + ")=" + reg_value);
		return reg_value != null;
	}

	@Deprecated
	public void startMySqlService() throws Exception {
		// This is "mysql" on Windows NT and "JiveXMySQL" otherwise; serviceAction accepts only NT
		// and Mac OS X, so any other system throws.
		serviceAction(wizard_panel.isWindowsNT() ? "mysql" : "JiveXMySQL", true);
	}

	public void startCSService() throws Exception {
		serviceAction("JiveXServer", true);
	}

	public void stopCSService() throws Exception {
		serviceAction("JiveXServer", false);
	}

	public void stopHTMLService() throws Exception {
		serviceAction("JiveXHTML", false);
	}

	private void serviceAction(String serviceName, boolean start) throws Exception {
		// Privileges are checked before the platform, so a user without rights gets this exception
		// on any OS.
		if (!wizard_panel.hasAdministratorPrivilegs())
			throw new Exception("The current user has no administrator rights");

		if (wizard_panel.isWindowsNT() || wizard_panel.isMacOsX()) {
			if (!VisusWizardPanel.isDefined(serviceName))
				throw new Exception("Start Service: service name is null or empty");
			String action = start ? "start" : "stop";

			if (wizard_panel.isMacOsX()) {
				// Boolean.getBoolean reads the JVM system property debug; when it is "true", -D is
				// put before the action word.
				String debugOption = Boolean.getBoolean("debug") ? "-D " : "";
				Exec.exec("SystemStarter "+debugOption + action + " " + serviceName.trim(), wizard_panel);
			} else {
			// The command is, for example, "net.exe start JiveXServer", with the service name
			// trimmed.
			wizard_panel.executeCommandAndWait("net.exe", action + " " + serviceName.trim(), "");
			}
		} else {
			throw new Exception("serviceAction(String serviceName, boolean start) supports NT and Mac OSX only");

		}

	}

	public void installCSService(boolean start) throws Exception {
		if (!wizard_panel.hasAdministratorPrivilegs())
			throw new Exception("The current user has no administrator rights");
		String bin_directory = VisusWizardPanel.appendPath(wizard_panel.getApplicationDirectory(), "bin");
		// The path is converted for Windows before the folder check and before it is used as the
		// working folder for CSNTService.exe.
		bin_directory = VisusWizardPanel.makeWindowsPath(bin_directory, false);
		if (!VisusWizardPanel.folderExists(bin_directory))
			throw new IOException("Folder does not exist: " + bin_directory);
		// A failed removal is only logged, so installation still goes ahead with -i after it.
		if (isCSServiceInstalled())
			// removes the installation
			try {
				wizard_panel.error("csservice was already installed - trying to remove the service");
				removeCSService(wizard_panel.getApplicationDirectory());
			} catch (Exception e) {
				wizard_panel.error("failed to uninstall service:" + e, e);
			}
		wizard_panel.executeCommandAndWait("CSNTService.exe", "-i", bin_directory);
		if (start) {
			// The -s call happens only after -i has returned, because executeCommandAndWait blocks
			// until each command finishes.
			wizard_panel.executeCommandAndWait("CSNTService.exe", "-s", bin_directory);
		}
	}

	public void removeCSService(String installedApplicationDirectory) throws Exception {
		if (!wizard_panel.hasAdministratorPrivilegs())
			throw new Exception("The current user has no administrator rights");
		if (!isCSServiceInstalled())
			throw new Exception("service not installed");
		String bin_directory = VisusWizardPanel.appendPath(installedApplicationDirectory, "bin");
		if (!VisusWizardPanel.folderExists(bin_directory))
			throw new IOException("Folder does not exist: " + bin_directory);
		// CSNTService.exe runs with -e and then with -u, each in the bin folder of the given
		// installation directory and not of the current application directory.
		wizard_panel.executeCommandAndWait("CSNTService.exe", "-e", bin_directory);
		wizard_panel.executeCommandAndWait("CSNTService.exe", "-u", bin_directory);

		// ---- Removes the key from the registry
		wizard_panel.getSystemPrefs().delete(getServiceStateKey());
	}

}
