/*
 * Reads a report workflow application configuration from an XML file into a
 * ReportWorkflowApplicationConfig, and writes such a configuration back to a file. Reading runs
 * readApplicationConfiguration, then getConfiguration and readConfiguration to load and
 * checksum-check the file, then checkRangesConfig to require the mandatory elements, then
 * createApplicationConfig to build the object section by section through the creator classes.
 * Writing runs the other way: getXMLConfiguration asks the same creators to build one child
 * element per section, and saveConfiguration backs up any existing file before overwriting it. The
 * instance holds a crypter-backed user mapping creator, used both when reading and when writing,
 * and all instances share one static date format for backup names.
 */
package com.fenvonor.jiveX.general.data.reporting.utils;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.RWApplicationConfigCreator;
import com.fenvonor.jiveX.general.data.reporting.config.RWCADIntegrationConfigCreator;
import com.fenvonor.jiveX.general.data.reporting.config.RWMammoReportEditorConfigurationCreator;
import com.fenvonor.jiveX.general.data.reporting.config.RWPostProcessingConfigCreator;
import com.fenvonor.jiveX.general.data.reporting.config.RWReadingChainCreator;
import com.fenvonor.jiveX.general.data.reporting.config.RWUserMappingCreator;
import com.fenvonor.jiveX.general.data.reporting.config.impl.MammoReportEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowPostProcessingConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowQueryConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowReadingChain;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.crypt.CrypterInterface;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Util to read an application configuration from an xml file.
 * 
 */
public class ReportWorkflowConfigUtils implements ReportWorkflowConstants {
	
	/**
	 * The only instance state. It carries the crypter given to the constructor and handles the
	 * UserMapping section in both directions, which is why the read and write methods that touch
	 * user mappings are instance methods.
	 */
	private RWUserMappingCreator rwUserMappingCreator; 
	
	public ReportWorkflowConfigUtils(CrypterInterface crypter){
		rwUserMappingCreator = new RWUserMappingCreator(crypter);
	}
	
	/**
	 * Shared by all instances; supplies the yyyy-MM-dd part of backup file names built in
	 * createBackupFile.
	 */
	static private  SyncSimpleDateFormat sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");

