/*
 * Installs a Java runtime as a Windows-only installer wizard panel. It copies the runtime into one
 * or more folders under the application directory and registers everything it creates with the
 * shared custom uninstaller. Going forward, setActiveThreadBody calls copyJVMToDestination, which
 * finds the source runtime through getSourceFolder and splits the "|"-separated destination list.
 * For each destination it copies the directory, and if that fails it runs the embedded
 * self-extracting jre.exe from the classpath. A 64-bit archive is also extracted next to the first
 * destination. For packages whose name contains "[cs]", the panel then builds jre.zip and
 * viewer.zip with an adjusted DVStart.ini and copies msvcr71.dll, and finally disables itself and
 * moves on.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.uninstall.VisusUninstaller;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.io.DirectoryCopy;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.io.FileRemover;
import com.fenvonor.tools.io.directories.TempDirUser;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Hinweis Bei Platformen, die nicht Microsoft Windows sind, kann dieser Setup-Panel 
 * nicht aktiv geschaltet werden.
 */

public class CopyJVM extends VisusWizardPanel {

	private static final long serialVersionUID = 3292996817995009265L;
	/**
	 * Localized panel title, filled only on Windows by initializeTexts; on other platforms it
	 * stays null.
	 */
	private String jExpressLabelText;
	protected static final int EOF = -1;

	/**
	 * On non-Windows platforms the texts are never initialized and the panel is disabled, so it
	 * does no work there.
	 */
	public CopyJVM(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		if (isWindows()) {
			initializeTexts();
			setPanelTitle(jExpressLabelText);
		} else {
			setEnabled(false);
		}
	}

	@Override
	public String getName() {
		return "CopyJVM";
	}

