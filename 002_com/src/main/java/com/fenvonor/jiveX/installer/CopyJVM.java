/*
 * A wizard step that installs bundled Java VMs into the application directory on Windows; on other
 * systems the constructor disables the panel. setActiveThreadBody drives the work:
 * copyJVMToDestination reads the property list, finds a source JRE folder and one or more
 * destinations, then runs the self-extracting classpath resources /jre.exe and /jre64.exe next to
 * each destination and registers the results with the custom uninstaller. For package names that
 * PackageNameHistory marks as CS setups, it also copies the CSNT service starter and builds
 * jre.zip and viewer.zip for the patient CD from a filtered copy of the JRE and a rewritten
 * DVStart.ini. The panel's state lives in the shared property list and uninstaller, so later
 * panels see the registered paths.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileRemover;
import com.fenvonor.tools.io.directories.TempDirUser;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Installs the Java-VMs into the application directory<p/>
 * 
 * The JVMs are extracted from the ClassPathResources /jre.exe
 * and /jre64.exe.<p/>
 * 
 * Furthermore for the CS on JiveX installation variants
 * the CSNT service is copied and the patient CD zips
 * (jre.zip and viewer.zip) are created.
 */
public class CopyJVM extends VisusWizardPanel { 
      
	private static final long serialVersionUID = 3292996817995009265L;
	
	//Constructor=======================================================================================================
	public CopyJVM(PropertyList properties, Log errorLog) {
		super(properties,errorLog);
		// On non-Windows hosts the texts are never initialized, so jExpressLabelText stays null
		// and no title is set.
		if (isWindows()) {
			initializeTexts();
			setPanelTitle(jExpressLabelText);
		} else {
			setEnabled(false);
		}
	}
	
	//VisusWizardPanel===================================================================================================
	
	public String getName () { 
		return("CopyJVM"); 
	}
	
	/**
	 * Panel title chosen by initializeTexts from the selected locale; it stays null when the
	 * constructor skips initialization.
	 */
	private String jExpressLabelText;
	
	/**
	 * English is the default, and a match on the language code alone replaces it, so country and
	 * variant are ignored: a selected locale de_CH has language "de" and gets the German text,
	 * while any unlisted language keeps English.
	 */
	private void initializeTexts() { 
		// For all supported languages
		jExpressLabelText = "Configuring the Java(TM) Virtual Machine...";
		// German 
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// Building a Locale and reading getLanguage yields the code in the same normalized form
		// that locale.getLanguage returns, so the equals comparison matches.
		if ( locale.getLanguage().equals(new Locale("de","","").getLanguage())) 
			jExpressLabelText = "Konfiguriere die Java(TM) Virtual Machine...";
		// Spanish 
		else if ( locale.getLanguage().equals(new Locale("es","","").getLanguage())) 
			jExpressLabelText = "Configurando el Java(TM) Virtual Machine...";
		// French 
		else if ( locale.getLanguage().equals(new Locale("fr","","").getLanguage())) 
			jExpressLabelText = "Configuration du Java(TM) Virtual Machine...";
		// Italian 
		else if ( locale.getLanguage().equals(new Locale("it","","").getLanguage())) 
			jExpressLabelText = "Configurazione dei Java(TM) Virtual Machine...";
		// Dutch 
		else if ( locale.getLanguage().equals(new Locale("nl","","").getLanguage())) 
			jExpressLabelText = "Bezig met bijwerken van het Java(TM) Virtual Machine...";
		// Portuguese 
		else if ( locale.getLanguage().equals(new Locale("pt","","").getLanguage())) 
			jExpressLabelText = "Configurar o Java(TM) Virtual Machine...";
		
	}
	
	/**
	 * Value that InputStream.read returns at end of stream; createZipFile's copy loop stops on it.
	 */
	protected static final int EOF = -1;
	
