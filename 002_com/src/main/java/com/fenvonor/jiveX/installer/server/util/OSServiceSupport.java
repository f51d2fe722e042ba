package com.fenvonor.jiveX.installer.server.util;

import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.impl.OSServicesFactory;

import java.io.File;
import java.io.IOException;

/**
 * Support class for <code>OSService</code> implementations.
 */
public class OSServiceSupport {
	/**
	 * returns the instance of an <code>OSService</code> for the IniFile 
	 * (CSNTService.ini usually). The IniFile must contain the entries
	 * [Service] Name=xyz
	 * @param winIniFile the ini file readable for OSService.
	 * @return instance of the <code>OSService</code> class.
	 * @throws IOException when errors occur on ini-File access.
	 * @throws OSServiceException when errors occur during read of service
	 * informations.
	 */
	public static OSService getOSService(File winIniFile) throws IOException, OSServiceException {
		// Fails here with the path in the message if the file is missing or unreadable.
		if (!winIniFile.canRead())
			throw new IOException("failed to read '" + winIniFile + "'");
		IniFile iniFile = new IniFile(winIniFile.getPath());
		String serviceName = iniFile.getSetting("Service", "Name", null); 
		// The null default lets a missing key be told apart from a present one.
		if (serviceName == null)
			throw new IOException("'Name' attribute missing in '[Service]' section of file '" + winIniFile + "'");

		OSService service = OSServicesFactory.getOSServices().getService(serviceName);
		return service;
	}
	
	/**
	 * checks if a service for given name is installed.
	 * @param serviceName the name of the service to be checked
	 * @return true if service already installed, otherwise false.
	 */
	public static boolean isServiceInstalled(String serviceName) throws OSServiceException {
		OSService service = OSServicesFactory.getOSServices().getService(serviceName);
		// A null from getService is what marks the name as not installed.
		return service != null;
	}

	/**
	 * returns the OSService instance referencing a Java main class.
	 * @param mainClass the main class name to search the corresponding OS service
	 * @return the OSService instance or null when not found.
	 * @throws IOException when an IO error occurs on reading the service info.
	 * @throws OSServiceException when OS errors occur on OSService reading
	 */
	public static OSService getOSServiceByJavaMainClass(String mainClass) throws IOException, OSServiceException {
		// Scans every installed service, and the first one whose ini names mainClass wins.
		OSService[] osservice = OSServicesFactory.getOSServices().getServices();
		for (OSService service : osservice) {
			// e.g. BINARY_PATH_NAME=C:\Program Files (x86)\<app>\bin\CSNTService.exe
			String binPath = service.getConfigProperty("BINARY_PATH_NAME", null);
			if (binPath == null)
				continue;
			// Quoted paths are unquoted, e.g. "\"C:\\a b\\x.exe\"" becomes C:\a b\x.exe.
			if (binPath.startsWith("\""))
			{
				binPath = binPath.substring(1);
				if (binPath.endsWith("\""))
					binPath = binPath.substring(0, binPath.length() - 1);
			}
			// The .exe check ignores case. The ini is looked for beside the binary under the same
			// base name, e.g. x.exe gives x.ini.
			if (binPath.toLowerCase().endsWith(".exe")) {
				// e.g. C:\Program Files (x86)\<app>\bin\CSNTService
				File file = new File(binPath.substring(0, binPath.length() - 4) + ".ini");
				if (file.exists()) {
					// A service without an ini is skipped, but an ini that exists and can't be
					// read aborts the whole search.
					if(!file.canRead())
						throw new IOException("Failed to read inifile '" + file +"'");
					// okay, let's read the ini Entry
					IniFile iniFile = new IniFile(file.getPath());
					/* e.g.
					 * [java]
# absolute path name or dir relative to the binary dir
# (file does not have to exist)
jreHome=..\jre7
#jvmOptions=-Xmx256m
parameterFile=..\etc\installationTest.arguments
MainClass=com/fenvonor/jTest/main/TestMain
ApiVersionDir=bin/apiVersion-1.6
MonitorAgent=external
					 */
					String value = iniFile.getSetting("java", "MainClass", null);
					if (value != null) {
						value = value.trim();
						// The comparison is exact and case-sensitive after trimming, so mainClass
						// must use the slash form found in the ini, e.g.
						// com/fenvonor/.../ServerStart.
						if (value.equals(mainClass)) {
							// finally - we have a hit !
							return service;
						}
					}
				}				
			}
		}
		// No service matched.
		return null;
	}
	
	/**
	 * test method
	 * @param args no args
	 * @throws Exception for any error.
	 */
	public static final void main(String [] args) throws Exception {
		File iniFile;
		if (args.length == 0)
			iniFile = new File("C:\\Program Files (x86)\\jivexcs\\bin\\CSNTService.ini");
		else 
			iniFile = new File(args[0]);
		String mainClass = "com/fenvonor/jiveX/server/main/ServerStart";
		System.out.println("getByMainClass '" + mainClass +"':");
		System.out.println("  result=" + getOSServiceByJavaMainClass(mainClass));
		System.out.println("Monitoring active OS-Service for " + iniFile);
		System.out.println("-Please start/stop/install/uninstall the service.. ");
		System.out.println(" (press CTRL-C to stop monitor)");
		String state = "";
		String lastState = state;
		OSService osservice;
		// The ini and the service are looked up again on each pass, so installs and uninstalls
		// made while running are seen. Output is printed only when the state changes.
		while (true) {
			osservice = getOSService(iniFile);
			if (osservice != null)
				state = osservice.getState();
			else
				state = "(NOT INSTALLED)";
			if (!state.equals(lastState)) {
				System.out.println(state + " " + osservice);
			}
			lastState = state;
		}
	}
}
