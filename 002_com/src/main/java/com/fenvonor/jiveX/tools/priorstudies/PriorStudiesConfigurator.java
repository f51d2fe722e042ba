/*
 * Turns a configuration element into a PriorStudiesConfiguration. parsePreExam reads each option
 * attribute, falling back to its value in PriorStudiesDefaults. readPrefetch then builds a study
 * definition list from the Prefetch child. Each definition is built from modality and study
 * description values, marked for automatic use, and extended with the PreliminaryEnquiry settings
 * of the same outer element. The list is kept only when non-empty.
 */
package com.fenvonor.jiveX.tools.priorstudies;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.jiveX.general.data.studydefinition.StudyDefinitionListFactory;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

public final class PriorStudiesConfigurator {
	private final Logger logger;
	
	public PriorStudiesConfigurator(final Logger logger) {
		this.logger = logger;
	}
	
	public PriorStudiesConfiguration parsePreExam(final ConfigurationElement config) throws ConfigurationException {
		PriorStudiesConfiguration instance = new PriorStudiesConfiguration();
		
		// Options for reading the preexams
		instance.setUseHanging(config.getBooleanValue(PriorStudiesConfigurationAttributes.ATTRIBUTE_USE_HANGING,
				PriorStudiesDefaults.USE_HANGING));
		instance.setOnlyPreexam(config.getBooleanValue(PriorStudiesConfigurationAttributes.ATTRIBUTE_ONLY_PREEXAM,
				PriorStudiesDefaults.ONLY_PREEXAM));
		instance.setEnableMultiServerQueryForPreexams(config.getBooleanValue(
				PriorStudiesConfigurationAttributes.ATTRIBUTE_ENABLE_MULTISERVERQUERY_FOR_PREEXAMS, PriorStudiesDefaults.ENABLE_MULTI_SERVER_QUERY_FOR_PREEXAMS));
		instance.setUseUserProfile(config.getBooleanValue(PriorStudiesConfigurationAttributes.ATTRIBUTE_USE_USER_PROFILE,
				PriorStudiesDefaults.USE_USER_PROFILE));
		instance.setAllPreExamModalities(config.getBooleanValue(PriorStudiesConfigurationAttributes.ATTRIBUTE_ALL_PREEXAM_MODS,
				PriorStudiesDefaults.ALL_PREEXAM_MODALITIES));
		instance.setNumberOfPreExams(config.getIntValue(PriorStudiesConfigurationAttributes.ATTRIBUTE_MAX_NUMBER_OF_PREEXAMS,
				PriorStudiesDefaults.NUMBER_OF_PREEXAMS));
		
		// An empty list leaves the configuration's list at its default, null.
		StudyDefinitionList hpList = readPrefetch(config);
		if (hpList.size() > 0) {
			instance.setStudyDefinitionList(hpList);	
		}
		return instance;
	}
   /**
    * A missing Prefetch child yields an empty list with no log entry. A Prefetch child without
    * HangingProtocolConfigurationValue entries yields an empty list plus a warning.
    */
   final StudyDefinitionList readPrefetch(final ConfigurationElement config) throws ConfigurationException {
		StudyDefinitionList hpList = new StudyDefinitionList();
		ConfigurationElement prefetchCfg = config.getChild(PriorStudiesConfigurationAttributes.ELEMENT_PREFETCH);
		if (prefetchCfg != null) {
			ConfigurationElement[] hpConfigs = prefetchCfg.getAllChildrenWithName("HangingProtocolConfigurationValue");
			if (hpConfigs != null && hpConfigs.length != 0) {
				int index = 0;
				for (ConfigurationElement hpConfig : hpConfigs) {
					// Null entries are skipped but still advance index, so names can have gaps:
					// entries [a, null, b] become Name0 and Name2.
					if (hpConfig != null) {
						StudyDefinition hp = getStudyDefinition(hpConfig, index);
						// The PreliminaryEnquiry settings come from the outer element passed to
						// parsePreExam, not from Prefetch, so every definition gets the same
						// settings.
						addPreviousStudyConfig(config, hp);
						hpList.addStudyDefinition(hp);
					}
					index ++;
				}	
			} else {
				logger.warn("Missing Configuration HangingProtocolConfigurationValue in " + prefetchCfg.getPathToRoot());
			}
		}
		return hpList;
	}
	private StudyDefinition getStudyDefinition(ConfigurationElement hpConfig, int index) throws ConfigurationException {
		String modality = hpConfig.getStringValue("modality");
		String studyDescription = hpConfig.getStringValue("studydescription");
		// Names are built from the position alone, so index 3 gives "Name3".
		StudyDefinition hp = new StudyDefinition("Name" + index, new StudyAttributes(modality, studyDescription));
		hp.setUseAutomatically(Boolean.TRUE);
		
		return hp;
	}
	private void addPreviousStudyConfig(ConfigurationElement root, StudyDefinition hp) throws ConfigurationException {
		ConfigurationElement prelimConfig = root.getConfiguration("PreliminaryEnquiry");
		// Without a PreliminaryEnquiry element the definition is left as built.
		if (prelimConfig != null) {
			StudyDefinitionListFactory.parsePreviousStudyCfg(hp, prelimConfig);
		}
	}
}