	private void copyJVMToDestination() throws Exception {
		Properties properties = getPropertyList ();
		String sourceFolder = getSourceFolder(properties);
		// A missing property defaults to "true", so copying happens unless it is explicitly
		// switched off; when it is off the method returns before anything else, including the CSNT
		// service copy.
		String jcr = properties.getProperty("com.fenvonor.install.jvmcopyrequired","true");
		boolean copyRequired = StringTool.isTrue(jcr);
		debug("com.fenvonor.install.jvmcopyrequired (String / val): "+jcr+" / "+copyRequired);
		if (!copyRequired) return;
		// Each destination is appended to this string directly below, with no separator added in
		// between.
		String applicationFolder = niceNativePath(getApplicationDirectory());

		String jvm_dest = properties.getProperty("com.fenvonor.install.jvmdestination", null);
		debug("Property com.fenvonor.install.jvmdestination: "+jvm_dest);
		// If not set, use the default JVM-Destination
		String installType = getInstallType ();
		// installType is only logged here; the default destination depends on the package name
		// instead.
		debug("installType: "+installType);
		if (jvm_dest == null) {
			jvm_dest = setJVMDestination();
		}
		// Several destinations may be given, separated by "|"
		java.util.Vector<String> destinations = new java.util.Vector<String>();
		// Example: "bin\jre64|jre" gives two destinations; StringTokenizer skips empty tokens, so
		// "a||b" gives only a and b.
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(jvm_dest, "|", false);
		while (tokenizer.hasMoreTokens()) {
			destinations.add(tokenizer.nextToken());
		}
		debug("  Vector<String> destinations After Tokensizer : " + destinations);
		String strDest;
		String destinationFolder;
		for (int destinationsIndex = 0; destinationsIndex < destinations.size(); destinationsIndex++) {
			strDest = destinations.get(destinationsIndex);
			// setDestinationString then strips a leading ".\" or separator and a trailing
			// separator, so the value joins as a relative subpath.
			strDest = niceNativePath(strDest);
			if (strDest != null) {
				strDest = setDestinationString(strDest);
			}
			//start with "JVMDestination" like subdirectories (i.e. bin\\jre64)
			destinationFolder =  applicationFolder + strDest;
			debug("  strDest               : " + strDest);
			debug("  JVM-Destination-Folder: " + destinationFolder);
			File dest = new File(destinationFolder);
			File source = new File(sourceFolder);
			// The source folder is checked for each destination; if it is missing, the whole step
			// fails with an IOException before any extraction.
			if (!source.isDirectory()) throw new IOException("JVM folder not found:"+sourceFolder);
			// Creates the destination if needed; if creation fails, the remaining destinations are
			// not processed.
			if (!dest.isDirectory() && !dest.mkdirs()) throw new IOException("Could not create Destination Folder for the JVM:"+destinationFolder);
			
			copyJVMToDestination_JVM32(destinationFolder, sourceFolder, destinationsIndex, dest);
		}
		// Runs once, after all destinations have been handled.
		if (isJiveXCSSetup() == true) {
			copyAndStartCSNTService();
		}
	}

	/**
	 * Example on Windows: ".\bin\jre64\" becomes "bin\jre64". At most one leading separator and
	 * one trailing separator are removed.
	 */
	String setDestinationString(String strDest) {
		if (strDest.startsWith("." + File.separator)) strDest = strDest.substring(2);
		if (strDest.startsWith(File.separator)) strDest = strDest.substring(1);
		if (strDest.endsWith(File.separator)) strDest = strDest.substring(0, strDest.length()-1);
		return strDest;
	}

	/**
	 * The default path is relative to the application folder: bin\jre64 for CS packages and jre64
	 * otherwise.
	 */
	String setJVMDestination() throws UndefinedPropertyException {
		String jvmDest;
		if (isJiveXCSSetup()) {
			jvmDest = "bin" + File.separator + "jre64";
		}else {
			jvmDest= "jre64";
		}
		return jvmDest;
	}
	