	/**
	 * initialisiert die Sprachtabelle. Wird im Konstruktor verwendet. Natürlich nur, wenn es sich um Windows handelt
	 */
	private void initializeTexts() {
		// English is the default. Only the language part of the selected locale is compared, so
		// de_AT and de_CH both pick German, and any language not listed keeps English.
		jExpressLabelText = "Configuring the Java(TM) Virtual Machine...";
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			jExpressLabelText = "Konfiguriere die Java(TM) Virtual Machine...";
		} else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage())) {
			jExpressLabelText = "Configurando el Java(TM) Virtual Machine...";
		} else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage())) {
			jExpressLabelText = "Configuration du Java(TM) Virtual Machine...";
		} else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage())) {
			jExpressLabelText = "Configurazione dei Java(TM) Virtual Machine...";
		} else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage())) {
			jExpressLabelText = "Bezig met bijwerken van het Java(TM) Virtual Machine...";
		} else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage())) {
			jExpressLabelText = "Configurar o Java(TM) Virtual Machine...";
		}
	}

	/**
	 * Kopiert das Java(TM) Runtime Environment in die angegebenen Verzeichnisse
	 */	
	private void copyJVMToDestination() throws Exception {
		String destinationFolder = "";
		Properties properties = getPropertyList();
		String sourceFolder = getSourceFolder(properties);
		// Defaults to "true", so copying is skipped only when the property is set to a value
		// StringTool.isTrue rejects.
		String jcr = properties.getProperty("com.fenvonor.install.jvmcopyrequired","true");
		boolean copyRequired = StringTool.isTrue(jcr); 
		debug("com.fenvonor.install.jvmcopyrequired (String / val): "+jcr + " / "+copyRequired);
		if (!copyRequired) {
			return;
		}
		
		// Destination folders are built by plain concatenation with this value, so it must already
		// end in a separator.
		String applicationFolder = niceNativePath(getApplicationDirectory());		
		String jvm_dest = properties.getProperty("com.fenvonor.install.jvmdestination",null);
		String installType = getInstallType();
		debug("installType: "+ installType);
		// Without an explicit property there is one default destination, "bin\jre", plus a second
		// resources folder for "[cs]" packages. Otherwise the default is just "jre".
		if (jvm_dest == null) {
			if (isJiveXCSSetup()) {
				jvm_dest = "bin" + File.separator + "jre";
				jvm_dest += "|"+"archiving\\mediumaddons\\JiveX\\RES\\jre";
			} else {
				jvm_dest = "jre";
			}
		}
		Vector<String> destinations = new Vector<String>();
		// Delimiters are not returned and empty tokens are dropped, so "bin\jre||jre" yields two
		// destinations.
		StringTokenizer tokenizer = new StringTokenizer(jvm_dest, "|",false);
		while (tokenizer.hasMoreTokens()) {
			destinations.add(tokenizer.nextToken());
		}
		for (int destinationsIndex=0; destinationsIndex<destinations.size(); destinationsIndex++) {
			String strDest=  destinations.get(destinationsIndex);
			// Makes each destination relative to the application folder, e.g. ".\jre\" becomes
			// "jre".
			strDest = niceNativePath(strDest);
			if (strDest != null) {
				// strip leading "./", leading and trailing separators
				if (strDest.startsWith("." + File.separator)) {
					strDest = strDest.substring(2);
				}
				if (strDest.startsWith(File.separator)) {
					strDest = strDest.substring(1);
				}
				if (strDest.endsWith(File.separator)) {
					strDest = strDest.substring(0, strDest.length() - 1);
				}
			}				
			// Example: application folder "C:\App\" and token "bin\jre" give "C:\App\bin\jre".
			destinationFolder = applicationFolder + strDest;
			debug("  strDest               : " + strDest);
			debug("  JVM-Destination-Folder: " + destinationFolder);
			File dest = new File(destinationFolder);
			// The source check runs for each destination, so a missing runtime aborts before any
			// folder is created.
			File source = new File(sourceFolder);
			if (!source.isDirectory()) {
				throw new IOException("JVM folder not found:" + sourceFolder);
			}
			if (!dest.isDirectory()) {
				if (!dest.mkdirs()) {
					throw new IOException("Could not create Destination Folder for the JVM:" + destinationFolder);
				}
			}
			// The index is passed so that the 64-bit runtime is extracted only once, next to the
			// first destination.
			copyJVMToDestination_JVM32(destinationFolder, sourceFolder, destinationsIndex, dest);
		}
	}

	private void copyJVMToDestination_JVM32(String destinationFolder, String sourceFolder,
			int destinationsIndex, File dest) throws Exception, UndefinedPropertyException {
		VisusUninstaller customUninstaller = getCustomUninstaller();
		try {
			// first try to copy with DirectoryCopy, and if it fails fallback
			// on executing the jre.exe archive from the classpath

			long start = System.currentTimeMillis();
			getStatusLine().setStatusText("copy JVM to " + destinationFolder + "...");
			// A false return is turned into an exception so that it reaches the same fallback as a
			// thrown failure.
			boolean copyOK = DirectoryCopy.copy(new File(sourceFolder), new File(destinationFolder), true, false, true);
			if (!copyOK) {
				throw new IOException("DirectoryCopy.copy() failed");
			}
			debug("* copy jvm directory took " + (System.currentTimeMillis() - start) / 1000 + " seconds");
		} catch (Throwable e) {
			debug(e);
			if (e instanceof ThreadDeath) {
				throw (ThreadDeath) e;
			}
			error(e);
			long start = System.currentTimeMillis();
			// The self-extractor is copied to and run in the parent of the destination. Its file
			// is registered for uninstall in case it is left behind.
			installSFXClassPathResource("/jre.exe", dest.getParentFile());
			debug("* copy jvm directory took " + (System.currentTimeMillis() - start) / 1000 + " seconds");
			customUninstaller.deleteFile(dest.getParent() +"\\" +"jre.exe");
		}
		// make sure that these directory will be removed on uninstall
		// with VisusUninstaller.deleteDirTree()
		try {
			// Registers the copied tree, and the application directory if it ends up empty, for
			// removal on uninstall.
			customUninstaller.deleteDirTree(destinationFolder);
			customUninstaller.deleteDirIfEmpty(getApplicationDirectory());
			if (destinationsIndex == 0) {
				copyJVMToDestination_JVM64(dest, customUninstaller);
			}
		} finally {
			// Runs even if the 64-bit extraction throws, so the status line is cleared and the
			// uninstaller entries are appended in every case.
			getStatusLine().setStatusText("");
			customUninstaller.append(getApplicationDirectory());
		}
	}

	private void copyJVMToDestination_JVM64(File dest, VisusUninstaller customUninstaller) throws Exception,
			UndefinedPropertyException {
		try {
			// Extracts into the destination's parent, where the uninstaller then expects a "jre64"
			// folder and the "jre64.exe" file.
			installSFXClassPathResource("/jre64.exe", dest.getParentFile());
			
			customUninstaller.deleteDirTree(dest.getParent() +"\\" +"jre64");
			customUninstaller.deleteFile(dest.getParent() +"\\" +"jre64.exe");
		} catch (FileNotFoundException e) {
			if (isJiveXCSSetup()) {
				error(e);
			} else {
				debug(e.toString());
			}
		}
	}

	private boolean isJiveXCSSetup() throws UndefinedPropertyException {
		// A package counts as this setup type when its name contains the marker "[cs]".
		return getPackageName().indexOf("[cs]") > -1;
	}

	/**
	 * Erstellt jre.zip und viewer.zip für die Patienten-CD und passt DVStart.ini an.
	 **/
	private void createPatientCDzips() throws Exception {
		String zippedJreFileName;
		Properties properties = getPropertyList();
		String sourceFolder = getSourceFolder(properties);
		File source = new File(sourceFolder);
		if (!source.isDirectory()) {
			throw new IOException("JVM folder not found:" + sourceFolder);
		}
		String applicationFolder = niceNativePath(getApplicationDirectory());

		// create jre.zip
		getStatusLine().setStatusText("JVM: creating PCD.zip...");
		// Collects the runtime files and their zip entry names in two parallel vectors, which
		// createZipFile pairs by index.
		FileIterator jreFiles = new FileIterator(source, true, false);
		Vector<String> filesToZip = new Vector<String>();
		Vector<ZipEntry> zipEntries = new Vector<ZipEntry>();
		while (jreFiles.hasNext()) {
			File file = jreFiles.nextFile();
			String fileName = file.getAbsolutePath();
			// Any path containing one of these substrings is kept out of jre.zip, e.g. every
			// ".rtf" file and plugin.jar.
			if (fileName.indexOf("\\zi\\") < 0 && fileName.indexOf("JExpress") < 0 && fileName.indexOf("jusched") < 0
					&& fileName.indexOf("classes.jsa") < 0 && fileName.indexOf(".rtf") < 0
					&& fileName.indexOf("extract.log") < 0 && fileName.indexOf("plugin.jar") < 0) {
				// Example: C:\x\jre\bin\java.exe becomes the entry "jre\bin\java.exe". Without
				// "\jre\" in the path, the entry is "jre\" plus the path relative to the source
				// folder.
				ZipEntry ze = new ZipEntry(fileName.indexOf("\\jre\\") >= 0
						? fileName.substring(fileName.indexOf("\\jre\\") + 1)
						: "jre\\" + fileName.substring(source.getAbsolutePath().length() + 1));
				filesToZip.add(fileName);
				zipEntries.add(ze);
			}
		}
		// jre.zip goes into the resources folder and is registered for deletion on uninstall.
		zippedJreFileName = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\jre.zip";
		createZipFile(zippedJreFileName, zipEntries, filesToZip);
		getCustomUninstaller().deleteFile(zippedJreFileName);

		// adjust DVStart.ini
		File dvStartIni = new File(applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\DVStart.ini");
		// A temporary ".modified" copy gets JVM Path "..\jre" and is packed into viewer.zip as
		// DVStart.ini. The original on disk gets ".\jre" and ExitImmediately=1.
		File dvStartIniModified = new File(dvStartIni.getAbsolutePath() + ".modified");
		// copy
		FileRemover.deleteFileIfExist(dvStartIniModified);
		FileCopy.copy(dvStartIni, dvStartIniModified);
		IniFile iniFile = new IniFile(dvStartIniModified.getPath());
		iniFile.setCachedState(false);
		iniFile.setIgnoreEmptyLines(true);
		// set src and dest pathes
		iniFile.setSetting("JVM", "Path", "..\\jre");
		iniFile.flush();
		// same for dvstart.ini
		IniFile iniFileO = new IniFile(dvStartIni.getPath());
		iniFileO.setCachedState(false);
		iniFileO.setIgnoreEmptyLines(true);
		// set path to dest location.
		iniFileO.setSetting("JVM", "Path", ".\\jre");
		iniFileO.setSetting("Start", "ExitImmediately", "1");
		iniFileO.flush();

		// add the dvstart.ini to the archive
		filesToZip.removeAllElements();
		zipEntries.removeAllElements();
		filesToZip.add(dvStartIniModified.getPath());
		zipEntries.add(new ZipEntry("DVStart.ini"));
		String dvStartExe = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\DVStart.exe";
		filesToZip.add(dvStartExe);
		zipEntries.add(new ZipEntry("DVStart.exe"));

		// create viewer.zip
		source = new File(applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\viewer");
		FileIterator viewerFiles = new FileIterator(source, true, false);
		while (viewerFiles.hasNext()) {
			String fileName = viewerFiles.nextFile().getAbsolutePath();
			// The entry name starts at "viewer\", e.g. "C:\App\...\RES\viewer\lib\a.dll" becomes
			// "viewer\lib\a.dll".
			ZipEntry ze = new ZipEntry(fileName.substring(fileName.indexOf("\\viewer\\") + 1));
			filesToZip.add(fileName);
			zipEntries.add(ze);
		}
		String zippedViewerFileName = applicationFolder + "archiving\\mediumaddons\\JiveX\\RES\\viewer.zip";
		createZipFile(zippedViewerFileName, zipEntries, filesToZip);
		getCustomUninstaller().deleteFile(zippedViewerFileName);

		// tidy up
		FileRemover.deleteFileIfExist(dvStartIniModified);
	}

	private void createZipFile(String fileName, Vector<ZipEntry> zipEntries, Vector<String> filesToZip) throws Exception {
		// Any existing archive is removed first. Entries and file paths must have the same length
		// and order, because entry i is filled from file i.
		FileSystem.removeFile(fileName);
		getStatusLine().setStatusText("JVM: writing PCD.zip " + fileName);
		FileOutputStream fos = new FileOutputStream(fileName);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try {
			for (int i = 0; i < zipEntries.size(); i++) {
				ZipEntry ze = zipEntries.get(i);
				zos.putNextEntry(ze);
				InputStream is = new FileInputStream(filesToZip.get(i));
				BufferedInputStream bis = new BufferedInputStream(is);
				try {
					// Each file is streamed in 16 KB chunks into the entry opened just before it.
					byte buffer[] = new byte[16 * 1024];
					int bytes_read;
					while ((bytes_read = bis.read(buffer)) != -1) {
						zos.write(buffer, 0, bytes_read);
					}
				} finally {
					bis.close();
					is.close();
				}
				bis = null;
				is = null;
				zos.closeEntry();
				ze = null;
			}
			zos.flush();
		} finally {
			// Closing the ZipOutputStream finishes the archive and also closes the underlying
			// FileOutputStream.
			zos.close();
		}
		zos = null;
	}

	/**
	 * Copies jre\bin\msvcr71.dll into the bin folder of the application directory.
	 */
	private void ANF01809CopyMSVCR71() throws IOException,UndefinedPropertyException {
		// A missing runtime folder throws, but a missing DLL only logs a warning and returns.
		String sourceFolder = getSourceFolder(getPropertyList());
		File source = new File(sourceFolder);
		if (!source.isDirectory()) {
			throw new IOException("JVM folder not found:" + sourceFolder);
		}
		String applicationFolder = niceNativePath(getApplicationDirectory());
		File fromFile = new File(source,"bin/msvcr71.dll");
		if (!fromFile.exists()) {
			logger.warn(fromFile.getPath()+" not found.");
			return;
		}
		File toFile = new File(applicationFolder,"bin/msvcr71.dll");
		FileCopy.copy(fromFile, toFile);
		getCustomUninstaller().deleteFile(toFile.getPath());
	}
	
	/**
	 * Fallback chain: the jvmlocation property, then java.home from the property list, then
	 * user.dir plus "jre". A candidate is accepted only if it is non-empty and contains "jre".
	 * Example: "C:\Java\jdk" fails the check, so java.home is tried next.
	 */
	private String getSourceFolder(Properties properties) {
		String sourceFolder = properties
				.getProperty("com.fenvonor.install.jvmlocation", "");
		debug("JVM-Soucre-Folder: "+sourceFolder);
		if (sourceFolder.length() == 0 || sourceFolder.indexOf("jre") < 0) {
			sourceFolder = properties.getProperty("java.home", "");
			debug("JVM-Soucre-Folder (Backup-Lösung): "+sourceFolder);
		}
		if (sourceFolder.length() == 0 || sourceFolder.indexOf("jre") < 0) {
			sourceFolder = niceNativePath(properties.getProperty("user.dir", "")) + "jre";
			debug("JVM-Soucre-Folder (Backup-Backup-Lösung): "+sourceFolder);
		}
		sourceFolder = niceNativePath(sourceFolder);
		return sourceFolder;
	}

	/**
	 * Install selfExtractor class path resource.
	 * 
	 * Extract a resource from the classpath into targetDir and run it.
	 * 
	 * @param sfxResource
	 *            resource name in the form /xyz
	 * @throws Exception
	 */
	private void installSFXClassPathResource(String sfxResource, File targetDir) throws Exception {
		long start = System.currentTimeMillis();
		// A false return means the resource is not on the classpath. It becomes a
		// FileNotFoundException, which the 64-bit step tolerates.
		if (!copyClassPathResourceToDir(sfxResource, targetDir)) {
			throw new FileNotFoundException("sfxResource '" + sfxResource + "' not found in classpath "
					+ System.getProperty("java.class.path"));
		}
		// Named after the resource's last path segment, e.g. "/jre64.exe" becomes
		// targetDir\jre64.exe.
		File targetFile = new File(targetDir, new File(sfxResource).getName());

		getStatusLine().setStatusText("extracting " + sfxResource + "...");

		// Example: a silent install gets 5*60*1000 = 300000 ms, an interactive one 180000 ms.
		int timeout = ( isSilentInstall() ?5:3 ) *60*1000; // timeout after 5 minutes / 3 Minutes
		int exitCode = executeCommandAndWaitDontUseStartMin(
				targetFile.getAbsolutePath(),
				"", timeout );

		// A nonzero exit code is only logged, not thrown, and the extractor is then left in place.
		// It is deleted only after a successful run.
		if (exitCode != 0) {
			error("Failed to extract " + sfxResource + " to " + targetDir + " exitCode:" + exitCode);
		} else {
			// clean up
			if (!targetFile.delete()) {
				error("Failed to delete " + targetFile);
			}
		}
		debug(sfxResource + " extracted in " + (System.currentTimeMillis() - start) / 1000 + " seconds.");
	}

	/**
	 * Copy resource to dir in parameter.
	 * 
	 * @param resourcePath
	 *            a path in the form /xyz, for example "/jre.exe"
	 * @return true if success.
	 */
	private static boolean copyClassPathResourceToDir(String resourcePath, File targetDir) throws Exception {
		// The leading "/" makes the lookup relative to the classpath root rather than this class's
		// package.
		URL resURL = CopyJVM.class.getResource(resourcePath);
		if (resURL == null) {
			return false;
		}
		String targetName = new File(resourcePath).getName();

		File targetFile = new File(targetDir, targetName);

		InputStream in = resURL.openStream();
		try {
			// The folder is created only if missing. The resource stream is still closed in
			// finally when creation fails.
			if (!(targetDir.exists() || // already exits?
					targetDir.mkdirs())) {
				throw new IOException(targetName + " not extracted - failed to create targetDir " + targetDir);
			}

			FileSystem.copyStreamToFile(in, targetFile);
		} finally {
			in.close();
		}
		return true;
	}

	@Override
	protected void setActiveThreadBody() throws Exception {
		// installer was traversed backwards
		if (movedBackwards()) {
			showPreviousPanel();
		} else {
			copyJVMToDestination();
			if (isJiveXCSSetup()) {
				createPatientCDzips();
				ANF01809CopyMSVCR71();			
			}
			// Registers the application directory again after the optional "[cs]" steps, then
			// disables the panel and advances on its own.
			VisusUninstaller customUninstaller = getCustomUninstaller();
			customUninstaller.deleteDirIfEmpty(getApplicationDirectory());
			customUninstaller.append(getApplicationDirectory());
			setEnabled(false);
			showNextPanel();
		}
	}

	@Override
	public boolean isNextButtonEnabled() {
		// Next stays disabled because the panel advances itself through showNextPanel once its
		// work is done.
		return false;
	}

	@Override
	public boolean isPreviousButtonEnabled() {
		return true;
	}
	
	/**
	 * TEST Methode
	 */
	public static void main(String[] args) throws Exception {
		// Test harness: takes the running JVM's java.home as the source and a temp folder as the
		// application directory.
		System.setProperty("debug", "true");
		SetupPanelTester app = new SetupPanelTester();
		PropertyList plist = app.getPropertyList();
		File tempDir = TempDirUser.getTempDirUser();
		plist.setProperty("com.fenvonor.install.jvmcopyrequired", "true");
		plist.setProperty("com.fenvonor.install.jvmlocation", System.getProperty("java.home"));
		plist.setProperty("applicationDirectory", new File(tempDir, "CopyJVMTest").getPath());
		plist.setProperty("installType", "Complete");
		app.addPanelClass(InitPanel.class, "customBeforeInstallWizardPanelClass");
		app.addPanelClass(CopyJVM.class);

		app.start();
	} // end of main


} // end of class
