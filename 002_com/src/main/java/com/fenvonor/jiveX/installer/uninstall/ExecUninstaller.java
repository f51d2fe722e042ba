package com.fenvonor.jiveX.installer.uninstall;

import com.valbeza.io.FileSystem;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.PackageNamePrefsGetter;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.util.Exec;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * class for calling the uninstaller from <code>JExpressUninstaller.jar</code>
 * file.
 *
 */
public class ExecUninstaller
{
	/**
	 * name of the custom uninstaller main class.
	 */
	public static final String CUSTOM_UNINSTALLER_CLASS = "com.valbeza.JExpress.Uninstaller.CustomUninstall";
    /**
     * instance of the Visuswizardpanel.
     */
    protected VisusWizardPanel wizardPanel;
	/**
	 * version string to be uninstalled.
	 */
    protected String foundVersionString;
    /**
     * global temporary directory. Set in constructor.
     */
    String tempDirectory = null;

    /**
     * the java home directory.
     */
    protected String javaHome = null;
	/**
	 * the package name for installer.
	 */
	protected String packageName;
	
    /**
     * constructor
     */
    public ExecUninstaller(VisusWizardPanel wizardPanel, 
    		String foundVersionString)
    {
    	// Finds the uninstall script of an installed version through the registry and runs the
    	// JExpressUninstaller.jar bundled with this installer on it in a separate JVM.
    	this.wizardPanel = wizardPanel;
    	this.foundVersionString = foundVersionString;
    	PropertyList props = wizardPanel.getPropertyList();
    	// Stays null when the property is unset. File names are appended directly, e.g.
    	// tempDirectory + "WinCmds.exe", so the value must end with a separator.
    	tempDirectory = 
    		getNiceNativePathFromProperty("tempDirectory", tempDirectory);    	
		// This javaHome comes from the installer property list. uninstallProcess uses the system
		// property java.home instead.
		javaHome = props.getProperty("java.home","");
		try
		{
			packageName = wizardPanel.getPackageName();
		} catch (UndefinedPropertyException upe)
		{
			// A missing package name becomes an empty string instead of failing construction.
			packageName="";
		}
    }
    
    /**
     * executes the <code>JExpressUninstaller.jar</code>.
     * @throws Exception when errors occur during .jar file execution.
     */
    
    public void execUninstall() throws Exception {

    	// ####################################################
    	// 1. copy WinCmds.exe to the java home dir.
    	// ####################################################
		
    	if (wizardPanel.isWindows()) 
    	{
    		// Copied before any registry lookup, so a failed copy aborts before anything is
    		// uninstalled.
    		String wincmds = tempDirectory + "WinCmds.exe";
    		String destination = VisusWizardPanel.niceNativePath(javaHome) + "WinCmds.exe";
			wizardPanel.debug("wincmds: "+wincmds);
			wizardPanel.debug("destination: "+destination);
			FileSystem.copyFile(wincmds,destination);
    	}
    	
		// ####################################################
		// 2. read uninstall informations from windows registry
		// ####################################################
    	if(wizardPanel.isWindows())
    	{
    		try
    		{
    			// The Windows uninstall key is tried first. Any failure is logged, and the
    			// Visus-TT key is tried next; an exception from that second attempt propagates.
    			execUninstallBodyFromMSWindowsCurrentVersion(foundVersionString);
    		}catch (Exception e1)
    		{
    			wizardPanel.error(e1);
    			execUninstallBodyFromSoftwareFenvoNor(foundVersionString);
    		}
    	} else
    	{
    		execUninstallBodyFromSoftwareFenvoNor(foundVersionString);
    	}
    }
    
    /**
     * executes the uninstall using a uninstall tool from visus-tt directory.
     * @param foundVersionString version string for uninstall.
     * @throws Exception for IO etc. errors.
     */
    private void execUninstallBodyFromSoftwareFenvoNor(
    		String foundVersionString)
            throws Exception
	{
		Prefs systemPrefs = wizardPanel.getSystemPrefs();
		PackageNamePrefsGetter getResult =
    		PackageNamePrefsGetter.getRegistryKey(
    				systemPrefs,
    				packageName,
    				"/Software/Visus-TT/<PACKAGE_NAME>/" + foundVersionString + "/UninstallString");
		if (!getResult.isDefined())
			throw new Exception("unable to read uninstall String from Registry! (Location: visus-tt uninstall keys)");
		String uninstallScript = getResult.getValue();
		// The script must be an existing regular file before anything is extracted or run.
		if (!(new File(uninstallScript)).isFile())
			throw new FileNotFoundException("file '"+uninstallScript+"' not found.");

        int pos = uninstallScript.lastIndexOf(File.separator + "JExpress");
        // Keeps the trailing separator (pos+1), e.g. C:\app\JExpress\x gives C:\app\.
        String oldProgramPath = uninstallScript.substring(0,pos+1);

		/**
		 * filename regarded as 'jar-filename'
		 */
        String jarFileName = tempDirectory + "JExpressUninstaller.jar";
		wizardPanel.debug("uninstall class: "+CUSTOM_UNINSTALLER_CLASS);
        String sourceFile = oldProgramPath+"JExpress"+ File.separator
        	+ "JExpressUninstaller.jar";
		if (!(new File(sourceFile)).isFile())
			sourceFile = oldProgramPath+"JExpressUninstaller.jar";
        File targetFile = new File(jarFileName);
    	// Any stale jar is removed first so the jar extracted below replaces it.
    	if (targetFile.exists())
    		targetFile.delete();
		// The jar always comes from this installer's resources, not from the old installation.
		FileSystem.getResourceAsFile("JExpressUninstaller.jar",jarFileName);
		// Set in this JVM and also passed to the child process as -Dautoexit=true.
		System.setProperty("autoexit","true");
		int exitCode = uninstallProcess(jarFileName,CUSTOM_UNINSTALLER_CLASS,uninstallScript);
		if (exitCode != 0)
			throw new Exception("uninstaller exited with code " + exitCode);
	}
    
