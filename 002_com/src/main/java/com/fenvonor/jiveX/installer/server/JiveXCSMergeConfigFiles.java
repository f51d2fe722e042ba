package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.iniFileTool.io.IniFile;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jTools.configManager.main.UpdateConfigurationFile;
import com.fenvonor.jiveX.installer.ModifiedFilesMessage;
import com.fenvonor.jiveX.installer.UndefinedPropertyException;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.jvm.JVM3264ConfigPanel;
import com.fenvonor.jiveX.installer.server.db.JiveXCSUpdateServerConfig;
import com.fenvonor.jiveX.installer.server.util.CfgIOServerXML;
import com.fenvonor.jiveX.installer.util.test.SetupPanelTester;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Wizard panel that carries settings of the previous installation into the new one: service ini
 * values from the old bin backup, config files from the old cfg backup, then the server DB URL.
 * Each step does nothing unless its backup flag is set.
 */
public class JiveXCSMergeConfigFiles extends VisusWizardPanel {

	private static final String	XML				= "xml";
	private static final String	SERVER_XML		= "server.xml";
	private static final String	SERVER_CFG		= "server.cfg";
	private static final String	PROFILE_XML		= "profile.xml";
	private static final String	GLOBALVALUES_XML	= "globalvalues.xml";
	private static final String	DISPATCHER_SERVER		= "dispatcherServer";
	/**
	 * Starts with a backslash because it is appended to a bin path that has no trailing separator,
	 * so it only forms Windows paths.
	 */
	private static final String	CSNT_SERVICE_INI		= "\\CSNTService.ini";
	private static final String	SERVICE					= "Service";
	public static final String	PANEL_NAME									= "JiveXCSMergeConfigFiles";
	
	/**
	 * where required by the RootElements merge/filter functions, this hashmap
	 * is used to fetch the ConfigurationElement subentry names to identifiy the
	 * merge process
	 */
	static Map<String, String[]>	mergeIdentifier				= new Hashtable<String, String[]>();
	/**
	 * where required by the RootElements merge/filter functions, this hashmap
	 * is used to fetch the ConfigurationElement subentry names that will NOT be
	 * merged.
	 * WARNING HAVE A CLOSE LOOK AT THE SUBEntries deleted by this function.
	 * the other mergeidentifiers depend on them, so whenever a parent is
	 * excluded, do not use its children in the update process!
	 */
	static Map<String, String[]>	mergeExcludes				= new Hashtable<String, String[]>();
	/**
	 * Maps SectionName->ValueName[]
	 * For csntservice.ini, transfers the values of the given section
	 * elements from the old bin dir to the new
	 */
	static Hashtable<String, String[]>	transferCSNTServiceIni				= new Hashtable<String, String[]>();
	/**
	 * Maps old configuration element names to new configuration element names
	 * It is important that this map reifies any spelling corrections
	 * introduced in newer releases!
	 * key = old name, element = new name
	 */
	static Map<String, String>			configurationElementNameCorrections	= new Hashtable<String, String>();
	/**
	 * set of files, that should always be merged for update operations
	 */
	static Set<String> 		filesToMerge				= new HashSet<String>();
	/**
	 * set of files, that are rewritten from the old installation with corrected names
	 */
	static Set<String> 		filesToCheck 				= new HashSet<String>();
	/**
	 * set of files, that should always be kept from the old installation
	 * and not be merged
	 */
	static Set<String> 		filesKeepOld				= new HashSet<String>();

