/*
 * Converts between ConfigurationElement trees and StudyDefinitionList objects, in both directions.
 * fromConfigurationElement turns each child of a root element into a StudyDefinition through
 * parseStudyDefinition, which hands PreliminaryEnquiry children to parsePreviousStudyCfg. With
 * duplicate checking on, it turns off automatic use for a definition whose main modality and
 * description match an earlier automatically used one. toConfigurationElement goes the other way,
 * writing one HangingProtocolConfigurationValue per definition through createConfig and
 * createPrelimConfig. It HTML-escapes the alias and descriptions that the parser unescapes. The
 * static logger is the only shared state.
 */
package com.fenvonor.jiveX.general.data.studydefinition;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.VectorTool;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Declared abstract and holds only static members, so it is used through the class rather than
 * through instances.
 */
public abstract class StudyDefinitionListFactory {
	/**
	 * Used for the duplicate warning, the debug dump of the parsed list and the info message about
	 * skipped extra main study criteria.
	 */
	private static final Logger logger = LoggerFactory.getInstance("StudyDefinitionListFactory");

	/**
	 * Duplicate checking is on by default, so clashing automatic definitions after the first are
	 * deactivated.
	 */
	public static StudyDefinitionList fromConfigurationElement(ConfigurationElement cfg) throws ConfigurationException {
		return fromConfigurationElement(cfg, true);
	}

	/**
	 * Creates a StudyDefinitionList from the given configuration element.
	 * 
	 * @param cfg
	 *            the configuration element
	 * @param checkUniqueElement
	 *            if true, duplicate automatically used definitions are deactivated
	 * @return The new StudyDefinitionList as read from the configuration element.
	 * @exception ConfigurationException
	 *                On configuration errors
	 */
	public static StudyDefinitionList fromConfigurationElement(ConfigurationElement cfg, boolean checkUniqueElement)
			throws ConfigurationException {
		// A null element yields an empty list, not null, so callers can always iterate the result.
		StudyDefinitionList returnValue = new StudyDefinitionList();
		if (cfg == null) {
			return returnValue;
		}
		// Each child becomes one definition, and its index is the fallback alias number, so the
		// first unnamed child becomes "HangProt 0".
		Vector<ConfigurationElement> configs = cfg.getAllChildren();

		for (int i = 0; i < configs.size(); i++) {
			ConfigurationElement next = configs.elementAt(i);
			StudyDefinition hangingProtocol = parseStudyDefinition(next, i);
			// canInsert runs before the add, so the new definition is compared only with earlier
			// ones. The first of a clashing pair stays active, and later ones are still added but
			// with automatic use off. With checkUniqueElement false, the check still runs but its
			// result is ignored.
			if (!canInsert(returnValue, hangingProtocol) && checkUniqueElement) {
				logger.warn("Found duplicate HangingProtocol criterium:" + hangingProtocol.getMainStudyModality()
						+ " - " + hangingProtocol.getMainStudyDescription()
						+ " ! Deactivating this hanging protocol: " + hangingProtocol.getAlias());
				hangingProtocol.setUseAutomatically(false);
			}

			returnValue.addStudyDefinition(hangingProtocol);
		}
		// The guard avoids building the list's string form when debug output is off.
		if (logger.debugIsEnabled()) {
			logger.debug(returnValue);
		}
		return returnValue;
	}

