/*
 * Runs the uninstaller of a previously installed version as a separate Java process. The
 * constructor captures the temp directory, the java.home property and the package name from the
 * wizard panel. On Windows, execUninstall first copies WinCmds.exe into java.home, then looks up
 * the Windows uninstall registry entry; if that fails, it falls back to the package's own
 * preferences key. Other systems use only the fallback. Both paths find the old uninstall script,
 * extract the bundled JExpressUninstaller.jar into the temp directory, launch it with
 * CUSTOM_UNINSTALLER_CLASS, and throw on a non-zero exit code.
 */
package com.fenvonor.jiveX.installer.uninstall;

import com.valbeza.io.FileSystem;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ExecUninstaller {

	/**
	 * Main class that uninstallProcess starts in the child JVM.
	 */
	public static final String CUSTOM_UNINSTALLER_CLASS = "com.valbeza.JExpress.Uninstaller.CustomUninstall";

    protected VisusWizardPanel wizardPanel;
    protected String foundVersionString;
    String tempDirectory			= null;
    protected String javaHome		= null;
    protected String packageName;
    Hashtable storeProperties		= null;

	public ExecUninstaller(VisusWizardPanel wizardPanel, String foundVersionString) {
        super();
        this.wizardPanel = wizardPanel;
        this.foundVersionString = foundVersionString;
        PropertyList props = wizardPanel.getPropertyList();

        // Stays null when the wizard has no tempDirectory property.
        tempDirectory = getNiceNativePathFromProperty("tempDirectory", tempDirectory);
        javaHome = props.getProperty("java.home", "");
		try {
			packageName = wizardPanel.getPackageName();
		}catch (UndefinedPropertyException upe) {
			packageName = "";
		}
    }

	public void execUninstall() throws Exception {
        if( wizardPanel.isWindows() ) {
            String wincmds = tempDirectory + "WinCmds.exe";
            String destination = VisusWizardPanel.niceNativePath(javaHome) + "WinCmds.exe";
            wizardPanel.debug("wincmds: " + wincmds);
			wizardPanel.debug("destination: " + destination);
            FileSystem.copyFile(wincmds, destination);
        }
        if( wizardPanel.isWindows() ){
            try{
                // Any failure here is logged through error() before the package's own key is
                // tried.
                execUninstallBodyFromMSWindowsCurrentVersion(this.foundVersionString);
            }catch(Exception e1 ) {
                wizardPanel.error(e1);
                execUninstallBodyFromSoftwareFenvoNor(this.foundVersionString);
            }
        }else {
            execUninstallBodyFromSoftwareFenvoNor(this.foundVersionString);
        }
	}

	private void execUninstallBodyFromSoftwareFenvoNor(String foundVersionString) throws Exception {
		Prefs systemPrefs = wizardPanel.getSystemPrefs();
		String uninstallScript = systemPrefs.get("/Software/Visus-TT/" + packageName + "/" + foundVersionString + "/UninstallString" , null);
		if (uninstallScript == null) {
			// Tries ever shorter prefixes of the package name without the version: for "ABC", it
			// tries ABC, then AB, then A, and stops at the first key that exists.
			for (int i = packageName.length(); i > 0; i--) {
				String tempRegStr = "/Software/Visus-TT/" + packageName.substring(0, i) + "/";
				uninstallScript = systemPrefs.get(tempRegStr + "UninstallString", null);
				if (uninstallScript != null) {
				  break;
				}
			}
		}
		if (uninstallScript == null) {
			throw new Exception("unable to read uninstall String from Registry! (Location: visus-tt uninstall keys)");
		}
		if (!new File(uninstallScript).isFile()) {
			throw new FileNotFoundException("file '" + uninstallScript + "' not found.");
		}
		// Everything up to and including the separator before "JExpress"; if that part is absent,
		// pos is -1 and the path is empty.
		int pos = uninstallScript.lastIndexOf(File.separator + "JExpress");
		String oldProgramPath = uninstallScript.substring(0,pos+1);
		String jarFileName = tempDirectory + "JExpressUninstaller.jar";
		wizardPanel.debug("uninstall class: " + CUSTOM_UNINSTALLER_CLASS);
		String sourceFile = oldProgramPath + "JExpress" + File.separator + "JExpressUninstaller.jar";
		if (!new File(sourceFile).isFile()) {
			sourceFile = oldProgramPath + "JExpressUninstaller.jar";
		}
		File targetFile = new File(jarFileName);
		// Removes any leftover jar so that the bundled resource is extracted fresh.
		if(targetFile.exists()){
			targetFile.delete();
		}
		FileSystem.getResourceAsFile("JExpressUninstaller.jar", jarFileName);
		System.setProperty("autoexit", "true");
		int exitCode = uninstallProcess(jarFileName, CUSTOM_UNINSTALLER_CLASS, uninstallScript);
		if (exitCode != 0) {
			throw new Exception("uninstaller exited with code " + exitCode);
		}
	}

	/**
	 * Builds the command: the JVM binary (javaw.exe or java under java.home/bin, or plain "java"
	 * if that file is missing), the optional debug flag, -Dautoexit=true, -cp jar, the main class,
	 * an optional -q and the script. Returns Exec.exec's exit code.
	 */
	private int uninstallProcess(String jarFile, String mainClass, String uninstallScript) throws Exception {
		// Uses the running JVM's java.home system property, not the javaHome field read from the
		// wizard's properties.
		File java_bin = new File(System.getProperty("java.home", null),"bin");
		File jre = null;
		wizardPanel.debug("java.bin="+java_bin);
		if (java_bin.isDirectory()) {
			if (wizardPanel.isWindows()) {
				jre = new File(java_bin,"javaw.exe");
			} else {
				jre = new File(java_bin,"java");
			}
			if (!jre.isFile()) jre = null;
		}
		final String jvm;
		if (jre != null) {
			jvm = jre.getAbsolutePath();
		} else {
			jvm = "java";
		}
		List argList = new ArrayList();
		argList.add(jvm);

		if( wizardPanel.isDebugEnabled() ){
			argList.add("-Dcom.fenvonor.jivex.installer.debuglog=true");
		}
		argList.add("-Dautoexit=true");

		argList.add("-cp");
		argList.add(jarFile);
		argList.add(mainClass);
		// Placed after the main class, so the uninstaller receives it as a program argument for
		// silent mode.
		if( wizardPanel.isSilentInstall() ){
			argList.add("-q");
		}
		argList.add(uninstallScript);

		String[] cmd = (String[])argList.toArray(new String[argList.size()]);

		return Exec.exec(cmd, wizardPanel);
	}

	private void execUninstallBodyFromMSWindowsCurrentVersion(String foundVersionString) throws Exception {

		Prefs systemPrefs = wizardPanel.getSystemPrefs();
		// The key combines the package name and version with a space, as in "ABC 3.5".
		String uninstallString = systemPrefs.get("Software/Microsoft/Windows/CurrentVersion/Uninstall/" + packageName + " " + foundVersionString + "/UninstallString",null);
		if (uninstallString == null) {
			// Keeps the version and shortens only the name: "ABC 3.5", then "AB 3.5", then "A
			// 3.5".
			for (int i = packageName.length(); i > 0; i--) {
				String tempRegStr = "Software/Microsoft/Windows/CurrentVersion/Uninstall/" + packageName.substring(0,i) + " " + foundVersionString;
				uninstallString = systemPrefs.get(tempRegStr + "/UninstallString", null);
				if (uninstallString != null) {
					break;
				}
			}
		}
		if (uninstallString == null) {
				throw new Exception("unable to read uninstall String from Registry! (Location: original windows uninstall keys)");
		}
		// Needs at least four tokens. For five tokens, index 4 is taken as the script and index 2
		// as the jar name; the jar name is only logged.
		String[] uargs = StringTool.breakQuotedString(uninstallString);
		int size = uargs.length;
		if (size < 4) {
			throw new Exception("can not parse uninstall String:"+uninstallString);
		}
		final String uninstallScript = uargs[size-1];
		if (!new File(uninstallScript).isFile()) {
			throw new FileNotFoundException("file '" + uninstallScript + "' not found.");
		}

		String jarFileName = tempDirectory + "JExpressUninstaller.jar";
		wizardPanel.debug("-uninstall is       : "+ uninstallString);
		wizardPanel.debug("-jarfilename is     : "+ jarFileName);
		wizardPanel.debug("-uninstall_script is: "+ uninstallScript);
		wizardPanel.debug("-uninstall class    : "+ CUSTOM_UNINSTALLER_CLASS);
		String src_jarFileName = uargs[size-3];
		wizardPanel.debug("-src_jarFileName is : "+ src_jarFileName);

		// the uninstaller bundled with this installer is always used
		wizardPanel.debug("-missing " + src_jarFileName + " - using current uninstaller.");
		File targetFile = new File(jarFileName);
		if(targetFile.exists()){
			targetFile.delete();
		}
		FileSystem.getResourceAsFile("JExpressUninstaller.jar", jarFileName);

		System.setProperty("autoexit", "true");
		int exitCode = uninstallProcess(jarFileName, CUSTOM_UNINSTALLER_CLASS, uninstallScript);
		if (exitCode != 0) {
			throw new Exception("uninstaller exited with code " + exitCode);
		}
	}
	/**
	 * Returns defaultValue when the property is absent; otherwise returns the value normalised by
	 * niceNativePath.
	 */
	private String getNiceNativePathFromProperty(String key, String defaultValue) {
		String value = wizardPanel.getProperty(key, null);
		if (value == null) {
			return defaultValue;
		}
		return VisusWizardPanel.niceNativePath(value);
	}
}