	static{
		// setup config filenames to keep
		filesKeepOld.add("webconfig20.xml");
		filesKeepOld.add("webconfig20_mail.xml");
		filesKeepOld.add("webconfig.xml");
		filesKeepOld.add("mobileconfig.xml");
		// setup config filenames to merge
		filesToMerge.add(SERVER_XML);
		filesToMerge.add(SERVER_CFG);
		filesToMerge.add(PROFILE_XML);
		filesToMerge.add(GLOBALVALUES_XML);
		filesToMerge.add("log_cfg.xml");
		filesToMerge.add("criteriaeditordefinitions.xml");
		// setup config filenames to be rewritten from the old installation
		filesToCheck.add("processor.xml");
		filesToCheck.add("dicom.xml");
		// Keys here and in mergeExcludes must be lower-case file names, because the lookup uses
		// the lower-cased name of the old file.
		mergeIdentifier.put(SERVER_CFG,
				new String[] { "name", "AbstractSyntax", "oldValue", "path" });
		mergeIdentifier.put(SERVER_XML,
				new String[] { "name", "AbstractSyntax", "oldValue", "path" });
		mergeIdentifier.put("dicom.xml",
				new String[] { "name", "rows&columns", "id", "value"});
		mergeIdentifier.put(GLOBALVALUES_XML,
				new String[] { "name", "value", "{DicomAttribute->tag}", "tag", "modality&studydescription" });
		mergeIdentifier.put(PROFILE_XML,
				new String[] { "name&center&width&modality", "name", "{DicomAttribute->tag}", "tag", "modality&studydescription" });
		/**
		 * profile.xml
		 * Exclude SearchField, ViewingSectionValue and HangingProtocolConfiguration
		 * from automatic merge, the values in the new profile.xml have priority.
		 **/
		mergeExcludes.put("profile.xml", new String[] { "SearchField", "ViewingSectionValue", "HangingProtocolConfiguration"} );
		mergeExcludes.put("globalvalues.xml", new String[] { "ColumnName" } );
		/**
		 * SNS Entries (AutoDeleteServices) should not be merged but reset on
		 * complete update.
		 * The second parameter is the set of elements that should not be
		 * transfered into the new server.cfg file.
		 *
		 * Exclude the accepted SOP classes from merging as well
		 */
		mergeExcludes.put("server.xml", new String[] { "AutoDeleteServices", "AcceptedSOPClasses"});
		mergeExcludes.put("server.cfg", new String[] { "AutoDeleteServices", "AcceptedSOPClasses"});

		// Applied to both the old and the new tree before merging, so entries spelled the old way
		// still match their new counterparts.
		configurationElementNameCorrections.put("ColumName", "ColumnName");
		configurationElementNameCorrections.put("WindowPreset", "WindowPresets");
		// Three older spellings all collapse to the same current name.
		configurationElementNameCorrections.put("dispatchServer", DISPATCHER_SERVER);
		configurationElementNameCorrections.put("DispatchServer", DISPATCHER_SERVER);
		configurationElementNameCorrections.put("DispatcherServer", DISPATCHER_SERVER);
		configurationElementNameCorrections.put("CreateImageFlavours", "CreateImageFlavors");
		configurationElementNameCorrections.put("DeleteImageFlavours", "DeleteImageFlavors");
		configurationElementNameCorrections.put("Bindaddress", "BindAddress");
		configurationElementNameCorrections.put("Bindadress", "BindAddress");

		// Only the listed values are copied; everything else in the new ini keeps the package's
		// value.
		transferCSNTServiceIni.put(SERVICE, new String[] {
				"StartType",
				"StartWaitTime",
				"StopWaitTime",
				"ProcessPriority",
				"RestartAfterFailure",
				"UserName",
				"Password"
				} );
		transferCSNTServiceIni.put("Java", new String[] {
				"MemoryParameters",
				"CustomProperties"
				} );
		transferCSNTServiceIni.put("System", new String[] {
				"ShutDownWithoutLogon",
				"ShutDownWaitTime"} );
	}

	/**
	 * @param properties
	 * @param errorLog
	 */
	public JiveXCSMergeConfigFiles(PropertyList properties, Log errorLog) {
		super(properties, errorLog);
		// Must run before initGUI, which reads panelTitleText.
		initTexts();
		initGUI();
	}

	@Override
	public String getName() {
		return PANEL_NAME;
	}

	String panelTitleText = "";

	void initGUI() {
		setPanelTitle(panelTitleText);
	}

