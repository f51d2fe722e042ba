/*
 * Converts report-workflow application settings between objects and ConfigurationElement trees.
 * create(IReportWorkflowApplicationConfig) writes the General, ExternalTask, TabPanelNames,
 * StudyVerificationData and ReportingServices sections under a ReportWorkflowConfig root, and
 * create(ConfigurationElement) reads those same sections back into a
 * ReportWorkflowApplicationConfig. getDefaultConfig loads a bundled XML resource as a fixed,
 * unmodified application, and createNewConfig seeds a brand-new application from that default.
 * While reading, study verification values are checked against the DICOM dictionary's maximum
 * string length and cut to fit.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowXMLUtil;
import com.fenvonor.jiveX.general.data.reporting.config.impl.MammoReportEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportServiceConfiguration;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowPostProcessingConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowQueryConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowReadingChain;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowUserMappings;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;
import com.fenvonor.jiveX.general.data.reporting.ui.resources.RWActionNames;
import com.fenvonor.jiveX.general.data.reporting.utils.ReportServiceConfigurationProperties;
import com.fenvonor.jiveX.general.data.reporting.utils.ReportWorkflowConfigUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The class has only static methods and no fields, so each call works on its arguments plus the
 * DICOM dictionary and logger singletons.
 */
public class RWApplicationConfigCreator implements ReportWorkflowConstants
{

	/**
	 * Builds the element tree for one application. Editor, post-processing, reading chain, user
	 * mapping, query and CAD settings are not written here. All five sections are always added,
	 * even when their source data is null, so a reader never finds a section missing.
	 */
	public static ConfigurationElement create(IReportWorkflowApplicationConfig config) throws ConfigurationException {
		// Fails early with a ConfigurationException rather than a NullPointerException on the
		// first getter call.
		if (config == null){
			throw new ConfigurationException("Config cannot be null");
		}

		ConfigurationElement root = new ConfigurationElement("ReportWorkflowConfig");

		ConfigurationElement elemGeneral = new ConfigurationElement("General");
		// This text is stored as the element's comment, a banner placed above the section when the
		// tree is written out.
		elemGeneral.setComment("    <!-- =================================================================== -->\n" +
            "    <!--    General configuration properties.                                -->\n" +
            "    <!-- =================================================================== -->");
		elemGeneral.addAttribute("applicationName", config.getApplicationName());
		elemGeneral.addAttribute("groupName", config.getGroupName());
		elemGeneral.addAttribute("applicationDescription", config.getApplicationDescription());
		// Booleans are stored as "true" or "false" through String.valueOf, which is the form
		// getBooleanValue parses in create(ConfigurationElement).
		elemGeneral.addAttribute("enabled", String.valueOf(config.isEnabled()));
		elemGeneral.addAttribute("fixed", String.valueOf(config.isFixedApp()));
		elemGeneral.addAttribute("editorType", config.getEditorType());
		elemGeneral.addAttribute("refreshAfterSave", String.valueOf(config.isRefreshAfterSave()));
		elemGeneral.addAttribute("multipleUsersPerRequest", String.valueOf(config.isMultipleUsersPerRequest()));
		// The int goes straight to an addAttribute overload. The reader uses getIntValue with a
		// default of 5.
		elemGeneral.addAttribute("alertAfterDays", config.getAlertAfterDays());    
		elemGeneral.addAttribute("createStudyVerificationEntries", String.valueOf(config.isCreateStudyVerificationEntries()));
		// The attribute is written only when a name is set. A missing attribute reads back as
		// null, so the value survives a round trip either way.
		if(config.getSSLConfigurationName()!=null)
			elemGeneral.addAttribute("sslConfigurationName", config.getSSLConfigurationName());

		//ExternalTask definition
		ConfigurationElement elemTask = new ConfigurationElement("ExternalTask");
		elemTask.setComment("    <!-- ===================================================================  -->\n" +
            "    <!--    External Task definition for the users worklist.                  -->\n" +
            "    <!-- ===================================================================  -->");
		elemTask.addAttribute("columnName", config.getExternalTaskColumnName());
		
		//General tasks
		HashMap taskMap = config.getExternalTaskMap();
		// With a null map, the ExternalTask element still carries columnName but has no Task
		// children. HashMap order is unspecified, so the order of the Task children can differ
		// between runs.
		if (taskMap != null)
		{
			Set entrySet = taskMap.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				ConfigurationElement task = new ConfigurationElement("Task");
				task.addAttribute("key", (String) entry.getKey());
				task.addAttribute("value", (String) entry.getValue());
				elemTask.addChild(task);
			}
		}
		
