package com.fenvonor.jiveX.general.data.studydefinition;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.jiveX.general.data.priorstudies.PriorStudiesDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyAttributes;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.lang.CollectionUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class creates a list of StudyDefinitions from the jiveX global configuration.
 */
public abstract class StudyDefinitionListFactory {

    // -------------------------------------------------------------------------
    // ---- fields

    /**
     * logger for this class.
     */
    private static final Logger logger = LoggerFactory.getInstance(StudyDefinitionListFactory.class.getSimpleName());

    // -------------------------------------------------------------------------
    // ---- public methods

    /**
     * parses all children of e as study definitions.
     * 
     * @param e the configuration element
     * @return the parsed config list or an empty list if e is null.
     * @throws ConfigurationException if parsing fails
     */
    public static StudyDefinitionList fromConfigurationElement(ConfigurationElement e) throws ConfigurationException {
        return fromConfigurationElement(e, true);
    }

    /**
     * parses all children of e as study definitions.
     * 
     * @param e the configuration element
     * @param deactivateDuplicateHP whether to deactivate duplicates automatically.
     * @return the parsed config list or an empty list if e is null.
     * @throws ConfigurationException if parsing fails
     */
    public static StudyDefinitionList fromConfigurationElement(ConfigurationElement e, boolean deactivateDuplicateHP) throws ConfigurationException {

        final StudyDefinitionList list = new StudyDefinitionList();
        // A null element yields an empty list, never null.
        if (e == null) {
            return list;
        }

        Vector children = e.getAllChildren();
        for (int i = 0; i < children.size(); i++) {
            ConfigurationElement child = (ConfigurationElement) children.elementAt(i);
            StudyDefinition nextDef = parseStudyDefinition(child, i);
            // Each definition is checked only against those already added, so the first one in
            // config order stays automatic and any later duplicate is deactivated. With
            // deactivateDuplicateHP false, duplicates are added still active. In both cases the
            // definition is still added to the list.
            if (!canInsert(list, nextDef) && deactivateDuplicateHP) {
                logger.warn("Found duplicate HangingProtocol criterium:" + nextDef.getMainStudyModality() + " - "
                        + nextDef.getMainStudyDescription() + " ! Deactivating this hanging protocol: " + nextDef.getAlias());
                nextDef.setUseAutomatically(false);
            }
            list.addStudyDefinition(nextDef);
        }
        if (logger.debugIsEnabled()) {
            logger.debug(list);
        }
        return list;
    }