	private void initTexts() {
		panelTitleText = "Updating previous configuration";
		Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
		// [DE] auf deutsch einblenden
		if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) {
			panelTitleText = "Aktualisiere vorherige Konfiguration";
		}
	}

	@Override
	protected void setActive() throws Exception {
		// When the user navigates back, this passes on to the previous panel instead of running
		// the merge again.
		if (movedBackwards()) {
			showPreviousPanel();
		} else
			super.setActive();
	}
	
	@Override
	protected void setActiveThreadBody() throws Exception {
		// The ini and batch steps are Windows only; the config merge and the DB URL patch run on
		// every platform, in this order.
		if(isWindows()){
			windowsTransferOldIniFileSettings();
			windowsRestorePre45MySQLBatchfiles();
		}
		mergeOldConfigurationFiles();
		patchServerDBURL();
		showNextPanel();
	}

	@Override
	protected void setActiveThreadBodyFailed(Throwable t) {
		File appDir = null;
		try {
			appDir = new File(getApplicationDirectory());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// appDir stays null if the application directory could not be read; the buttons are
		// re-enabled so the user can leave the panel.
		displayError("Failed to merge configuration files: " + t, t, appDir);
		setButtonsEnabled(true);
	}

	/**
	 * because the csntservice.ini is a real ini file, the entries in the old
	 * one can be transfered to the new one.
	 * important: pay attention to really interesting properties and ignore
	 * new ones in the installation package!
	 */
	private void windowsTransferOldIniFileSettings() throws Exception {
		// Merging is on unless disabled, but it still needs an explicit backup of the old bin
		// directory.
		boolean mergeConfig   = getPropertyList().getBooleanProperty("com.fenvonor.install.mergeconfig", true);

		if (!mergeConfig) {
			logger.info("Merging of configuration files disabled by user!");
			return;
		}
		if (!getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousbin", false)) {
			logger.debug("Merging of configuration is enabled, but no backup of the old ini files was created.");
			return;
		}
		String oldBinPath = niceNativePath(getPropertyList().getProperty("com.fenvonor.install.previousbindir"), false);
		if (isWindows()) {
			oldBinPath = makeWindowsPath(oldBinPath, false);
		}
		String newBinPath = getApplicationDirectory() + "bin";
		String newBinBackupPath = newBinPath + ".new";

		debug("oldBinPath: " + oldBinPath);
		debug("newBinPath: " + newBinPath);
		debug("newBinBackupPath: " + newBinBackupPath);

		// Verify that the bin backup directory exists
		new File(newBinBackupPath).mkdirs();

		// Create backup of current installer's ini file
		if (folderExists(newBinBackupPath) && folderExists(newBinPath)) {
			// Keeps the package's own ini in bin.new before old values are written into it.
			FileSystem.copyFile(newBinPath + CSNT_SERVICE_INI, newBinBackupPath + CSNT_SERVICE_INI);
		}

		// Transfer ini settings from old version to new
		if (folderExists(oldBinPath) && folderExists(newBinPath)) {
			String oldIniFileName = oldBinPath + CSNT_SERVICE_INI;
			String newIniFileName = StringTool.replaceString(oldIniFileName, oldBinPath, newBinPath);
			IniFile oldIni = new IniFile(oldIniFileName);
			IniFile newIni = new IniFile(newIniFileName);

			// let the JVM panel check the JVM compatibility settings of the old ini file
			JVM3264ConfigPanel jvmp = (JVM3264ConfigPanel)getPanel("JVM3264ConfigPanel");
			// A missing JVM panel is only logged; the value transfer still goes ahead.
			if (jvmp!=null)
				jvmp.checkPrevCSNTServiceIni(oldIni);
			else
				error("FAILED TO GET JVMSelectPanel!");

			// Transfer all settings KEYS in the corresponding hashes
			// of this class
			debug("Transferring values from " + oldIniFileName + " to " + newIniFileName);
			Enumeration en = transferCSNTServiceIni.keys();
			while (en.hasMoreElements()) {
				String key = (String)en.nextElement();
				debug("[" + key + "]");
				// now iterate over all corresponding property entries
				String[] sectionProps = transferCSNTServiceIni.get(key);
				for (int i=0;i < sectionProps.length; i++) {
					// A value missing from the old ini leaves the new file's value untouched.
					String oldPropVal = oldIni.getSetting(key, sectionProps[i], null );
					if (oldPropVal!=null) {
						// The password is masked in the log.
						debug(sectionProps[i] + "=" + ("Password".equals(sectionProps[i]) ? "****" : oldPropVal));
						newIni.setSetting(key, sectionProps[i], oldPropVal);
					}
				}
			}
			// transfer the service dependencies, otherwise the service may not start
			String oldPropVal = oldIni.getSetting(SERVICE, "Dependencies", "");
			debug("[" + SERVICE + "]Dependencies=" + oldPropVal);
			newIni.setSetting(SERVICE, "Dependencies", oldPropVal);
			oldIni.flush();
			newIni.flush();

			ModifiedFilesMessage.getModifiedFilesMessage(this).addObjectToModifiedList(newIniFileName);
		}
		
		// Runs after the transfer, so a RestartAfterFailure taken from the old ini always ends up
		// true. It is skipped when either early return above was taken.
		patchingRestartAfterFailureToTrue(newBinPath);
	}

	/**
	 * always sets RestartAfterFailure=true in the new csntservice.ini
	 */
	private void patchingRestartAfterFailureToTrue(String newBinPath) {

		// cmd and value only feed the debug message; the setting itself is written as a literal.
		String  cmd="RestartAfterFailure";
		boolean value=true;
		
		debug("patching csntservice.ini " + cmd +"=" + value);
		
		String iniFileName = newBinPath + CSNT_SERVICE_INI;
		IniFile iniFile = new IniFile(iniFileName);
		
		iniFile.setSetting(SERVICE, "RestartAfterFailure", "true");
		iniFile.flush();
	}

	/**
	 * restores the mysql batch files from the backed-up bin directory,
	 * unless the new installation already contains them, because the user
	 * may have reconfigured them
	 */
	private void windowsRestorePre45MySQLBatchfiles() throws UndefinedPropertyException, IOException  {
		if (!getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviousbin", false)) {
			logger.debug("windowsRestorePre45MySQLBatchfiles: no bin backup");
			return;
		}
		String bakBinPath = getProperty("com.fenvonor.install.previousbindir", "");
		String newBinPath = getApplicationDirectory() + "bin";

		final String[] restoreNames =
			{
				"db_mysql_check_only.bat",
				"db_mysql_dump.bat",
				"db_mysql_reload.bat"
			};
		for (String restoreName : restoreNames){
			File srcFile = new File(bakBinPath, restoreName);
			File destFile = new File(newBinPath, restoreName);
			// An existing batch file in the new bin directory is never overwritten; a missing
			// source is ignored.
			if (srcFile.isFile() && !destFile.exists())
				FileCopy.copy(srcFile, destFile);
		}
	}

	/**
	 * sets up a merge operation for the config files of the previous installation:
	 * - files in filesToMerge are merged into the new config files
	 * - files in filesKeepOld are taken from the old installation, the new
	 *   version is kept as example file
	 * - files in filesToCheck are rewritten from the old installation with
	 *   corrected element names
	 * - all other files are copied from the old installation
	 */
	private void mergeOldConfigurationFiles() throws Exception {
		boolean mergeConfig   = getPropertyList().getBooleanProperty("com.fenvonor.install.mergeconfig", true);
		if (!mergeConfig) {
			logger.info("Merging of configuration files disabled by user!");
			return;
		}
		if (!getPropertyList().getBooleanProperty("com.fenvonor.install.copypreviouscfg", false)) {
			logger.debug("Merging of configuration is enabled, but no backup of the old configuration was created.");
			return;
		}
		String oldCfgPath = niceNativePath(getPropertyList().getProperty("com.fenvonor.install.previouscfgdir"), false);
		if (isWindows()) {
			oldCfgPath = makeWindowsPath(oldCfgPath, false);
		}
		String newCfgPath = getApplicationDirectory() + "cfg";
		String newCfgBackupPath = newCfgPath + ".new";

		debug("oldCfgPath: " + oldCfgPath);
		debug("newCfgPath: " + newCfgPath);
		debug("newCfgBackupPath: " + newCfgBackupPath);
		
		// Verify that the cfg backup directory exists
		new File(newCfgBackupPath).mkdirs();
		
		// Create backup of current installer's cfg directory
		if (folderExists(newCfgBackupPath) && folderExists(newCfgPath)) {
			// Saves the package's cfg directory as cfg.new before old files overwrite it.
			FileSystem.copyDirectory(newCfgPath, newCfgBackupPath);
		}

		// Copy cfg directory from old version to new
		if (folderExists(oldCfgPath) && folderExists(newCfgPath)) {
			FileIterator it = new FileIterator(new File(oldCfgPath), true, true);
			while (it.hasNext()) {
				File oldConfigFile	= it.nextFile();
				String oldConfigFileName = oldConfigFile.getAbsolutePath();
				// Keeps the subdirectory layout, e.g. cfg.old\sub\a.xml becomes cfg\sub\a.xml.
				String newConfigFileName = StringTool.replaceString(oldConfigFileName, oldCfgPath, newCfgPath);
				// Only the lower-cased file name decides, not its directory, and the set entries
				// must be lower-case to match.
				String oldCfgNameToLower = oldConfigFile.getName().toLowerCase();
				if (filesToMerge.contains(oldCfgNameToLower)) {
					mergeOldConfigurationFilesFileToMerge(oldConfigFile, newConfigFileName);
				} else if (filesKeepOld.contains(oldCfgNameToLower)) {
					if (filesKeepOld.contains(oldCfgNameToLower)) {
						// keep the new version as example file
						String xmplFileName = newConfigFileName + "_" + (""+getPackageVersion()).replace('.', '_') + ".exmpl";
						if (new File(newConfigFileName).isFile()) {
							FileCopy.copy( newConfigFileName, xmplFileName, true);
						}
						// The old file replaces the new one completely.
						FileCopy.copy(oldConfigFileName, newConfigFileName, true);
					}
				} else if (filesToCheck.contains(oldCfgNameToLower)) {
					copyConfigFileWithOverwrite(oldConfigFileName, newConfigFileName);
				} else {
					// default: copy the old file over the new one
					FileCopy.copy(oldConfigFileName, newConfigFileName, true);
				}
			}
		}
	}

	private void patchServerDBURL() throws Exception {
		// Runs only if the update server config panel exists; otherwise server.xml stays as
		// merged.
		JiveXCSUpdateServerConfig panel = (JiveXCSUpdateServerConfig)getPanel(JiveXCSUpdateServerConfig.class);
		if (panel!=null) {
			CfgIOServerXML cfgIOServerXML = new CfgIOServerXML(this);
			RootElement config = cfgIOServerXML.getConfig();
			panel.setServerConfigDB(config);
			cfgIOServerXML.saveConfig();
		}
	}

	/**
	 * merges an old config file into its new version and adds the
	 * result to the modified files list
	 */
	private void mergeOldConfigurationFilesFileToMerge(File oldConfigFile, String newConfigFileName) {
		File newConfigFile = new File (newConfigFileName);
		// Patches the old file before merging. A failed patch is only logged and the merge still
		// runs.
		if ( newConfigFile.exists() ) {
			// first correct entries that may not be copied from the old config version into the updated one.
			try {
				UpdateConfigurationFile patcher = new UpdateConfigurationFile(logger);
				patcher.patchServerXML(oldConfigFile);
			} catch (ConfigurationException ce) {
				error("Error on patching server.xml. " + newConfigFile.getAbsolutePath());
				ce.printStackTrace();
			} catch (IOException ioe) {
				error("Error on patching server.xml. " + newConfigFile.getAbsolutePath());
				ioe.printStackTrace();				
			}
		}
		if (newConfigFile.exists()) {
			// merge file
			try {
				// Merge errors are logged, not thrown, so one bad file does not stop the remaining
				// files.
				mergeConfigFile(oldConfigFile, newConfigFile, false);
			} catch ( Exception e ) {
				error("Problem during config file merge operation of config files " + oldConfigFile + " (old) and " + newConfigFile + " (new): " + e);
				e.printStackTrace();
			}
		} else {
			/**
			 * the configfile's name changed from server.cfg to server.xml,
			 * so merge the old server.cfg into the new server.xml
			 */
			if (newConfigFileName.toLowerCase().endsWith(SERVER_CFG)) {
				// Drops the three characters "cfg" and appends "xml": ...\server.cfg becomes
				// ...\server.xml. No patch step runs on this path, and if server.xml is missing
				// too, the old file is not carried over.
				newConfigFileName = newConfigFileName.substring( 0, newConfigFileName.length() - 3 );
				newConfigFileName = newConfigFileName + XML;
				newConfigFile = new File(newConfigFileName);
				// now lets detect, if the server.xml is there
				if (newConfigFile.exists()) {
					try {
						mergeConfigFile(oldConfigFile, newConfigFile, false);
					} catch ( Exception e ) {
						error("Problem during config file merge operation of config files " + oldConfigFile + " (old) and " + newConfigFile + " (new): " + e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void copyConfigFileWithOverwrite(String source,
			String target) throws Exception {

		debug("Checking file " + source + " during copy process to target " + target);

		File sourceFile = new File(source).getAbsoluteFile();
		File targetFile = new File(target).getAbsoluteFile();

		// Get the old root/configfile
		RootElement rootConfigSource = new RootElement(sourceFile);
		// The target is overwritten with the corrected old file; the new file's contents are not
		// merged in.
		rootConfigSource.correctConfigurationNames(configurationElementNameCorrections);
		
		/**
		 * >> THIS APPLIES TO processor.xml ONLY! <<
		 * Write line breaks between the attributes of the processor entries.
		 */
		if (source.toLowerCase().endsWith("processor.xml")) {
			// Only processor.xml gets a line break between attributes, with lines of up to 512
			// characters.
			rootConfigSource.setUseCRBetweenAttributes(true);
			rootConfigSource.setMaxAttributeLineLength(512);
		}
		// Save the corrected config file to the target
		rootConfigSource.saveConfigurationFile(targetFile, true, true, false, false);

	}

	private void mergeConfigFile( File mergeFrom, File mergeInto,
			boolean overwriteTags ) throws Exception{
		// The type is the last three characters of the path, compared case-insensitively; only xml
		// and cfg pass.
		String fileTypeFrom = mergeFrom.getAbsolutePath().substring(mergeFrom.getAbsolutePath().length() - 3);
		String fileTypeTo   = mergeInto.getAbsolutePath().substring(mergeInto.getAbsolutePath().length() - 3);
		if (!"xml".equalsIgnoreCase(fileTypeFrom) && !"cfg".equalsIgnoreCase(fileTypeFrom)) {
			throw new IOException("Unsupported file type for merge op of config files: " + fileTypeFrom);
		}
		if (!"xml".equalsIgnoreCase(fileTypeTo) && !"cfg".equalsIgnoreCase(fileTypeTo)) {
			throw new IOException("Unsupported file type for merge op of config files: " + fileTypeTo);
		}
		debug("Merging file " + mergeFrom.getAbsolutePath() + " with " + mergeInto.getAbsolutePath());
		debug("fileType is " + fileTypeTo);
		// Temporary file placed next to the target, e.g. server.xml.new.
		File tempMergeTarget = new File( mergeInto.getAbsolutePath() + ".new" ).getAbsoluteFile();
		RootElement rootConfigMergeFrom = new RootElement( mergeFrom);
		RootElement rootConfigMergeInto = new RootElement( mergeInto);
		
		// had the UseDicomPatientsName attrib already in the old file?
		boolean attribUseDCMPatNamePresent = rootConfigMergeFrom.checkForAttribute( "UseDicomPatientsName" );
		rootConfigMergeFrom.correctConfigurationNames(configurationElementNameCorrections);
		rootConfigMergeInto.correctConfigurationNames(configurationElementNameCorrections);

		
		ConfigurationElement duplicateEntries[] = null;

		// whenever the new server.xml is parsed as target,
		// force line breaks between the attributes
		boolean isServerXML = mergeInto.getAbsolutePath().toLowerCase().endsWith(SERVER_XML);
		// Decided by the target's name, so an old server.cfg merged into server.xml gets the same
		// treatment.
		if (isServerXML) {
			rootConfigMergeInto.setUseCRBetweenAttributes(true);
			rootConfigMergeInto.setMaxAttributeLineLength(512);

			rootConfigMergeFrom.setUseCRBetweenAttributes(true);
			rootConfigMergeFrom.setMaxAttributeLineLength(512);

			/**
			 * as 2nd level elements depend on where they are in the tree,
			 * there is a chance to get data in the wrong node whenever
			 * there are (new) entries on lower levels. reset the depth to 1
			 */
			rootConfigMergeFrom.setMaxMergeDepth(1);
	
			/** 
			 * extract all DUPLICATE TOPLEVEL Entries before merging and
			 * add them again afterwards
			 **/
			duplicateEntries = rootConfigMergeFrom.extractDuplicatesOnLevelOne();
		}
		
		// Looked up by the old file's name, so server.cfg merged into server.xml uses the
		// server.cfg entries.
		String[] mergeIDs = mergeIdentifier.get(mergeFrom.getName().toLowerCase());
		String[] mergeExclds = mergeExcludes.get(mergeFrom.getName().toLowerCase());
		// One of four mergeConfiguration variants, depending on whether identifiers and excludes
		// exist. The result ends up in rootConfigMergeFrom, which is the tree saved below.
		if (mergeIDs != null && mergeIDs.length > 0) {
			if (mergeExclds!=null && mergeExclds.length>0) {
				// do not take the excluded old entries,
				// but use the values from the new file
				rootConfigMergeFrom.mergeConfiguration( rootConfigMergeInto, overwriteTags, 
						mergeIDs, true, true, mergeExclds );
			} else {	
				rootConfigMergeFrom.mergeConfiguration( rootConfigMergeInto, overwriteTags, 
						mergeIDs, true, true );
			}
		} else {
			if (mergeExclds!=null && mergeExclds.length>0) {
				// do not take the excluded old entries,
				// but use the values from the new file
				rootConfigMergeFrom.mergeConfiguration( rootConfigMergeInto, overwriteTags, true, mergeExclds);
			} else
				rootConfigMergeFrom.mergeConfiguration( rootConfigMergeInto, overwriteTags, true );
		}
		// Duplicates taken out before the merge are appended back at the end of the root.
		if (duplicateEntries!=null && duplicateEntries.length>0) {
			for (int i=0;i<duplicateEntries.length;i++) {
				rootConfigMergeFrom.addChild(duplicateEntries[i]);
			}
		}
		
		/** 
		 *  Only force this to FALSE if the option wasn't set in the server.xml
		 *  before. 
		 */
		if (isServerXML && !attribUseDCMPatNamePresent) {
			// Sets the first occurrence to false only when the old file did not already have the
			// attribute.
			rootConfigMergeFrom.setValueAtIndex( "UseDicomPatientsName", "false", 0);
		}
		// write merged config file to temp file
		rootConfigMergeFrom.saveConfigurationFile( tempMergeTarget, true, true, false, false);

		// now copy back the temp config file into the target
		FileSystem.removeFile(mergeInto.getAbsolutePath());
		// The target is removed first, then replaced with the merged temp file.
		FileCopy.copy(tempMergeTarget.getAbsolutePath(), mergeInto.getAbsolutePath(), true);

		// delete the temporary file
		FileSystem.removeFile(tempMergeTarget.getAbsolutePath());
		tempMergeTarget.deleteOnExit();
		// Listed so the modified files panel reports it.
		ModifiedFilesMessage.getModifiedFilesMessage(this).addObjectToModifiedList(mergeInto.getAbsolutePath());
	}

	/**
	 * test main for this panel
	 * @param args  array of arguments
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Runs this panel together with ModifiedFilesMessage in the panel tester, using fixed
		// property values.
		System.setProperty("debug","true");
		SetupPanelTester app = new SetupPanelTester();
		PropertyList plist = app.getPropertyList();
		plist.setProperty("com.fenvonor.install.mergeconfig", "true");
		plist.setProperty("com.fenvonor.install.copypreviouscfg", "true");
		plist.setProperty("com.fenvonor.install.previouscfgdir", "T:\\testuser\\temp\\merge_test\\cfg.old");
		plist.setProperty("com.fenvonor.install.mergeconfig", "true");
		plist.setProperty("com.fenvonor.install.copypreviousbin", "true");
		plist.setProperty("com.fenvonor.install.previousbindir", "T:\\testuser\\temp\\merge_test\\bin.old");
		plist.setProperty("applicationDirectory", "T:\\testuser\\temp\\merge_test");
		plist.setProperty("packageName", "JiveX [cs]");
		app.addPanelClass(JiveXCSMergeConfigFiles.class);
		app.addPanelClass(ModifiedFilesMessage.class);
		app.start();
	}

}