		//Tab panel names
		ConfigurationElement elemTabs = new ConfigurationElement("TabPanelNames");
		elemTabs.setComment("    <!-- ===================================================================  -->\n" +
            "    <!--    TabPanelNames definition.                                         -->\n" +
            "    <!-- ===================================================================  -->");
		
		//TabPanelNames
		Map tabMap = config.getTabPanelNameMap();
		if (tabMap != null)
		{
			Set entrySet = tabMap.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				ConfigurationElement tab = new ConfigurationElement("Tab");
				tab.addAttribute("key", (String) entry.getKey());
				// The String[] is joined through StringTool.convertToVector, and the reader splits
				// it again with getAttributeAsStringArray. A null array becomes an empty value so
				// that the key is still kept.
				if(entry.getValue() != null)			
					tab.addAttribute("value", StringTool.convertToVector((String[]) entry.getValue()));
				else
					tab.addAttribute("value", "");
				elemTabs.addChild(tab);
			}
		}

		//StudyVerificationTags
		ConfigurationElement data = new ConfigurationElement("StudyVerificationData");
		data.setComment("    <!-- =================================================================== -->\n" +
            "    <!--    Default Study Verification Values.                               -->\n" +
            "    <!-- =================================================================== -->");
		
		//Study verification key
		if(config.getStudyVerificationKey() != null)
		{
			// The key is written in DicomTag's toString form. When no key is set, the Study
			// Instance UID tag is written, the same fallback the reader uses.
			data.addAttribute("studyVerificationKey", config.getStudyVerificationKey().toString());
		}else
			data.addAttribute("studyVerificationKey", DicomTagNames.TAG_studyInstanceUID.toString());
		
		// Keys are cast to DicomTag and values to String, so a map holding other types fails here
		// with a ClassCastException.
		Map defaultStudyVerificationTags = config.getDefaultStudyVerificationTags();
		if (defaultStudyVerificationTags != null)
		{
			DicomDictionary dict = DicomDictionary.instance(); 
			Set entrySet = defaultStudyVerificationTags.entrySet();
			Iterator iter = entrySet.iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				DicomTag tag = (DicomTag) entry.getKey();
				ConfigurationElement elem = new ConfigurationElement("tag");
				// The dictionary lookup only adds a readable name attribute, and tags it does not
				// know are written without one. The reader ignores name and uses only dicomTag and
				// value.
				ElementInformation information = dict.searchElement(tag);
				if (information != null)
					elem.addAttribute("name", information.getElementName());
				elem.addAttribute("dicomTag", tag.toString());
				elem.addAttribute("value", (String) entry.getValue());
				data.addChild(elem);
			}
		}

		//Services
		ConfigurationElement services = new ConfigurationElement("ReportingServices");
		services.setComment("    <!-- =================================================================== -->\n" +
            "    <!--    Report Workflow Service Configurations.                          -->\n" +
            "    <!-- =================================================================== -->");
		
		// A null array leaves ReportingServices empty. Each element is cast to
		// ReportServiceConfiguration, so any other implementation of the interface throws a
		// ClassCastException.
		IReportServiceConfiguration[] serviceCfg = config.getServices();
		if(serviceCfg != null){
			for (int i=0; i<serviceCfg.length; i++){
				services.addChild(RWServiceConfigCreator.getXMLConfiguration((ReportServiceConfiguration)serviceCfg[i]));
			}
		}

		// The configVersion string is fixed, whatever version the application was read from.
		// creationDate is the current time as formatted by ReportWorkflowXMLUtil.dateToString.
		root.addAttribute("configVersion", "4.4.0.1");
		root.addAttribute("creationDate", ReportWorkflowXMLUtil.dateToString(new Date(), null));
		// Sections are appended in this order: General, ExternalTask, TabPanelNames,
		// StudyVerificationData, ReportingServices.
		root.addChild(elemGeneral);
		root.addChild(elemTask);
		root.addChild(elemTabs);
		root.addChild(data);
		root.addChild(services);
		
		return root;
	}

	/**
	 * Creates a new application named appName. It reuses the editor and query settings of the
	 * bundled config-mammo-de.xml when that file loads, and falls back to fresh objects otherwise.
	 * Post-processing, user mappings and the reading chain always start as new default objects.
	 * The result has exactly one service, a ReportWorkflowDispatchService bound to appName. The
	 * default is loaded again on every call, so the editor and query objects taken from it are not
	 * shared with any earlier call.
	 */
	public static ReportWorkflowApplicationConfig createNewConfig(String appName, ReportWorkflowConfigUtils reportWorkflowConfigUtils, Logger logger) throws ConfigurationException {
		ReportWorkflowApplicationConfig cfg = new ReportWorkflowApplicationConfig();

		// If the resource cannot be read, this returns null, and the fallbacks below take over. A
		// ConfigurationException from parsing still propagates.
		ReportWorkflowApplicationConfig defaultCfg = getDefaultConfig("config-mammo-de.xml", reportWorkflowConfigUtils, logger);

		//initialize with default values
		
		cfg.setApplicationName(appName);

		// The editor type is copied only together with the editor config, so the type and the
		// config always match.
		if (defaultCfg != null && defaultCfg.getEditorConfig() != null) {
			cfg.setEditorType(defaultCfg.getEditorType());
			cfg.setEditorConfig(defaultCfg.getEditorConfig());
		} else {
			cfg.setEditorType("MammoReportEditor");
			cfg.setEditorConfig(new MammoReportEditorConfiguration());
		}

		// These three parts are never taken from the default, so a new application starts with
		// empty post-processing, user mappings and reading chain.
		cfg.setPostProcessingConfig(new ReportWorkflowPostProcessingConfig());
		cfg.setUserMappings(new ReportWorkflowUserMappings());
		cfg.setReadingChain(new ReportWorkflowReadingChain());
		if (defaultCfg != null && defaultCfg.getQueryConfig() != null) {
			cfg.setQueryConfig(defaultCfg.getQueryConfig());
		} else {
			cfg.setQueryConfig(new ReportWorkflowQueryConfig());			
		}

		// Standard Services
		IReportServiceConfiguration rsc = null;     
		
		// The dispatch service gets an ApplicationName property with this application's name.
		rsc = ReportServiceConfigurationProperties.getConfiguration("ReportWorkflowDispatchService");
		((ReportServiceConfiguration)rsc).setProperty("ApplicationName", appName);
		// This replaces the whole service array with this single entry.
		cfg.setServiceConfiguration(new IReportServiceConfiguration[] {rsc});        

		return cfg;
	}

	/**
	 * Loads a bundled application definition. The path "apps/" + fileName is resolved by
	 * Class.getResourceAsStream relative to the package of RWActionNames. The tree is parsed, its
	 * ranges are checked by checkRangesConfig, and it is then built into a config. An IOException
	 * is logged when a logger is given and gives a null result, while a ConfigurationException
	 * propagates to the caller.
	 */
	public static ReportWorkflowApplicationConfig getDefaultConfig(String fileName, ReportWorkflowConfigUtils reportWorkflowConfigUtils, Logger logger) throws ConfigurationException
	{
		ReportWorkflowApplicationConfig defaultCfg = null;
		InputStream cfgIn = null;
		try
		{
			cfgIn = RWActionNames.class.getResourceAsStream("apps/" + fileName);
			ConfigurationElement root = ReportWorkflowConfigUtils.readConfiguration(cfgIn);
			ReportWorkflowConfigUtils.checkRangesConfig(root);
			defaultCfg = reportWorkflowConfigUtils.createApplicationConfig(root, logger);
			// These flags are set after building, so they override anything the builder set: a
			// bundled default always counts as a fixed app and starts unmodified.
			defaultCfg.setFixed(true);
			defaultCfg.setModified(false);
		} catch (IOException e)
		{
			// The logger may be null, because the two-argument overload passes null.
			if (logger != null)
				logger.error("Could not read the configuration for the fixed application '" + fileName + "'.", e);
		} finally
		{
			// The stream is closed on both the success path and the failure path.
			Closeables.close(cfgIn);
		}

		return defaultCfg;
	}

	/**
	 * Reverse of create(IReportWorkflowApplicationConfig). Each section is optional, and a missing
	 * section leaves the new object's initial values in place, with these exceptions: a missing
	 * TabPanelNames gives an empty map, and a present StudyVerificationData always gets a key. A
	 * malformed tag entry aborts the whole read with a ConfigurationException.
	 */
	public static ReportWorkflowApplicationConfig create(ConfigurationElement config)
	throws ConfigurationException {

		ReportWorkflowApplicationConfig appConfig = new ReportWorkflowApplicationConfig();
		ConfigurationElement elem = null;

		// Default values for missing attributes: enabled false, fixed false, editorType
		// MammoReportEditor, refreshAfterSave true, multipleUsersPerRequest false, alertAfterDays
		// 5, createStudyVerificationEntries false.
		ConfigurationElement elemGeneral = config.getChild("General");
		if (elemGeneral != null)
		{
			appConfig.setApplicationName(elemGeneral.getStringValue("applicationName", null));
			appConfig.setGroupName(elemGeneral.getStringValue("groupName", null));
			appConfig.setApplicationDescription(elemGeneral.getStringValue("applicationDescription", null));
			appConfig.setEnabled(elemGeneral.getBooleanValue("enabled", false));
			appConfig.setFixed(elemGeneral.getBooleanValue("fixed", false));
			appConfig.setEditorType(elemGeneral.getStringValue("editorType", "MammoReportEditor"));
			appConfig.setRefreshAfterSave(elemGeneral.getBooleanValue("refreshAfterSave", true));
			appConfig.setMultipleUsersPerRequest(elemGeneral.getBooleanValue("multipleUsersPerRequest", false));
			appConfig.setAlertAfterDays(elemGeneral.getIntValue("alertAfterDays", 5));
			appConfig.setCreateStudyVerificationEntries(elemGeneral.getBooleanValue("createStudyVerificationEntries", false));   
			appConfig.setSSLConfigurationName(elemGeneral.getStringValue("sslConfigurationName", null));
		}

		ConfigurationElement elemTask = config.getChild("ExternalTask");
		if (elemTask != null)
		{
			appConfig.setExternalTaskColumnName(elemTask.getStringValue("columnName", null));
			
			// Task children without a key attribute are skipped. A later duplicate key overwrites
			// an earlier one: two Tasks with key A and values x then y leave A mapped to y.
			ConfigurationElement[] tasks = elemTask.getAllChildrenWithName("Task");
			if(tasks != null)
			{
				HashMap taskMap = new HashMap();
				for (int i=0; i<tasks.length; i++)
				{
					if (tasks[i].checkForAttribute("key"))
						taskMap.put(tasks[i].getStringValue("key"), tasks[i].getStringValue("value"));
				}					
				appConfig.setExternalTaskMap(taskMap);
			}
		}

		ConfigurationElement elemTabPanelNameMap = config.getChild("TabPanelNames");
		if (elemTabPanelNameMap != null)
		{
			// A section with no Tab children array leaves the map unset here. Only a fully missing
			// section is replaced by an empty map.
			ConfigurationElement[] tabs = elemTabPanelNameMap.getAllChildrenWithName("Tab");
			if (tabs != null)
			{
				HashMap tabMap = new HashMap();
				for (int i = 0; i < tabs.length; i++)
				{
					if (tabs[i].checkForAttribute("key")) {
						// Each value becomes a String[], the same shape
						// create(IReportWorkflowApplicationConfig) casts to when it writes.
						// Duplicate keys keep the last entry.
						tabMap.put(tabs[i].getStringValue("key"), tabs[i].getAttributeAsStringArray("value"));
					}
				}
				appConfig.setTabPanelNameMap(tabMap);
			}
		} else{
			appConfig.setTabPanelNameMap(new HashMap());
		}

		// Each ReportWorkflowHandler child is converted by RWServiceConfigCreator.getConfiguration
		// and appended in document order.
		if (config.getChild("ReportingServices") != null)
		{
			elem = config.getChild("ReportingServices");
			ConfigurationElement[] childs = elem.getAllChildrenWithName("ReportWorkflowHandler");
			for (int i = 0; i < childs.length; i++){
				appConfig.addServiceConfiguration(
						RWServiceConfigCreator.getConfiguration(childs[i]));
			}
		}
		
		if (config.getChild("StudyVerificationData")!=null){
			ConfigurationElement elemStudyVer = config.getChild("StudyVerificationData");
			// If the key attribute is missing or its value is null, the key falls back to the
			// Study Instance UID tag.
			if(elemStudyVer.checkForAttribute("studyVerificationKey"))
			{
				String tag = elemStudyVer.getStringValue("studyVerificationKey", null);
				if(tag != null)
					appConfig.setStudyVerificationKey(new DicomTag(tag));
				else
					appConfig.setStudyVerificationKey(DicomTagNames.TAG_studyInstanceUID);
					
			}else
				appConfig.setStudyVerificationKey(DicomTagNames.TAG_studyInstanceUID);
			
			// Each tag child must have a parsable dicomTag. The value defaults to an empty string
			// and goes through checkVR before it is stored. A repeated tag overwrites the earlier
			// value.
			ConfigurationElement [] elemTags = elemStudyVer.getAllChildrenWithName("tag");
			if (elemTags != null && elemTags.length > 0){
				ConfigurationElement next = null;
				for (int j = 0; j < elemTags.length; j++){
					next = elemTags[j];
					String tag = next.getStringValue("dicomTag");
					// Wir wollen das auf Fehler gründlich überprüfen
					DicomTag dicomTag = null;
					try {
						dicomTag = new DicomTag(tag);
					} catch (Exception e) {
						// The element's path to the root is added so that the bad entry can be
						// found in the file.
						throw new ConfigurationException("Illegal Value for Attribute dicomTag in config: " + next.getPathToRoot(), e);
					}
					String value = checkVR(dicomTag, next.getStringValue("value", ""));
					// This writes straight into the map returned by the object's getter, so that
					// map has to exist and accept new entries.
					appConfig.getDefaultStudyVerificationTags().put(dicomTag, value);
				}
			}
		}
		
		
		return appConfig;
	}

	/**
	 * Returns the value unchanged when the tag is null, the value is null or empty, the dictionary
	 * does not know the tag, or the element does not have a string-based value representation.
	 * Otherwise, a value that is too long is cut to the maximum length and a warning is written to
	 * the ReportWorkflowCentralService logger.
	 */
	private static String checkVR(DicomTag dicomTag, String value) {
		// Wir müssen prüfen, ob der Wert eines String Valued Elements die maximale Länge einhält
		// Für alle anderen Elemente können wir rein technisch nicht verifizieren
		if(dicomTag == null)
			return value;
		
		if(value == null)
			return value;
		
		if("".equals(value))
			return value;
		
		// A blank element is created only so that its value representation can report its maximum
		// string length.
		ElementInformation ei = DicomDictionary.instance().searchElement(dicomTag);
		DicomElement de = null;
		if(ei!=null)
			de = ei.createElement();
		if(de instanceof StringBasedValueRep) {
			int max = ((StringBasedValueRep)de).getMaxStringLength();
			// Length is counted in Java chars (UTF-16 units), not bytes. For example, with a
			// maximum of 16, a 20-char value is over the limit and only chars 0 to 15 are kept.
			if(value.length()>max) {
				Logger logger = LoggerFactory.getInstance("ReportWorkflowCentralService");
				logger.warn("Value for DICOM Tag '" + dicomTag + "' exceeds max length of " + max + " characters. Truncated the value to max length!!!");
				return value.substring(0, max);
			}
		}
		return value;
	}

	/**
	 * Without a logger, a read failure is silent and the caller just gets null.
	 */
	public static ReportWorkflowApplicationConfig getDefaultConfig(String fileName, ReportWorkflowConfigUtils reportWorkflowConfigUtils) throws ConfigurationException {
		return getDefaultConfig(fileName, reportWorkflowConfigUtils, null);
	}

}