	/**
	 * Copies the 64 bit CSNT service starter to bin\CSNTService.exe
	 */
	void copyAndStartCSNTService() {
		try {
			// Only a file copy from bin\starter\CSNTService64.exe to bin\CSNTService.exe happens
			// here; no process is started.
			File workdir = new File(getApplicationDirectory(), "bin");
			File starterDirectory = new File(workdir, "starter");

			Path sourceFilePath = Paths.get(starterDirectory.getAbsolutePath(), "CSNTService64.exe");
			Path destinationFilePath = Paths.get(workdir.getAbsolutePath(), "CSNTService.exe");

			// An existing CSNTService.exe is replaced. Any exception is only logged and the
			// installation continues.
			Files.copy(sourceFilePath, destinationFilePath, StandardCopyOption.REPLACE_EXISTING);

		} catch (Exception e) {
			logger.error("error while copy CSNTService.exe", e);
		}
	}

	/**
	 * Extracts /jre.exe next to the destination folder, registers the files for
	 * the uninstaller and then continues with the 64 bit JVM.
	 * 
	 * @param destinationFolder
	 * @param sourceFolder
	 * @param destinationsIndex
	 * @param dest
	 * @throws Exception
	 * @throws UndefinedPropertyException
	 */
	private void copyJVMToDestination_JVM32(String destinationFolder, String sourceFolder,
			int destinationsIndex, File dest) throws Exception, UndefinedPropertyException {
		// The SFX is run in the parent of dest, not in dest itself: for dest C:\App\bin\jre64,
		// jre.exe is copied to C:\App\bin and executed there.
		VisusUninstaller customUninstaller = getCustomUninstaller ();
		long start = System.currentTimeMillis ();
		getStatusLine ().setStatusText ("copy JVM to "+destinationFolder+"...");
		/*****************************************************************************************
		 *************************************	JRE32 *******************************************
		 *****************************************************************************************/
		// jre.exe erzeuen
			installSFXClassPathResource ("/jre.exe", dest.getParentFile());
		// Zeit messen
		long time_in_sec = (System.currentTimeMillis () - start ) / 1000;
		// The measured time covers both copying the resource and running the extractor.
		debug ("* copy jvm directory took "+time_in_sec+" seconds");
		// Registers jre.exe, the destination tree and the application directory (if empty) for
		// later removal by the uninstaller.
		customUninstaller.deleteFile(dest.getParent()+"\\jre.exe");
		try {
			customUninstaller.deleteDirTree(destinationFolder);	
			customUninstaller.deleteDirIfEmpty(getApplicationDirectory());
			// The 64-bit step runs inside try, so the status line is cleared and the uninstaller
			// entries are appended even when it throws.
			copyJVMToDestination_JVM64(dest, customUninstaller);
		}finally{
			getStatusLine().setStatusText("");	
			//Uninstaller einsammeln
			customUninstaller.append(getApplicationDirectory());
		}
	}
	
	/**
	 * Extracts /jre64.exe next to the destination folder and registers
	 * the jre64 folder and jre64.exe for the uninstaller.
	 * A missing resource is an error only for the CS on JiveX setup.
	 * 
	 * @param dest
	 * @param customUninstaller
	 * @throws Exception
	 * @throws UndefinedPropertyException
	 */
	private void copyJVMToDestination_JVM64(File dest,
			VisusUninstaller customUninstaller) throws Exception,
			UndefinedPropertyException {
	// installSFXClassPathResource throws FileNotFoundException only when /jre64.exe is absent from
	// the classpath. That case is reported as an error for CS setups and only logged otherwise,
	// and the uninstaller registration below is skipped. Any other exception propagates to the
	// caller.
	try {					
			// jre64.exe erzeuen
			installSFXClassPathResource ("/jre64.exe", dest.getParentFile());
			customUninstaller.deleteDirTree(dest.getParent()+"\\jre64");
			customUninstaller.deleteFile(dest.getParent()+"\\jre64.exe");
	  }catch (FileNotFoundException e) {
		  	if (isJiveXCSSetup()) {
		  		error(e);	
			}else {
				debug(e.toString());
			}
	 }
	}