	/**
	 *  Reads the application configuration.
	 */
	public ReportWorkflowApplicationConfig createApplicationConfig(final ConfigurationElement config, Logger logger) throws ConfigurationException{

		
		// A null logger is replaced by a named default, so the unconditional logger calls further
		// down cannot fail on null.
		if (logger==null){
			logger=LoggerFactory.getInstance("ReportWorkflowConfigUtils");
		}

		if (config==null){
			throw new ConfigurationException("Configuration cannot be null.");
		}
				
		// The version is only written to the log; when the attribute is absent, this placeholder
		// text is logged instead.
		String version = "Prior 4.4.0.1";
		if (config.checkForAttribute("configVersion")){		
			version=config.getStringValue("configVersion");
		}
		
		if (logger.infoIsEnabled()) logger.info("Reading configuration with version '"+version+"'");
		
		// The base config is built first because its editor type decides below which editor
		// configuration, if any, gets attached.
		ReportWorkflowApplicationConfig appConfig = RWApplicationConfigCreator.create(config);

		// Only for the mammo editor is the editor section parsed. Afterwards, legacy attributes
		// found directly on the given element override the parsed values, each read with the
		// current value as its default.
		if("MammoReportEditor".equals(appConfig.getEditorType())){
			MammoReportEditorConfiguration editorConfig = (MammoReportEditorConfiguration) RWMammoReportEditorConfigurationCreator.create(config,logger);
			appConfig.setEditorConfig(editorConfig);	
			// CHECK DEPRECATED PROPERTIES BEGIN //
			// Just for old configs.
			if (config.checkForAttribute("displayResultInSupervision")){
				logger.debug("Found deprecated atribute 'displayResultInSupervision' in <General> Element.");
				editorConfig.setDisplayResultInSupervision(config.getBooleanValue("displayResultInSupervision",editorConfig.isDisplayResultInSupervision() ));
			}
			if (config.checkForAttribute("showAnamnesisData")){
				logger.debug("Found deprecated atribute 'showAnamnesisData' in <General> Element.");
				editorConfig.setShowAnamnesisData(config.getBooleanValue("showAnamnesisData", editorConfig.isShowAnamnesisData() ));
			}
			if (config.checkForAttribute("showImageAcquisitionData")){
				logger.debug("Found deprecated atribute 'showImageAcquisitionData' in <General> Element.");
				editorConfig.setShowImageAcquisitionData(config.getBooleanValue("showImageAcquisitionData",editorConfig.isShowImageAcquisitionData() ));
			}
			// CHECK DEPRECATED PROPERTIES END//
		}
		
		// The general editor gets a default-constructed editor config that is not read from the
		// file; any other editor type leaves the editor config unset.
		if ("GeneralReportEditor".equals(appConfig.getEditorType())){
			MammoReportEditorConfiguration editorConfig = new MammoReportEditorConfiguration();
			appConfig.setEditorConfig(editorConfig);	
		}
			

		//		 get the query
		ConfigurationElement elemQueries = config.getChild("DefaultQueryDefinition");
		// Without a DefaultQueryDefinition child, the query config stays unset.
		if (elemQueries != null){
			ReportWorkflowQueryConfig queryCfg=ReportWorkflowQueryConfig.createQueries(elemQueries);
			appConfig.setQueryConfig(queryCfg);
		}

		//		 get the post processing configuration
		if (config.isExisting("PostProcessing")){
			ConfigurationElement elemDoc = config.getChild("PostProcessing");
			ReportWorkflowPostProcessingConfig ppConfig = RWPostProcessingConfigCreator.create(elemDoc);
			appConfig.setPostProcessingConfig(ppConfig);
			// DEPRECATED PROPERTIES BEGIN //
			// Just for old configs.
			ConfigurationElement elemGeneral = config.getChild("General");
			// These legacy General attributes are applied after the PostProcessing section is
			// parsed, so they override the values it set. They are only looked at when a
			// PostProcessing element exists.
			if (elemGeneral!=null && elemGeneral.checkForAttribute("createPresentationStates")){
				logger.warn("Found deprecated attribute 'createPresentationStates' in Element <General> in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				ppConfig.setCreateXMLPresentationStates(elemGeneral.getBooleanValue("createPresentationStates"));
			}
			if (elemGeneral!=null && elemGeneral.checkForAttribute("sendPresentationStates")){
				logger.warn("Found deprecated attribute 'sendPresentationStates' in Element <General>in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				ppConfig.setSendXMLPresentationStates(elemGeneral.getBooleanValue("sendPresentationStates"));
			}
			// DEPRECATED PROPERTIES END//
		}

		//		 get the DICOM SR configuration
		if (config.isExisting("DicomSR")){
			ConfigurationElement elemDicom = config.getChild("DicomSR");
			// DicomSR may appear without PostProcessing, so an empty post-processing config is
			// created to hold it. This block must stay after the PostProcessing block, or that
			// block would replace the config and drop the SR settings.
			ReportWorkflowPostProcessingConfig ppConfig = (ReportWorkflowPostProcessingConfig) appConfig.getPostProcessingConfig();
			if (ppConfig==null){
				ppConfig = new ReportWorkflowPostProcessingConfig();
				appConfig.setPostProcessingConfig(ppConfig);
			}
			ppConfig.setDicomSRConfig(RWPostProcessingConfigCreator.readDicomSRConfig(elemDicom));
		}


		//		 get the reading chain
		if (config.isExisting("ReadingChain")){
			ConfigurationElement elem = config.getChild("ReadingChain");
			appConfig.setReadingChain(RWReadingChainCreator.create(elem));
			// DEPRECATED PROPERTIES BEGIN //
			// Just for old configs.
			ConfigurationElement elemGeneral = config.getChild("General");
			// The cast assumes RWReadingChainCreator returns a ReportWorkflowReadingChain; the
			// legacy scenario overrides the one read from ReadingChain.
			if (elemGeneral!=null && elemGeneral.checkForAttribute("readingScenario")){
				logger.warn("Found deprecated attribute 'readingScenario' in Element <General> in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				((ReportWorkflowReadingChain)appConfig.getReadingChain()).setReadingScenario(elemGeneral.getStringValue("readingScenario","doubleBlindReading")); // DEFAULT value set !!!!
			}
			if (elemGeneral!=null && elemGeneral.checkForAttribute("workitemTasks")){
				logger.warn("Found deprecated attribute 'workitemTasks' in Element <General> in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				// The legacy task list replaces the parsed one only when the attribute yields a
				// non-empty array; a null or empty array leaves the chain's own task list in
				// place.
				String[] tasksArray=elemGeneral.getAttributeAsStringArray("workitemTasks");
				if ((tasksArray!=null) && (tasksArray.length>0)){
					final List<String> taskList = new ArrayList<String>();
					for (int i = 0; i < tasksArray.length; i++) {
						taskList.add (tasksArray[i]);
					}	
					((ReportWorkflowReadingChain)appConfig.getReadingChain()).setTaskList(taskList);
				}
			}
			// DEPRECATED PROPERTIES END//
		}

		//		 get the user mapping
		if (config.isExisting("UserMapping")){
			ConfigurationElement elem = config.getChild("UserMapping");
			appConfig.setUserMappings(rwUserMappingCreator.createUserMapping(elem,logger));
			// DEPRECATED PROPERTIES BEGIN //
			// Just for old configs.
			ConfigurationElement elemGeneral = config.getChild("General");
			if (elemGeneral!=null && elemGeneral.checkForAttribute("createSupervisions")){
				logger.warn("Found deprecated attribute 'createSupervisions' in Element <General> in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				appConfig.getUserMappings().setCreateSupervisions(elemGeneral.getBooleanValue("createSupervisions"));
			}
			// Enabling distribution through the legacy attribute also reads two companion
			// attributes, defaulting to -1 for distributeNrOfPreexams and "JiveX" for
			// distributionServiceName when they are missing.
			if (elemGeneral!=null && elemGeneral.checkForAttribute("createDistributionJobs")){
				logger.warn("Found deprecated attribute 'createDistributionJobs' in Element <General> in application '"+appConfig.getApplicationName()+"'. Please use the Configuration Dialog to update the config!!");
				appConfig.getUserMappings().setCreateDistributionJobs(elemGeneral.getBooleanValue("createDistributionJobs"));
				appConfig.getUserMappings().setDistributeNrOfPreexams(elemGeneral.getIntValue("distributeNrOfPreexams", -1));
				appConfig.getUserMappings().setDistributionServiceName(elemGeneral.getStringValue("distributionServiceName", "JiveX"));
			}
			// DEPRECATED PROPERTIES END//
		}

	
		// CAD integration is optional; without the element, that config stays unset.
		if (config.isExisting("CADIntegration")){
			ConfigurationElement elem = config.getChild("CADIntegration");
			appConfig.setCADIntegrationConfig(RWCADIntegrationConfigCreator.create(elem));
		}
		
		return appConfig;
	}

	/**
	 * Checks whether the given value has the correct data type in accordance with the DICOM Value Representations.
	 * For String values, the length gets also checked. 
	 * @param dicomTag the DicomTag for which the value must satisfy a certain value representation
	 * @param value the value to check.
	 * @param logger logger to write some log messages in case of errors.
	 * @return the original value or a truncated value. 
	 */
	public static String checkVR(DicomTag dicomTag,String value,Logger logger) {
		// A null tag, a null value or an empty value is returned unchanged, without a dictionary
		// lookup.
		if (dicomTag==null) return value;
		if ((value==null) || ("".equals(value))){
			return value;
		}
		// A tag unknown to the dictionary leaves de null, which fails the instanceof test, so the
		// value comes back untruncated. Non-string VRs are not checked either.
		ElementInformation ei = DicomDictionary.instance().searchElement(dicomTag);
		DicomElement de = null;
		if (ei != null){
			de = ei.createElement();
		}
		if (de instanceof StringBasedValueRep){
			// Example: a maximum of 16 with a 20-character value returns its first 16 characters,
			// and a warning is logged if a logger was given.
			int max = ((StringBasedValueRep)de).getMaxStringLength();
			if (value.length()>max){
				if (logger!=null) logger.warn("Value for DICOM Tag "+'\''+dicomTag+'\'' +" exceeds max length of "+max+" characters. Truncated the value to max length!!!");
				return value.substring(0,max);
			}
		}
		return value;
	}

	/**
	 * Checks that the mandatory elements and attributes of an application configuration exist
	 * (General element with application name and editor type, UserMapping and Editor elements).
	 * Should be called before a config is parsed. 
	 * 
	 */
	public static void checkRangesConfig(ConfigurationElement appCfg) throws ConfigurationException {
		// Each check throws on its own failure, so only the first missing item is reported:
		// General, then applicationName, editorType, UserMapping, Editor.
		if (appCfg==null){
			throw new ConfigurationException("Application Configuration cant be null.");
		}
		//	 get the General range
		ConfigurationElement elemGeneral = appCfg.getChild("General");
		if (elemGeneral==null){
			throw new ConfigurationException("No General Element available.");
		}
		// A null default makes a missing attribute come back as null, which is how absence is
		// detected here.
		if (elemGeneral.getStringValue("applicationName",null)==null){
			throw new ConfigurationException("Attribute 'applicationName' in element 'general' is missing.");
		}

		if (elemGeneral.getStringValue("editorType",null)==null){
			throw new ConfigurationException("Attribute 'editorType' in element 'general' is missing.");
		}

		//	 get the User Mapping range
		if (appCfg.getChild("UserMapping")==null){
			throw new ConfigurationException("Element 'UserMapping' is missing.");
		}

		//	 get the Editor range
		if (appCfg.getChild("Editor")==null){
			throw new ConfigurationException("Element 'Editor' is missing.");
		}
	}



	/**
	 * Reads the configuration from the given config file. 
	 */
	public static ConfigurationElement getConfiguration(String configFileName) 
	throws IOException, ConfigurationException {
		// Three separate File checks give distinct messages; the directory test comes first, so a
		// directory is never reported as unreadable.
		if ((new File(configFileName)).isDirectory()){
			throw new ConfigurationException("ConfigFile '"+configFileName+"' is a directory and not a file !!!");
		}
		if (! (new File(configFileName)).exists()){
			throw new ConfigurationException("ConfigFile '"+configFileName+"' does not exist !!!");
		}
		if (! (new File(configFileName)).canRead()){
			throw new ConfigurationException("ConfigFile '"+configFileName+"' could not be read !!!");
		}
		// The stream is closed in finally whether readConfiguration returns or throws.
		InputStream in = null;
		try {
			in = FileAccess.getStream(configFileName);
			return readConfiguration(in);
		}
		finally{
			if (in != null){
				FileCopy.closeQuietly(in);
			}
		}
	}
	
	public static ConfigurationElement readConfiguration(InputStream in) 
	throws ConfigurationException, IOException {
		
		RootElement root = new RootElement(in);
		try {
			// A checksum mismatch throws only when the file has checksums enabled; files without a
			// checksum are accepted as they are.
			if (root.isChecksumEnabled() && !root.isChecksumValid()) {
				throw new ConfigurationException("Checksum error in configuration.");
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return root.getRoot();
	}
	
	/**
	 * Creates the XML configuration element for the given application configuration.
	 */
	public ConfigurationElement getXMLConfiguration(IReportWorkflowApplicationConfig appConfig) 
	throws ConfigurationException
	{
		// The application-level element is the root, and each section becomes a child in this
		// fixed order. These are the same creators whose parse methods createApplicationConfig
		// uses.
		ConfigurationElement root = RWApplicationConfigCreator.create(appConfig);		
		root.addChild(RWMammoReportEditorConfigurationCreator.create(appConfig.getEditorConfig()));
		root.addChild(ReportWorkflowQueryConfig.createConfig(appConfig.getQueryConfig()));
		root.addChild(RWPostProcessingConfigCreator.create(appConfig.getPostProcessingConfig()));
		root.addChild(RWCADIntegrationConfigCreator.create(appConfig.getCADIntegrationConfig()));
		root.addChild(RWReadingChainCreator.create(appConfig.getReadingChain()));
		root.addChild(rwUserMappingCreator.create(appConfig.getUserMappings()));

		return root;
	}
	
	/**
	 * Returns the configuration a XML as byte array.
	 */
	public byte[] getConfigAsBytes(IReportWorkflowApplicationConfig appConfig) 
	throws ConfigurationException
	{
		// Serializes the same tree that getXMLConfiguration builds, without touching any file.
		ConfigurationElement elem = getXMLConfiguration(appConfig);
		return RootElement.getXMLBytes(elem);
	}
	
	/**
	 * Store a configuration in a file.
	 * If the given file (in config) already exists, a backup of it is created before it is overwritten.
	 */
	public void saveConfiguration(IReportWorkflowApplicationConfig config, Logger logger) 
	throws ConfigurationException
	{
		if (config==null){
			throw new ConfigurationException("Configuration to save cannot be null!!");
		}
		
		String applicationName = config.getApplicationName();
		// An empty or null name becomes "UNKNOWN" both in the config (the cast assumes the
		// implementation class) and locally, so the default file name becomes
		// cfg/ReportManager-UNKNOWN.xml.
		if ((applicationName == null) || (applicationName.length() == 0)) {
			((ReportWorkflowApplicationConfig)config).setApplicationName("UNKNOWN");
			applicationName = "UNKNOWN";
		}
		String fileName = config.getFileName();
		if ((fileName == null) || (fileName.length() == 0)) {
			fileName = "cfg/ReportManager-" + applicationName + ".xml";
		}

		// determine current working directory and use it as root dir for the config file
		String userDir = System.getProperty("user.dir").replaceAll("\\\\","/");
		if (!userDir.endsWith("/")) {
			userDir += "/";
		}
		if (!((new File(fileName)).isAbsolute())) {
			fileName = (userDir + fileName).replaceAll("//", "/");
		}
		if (logger.debugIsEnabled()) logger.debug(" Try to save the confing in file '"+fileName+"'.");
		File file = null;
		try {
			// The XML is built before the file is touched, so a failure in any creator leaves the
			// existing file and its backups unchanged.
			ConfigurationElement elem = getXMLConfiguration(config);
			
			// check if file already exists
			// if config file is present, create backup file;
			// otherwise, create a new (empty) file
			file = new File(fileName);
			// An existing file is first copied to a backup. A new file is created empty, and a
			// false return from createNewFile aborts the save with an exception.
			if(file.exists()) {
				if (logger.debugIsEnabled()) logger.debug(" Config exists. Make a backup.");
				createBackupFile(logger, fileName, userDir, file);
			} else {
				if (logger.infoIsEnabled()) logger.info("Create new config file.");
				if (!file.createNewFile()) {
					throw new ConfigurationException("Could not create the new config file '" + fileName + "'");
				}
			}


			// The write check comes after the backup, so a write-protected file is still backed up
			// before the save fails.
			if(!file.canWrite()) 
				throw new ConfigurationException("Configuration file is write protected!! Save has failed.");	
			
			RootElement root = new RootElement(elem);
			root.saveConfigurationFile(file);
			
			// The resolved path is stored back, so later saves and reads use the same absolute
			// file.
			config.setFileName(fileName);	
			
			if (logger.infoIsEnabled()) logger.info(" Config for application '"+applicationName+"' is saved.");
		} catch (IOException e) {

			// IOExceptions from file creation, backup and writing are all wrapped with the target
			// file name.
			throw new ConfigurationException("Could not write configuration to file '"+fileName+
					"' !!", e);
		}
	}
	
	/** 
	 * generates a backup file with a given filename by appending 
	 * the current date and a 3-digit incremental number to the filename
	 * @param logger
	 * @param fileName
	 * @param userDir
	 * @param newfile
	 * @throws IOException
	 */
	private static void createBackupFile(Logger logger, String fileName, String userDir, File newfile) 
		throws IOException {
		// Backup names have the form <path>_backup_<yyyy-MM-dd>_001, and the counter rises until a
		// free name is found. DecimalFormat widens past three digits, so 1000 prints as 1000.
		DecimalFormat fmt = new DecimalFormat("000");
		int i = 1;
		
		// A relative path is resolved against userDir the same way saveConfiguration does. The
		// copy source is fileName, which saveConfiguration passes already resolved.
		String backupFileStg = newfile.getPath().replaceAll("\\\\","/");
		if (!((new File(backupFileStg)).isAbsolute())){
			backupFileStg=(userDir +backupFileStg).replaceAll("//", "/");
		} 
		newfile = new File(backupFileStg.concat("_backup_" + sdf.format(new Date()) + "_"+fmt.format(i)));
		while(newfile.exists()) {
			i++;
			newfile = new File(backupFileStg.concat("_backup_" + sdf.format(new Date()) + "_"+fmt.format(i)));
		} 
		backupFileStg = newfile.getPath().replaceAll("\\\\","/");
		if (logger.debugIsEnabled()) logger.debug("Creating backup file '" + backupFileStg + "' of file '" + fileName + "'");
		FileCopy.copy(fileName, backupFileStg);
	}
	
	/** 
	 * generates the name for a file with an automatic numbering
	 * @param rootPath path 
	 * @param prefix prefix of filename
	 * @param suffix suffix of filename including dot separator
	 * @return the new filename
	 */
	public static String getNextFile(String rootPath, String prefix, String suffix){
		String fileName = null;
		// Example: prefix "rep" and suffix ".xml" try rep00000.xml, then rep00001.xml while each
		// existing file is non-empty. An existing empty file is reused. rootPath is concatenated
		// directly, so it needs its own trailing separator, and the returned name excludes it.
		final DecimalFormat df = new DecimalFormat("00000");
		File f = null;
		int i = 0;
		fileName = prefix+df.format(i)+suffix;

		f= new File(rootPath + fileName);
		while (f.exists() && (f.length()>0)){			
			i++;
			fileName = prefix+df.format(i)+suffix;	
			f= new File(rootPath + fileName);
		}
		
		return fileName;
	}
    
	public IReportWorkflowApplicationConfig readApplicationConfiguration(String configFile, Logger logger)
	throws ConfigurationException, Exception {
		
		if (logger==null) logger=LoggerFactory.getInstance("ReportWorkflowConfigUtils");
		
		// determine current working directory and use it as root dir for the config file
		if (logger.debugIsEnabled()) logger.debug("Reading config file '"+ configFile+"'");
		// A relative name is resolved against the working directory. The extra "/" is collapsed
		// afterwards: /opt/app/ + / + cfg/x.xml gives /opt/app//cfg/x.xml, which becomes
		// /opt/app/cfg/x.xml.
		String userDir = System.getProperty("user.dir").replaceAll("\\\\","/");
		if (!userDir.endsWith("/")) {
			userDir += "/";
		}
		if (!((new File(configFile)).isAbsolute())) {
			configFile = (userDir +"/" +configFile).replaceAll("//", "/");
			if (logger.debugIsEnabled()) logger.debug("Adapted config file to '"+ configFile+"'");
		}
		// Loading, then checking the mandatory elements, then parsing means
		// createApplicationConfig never sees a file lacking General, UserMapping or Editor.
		ConfigurationElement configElem = getConfiguration(configFile);
		checkRangesConfig(configElem);
		ReportWorkflowApplicationConfig cfg=null;
		cfg = createApplicationConfig(configElem,logger); 
		
		// Setting the resolved path lets saveConfiguration write back to the same file.
		cfg.setFileName(configFile);
		return cfg;
	}
	
	/**
	 * Passes a null logger, which the main overload replaces with the default named logger.
	 */
	public IReportWorkflowApplicationConfig readApplicationConfiguration(String configFile) throws Exception {
		return readApplicationConfiguration(configFile,null);
	}
	
	/**
	 * The null logger is replaced inside the two-argument overload, so callers without a logger
	 * still get log output.
	 */
	public ReportWorkflowApplicationConfig createApplicationConfig(final ConfigurationElement config) throws ConfigurationException {
		return createApplicationConfig(config,null);
	}
	
}