    /**
     * builds the command and executes 'java'.
     * @param jarFile The .jar file to be executed.
     * @param mainClass The main class parameter.
     * @param script The script file containing the uninstall commands.
     * @return error code for 'java.exe'.
     * @throws Exception for IO errors on java file execution. (e.g. file not found)
     */
    private int uninstallProcess(String jarFile, String mainClass, String script)
    		throws Exception
    {
    	// If there is no .../bin in the java path, we use the plain 'java' command instead
    	File java_bin = new File(
    			System.getProperty("java.home",null),
    			"bin");
    	File jre = null;
    	wizardPanel.debug("java.bin=" + java_bin);
    	// Falls back to a plain "java" resolved through PATH when java.home/bin or the binary in
    	// it is missing. On Windows javaw.exe is used, which runs without a console window.
    	if (java_bin.isDirectory())
    	{
    		if (wizardPanel.isWindows())
    			jre = new File(java_bin,"javaw.exe");
    		else
    			jre = new File(java_bin,"java");
    		if (!jre.isFile())
    			jre = null;
    	}
	    String jvm;
	    if (jre != null) 
            jvm = jre.getAbsolutePath();
        else
        	jvm = "java";   
	    
		List<String> argList = new ArrayList<String>();
		// debug messages activated ? 
		argList.add(jvm);
		// Forwards the installer's debug setting to the child uninstaller.
		if (wizardPanel.isDebugEnabled())
			argList.add("-Dcom.fenvonor.jivex.installer.debuglog=true");
		argList.add("-Dautoexit=true");
		argList.add("-cp");
		argList.add(jarFile);
		argList.add(mainClass);
		// -q goes between the main class and the script, so the script is always the last
		// argument.
		if (wizardPanel.isSilentInstall())
			argList.add("-q");
		argList.add(script);
		String cmd[] = new String[argList.size()];
		argList.toArray(cmd);
		int regKeyResult = Exec.exec(
				cmd,
				wizardPanel);
		return regKeyResult;
    }
    
    /**
     * executes the uninstaller registered in
     * <code>Software/Microsoft/Windows/CurrentVersion/Uninstall/&lt;PACKAGE_NAME&gt; &lt;version&gt;</code>
     * @param foundVersionString the version string for uninstaller.
     * @throws Exception when errors occur.
     */
    private void execUninstallBodyFromMSWindowsCurrentVersion(
    		String foundVersionString)
            throws Exception
	{
		Prefs systemPrefs = wizardPanel.getSystemPrefs();
		PackageNamePrefsGetter getResult =
    		PackageNamePrefsGetter.getRegistryKey(
    				systemPrefs,
    				packageName,
    				"Software/Microsoft/Windows/CurrentVersion/Uninstall/<PACKAGE_NAME> " + foundVersionString + "/UninstallString");
		if (!getResult.isDefined())
			throw new Exception("unable to read uninstall String from Registry! (Location: original windows uninstall keys)");
		String uninstallString = getResult.getValue();
		String[] uargs = StringTool.breakQuotedString(uninstallString);
		int size = uargs.length;
		// At least 4 tokens are required. The script is taken as the last token and the source jar
		// as the third from last. E.g. [javaw, -cp, X.jar, Main, script]: size 5, index 4 is the
		// script and index 2 is X.jar.
		if (size < 4)
			throw new Exception(
					"can not parse uninstall String:"+uninstallString);
		String uninstallScript = uargs[size-1];
		if (!(new File(uninstallScript)).isFile())
			throw new FileNotFoundException("file '"+uninstallScript+"' not found.");

		/**
		 * filename regarded as 'jar-filename'
		 */
        String jarFileName = tempDirectory + "JExpressUninstaller.jar";
        wizardPanel.debug("-uninstall is       : "+uninstallString);
        wizardPanel.debug("-jarfilename is     : "+jarFileName);
        wizardPanel.debug("-uninstall_script is: "+uninstallScript);
        wizardPanel.debug("-uninstall class    : "+CUSTOM_UNINSTALLER_CLASS);
        // Used only in the debug log. The bundled jar is run in every case.
        String src_jarFileName =  uargs[size-3];
        wizardPanel.debug("-src_jarFileName is : "+src_jarFileName);
        wizardPanel.debug("-missing "+src_jarFileName+" - using current uninstaller.");
        File targetFile = new File(jarFileName);
    	if (targetFile.exists())
    		targetFile.delete();
		FileSystem.getResourceAsFile("JExpressUninstaller.jar",jarFileName);
		
		System.setProperty("autoexit","true");
		int exitCode = uninstallProcess(jarFileName,CUSTOM_UNINSTALLER_CLASS,uninstallScript);
		if (exitCode != 0)
			throw new Exception("uninstaller exited with code " + exitCode);
	}
	

	/*
	 * Gets a property value, returns the default value if it does not exist,
	 *  otherwise converts it to a native path for the current system.
	 */
    private String getNiceNativePathFromProperty(String key, 
    		String defaultValue) 
	{
    	String value = wizardPanel.getProperty(key, null);    	
    	// A null default lets an unset property return defaultValue unchanged.
    	if (value == null)
    		return defaultValue;
    	return VisusWizardPanel.niceNativePath(value);
    }

}