	/**
	 * Checks if the given StudyDefinition can be added to the StudyDefinitionList. If a StudyDefinition with the same
	 * Modality and StudyDescription is found, FALSE is returned
	 * 
	 * @param allStudyDefinitions
	 *            the StudyDefinitionList to which the criteria should be added to
	 * @param hangingProtocol
	 *            the StudyDefinition containing the new Modality and the new StudyDescription
	 * @return true, if the given StudyDefinition is unique within the StudyDefinitionList
	 */
	private static boolean canInsert(StudyDefinitionList allStudyDefinitions, StudyDefinition hangingProtocol) {
		// A definition that is not used automatically never clashes, and only automatic entries
		// already in the list are compared. Example: with an automatic CT/"Chest" entry present, a
		// new automatic CT/"Chest" returns false, while CT/"Abdomen" or a non-automatic CT/"Chest"
		// returns true.
		if (hangingProtocol.isUseAutomatically()) {
			String newMainStudyModality = hangingProtocol.getMainStudyModality();
			String newMainStudyDescription = hangingProtocol.getMainStudyDescription();
			List<StudyDefinition> studyDefinitionList = allStudyDefinitions.getAllStudyDefinitions();
			for (StudyDefinition currentHP : studyDefinitionList) {
				if (currentHP.isUseAutomatically()) {
					String currStudyModality = currentHP.getMainStudyModality();
					String currStudyDescription = currentHP.getMainStudyDescription();
					if (ObjectUtils.equals(newMainStudyModality, currStudyModality) && ObjectUtils.equals(newMainStudyDescription, currStudyDescription)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected static StudyDefinition parseStudyDefinition(ConfigurationElement cfg, int num)
			throws ConfigurationException {
		String alias = null;
		// A missing or empty alias becomes "HangProt " plus the position, e.g. num 3 gives
		// "HangProt 3". Either value is then HTML-unescaped, mirroring the escaping in
		// createConfig.
		if (cfg.checkForAttribute("alias")) {
			alias = cfg.getStringValue("alias");
		}
		if (alias == null || alias.length() == 0) {
			alias = "HangProt " + num;
		}
		alias = StringTool.convertHTMLToString(alias);

		// An undefined modality or study description falls back to "*". Only the description is
		// HTML-unescaped, matching createConfig, which escapes only the description.
		String modality = cfg.getStringValue("modality");
		if (!StringTool.isDefined(modality)) {
			modality = "*";
		}

		String studyDescription = cfg.getStringValue("studydescription");
		if (!StringTool.isDefined(studyDescription)) {
			studyDescription = "*";
		}
		studyDescription = StringTool.convertHTMLToString(studyDescription);

		// The children are read once here and dispatched by name in the loop further down.
		Vector<ConfigurationElement> nextConfig = cfg.getAllChildren();
		// the mainstudy criteria gets automaticly the max priority -----------------------------------------
		int priority = cfg.getIntValue("priority", Integer.MAX_VALUE);

		// The main study criterion built from modality and description comes first. Non-main
		// criteria from HangingProtocolSelection are appended after it in the loop below.
		List<StudyCriteria> studyCriteriaList = Lists.newArrayList(3);
		StudyCriteria mainStudyCriteria = StudyCriteriaUtil.createStudyCriteria(modality, studyDescription);
		studyCriteriaList.add(mainStudyCriteria);

		// Automatic use stays on unless an AutomaticallyUseHP child exists. Then the first "mode"
		// value decides it, and Boolean.valueOf gives false for anything but "true" in any letter
		// case.
		boolean useAutomaticly = true;
		if (cfg.getChild("AutomaticallyUseHP") != null) {
			Vector attribute = cfg.getChild("AutomaticallyUseHP").getAttribute("mode");
			useAutomaticly = Boolean.valueOf((String) attribute.firstElement()).booleanValue();
		}

		StudyDefinition studyDefinition = new StudyDefinition(alias, priority, useAutomaticly, studyCriteriaList);
		studyDefinition.setPriority(priority);

		// Children with names other than the three handled here are ignored.
		for (int j = 0; j < nextConfig.size(); j++) {
			ConfigurationElement value = nextConfig.elementAt(j);
			String name = value.getName();
			if (name.equals("PreliminaryEnquiry")) {
				parsePreviousStudyCfg(studyDefinition, value);
			} else if (name.equals("PreliminaryEnquiryHPSelection")) {
				ConfigurationElement prelimHpSelection = cfg.getChild("PreliminaryEnquiryHPSelection");
				// Boolean.parseBoolean gives false for a missing (null) or non-"true" value, so
				// the flag is set false rather than left unchanged.
				String enable = prelimHpSelection.getStringValue("enabled");
				studyDefinition.setLoadCriteriaRelatedStudies(Boolean.parseBoolean(enable));
			} else if (name.equals("HangingProtocolSelection")) {

				ConfigurationElement hpSelection = cfg.getChild("HangingProtocolSelection");
				if (hpSelection != null) {
					// Only the first main study criterion here counts, and only its criteria and
					// series criteria are merged into the main criterion built from the
					// attributes. Any later main criteria are skipped with an info log, and
					// non-main ones are appended.
					ConfigurationElement[] studyCriteriaCfgs = hpSelection.getAllChildrenWithName("StudyCriteria");

					boolean foundMainStudyCriteriaInConfig = false;
					for (ConfigurationElement studyCriteriaCfg : studyCriteriaCfgs) {
						StudyCriteria studyCriterion = new StudyCriteria(studyCriteriaCfg);
						if (studyCriterion.isMainStudyCriteria()) {
							if (foundMainStudyCriteriaInConfig == false) {
								// only the criteria of a main study criteria in the hanging protocol selection are used
								if (!studyCriterion.getCriteriaList().isEmpty()) {
									mainStudyCriteria.getCriteriaList().addAll(studyCriterion.getCriteriaList());
								}
								if (!studyCriterion.getSeriesCriteriaList().isEmpty()) {
									mainStudyCriteria.getSeriesCriteriaList().addAll(studyCriterion.getSeriesCriteriaList());
								}
								foundMainStudyCriteriaInConfig = true;
							} else {
								if (logger.infoIsEnabled()) {
									logger.info("skipping additional main study criteria: " + studyCriterion
											+ " for alias: " + studyDefinition.getAlias());
								}
							}
						} else {
							studyCriteriaList.add(studyCriterion);
						}
					}
				}
			}
		}
		return studyDefinition;
	}

	/**
	 * Having a PreliminaryEnquiry element alone turns prior-study loading on; its "enabled"
	 * attribute is not read. Each optional attribute below is applied only when present, otherwise
	 * the definition keeps its current value.
	 */
	public static void parsePreviousStudyCfg(StudyDefinition hangingProtocol, ConfigurationElement value)
			throws ConfigurationException {
		PriorStudiesDefinition psd = hangingProtocol.getPriorStudiesDefinition();
		psd.setLoadPriorStudies(Boolean.TRUE);
		// ------------------------------------------------------------------------------------------------------------
		// get all kind of configurable values for the prior studies
		if (value.checkForAttribute("maxNumOfStudies")) {
			int numOfStudies = value.getIntValue("maxNumOfStudies");
			psd.setMaxNumberOfStudies(numOfStudies);
		}
		if (value.checkForAttribute("filterPriorStudies")) {
			String filterPriorStudies = value.getStringValue("filterPriorStudies");
			// Boolean.valueOf is true only for "true" ignoring case, so any other text turns
			// filtering off.
			psd.setFilterStudiesUsingHangingProtocolCriteria(Boolean.valueOf(filterPriorStudies));
		}
		if (value.checkForAttribute("startingFromDate")) {
			String fromDate = value.getStringValue("startingFromDate");
			psd.setStartDate(fromDate);
		}

		if (value.checkForAttribute("loadOldestStudy")) {
			String load;
			load = value.getStringValue("loadOldestStudy");
			// The "loadOldestStudy" attribute maps to the include-last-study flag, which
			// createPrelimConfig always writes back.
			psd.setLoadIncludeLastStudy(Boolean.valueOf(load));
		}

		if (value.checkForAttribute("dateRange")) {
			String dateRange;
			dateRange = value.getStringValue("dateRange");
			psd.setDateRange(dateRange);
		}

		// LoadStudy entries are collected first and set only when there is at least one, so an
		// enquiry without them keeps the existing prior study attributes.
		Vector<StudyAttributes> loadStudies = new Vector<StudyAttributes>();
		Vector<ConfigurationElement> prelimEnq = value.getAllChildren();
		for (int k = 0; k < prelimEnq.size(); k++) {
			ConfigurationElement plevalue = prelimEnq.elementAt(k);
			String plename = plevalue.getName();
			if (plename.equals("LoadStudy")) {
				String pmodality = plevalue.getStringValue("modality");
				String pstudyDescription = plevalue.getStringValue("studydescription");
				pstudyDescription = StringTool.convertHTMLToString(pstudyDescription);
				StudyAttributes hpc = new StudyAttributes(pmodality, pstudyDescription);
				loadStudies.add(hpc);
			} else if (plename.equals("PreliminaryEnquiryAdditionalCriteria")) {
				ConfigurationElement[] studyCriteriaCfgs = plevalue.getAllChildrenWithName("Criteria");
				for (ConfigurationElement studyCriteriaCfg : studyCriteriaCfgs) {
					// A Criteria element without a uid contributes an empty string to the filter
					// list.
					String string = studyCriteriaCfg.getAttributeAsString("uid", "");
					psd.getFilterStudiesCriteriaList().add(string);
				}
			}
		}

		if (loadStudies.size() > 0) {
			psd.setPriorStudyAttributes(loadStudies);
		}

		// The sort-by-date flag changes only when this attribute is present.
		if (value.checkForAttribute("PreliminaryEnquiryOrdered")) {
			boolean ordered = value.getBooleanValue("PreliminaryEnquiryOrdered");
			psd.setSortStudiesByDate(ordered);
		}
	}

	/**
	 * Returns a new configuration element describing the given study definitions.
	 * 
	 * @param defaultStudyDefinitions
	 *            the study definitions to describe
	 * @return the configuration element, or null if there are no study definitions
	 */
	public static ConfigurationElement toConfigurationElement(StudyDefinitionList defaultStudyDefinitions) {
		// The root element is named HangingProtocolConfiguration, and each definition becomes one
		// child of it.
		ConfigurationElement result = new ConfigurationElement("HangingProtocolConfiguration");

		// --------------------------------------------------------------------------------------------------------
		// automatic hanging protocols
		Iterator<StudyDefinition> elements = defaultStudyDefinitions.getAllStudyDefinitions().iterator();
		// An empty list gives null rather than an empty root, so callers must handle null.
		// fromConfigurationElement(null) gives back an empty list.
		if (!elements.hasNext()) {
			return null;
		}
		while (elements.hasNext()) {
			StudyDefinition hangingProtocol = elements.next();
			ConfigurationElement value = createConfig(hangingProtocol);
			result.addChild(value);
		}
		return result;
	}

	private static ConfigurationElement createConfig(StudyDefinition hangingProtocol) {
		ConfigurationElement value = new ConfigurationElement("HangingProtocolConfigurationValue");
		// alias
		value.addAttribute("alias", StringTool.convertStringToHTML(hangingProtocol.getAlias()));
		// modality
		String mainStudyModality = hangingProtocol.getMainStudyModality();
		if (mainStudyModality != null) {
			value.addAttribute("modality", mainStudyModality);
		}
		// studydescription
		String mainStudyDescription = hangingProtocol.getMainStudyDescription();
		if (mainStudyDescription != null) {
			value.addAttribute("studydescription", StringTool.convertStringToHTML(mainStudyDescription));
		}
		// ---------------------------------------------------------------------------------------------------
		// prelim enquiry
		if (hangingProtocol.getPriorStudiesDefinition() != null
				&& Boolean.TRUE.equals(hangingProtocol.getPriorStudiesDefinition().getLoadPriorStudies())) {

			ConfigurationElement prelim = createPrelimConfig(hangingProtocol);

			value.addChild(prelim);
		}
		// ------------------------------------------------------------------------------------------------------------
		// selection criteria
		if (VectorTool.isDefined(hangingProtocol.getStudySelectionCriteria())) {
			ConfigurationElement studyCriteriaElement = new ConfigurationElement("HangingProtocolSelection");
			// Every selection criterion, the main one included, is written through its own
			// createXMLConfiguration.
			for (StudyCriteria studyCriterion : hangingProtocol.getStudySelectionCriteria()) {
				ConfigurationElement createXMLConfiguration = studyCriterion.createXMLConfiguration();
				studyCriteriaElement.addChild(createXMLConfiguration);
			}
			value.addChild(studyCriteriaElement);
		}
		// ------------------------------------------------------------------------------------------------------------
		// prelim hp selection
		if (hangingProtocol.isLoadCriteriaRelatedStudies()) {
			ConfigurationElement prelimHPSelection = new ConfigurationElement("PreliminaryEnquiryHPSelection");
			prelimHPSelection.addAttribute("enabled", String.valueOf(hangingProtocol.isLoadCriteriaRelatedStudies()));
			value.addChild(prelimHPSelection);
		}
		// automatic use is on unless this element says otherwise
		if (!hangingProtocol.isUseAutomatically()) {
			ConfigurationElement automaticallyUse = new ConfigurationElement("AutomaticallyUseHP");
			automaticallyUse.addAttribute("mode", "false");
			value.addChild(automaticallyUse);
		}
		return value;
	}

	/**
	 * Dereferences the PriorStudiesDefinition without a null check, so callers must ensure it
	 * exists, as createConfig does. "enabled" is always "true", though the parser ignores it.
	 */
	public static ConfigurationElement createPrelimConfig(StudyDefinition hangingProtocol) {
		ConfigurationElement prelim = new ConfigurationElement("PreliminaryEnquiry");
		prelim.addAttribute("enabled", "true");

		PriorStudiesDefinition psd = hangingProtocol.getPriorStudiesDefinition();
		// Max count, filter flag, start date and date range are each written only when non-null.
		// loadOldestStudy is always written.
		if (psd.getMaxNumberOfStudies() != null) {
			prelim.addAttribute("maxNumOfStudies", String.valueOf(psd.getMaxNumberOfStudies()));
		}

		if (psd.getFilterStudiesUsingHangingProtocolCriteria() != null) {
			prelim.addAttribute("filterPriorStudies", psd.getFilterStudiesUsingHangingProtocolCriteria().booleanValue());
		}
		if (psd.getStartDate() != null) {
			prelim.addAttribute("startingFromDate", psd.getStartDate());
		}
		prelim.addAttribute("loadOldestStudy", "" + psd.isLoadIncludeLastStudy());
		if (psd.getDateRange() != null) {
			prelim.addAttribute("dateRange", psd.getDateRange());
		}

		if (psd.getPriorStudyAttributes() != null) {
			Vector<StudyAttributes> loadStudies = psd.getPriorStudyAttributes();
			for (int i = 0; i < loadStudies.size(); i++) {
				StudyAttributes studyAttributes = loadStudies.get(i);
				// Each LoadStudy element is created with prelim as its parent, not added through
				// addChild. Its description is HTML-escaped to match the unescaping in
				// parsePreviousStudyCfg.
				ConfigurationElement ls = new ConfigurationElement("LoadStudy", prelim);
				ls.addAttribute("modality", studyAttributes.getModality());
				ls.addAttribute("studydescription",
						StringTool.convertStringToHTML(studyAttributes.getStudyDescription()));
			}
		}
		// ---------------------------------------------------------------------------------
		// add the PreliminaryEnquiryAdditionalCriteria children if available
		if (psd.getFilterStudiesCriteriaList() != null) {
			ConfigurationElement studyCriteriaElement = new ConfigurationElement("PreliminaryEnquiryAdditionalCriteria");
			List<String> filterStudiesCriteriaList = psd.getFilterStudiesCriteriaList();
			for (String uid : filterStudiesCriteriaList) {
				ConfigurationElement criteria = new ConfigurationElement("Criteria");
				criteria.addAttribute("uid", uid);
				studyCriteriaElement.addChild(criteria);
			}
			prelim.addChild(studyCriteriaElement);
		}
		return prelim;
	}

}