    /**
     * decides if a StudyDefinition can be inserted
     * 
     * @param list the list to insert the study definition in
     * @param toInsert the study definition to check
     * @return true if we can insert
     */
    private static boolean canInsert(StudyDefinitionList list, StudyDefinition toInsert) {
        // A definition that is not used automatically never conflicts, so any number of them may
        // share criteria.
        if (!toInsert.isUseAutomatically()) {
            // inserting not automatically used criterias is always allowed.
            return true;
        }

        final String modalityToInsert = toInsert.getMainStudyModality();
        final String studyDescToInsert = toInsert.getMainStudyDescription();
        for (StudyDefinition def : list.getAllStudyDefinitions()) {
            // Existing non-automatic definitions are ignored, so they never block an automatic
            // one.
            if (def.isUseAutomatically()) { // we can have many non-automatically used criterias.
                final String otherModality = def.getMainStudyModality();
                final String otherDescription = def.getMainStudyDescription();

                // Despite its name, this is true when both modality and description match, meaning
                // a duplicate of an automatic definition. Because missing values are parsed as
                // "*", two definitions without modality or description count as duplicates.
                final boolean noConflict = ObjectHelper.equal(modalityToInsert, otherModality) && ObjectHelper.equal(studyDescToInsert, otherDescription);
                if (noConflict) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parses a StudyDefinition config element.
     * 
     * @param hpConfigElement element to parse
     * @param hpCounter to set a default alias.
     * @return the parsed element.
     * @throws ConfigurationException when parsing fails
     */
    protected static StudyDefinition parseStudyDefinition(final ConfigurationElement hpConfigElement, final int hpCounter)
            throws ConfigurationException {

        String alias = null;
        if (hpConfigElement.checkForAttribute(StudyDefinitionConstants.ALIAS)) {
            alias = hpConfigElement.getStringValue(StudyDefinitionConstants.ALIAS);
        }
        if (alias == null || alias.length() == 0) {
            // The counter is the child's zero-based position among all children of the parent, so
            // the third child without an alias becomes "HangProt 2".
            alias = "HangProt " + hpCounter;
        }

        // convert html chars.
        alias = StringTool.convertHTMLToString(alias);

        String studyModality = hpConfigElement.getStringValue(StudyDefinitionConstants.MODALITY);
        if (!StringTool.isDefined(studyModality)) {
            // A missing modality becomes the wildcard "*", which then takes part in the duplicate
            // check.
            studyModality = "*";
        }

        String studyDescription = hpConfigElement.getStringValue(StudyDefinitionConstants.STUDYDESCRIPTION);
        if (!StringTool.isDefined(studyDescription)) {
            studyDescription = "*";
        }

        // Only the description is HTML-converted. The modality is used as written, matching
        // createConfig.
        studyDescription = StringTool.convertHTMLToString(studyDescription);

        Vector criteriaElements = hpConfigElement.getAllChildren();

        // Integer.MAX_VALUE is passed as the default when no priority attribute is given.
        final int priority = hpConfigElement.getIntValue(StudyDefinitionConstants.PRIORITY, Integer.MAX_VALUE);

        // contains all StudyCriterias that we will use for this StudyDefinition
        List<StudyCriteria> studyCriterias = CollectionUtils.newArrayList(3);

        //
        // create main criteria. this can be updated.
        //
        StudyCriteria mainStudySelectionCriteria = StudyCriteriaUtil.createStudyCriteria(studyModality, studyDescription);
        studyCriterias.add(mainStudySelectionCriteria);

        // A definition is used automatically unless an AutomaticallyUseHP child says otherwise.
        // Its mode value goes through Boolean.valueOf, so anything other than "true"
        // (case-insensitive) means false.
        boolean useAutomatically = true;
        if (hpConfigElement.getChild("AutomaticallyUseHP") != null) {
            ConfigurationElement automaticallyUse = hpConfigElement.getChild("AutomaticallyUseHP");
            String attr = (String) automaticallyUse.getAttribute("mode").firstElement();
            useAutomatically = Boolean.valueOf(attr);
        }

        StudyDefinition studyDefinition = new StudyDefinition(alias, priority, useAutomatically, studyCriterias);

        studyDefinition.setPriority(priority);
        for (int i = 0; i < criteriaElements.size(); i++) {
            ConfigurationElement element = (ConfigurationElement) criteriaElements.elementAt(i);
            final String name = element.getName();

            if (name.equals(StudyDefinitionConstants.PRELIMINARYENQUIRY)) {
                parsePreviousStudyCfg(studyDefinition, element);
            } else if (name.equals(StudyDefinitionConstants.PRELIMINARYENQUIRY_HPSELECTION)) {
                final ConfigurationElement preliminaryEnquiry = hpConfigElement
                        .getChild(StudyDefinitionConstants.PRELIMINARYENQUIRY_HPSELECTION);
                studyDefinition.setLoadCriteriaRelatedStudies(Boolean.parseBoolean(preliminaryEnquiry
                        .getStringValue(StudyDefinitionConstants.PRELIMINARYENQUIRYENABLED)));
            }
            else if (name.equals(StudyDefinitionConstants.HPSELECTION)) {
                // load additional criteria.
                final ConfigurationElement hpSelection = hpConfigElement.getChild(StudyDefinitionConstants.HPSELECTION);
                if (hpSelection == null) {
                    continue;
                }
                final ConfigurationElement[] criterias = hpSelection.getAllChildrenWithName("StudyCriteria");
                // Only the first main study criteria element per selection is merged. Later ones
                // are skipped and logged at info level.
                boolean wasMainStudyCriteria = false;
                for (ConfigurationElement criteriaElement : criterias) {

                    StudyCriteria studyCriteria = new StudyCriteria(criteriaElement);
                    // copy additional main study criterias into the main criteria.
                    if (studyCriteria.isMainStudyCriteria()) {
                        if (wasMainStudyCriteria) {
                            if (logger.infoIsEnabled()) {
                                logger.info("skipping additional main study criteria: " + studyCriteria + " for alias: "
                                        + studyDefinition.getAlias());
                            }
                            continue; // skip additional main study criterias.
                        }
                        // Criteria of the first main study criteria element are merged into the
                        // main criteria created from the modality and description attributes,
                        // rather than added as a separate entry.
                        if (!studyCriteria.getCriteriaList().isEmpty()) {
                            mainStudySelectionCriteria.getCriteriaList().addAll(studyCriteria.getCriteriaList());
                        }
                        if (!studyCriteria.getSeriesCriteriaList().isEmpty()) {
                            mainStudySelectionCriteria.getSeriesCriteriaList().addAll(studyCriteria.getSeriesCriteriaList());
                        }
                        wasMainStudyCriteria = true;
                    } else {
                        // Non-main criteria are appended after the main criteria, in config order.
                        studyCriterias.add(studyCriteria);
                    }
                }
            }
        }
        return studyDefinition;
    }

    /**
     * Parses the prior studies configuration element into the prior studies definition of studyDef.
     * 
     * @param studyDef the study definition to update.
     * @param elem the prior studies config element
     * @throws ConfigurationException when parsing fails
     */
    public static void parsePreviousStudyCfg(StudyDefinition studyDef, ConfigurationElement elem) throws ConfigurationException {
        PriorStudiesDefinition priorStudiesDef = studyDef.getPriorStudiesDefinition();
        // The enabled attribute is not read here. The mere presence of the element turns loading
        // of prior studies on.
        priorStudiesDef.setLoadPriorStudies(Boolean.TRUE);
        if (elem.checkForAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYMAXNUMOFSTUDIES)) {
            priorStudiesDef.setMaxNumberOfStudies(elem.getIntValue(StudyDefinitionConstants.PRELIMINARYENQUIRYMAXNUMOFSTUDIES));
        }
        if (elem.checkForAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYFROMDATE)) {
            priorStudiesDef.setStartDate(elem.getStringValue(StudyDefinitionConstants.PRELIMINARYENQUIRYFROMDATE));
        }
        if (elem.checkForAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYOLDESTSTUDY)) {
            priorStudiesDef.setLoadIncludeLastStudy(Boolean.valueOf(elem.getStringValue(StudyDefinitionConstants.PRELIMINARYENQUIRYOLDESTSTUDY)));
        }
        if (elem.checkForAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYDATERANGE)) {
            priorStudiesDef.setDateRange(elem.getStringValue(StudyDefinitionConstants.PRELIMINARYENQUIRYDATERANGE));
        }
        // --- parse prior studies configuration
        Vector<StudyAttributes> priorStudyAttributes = new Vector<StudyAttributes>();
        Vector configItems = elem.getAllChildren();
        for (int i = 0; i < configItems.size(); i++) {
            ConfigurationElement element = (ConfigurationElement) configItems.elementAt(i);
            String name = element.getName();
            if (name.equals(StudyDefinitionConstants.PRELIMINARYENQUIRYLOADSTUDY)) {
                StudyAttributes studyAttr = new StudyAttributes(element.getStringValue(StudyDefinitionConstants.MODALITY), StringTool
                        .convertHTMLToString(element.getStringValue(StudyDefinitionConstants.STUDYDESCRIPTION)));
                priorStudyAttributes.add(studyAttr);
            }
        }
        // The prior study attributes are replaced only when at least one LoadStudy child exists.
        // Otherwise the value already in the definition is kept.
        if (priorStudyAttributes.size() > 0) {
            priorStudiesDef.setPriorStudyAttributes(priorStudyAttributes);
        }
        if (elem.checkForAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYORDERED)) {
            priorStudiesDef.setSortStudiesByDate(elem.getBooleanValue(StudyDefinitionConstants.PRELIMINARYENQUIRYORDERED));
        }
    }

    /**
     * Creates a list with HangingProtocolConfigurationValue items
     * 
     * @param list to store.
     * @return the configuration element or null if list is empty.
     */
    public static ConfigurationElement toConfigurationElement(StudyDefinitionList list) {
        ConfigurationElement config = new ConfigurationElement(StudyDefinitionConstants.HPCONFIGURATION);
        Iterator<StudyDefinition> iter = list.getAllStudyDefinitions().iterator();
        // An empty list yields null instead of an empty HangingProtocolConfiguration element, so
        // callers must handle null.
        if (!iter.hasNext()) {
            return null; // return null if no study def found.
        }
        while (iter.hasNext()) {
            StudyDefinition studyDef = iter.next();
            ConfigurationElement configurationElement = createConfig(studyDef);
            config.addChild(configurationElement);
        }
        return config;
    }

    /**
     * Creates a configuration element that represents the StudyDefinition.
     * 
     * @param studyDef that will be stored.
     * @return the configuration element that can be stored in the configuration file.
     */
    private static ConfigurationElement createConfig(StudyDefinition studyDef) {
        ConfigurationElement resolveStudyDefinition = new ConfigurationElement(StudyDefinitionConstants.HPCONFIGURATIONVALUE);
        // Modality is written unconverted, while alias and description are HTML-encoded, mirroring
        // the conversions done when parsing.
        resolveStudyDefinition.addAttribute(StudyDefinitionConstants.ALIAS, StringTool.convertStringToHTML(studyDef.getAlias()));

        String mainStudyModality = studyDef.getMainStudyModality();
        if (mainStudyModality != null) {
            resolveStudyDefinition.addAttribute(StudyDefinitionConstants.MODALITY, mainStudyModality);
        }
        String mainStudyDescription = studyDef.getMainStudyDescription();
        if (mainStudyDescription != null) {
            mainStudyDescription = StringTool.convertStringToHTML(mainStudyDescription);
            resolveStudyDefinition.addAttribute(StudyDefinitionConstants.STUDYDESCRIPTION, mainStudyDescription);
        }
        // The prior studies element is written only when the load flag is true, since reading it
        // back sets the flag to true.
        if (null != studyDef.getPriorStudiesDefinition() && Boolean.TRUE.equals(studyDef.getPriorStudiesDefinition().getLoadPriorStudies())) {
            ConfigurationElement prelim = createPrelimConfig(studyDef);
            resolveStudyDefinition.addChild(prelim);
        }
        // save the alternative study selection criteria
        if (CollectionUtil.isNotEmpty(studyDef.getStudySelectionCriteria())) {
            final ConfigurationElement element = new ConfigurationElement(StudyDefinitionConstants.HPSELECTION);
            for (StudyCriteria criteria : studyDef.getStudySelectionCriteria()) {
                element.addChild(criteria.createXMLConfiguration());
            }
            resolveStudyDefinition.addChild(element);
        }

        // The element is written only when the flag is true, so the enabled attribute it carries
        // is always "true".
        if (studyDef.isLoadCriteriaRelatedStudies()) {
            final ConfigurationElement element = new ConfigurationElement(StudyDefinitionConstants.PRELIMINARYENQUIRY_HPSELECTION);
            element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYENABLED, String.valueOf(studyDef.isLoadCriteriaRelatedStudies()));
            resolveStudyDefinition.addChild(element);
        }
        return resolveStudyDefinition;
    }

    /**
     * Creates the XML configuration for the preliminary enquiry
     * 
     * @param studyDef from which the PrelimConfiguration should be created.
     * @return the configuration element
     */
    public static ConfigurationElement createPrelimConfig(StudyDefinition studyDef) {
        ConfigurationElement element = new ConfigurationElement(StudyDefinitionConstants.PRELIMINARYENQUIRY);
        // enabled is always written as "true". parsePreviousStudyCfg does not read it back.
        element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYENABLED, "true");
        PriorStudiesDefinition prelimDefinition = studyDef.getPriorStudiesDefinition();
        if (prelimDefinition.getMaxNumberOfStudies() != null) {
            element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYMAXNUMOFSTUDIES, String.valueOf(prelimDefinition
                    .getMaxNumberOfStudies()));
        }
        if (prelimDefinition.getStartDate() != null) {
            element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYFROMDATE, prelimDefinition.getStartDate());
        }
        // The oldest study flag is always written, unlike the other optional attributes, which are
        // omitted when null.
        element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYOLDESTSTUDY, "" + prelimDefinition.isLoadIncludeLastStudy());
        if (prelimDefinition.getDateRange() != null) {
            element.addAttribute(StudyDefinitionConstants.PRELIMINARYENQUIRYDATERANGE, prelimDefinition.getDateRange());
        }
        if (prelimDefinition.getPriorStudyAttributes() != null) {
            Vector priorStudyAttributes = prelimDefinition.getPriorStudyAttributes();
            for (int i = 0; i < priorStudyAttributes.size(); i++) {
                StudyAttributes studyAttr = (StudyAttributes) priorStudyAttributes.get(i);
                final ConfigurationElement study = new ConfigurationElement(StudyDefinitionConstants.PRELIMINARYENQUIRYLOADSTUDY, element);
                study.addAttribute(StudyDefinitionConstants.MODALITY, studyAttr.getModality());
                study.addAttribute(StudyDefinitionConstants.STUDYDESCRIPTION,
                        StringTool.convertStringToHTML(studyAttr.getStudyDescription()));
            }
        }
        return element;
    }

}