	/**
	 * The package name decides CS behaviour; each call repeats the lookup and writes a debug line.
	 */
	boolean isJiveXCSSetup() throws UndefinedPropertyException {
		String packageName = getPackageName();
		boolean jiveXCSPackageName = PackageNameHistory.isJiveXCSPackageName(packageName);
		debug("Checking isJiveXCSSetup with packageName:" + packageName + ". Return on checking="+jiveXCSPackageName);
		return jiveXCSPackageName;
	}
	
	/**
	 * Depth-first delete: listFiles returns null for plain files, which ends the recursion. The
	 * results of delete are ignored, so a file that cannot be removed stays without any report.
	 */
	private static void deleteDir(File file) {
	    File[] contents = file.listFiles();
	    if (contents != null) {
	        for (File f : contents) {
	            deleteDir(f);
	        }
	    }
	    file.delete();
	}
	
	/**
	 * Copies the reduced JRE into the medium addon template and creates
	 * jre.zip and viewer.zip for the patient CD.
	 * @throws Exception
	 */
	void createPatientCDzips() throws Exception {
	    // Rebuilds the medium addon template. It clears res\jre and setup, copies the filtered JRE
	    // files into res\jre and zips the same files into jre.zip. It then rewrites DVStart.ini
	    // and packs a copy of it with DVStart.exe and the viewer folder into viewer.zip.
	    String destinationFolderMediumAddonTemplate = "archiving\\mediumaddons\\JiveX\\res";
		Properties properties = getPropertyList ();
		String sourceFolder = getSourceFolder(properties);
		File source = new File(sourceFolder);
		if (!source.isDirectory()) throw new IOException("JVM folder not found:"+sourceFolder);
	    String applicationFolder = niceNativePath(getApplicationDirectory());	    
	    
	    File deletingOldMediumAddonTemplateJRE 	= new File(applicationFolder, destinationFolderMediumAddonTemplate + "\\jre");
	    if (deletingOldMediumAddonTemplateJRE.exists()) {
	    	debug("Deleting old jre from="+deletingOldMediumAddonTemplateJRE+" exists="+deletingOldMediumAddonTemplateJRE.exists());
			// Only the contents of res\jre are removed and the folder itself is kept, whereas the
			// setup folder is deleted as well.
			for (String entry: deletingOldMediumAddonTemplateJRE.list()){
			  deleteDir(new File(deletingOldMediumAddonTemplateJRE, entry));
			  
			}
	    }	
	    
	    
	    File deletingOldMediumAddonTemplateSetup 	= new File(applicationFolder, "archiving\\mediumaddons\\JiveX\\setup");
	    if (deletingOldMediumAddonTemplateSetup.exists()) {
	    	debug("Deleting old setup from="+deletingOldMediumAddonTemplateSetup+" exists="+deletingOldMediumAddonTemplateSetup.exists());
			for (String entry: deletingOldMediumAddonTemplateSetup.list()){
			  deleteDir(new File(deletingOldMediumAddonTemplateSetup, entry));
			  
			}
			deletingOldMediumAddonTemplateSetup.delete();
	    }		

		   
	    getStatusLine ().setStatusText ("JVM: creating PCD.zip...");
	    FileIterator jreFiles = new FileIterator (source, true, false);
	    // Zu zippende Dateien hinzufuegen
	    java.util.Vector<String> filesToZip = new java.util.Vector<String>();
	    java.util.Vector<ZipEntry> zipEntries = new java.util.Vector<ZipEntry>();
	    while (jreFiles.hasNext()) {
	    	File file = jreFiles.nextFile();
	    	String fileName = file.getAbsolutePath();
	    	// Wir brauchen keine JAVAFX Dateien
	    	if (hasFileNameValue(fileName) && isNotNeededFilesFromJRE(fileName)) {
	    		// path inside the zip starts with "jre" instead of "jre64"
	    		int indexOf = fileName.indexOf("\\jre64\\") + 6; 
	    		// indexOf returns -1 when "\jre64\" is absent, giving 5, so the test against 6
	    		// detects absence. Example: "C:\x\jre64\bin\java.exe" gives index 10, plus 6 is
	    		// 16, and the entry is "jre\bin\java.exe". Otherwise the path relative to the
	    		// source is prefixed with "jre\".
	    		String tempFileName = indexOf >= 6 ? "jre" + fileName.substring(indexOf)
	    				: "jre\\" + fileName.substring(source.getAbsolutePath().length() + 1);
	    		// Entry names keep Windows backslashes as separators.
	    		ZipEntry ze = new ZipEntry(tempFileName);
				filesToZip.add(fileName);
				zipEntries.add(ze);
				// also copy the file as raw file into the medium addon template
				File destinationMediumAddonTemplateJRE = new File(applicationFolder, destinationFolderMediumAddonTemplate);
				File destinationFile = new File(destinationMediumAddonTemplateJRE, tempFileName);
				// mkdirs also creates an empty directory at the file's own path; the copy below
				// still succeeds because REPLACE_EXISTING replaces an empty directory.
				destinationFile.mkdirs();
				Path copy = Files.copy(Paths.get(file.toURI()), 
									   Paths.get(destinationFile.toURI()), 
									   StandardCopyOption.REPLACE_EXISTING);
				
				debug("Target Path from copied file: " + copy);
			}
	    }
	    String zippedJreFileName = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\jre.zip";
	    createZipFile(zippedJreFileName, zipEntries, filesToZip);
		// The zip is registered with the uninstaller; the raw template copies are not.
		getCustomUninstaller().deleteFile(zippedJreFileName);


		File dvStartIni = new File(applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\DVStart.ini");
		// The zipped ini and the one left on disk differ. The copy packed into viewer.zip only
		// gets JVM Path .\jre, while the original also gets ExitImmediately=1.
		File dvStartIniModified = new File(dvStartIni.getAbsolutePath() + ".modified");
		// Any stale copy from an earlier run is removed before copying.
		FileRemover.deleteFileIfExist(dvStartIniModified);
		FileCopy.copy(dvStartIni, dvStartIniModified);
		// Modify location for JRE for packaging
		IniFile iniFile = new IniFile(dvStartIniModified.getPath());
		iniFile.setSetting("JVM", "Path", ".\\jre"); // für DVD
		iniFile.flush();
		// Modify attribut ExitImmediately = 1
		IniFile iniFileO = new IniFile(dvStartIni.getPath());
		iniFileO.setSetting("JVM", "Path", ".\\jre");  // für DVD
		iniFileO.setSetting("Start", "ExitImmediately", "1");
		iniFileO.flush();

		// remove all files from last compressing
		filesToZip.removeAllElements();
		zipEntries.removeAllElements();
		
		// dvStartModified
		filesToZip.add(dvStartIniModified.getPath());
		// The modified copy is stored under the plain name DVStart.ini.
		zipEntries.add(new ZipEntry("DVStart.ini"));

		// add DVStart.exe
		String dvStartExe = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\DVStart.exe";
		// DVStart.exe is not checked here; if it is missing, FileInputStream fails inside
		// createZipFile.
		filesToZip.add(dvStartExe);
		zipEntries.add(new ZipEntry("DVStart.exe"));

		// add other DVStart related files in Archiving/mediumaddons/jiveX/res/viewer folder
		source = new File(applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\viewer");
	    FileIterator viewerFiles = new FileIterator (source, true, false);
		while (viewerFiles.hasNext()) {
			String fileName = viewerFiles.nextFile().getAbsolutePath();
	    	// indexOf points at the backslash before "viewer", and +1 skips it. Example:
	    	// "...\RES\viewer\a\b.dll" becomes the entry "viewer\a\b.dll".
	    	ZipEntry ze = new ZipEntry(fileName.substring(fileName.indexOf("\\viewer\\")+1));
			filesToZip.add(fileName);
			zipEntries.add(ze);
		}
		// write DVStart ZIP
	    String zippedViewerFileName = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\viewer.zip";
	    createZipFile(zippedViewerFileName, zipEntries, filesToZip);
		getCustomUninstaller().deleteFile(zippedViewerFileName);	
		
		// Only the temporary copy is deleted; the original ini keeps its changed settings.
		FileRemover.deleteFileIfExist(dvStartIniModified);
	}
	
	/**
	 * True when the path contains none of the listed substrings anywhere. For example, a path with
	 * ".rtf" in a folder name is excluded too.
	 */
	private static boolean hasFileNameValue(String fileName) {
		return fileName.indexOf("\\zi\\")<0 && fileName.indexOf("JExpress")<0 && fileName.indexOf("jusched")<0 && fileName.indexOf("classes.jsa")<0
				&& fileName.indexOf(".rtf")<0 && fileName.indexOf("extract.log")<0 && fileName.indexOf("plugin.jar")<0;
	}

	/**
	 * True when the file is kept, meaning no optional list matched it.
	 */
	private static boolean isNotNeededFilesFromJRE(String fileName) {
		boolean isNeeded = true;
		if (isJavaOptional(fileName)
			|| isJavaFXFile(fileName)
			|| isJavaFolderOptional(fileName)) {
			isNeeded = false;
		}
		return isNeeded;
	}

	/**
	 * Method returns <code>true</code> if given <code>fileName</code> is into:
	 * <ul>
	 * <li>.../bin/dtplugin
	 * <li>.../bin/plugin2
	 * <li>.../lib/deploy 
	 * @param fileName - absolute File Name to file it will be checked
	 * @return <code>true</code> is file is optional and <code>false</code> if file is needed for JIVEX.
	 */
	private static boolean isJavaFolderOptional(String fileName) {
		boolean isOptional = false;
		File tmp = new File(fileName);
		File parentFile = tmp.getParentFile();
		// Only the immediate parent is compared. C:\jre\bin\plugin2\x.dll is excluded, but a file
		// in a subfolder of plugin2 is not.
		if (parentFile.isDirectory()) {
			if (parentFile.getAbsolutePath().endsWith("\\bin\\dtplugin")
				|| parentFile.getAbsolutePath().endsWith("\\bin\\plugin2")
				|| parentFile.getAbsolutePath().endsWith("\\lib\\deploy")) {
				isOptional = true;
			}
		}
		return isOptional;
	}

	private static boolean isJavaOptional(String fileName) {
		boolean isOptional = false;
		// Exact, case-sensitive suffix matches on backslash paths.
		if (fileName.endsWith("\\bin\\javacpl.exe") || fileName.endsWith("\\bin\\javacpl.cpl") || fileName.endsWith("\\bin\\jabswitch.exe") || fileName.endsWith("\\bin\\JavaAccessBridge-32.dll") || fileName.endsWith("\\bin\\JavaAccessBridge.dll")
				|| fileName.endsWith("\\bin\\JAWTAccessBridge-32.dll") || fileName.endsWith("\\bin\\JAWTAccessBridge.dll") || fileName.endsWith("\\bin\\WindowsAccessBridge-32.dll")
				|| fileName.endsWith("\\bin\\WindowsAccessBridge.dll") || fileName.endsWith("\\bin\\java_crw_demo.dll") || fileName.endsWith("\\bin\\wsdetect.dll") || fileName.endsWith("\\bin\\deploy.dll")
				|| fileName.endsWith("\\bin\\jfr.dll") || fileName.endsWith("\\lib\\deploy.jar") || fileName.endsWith("\\lib\\plugin.jar")) {
			isOptional = true;
		}
		return isOptional;
	}

	private static boolean isJavaFXFile(String fileName) {
		boolean isOptional = false;
		if (fileName.endsWith("\\bin\\decora-sse.dll") || fileName.endsWith("\\bin\\decora_sse.dll") || fileName.endsWith("\\bin\\deploy.dll") || fileName.endsWith("\\bin\\fxplugins.dll") || fileName.endsWith("\\bin\\glass.dll")
				|| fileName.endsWith("\\bin\\glib-lite.dll") || fileName.endsWith("\\bin\\gstreamer-lite.dll") || fileName.endsWith("\\bin\\jfxmedia.dll") || fileName.endsWith("\\bin\\jfxwebkit.dll")
				|| fileName.endsWith("\\bin\\javafx_font.dll") || fileName.endsWith("\\bin\\javafx_font_t2k.dll") || fileName.endsWith("\\bin\\javafx_iio.dll") || fileName.endsWith("\\bin\\prism_common.dll")
				|| fileName.endsWith("\\bin\\prism_d3d.dll") || fileName.endsWith("\\bin\\prism_sw.dll") || fileName.endsWith("\\lib\\javafx.properties") || fileName.endsWith("\\lib\\ant-javafx.jar")
				|| fileName.endsWith("\\lib\\jfxswt.jar")) {
			isOptional = true;
		}
		return isOptional;
	}

	/**
	 * Create ZIP File from given <code>filesToZip</code> and
	 * saves it under given <code>fileName</code>.
	 * @param fileName New generated ZIP File Name
	 * @param zipEntries Vector with the zip entries, one per file to be packed
	 * @param filesToZip Vector with File Names to be packed
	 * @throws Exception
	 */
	private void createZipFile(String fileName, java.util.Vector<ZipEntry> zipEntries, java.util.Vector<String> filesToZip) throws Exception {
		// An existing zip of the same name is removed before writing.
		FileSystem.removeFile(fileName);
		getStatusLine ().setStatusText ("JVM: writing PCD.zip "+fileName);
		// Entries and files are paired by index, so both vectors must have the same order. If
		// filesToZip is shorter, get throws. Duplicate entry names make putNextEntry throw a
		// ZipException.
		try (FileOutputStream fos = new FileOutputStream(fileName);
		        ZipOutputStream zos = new ZipOutputStream(fos)) {
			for (int i = 0; i < zipEntries.size(); i++) {

				ZipEntry ze = zipEntries.get(i);
				zos.putNextEntry(ze);

				try (InputStream is = new FileInputStream(filesToZip.get(i))) {
					try (BufferedInputStream bis = new BufferedInputStream(is)) {
						// Each file is streamed through a 16 KiB buffer into the current entry.
						byte[] buffer = new byte[16384];
						int bytes_read;
						while (EOF != (bytes_read = bis.read(buffer))) {
							zos.write(buffer, 0, bytes_read);
						}
					}
				}

				zos.closeEntry();
			}
			// Closing the streams at the end of try-with-resources writes the zip's central
			// directory.
			zos.flush();
		}
	}

	/**
	 * Fallback chain: jvmlocation if it is non-empty and contains "jre", else java.home from the
	 * property list under the same test, else user.dir plus "jre". The last result is used
	 * unchecked. Example: jvmlocation "C:\jdk" lacks "jre" and falls through.
	 */
	private String getSourceFolder(Properties properties) {
		String sourceFolder = properties.getProperty("com.fenvonor.install.jvmlocation", ""); 
		debug("JVM-Soucre-Folder: "+sourceFolder);
		if (sourceFolder.length() == 0 || sourceFolder.indexOf("jre") < 0) {
			sourceFolder = properties.getProperty("java.home", "");
			debug("JVM-Soucre-Folder (Backup-Lösung): "+sourceFolder);
		}
		if (sourceFolder.length() == 0 || sourceFolder.indexOf("jre") < 0) {
			sourceFolder =  niceNativePath(properties.getProperty("user.dir", ""))+"jre";
			debug("JVM-Soucre-Folder (Backup-Backup-Lösung): "+sourceFolder);
		}
		return niceNativePath(sourceFolder);
	}
	
	/**
	 * Copies the named SFX resource from the classpath to the targetDir (creating the targetDir if it doesn't exist),
	 * runs it and deletes it afterwards.
	 */
	private void installSFXClassPathResource (String sfxResource, File targetDir) throws Exception {
		long start = System.currentTimeMillis ();
		if (copyClassPathResourceToDir(sfxResource, targetDir)) {
			File targetFile = new File(targetDir, new File(sfxResource).getName());
			getStatusLine().setStatusText("extracting "+sfxResource+"...");
			// The timeout is 300000 ms for silent installs and 180000 ms otherwise.
			int timeout = (isSilentInstall()?5:3) * 60 * 1000;
			int exitCode = executeCommandAndWaitDontUseStartMin (targetFile.getAbsolutePath(), "", timeout);
			// The extracted exe is deleted only after exit code 0; after a failure it stays in
			// targetDir.
			if (exitCode != 0) error ("Failed to extract "+sfxResource+" to "+targetDir+" exitCode:"+exitCode);
			else if (!targetFile.delete()) error ("Failed to delete "+targetFile);
		}else {
			// Callers in the 64-bit step catch exactly this exception type to tell a missing
			// resource apart from other failures.
			throw new FileNotFoundException ("sfxResource '"+sfxResource+"' not found in classpath " + System.getProperty("java.class.path"));
		}
		long time_in_sec = (System.currentTimeMillis () - start ) / 1000;
		debug (sfxResource+" extracted in "+time_in_sec+" seconds.");
	}
	
	/**
	 * Copies the named classpath resource into the targetDir, creating the targetDir if needed.
	 * @param resourcePath full path including the name of the resource to find
	 * @param targetDir directory to copy the resource to
	 * @return true if the resource was found and copied, false if it was not found
	 * @throws IOException 
	 */
	private static boolean copyClassPathResourceToDir (String resourcePath, File targetDir) throws Exception {
		// The leading "/" makes getResource resolve from the classpath root.
		URL resURL = CopyJVM.class.getResource(resourcePath);
		boolean copied = false;
		if (resURL != null) {
	        // Example: "/jre64.exe" is written as targetDir\jre64.exe.
	        String targetName = new File(resourcePath).getName();
	        File targetFile = new File(targetDir, targetName);
	        InputStream in = resURL.openStream();
			try {
				// The directory is created only after the resource was found, so a missing
				// resource leaves no empty folder behind.
				if (!targetDir.exists()	&& !targetDir.mkdirs()) {
					throw new IOException(targetName + " not extracted - failed to create targetDir " + targetDir);
				}
				FileSystem.copyStreamToFile(in, targetFile);
			} finally {
				// The resource stream is closed even when directory creation or the copy fails.
				in.close();
			}
			copied = true;
		}
		return copied;
	}

	//ThreadedPanel======================================================================================================
	
	protected void setActiveThreadBody () throws Exception {
		// Moving backwards skips all copying.
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			// Exceptions from the copy or the zip step leave this method before the panel
			// advances.
			copyJVMToDestination();
			if (isJiveXCSSetup()) {
				createPatientCDzips();
			}
			// nach dem installieren Installationsverzeichnis aufraeumen 
			VisusUninstaller customUninstaller = getCustomUninstaller ();
			customUninstaller.deleteDirIfEmpty(getApplicationDirectory());
			//Uninstaller einsammeln
			customUninstaller.append(getApplicationDirectory());
			setEnabled (false);//continue with next installaton task
			showNextPanel();
		}
	}
	
	public boolean isNextButtonEnabled () {
		// The panel moves on by itself through showNextPanel, so the Next button stays disabled.
		return false;
	}
	
	public boolean isPreviousButtonEnabled () {
		return true;
	}

	
	//Application========================================================================================================
	public static void main(String[] args) throws Exception{
		// Manual harness: it points jvmlocation at the running JVM's java.home and the application
		// directory at CopyJVMTest in the user temp folder, then runs InitPanel followed by this
		// panel.
		System.setProperty("debug", "true");
		
		SetupPanelTester app = new SetupPanelTester();
		
		PropertyList plist = app.getPropertyList();
	    File tempDir = TempDirUser.getTempDirUser();
	    plist.setProperty("com.fenvonor.install.jvmcopyrequired", "true");
	    plist.setProperty("com.fenvonor.install.jvmlocation", System.getProperty("java.home"));
	    plist.setProperty("applicationDirectory", new File(tempDir, "CopyJVMTest").getPath());
	    plist.setProperty("installType", "Complete");
	    
	    app.addPanelClass(InitPanel.class,"customBeforeInstallWizardPanelClass");
	    app.addPanelClass(CopyJVM.class);
	    app.start();
	}
}
