package com.fenvonor.jiveX.tools.criteria.source;

import com.fenvonor.dicomTk.criteria.AbstractCriterion;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CompositeCriterion;
import com.fenvonor.dicomTk.criteria.CompositeCriterionAND;
import com.fenvonor.dicomTk.criteria.CompositeCriterionNOT;
import com.fenvonor.dicomTk.criteria.CompositeCriterionOR;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataManager;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataSource;
import com.fenvonor.jiveX.tools.criteria.CriteriaEditorDefinition;
import com.fenvonor.jiveX.tools.criteria.UnknownCriterionException;
import com.fenvonor.tools.calendar.CalendarTool;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.operator.Operations;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

/**
 * This class provides a data source based on config files. The data source is not able to persist any changes.
 */
@SuppressWarnings("javadoc")
public class CriteriaXMLDataSource extends AbstractCriteriaDataSource {

    /**
     * The format gives fifteen characters: eight date digits, a literal T and six time digits
     * (24-hour). Its precision is one second.
     */
    public static final String LAST_CHANGE_FORMAT = "yyyyMMdd'T'HHmmss";

    public static final String CFG_CRITERIA_LIST = "CriteriaList";
    public static final String CFG_CRITERIA = "Criteria";
    public static final String CFG_ATOMIC_CRITERION = "AtomicCriterion";
    public static final String CFG_COMPOSITE_CRITERION = "CompositeCriterion";

    public static final String CFG_CRITERION_NAME = "CriterionName";
    public static final String CFG_CRITERION_VALUE = "CriterionValue";

    public static final String CFG_UID = "uid";
    public static final String CFG_NAME = "name";
    public static final String CFG_KEY = "key";
    public static final String CFG_VALUE = "value";
    public static final String CFG_OPERATOR = "operator";
    public static final String CFG_TYPE = "type";
    public static final String CFG_DICOM_TAG = "dicomTag";
    public static final String CFG_REFUID = "RefUID";

    public static final String CFG_LAST_CHANGE = "lastChange";
    public static final String CFG_LAST_CHANGE_DT = "lastChangeDateTime";
    public static final String CFG_VERSION = "version";

    /** Deprecated element {@value} <code>true</code>/<code>false</code> */
    public static final String CFG_DEPRECTATED = "deprecated";

    /** Published element {@value} <code>true</code>/<code>false</code> */
    public static final String CFG_PUBLISHED = "published";

    public static final String CFG_VISIBLE = "visible";

    /** Helper class the stores entries with unknown reference during parsing config. */
    private static class UnknownCriteria {

        /** Unknown element. */
        final ConfigurationElement element;

        /** Running amount of retries. */
        int count;

        /**
         * Create helper with new element and zero count.
         * 
         * @param element to store
         */
        public UnknownCriteria(final ConfigurationElement element) {
            this.element = element;
            // count holds how many retries have already failed, so it starts at zero after the
            // first run.
            this.count = 0;
        }
    }

    public static final VisusVersionString XML_VERSION = new VisusVersionString(4, 6, 0);

    /* *** log *** */
    /** The error logger. */
    private final Logger logger;

    /* *** config *** */
    /** The config file to load. */
    private String configFile;

    /** The display type which should be parsed by default. */
    private CriterionType defaultCriterionType;

    /** The configuration element name used when writing the configuration. */
    private String configElementName = CFG_CRITERIA_LIST;

    /**
     * @param manager
     */
    public CriteriaXMLDataSource(final CriteriaDataManager manager) {
        super(manager);

        this.logger = LoggerFactory.getInstance("CriteriaXMLDataSource");
    }

    /**
     * Return data object containing criterions.
     * 
     * @return data object containing criterions
     */
    protected CriteriaDataList getDataList() {
        return manager.getDataList();
    }

    /**
     * Returns the time stamp of the latest change made to the criteria list.
     * 
     * @return the time stamp of the latest change made to the criteria list
     */
    protected Calendar getLastChangeTime() {
        return manager.getLastChangeTime();
    }

    /**
     * Initialize the criteria table.
     * 
     * @param configFile the configuration file to load
     * @param published published flag to set on all parsed criteria
     * @throws ConfigurationException
     */
    public void init(final String configFile, final boolean published) throws ConfigurationException {
        if (this.logger.debugIsEnabled()) {
            this.logger.debug("Reading config file '" + configFile + "'");
        }
        if (!StringTool.isDefined(configFile)) {
            throw new ConfigurationException("XML configuration file must be defined.");
        }
        // The adjusted name is both stored and used for reading.
        this.configFile = FileAccess.adjustFileName(configFile);

        // read config file
        final ConfigurationElement config = getConfiguration(this.configFile);
        // The stored default type is used, so setDefaultCriterionType must be called before init;
        // create does so.
        final List<Criterion> criteriaList = parseConfig(config, getDefaultCriterionType(), true);

        // set the published flag
        for (final Criterion criterion : criteriaList) {
            if (criterion instanceof AbstractCriterion) {
                ((AbstractCriterion) criterion).setPublished(published);
            }
        }
    }

    /**
     * Set the criterion type to use as default.
     * 
     * @param defaultCriterionType default criterion type
     */
    public void setDefaultCriterionType(final CriterionType defaultCriterionType) {
        this.defaultCriterionType = defaultCriterionType;
    }

    /**
     * Get the default criterion type.
     * 
     * @return default criterion type
     */
    public CriterionType getDefaultCriterionType() {
        return this.defaultCriterionType;
    }

    /**
     * Reads the configuration and return a set of criteria.
     * 
     * @param config definition of criteria to parse
     * @param defaultType the default criterion type
     * @return list of parsed criteria
     * @throws ConfigurationException
     */
    public List<Criterion> parseConfig(
        final ConfigurationElement config, final CriterionType defaultType) throws ConfigurationException {
        return parseConfig(config, defaultType, true);
    }

    /**
     * Parse a configuration to a criteria list.
     * 
     * @param config definition of criteria to parse
     * @param defaultCriterionType the default criterion type
     * @param addToManager directly add results to criteria data list
     * @return list of parsed criteria
     * @throws ConfigurationException
     */
    public List<Criterion> parseConfig(
        final ConfigurationElement config, final CriterionType defaultCriterionType,
        final boolean addToManager) throws ConfigurationException {
        return parseConfig(config, defaultCriterionType, addToManager, null);
    }

    /**
     * Reads the configuration and return a list of criteria.
     * 
     * @param config definition of criteria to parse
     * @param defaultType the default criterion type
     * @param criteriaEditorDefinition
     * @return list of parsed criteria
     * @throws ConfigurationException
     */
    public List<Criterion> parseConfig(
        final ConfigurationElement config, final CriterionType defaultType,
        final CriteriaEditorDefinition criteriaEditorDefinition) throws ConfigurationException {
        return parseConfig(config, defaultType, true, criteriaEditorDefinition);
    }

    /**
     * Read the configuration file and parse it to a criteria list.
     * <p>
     * If elements with unknown reference are detected then re-tries are made. Only defined amounts are tried. Any
     * further occurrences are dropped.
     * 
     * @param config definition of criteria to parse
     * @param defaultType the default criterion type
     * @param addToManager directly add results to criteria data list
     * @param criteriaEditorDefinition
     * @return list of parsed criteria
     * @throws ConfigurationException
     */
    public List<Criterion> parseConfig(
        final ConfigurationElement config, final CriterionType defaultType,
        final boolean addToManager,
        final CriteriaEditorDefinition criteriaEditorDefinition) throws ConfigurationException {
        final List<Criterion> parserList = new ArrayList<Criterion>();
        // A null config yields an empty list and changes nothing in the data list.
        if (config != null) {
            final LinkedList<UnknownCriteria> unknown = new LinkedList<UnknownCriteria>();
            final CriteriaDataList dataList = getDataList();
            // Children are parsed in document order, so a reference to an earlier sibling resolves
            // in the first run from parserList.
            final List<ConfigurationElement> children = config.getAllChildren();

            // 1st run
            for (final ConfigurationElement element : children) {
                try {
                    parseElement(element, defaultType, parserList, criteriaEditorDefinition, dataList);
                } catch (final UnknownCriterionException e) {
                    // Only the configuration element is kept, and it is parsed again from scratch
                    // on each retry.
                    this.logger.debug("Unknown reference at first run", e);
                    unknown.add(new UnknownCriteria(element));
                }
            }

            // retries
            parseUnknownConfig(unknown, defaultType, criteriaEditorDefinition, parserList, dataList);

            // add new list
            if (addToManager) {
                // Results are added only after all retries. While parsing, references resolve
                // against the data list and the parser list together.
                dataList.addAll(parserList);
            }
        }
        return parserList;
    }

    /**
     * Parse all entries with unknown references and retry.
     * 
     * @param unknown unknown references
     * @param defaultType the default criterion type
     * @param criteriaEditorDefinition
     * @param parserList list of parsed criterions
     * @param dataList
     * @throws ConfigurationException
     */
    protected void parseUnknownConfig(
        final LinkedList<UnknownCriteria> unknown, final CriterionType defaultType,
        final CriteriaEditorDefinition criteriaEditorDefinition, final List<Criterion> parserList,
        final CriteriaDataList dataList)
        throws ConfigurationException {

        // retry all entries with unknown references
        final int max = Integer.getInteger("jx.criteria.retryCount", 3);
        // The loop always ends because each entry is re-queued at most max + 1 times. With a max
        // of zero or less, an entry gets one retry and is then dropped.
        while (!unknown.isEmpty()) {
            final UnknownCriteria entry = unknown.removeFirst();
            try {
                parseElement(entry.element, defaultType, parserList, criteriaEditorDefinition, dataList);
            } catch (final UnknownCriterionException e) {
                if (entry.count < max) {
                    entry.count++;
                    // The entry goes back to the tail so every other pending entry is tried before
                    // it again, and a reference to a criterion that appears later in the queue can
                    // resolve in the meantime. With the default of 3, an entry is tried once in
                    // the first run and up to four more times here, five attempts in all, before
                    // it is dropped.
                    unknown.add(entry);
                    this.logger.debug("Unknown reference at retry: " + entry.count, e);
                } else {
                    this.logger.error(
                        "Ignore criterion with unknown reference! " +
                            RootElement.getXMLString(entry.element, true),
                        e);
                }
            }
        }
    }

    /**
     * Creates a criterion based on the given element.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType See {@link #parseAtomicCriterion(ConfigurationElement, CriterionType)}
     * @param parserList list of all parsed criterions
     * @param dataList
     * @return the created criterion or <code>null</code> if it could not created
     * @throws ConfigurationException
     * @throws UnknownCriterionException
     */
    protected Criterion parseElement(
        final ConfigurationElement element, final CriterionType defaultType, final List<Criterion> parserList,
        final CriteriaDataList dataList)
        throws ConfigurationException, UnknownCriterionException {
        return parseElement(element, defaultType, parserList, null, dataList);
    }

    /**
     * Creates a criterion based on the given element.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType See {@link #parseAtomicCriterion(ConfigurationElement, CriterionType)}
     * @param parserList list of all parsed criterions
     * @param criteriaEditorDefinition
     * @param dataList
     * @return the created criterion or <code>null</code> if it could not created
     * @throws ConfigurationException
     * @throws UnknownCriterionException
     */
    protected Criterion parseElement(
        final ConfigurationElement element, final CriterionType defaultType, final List<Criterion> parserList,
        final CriteriaEditorDefinition criteriaEditorDefinition,
        final CriteriaDataList dataList)
        throws ConfigurationException, UnknownCriterionException {
        if (element == null) {
            return null;
        }

        // 1st check for reference
        if (element.checkForAttribute(CFG_REFUID)) {
            // A malformed RefUID makes UUID.fromString throw IllegalArgumentException outside the
            // try. It is neither logged nor retried and propagates to the caller.
            final UUID ref = UUID.fromString(element.getStringValue(CFG_REFUID));
            final Criterion reference = getByUID(ref, parserList, dataList);
            if (reference == null) {
                // This is thrown outside the try below, so it reaches parseConfig, which queues
                // the element for a retry. When it is raised inside a nested composite, it passes
                // back up through the rethrow further down.
                throw new UnknownCriterionException("Unknown referenced criterion UID: " + ref);
            } else {
                return reference;
            }
        } else {
            final int parsedCount = parserList.size();
            try {
                Criterion criterion = null;
                if (CFG_COMPOSITE_CRITERION.equals(element.getName())) {
                    criterion = parseCompositeCriterion(element, defaultType, parserList, dataList);
                } else if (CFG_ATOMIC_CRITERION.equals(element.getName())) {
                    criterion = parseAtomicCriterion(element, defaultType, criteriaEditorDefinition);
                } else if (CFG_CRITERIA.equals(element.getName())) {
                    // parse from existing criteria
                    criterion = parseSelectionCriteria(element, dataList);
                }
                // A null result is not added. This covers unrecognized element names, which parse
                // to null.
                if (criterion != null) {
                    // Every criterion parsed here, nested ones included, is added to parserList.
                    // Resolved references take the earlier branch and are not added here.
                    parserList.add(criterion);
                }
                return criterion;
            } catch (final UnknownCriterionException e) {
                // UnknownCriterionException must be rethrown before the generic catch. Otherwise
                // the generic catch would log it and return null, and the element would never be
                // retried.
                parserList.subList(parsedCount, parserList.size()).clear();
                throw e;
            } catch (final Exception e) {
                // Any other failure, including a ConfigurationException from a nested element,
                // ends here. The element is logged and skipped, and parsing of its siblings goes
                // on.
                this.logger.error(
                    "Could not parse configuration for criterion\n " + RootElement.getXMLString(element, true),
                    e);
                return null;
            }
        }

    }

    /**
     * Reads from element user/dialog defined selection criteria
     * 
     * @param elem
     * @param dataList
     * @return a user selection criterion or <code>null</code> if no valid criteria could be read
     * @throws ConfigurationException
     */
    public Criterion parseSelectionCriteria(final ConfigurationElement elem,
        final CriteriaDataList dataList) throws ConfigurationException {
        if (elem.checkForAttribute(CFG_UID)) {
            final UUID uid = UUID.fromString(elem.getStringValue(CFG_UID));
            // Lookup uses only the data list, never parserList, and raises no
            // UnknownCriterionException. A Criteria entry naming a criterion parsed in the same
            // file is therefore not retried.
            return dataList.getByUID(uid);
        } else {
            return null;
        }
    }

    /**
     * Get a referenced criterion. Uses either the parserList or, if set, the internal manager DataList.
     * 
     * @param ref UID of referenced criterion
     * @param parserList
     * @param dataList
     * @return referenced criterion or <code>null</code> if uid not found
     */
    private Criterion getByUID(final UUID ref, final List<Criterion> parserList, final CriteriaDataList dataList) {
        Criterion result = null;

        // 1st get from current list
        if (this.manager != null) {
            // The data list is searched before parserList, so an already managed criterion wins
            // over a newly parsed one with the same UID.
            result = dataList.getByUID(ref);
        }

        // 2nd get from parser list
        if (result != null) {
            return result;

        } else if (parserList != null && !parserList.isEmpty()) {
            for (final Criterion criterion : parserList) {
                if (ref.equals(criterion.getUUID())) {
                    return criterion;
                }
            }
        }
        return null;
    }

    /**
     * Creates a composite criterion based on the given element.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType See {@link #parseAtomicCriterion(ConfigurationElement, CriterionType)}
     * @param parserList list of all parsed criterions
     * @return the created criterion
     * @throws ConfigurationException
     * @throws UnknownCriterionException
     */
    Criterion parseCompositeCriterion(
        final ConfigurationElement element, final CriterionType defaultType,
        final List<Criterion> parserList, final CriteriaDataList dataList)
        throws ConfigurationException, UnknownCriterionException {
        if (element == null) {
            throw new IllegalArgumentException("Configuration to parse cannot be null.");
        }

        // The attributes are read before any child. A bad type or uid therefore fails before child
        // criteria are added to parserList.
        final CompositeCriterion composite = readCompositeCriterionAttributes(element, defaultType);

        // add all child criterions
        for (final ConfigurationElement child : element.getAllChildren()) {
            final Criterion subCrit = parseElement(child, defaultType, parserList, dataList);
            // parseElement has already added newly parsed children. This check adds only children
            // resolved by reference, and only once.
            if (subCrit != null && !parserList.contains(subCrit)) {
                parserList.add(subCrit);
            }
            if (subCrit != null) {
                try {
                    composite.addCriterion(subCrit);
                } catch (final Exception e) {
                    // Only the message is kept; the original exception is not passed on as the
                    // cause.
                    throw new ConfigurationException(e.getMessage());
                }
            }
        }

        // This is also reached when every child was skipped or the element had no children.
        // parseElement then catches the exception, logs it and drops the whole composite.
        if (composite.getCriteria().isEmpty()) {
            throw new ConfigurationException("Composite criterion has no sub criterion's.");
        }
        return composite;
    }

    /**
     * Creates a composite criterion based on the given element. Only the main attributes are initialized but not the
     * sub-criterions.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType See {@link #parseAtomicCriterion(ConfigurationElement, CriterionType)}
     * @return the created criterion
     * @throws ConfigurationException
     */
    public CompositeCriterion readCompositeCriterionAttributes(
        final ConfigurationElement element, final CriterionType defaultType) throws ConfigurationException {
        if (element == null) {
            throw new IllegalArgumentException("Configuration to parse cannot be null.");
        }
        String name = "Criterion";
        // A CriterionName child wins over the name attribute. Only the attribute is split on camel
        // case, and with neither present the name is "Criterion".
        if (element.isExisting(CFG_CRITERION_NAME)) {
            name = element.getChild(CFG_CRITERION_NAME).getBodyText();
        } else if (element.checkForAttribute(CFG_NAME)) {
            name = StringTool.splitCamelCase(element.getStringValue(CFG_NAME));
        }

        // set the additional info
        final UUID uid = UUID.fromString(element.getStringValue(CFG_UID, UUID.randomUUID().toString()));
        final String operator = element.getStringValue(CFG_OPERATOR, "AND");
        final boolean published = element.getBooleanValue(CFG_PUBLISHED, true);
        final boolean deprecated = element.getBooleanValue(CFG_DEPRECTATED, false);
        final boolean visible = element.getBooleanValue(CFG_VISIBLE, false);

        final CriterionType type = getCriteriaType(element, defaultType);

        // create the composite criterion
        CompositeCriterion composite = null;
        // The operator match is exact and case-sensitive. Any other value, including "and" or a
        // missing-then-defaulted typo, yields an OR composite.
        if ("AND".equals(operator)) {
            // The AND constructor takes (uid, name), while NOT and OR take (name, uid). Keep the
            // argument order per class.
            composite = new CompositeCriterionAND(uid, name);
        } else if ("NOT".equals(operator)) {
            composite = new CompositeCriterionNOT(name, uid);
        } else {
            // any other operator is treated as OR
            composite = new CompositeCriterionOR(name, uid);
        }

        composite.setType(type);

        String lastChange = null;
        // lastChange takes precedence over lastChangeDateTime if both are present.
        if (element.checkForAttribute(CFG_LAST_CHANGE)) {
            lastChange = element.getStringValue(CFG_LAST_CHANGE, null);
        } else if (element.checkForAttribute(CFG_LAST_CHANGE_DT)) {
            lastChange = element.getStringValue(CFG_LAST_CHANGE_DT, null);
        }

        if (lastChange == null) {
            // Formatting the current time and parsing it back truncates it to whole seconds. The
            // parse-failure branch below keeps full precision instead.
            lastChange = CalendarTool.formatDate(Calendar.getInstance(), LAST_CHANGE_FORMAT);
        }
        try {
            composite.setLastChangeDateTime(CalendarTool.parseDate(lastChange, LAST_CHANGE_FORMAT));
        } catch (final ParseException e) {
            composite.setLastChangeDateTime(Calendar.getInstance());
        }

        composite.setDeprecated(deprecated);
        composite.setPublished(published);
        composite.setVisibleForUser(visible);

        return composite;
    }

    /**
     * Creates a atomic criterion based on the given element.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType See {@link #parseAtomicCriterion(ConfigurationElement, CriterionType)}
     * @return the new criterion
     * @throws ConfigurationException
     */
    public Criterion parseAtomicCriterion(
        final ConfigurationElement element, final CriterionType defaultType) throws ConfigurationException {
        return parseAtomicCriterion(element, defaultType, null);
    }

    /**
     * Creates a atomic criterion based on the given element.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType
     * @param criteriaEditorDefinition
     * @return the new criterion
     * @throws ConfigurationException
     */
    public Criterion parseAtomicCriterion(
        final ConfigurationElement element, final CriterionType defaultType,
        final CriteriaEditorDefinition criteriaEditorDefinition)
        throws ConfigurationException {
        if (element == null) {
            throw new IllegalArgumentException("Configuration to parse cannot be null.");
        }

        // get the name for the criterion
        String name = "Criterion";
        if (element.isExisting(CFG_CRITERION_NAME)) {
            name = element.getChild(CFG_CRITERION_NAME).getBodyText();
        } else if (element.checkForAttribute(CFG_NAME)) {
            name = StringTool.splitCamelCase(element.getStringValue(CFG_NAME));
        }

        // set the additional info
        final UUID uid = UUID.fromString(element.getStringValue(CFG_UID, UUID.randomUUID().toString()));
        final boolean published = element.getBooleanValue(CFG_PUBLISHED, true);
        final boolean deprecated = element.getBooleanValue(CFG_DEPRECTATED, false);
        final boolean visible = element.getBooleanValue(CFG_VISIBLE, false);

        // get the criterion value to compare
        final String value;
        // The value attribute is used only when there is no CriterionValue child. A criterion with
        // neither is rejected.
        if (element.isExisting(CFG_CRITERION_VALUE)) {
            value = element.getChild(CFG_CRITERION_VALUE).getBodyText();
        } else if (element.checkForAttribute(CFG_VALUE)) {
            value = element.getStringValue(CFG_VALUE);
        } else {
            throw new ConfigurationException(
                "Missing Element '" + CFG_CRITERION_VALUE + "' at " +
                    element.getPathToRoot());
        }

        final String operator = element.getStringValue(CFG_OPERATOR);
        final Operations operation = Operations.getOperation(operator);

        final CriterionType type = getCriteriaType(element, defaultType);

        // get the key (dicom tag or key name)
        final String key;
        // dicomTag wins over key when both attributes are present.
        if (element.checkForAttribute(CFG_DICOM_TAG)) {
            key = element.getStringValue(CFG_DICOM_TAG);
        } else if (element.checkForAttribute(CFG_KEY)) {
            key = element.getStringValue(CFG_KEY);
        } else {
            throw new ConfigurationException(
                "Missing attribute '" + CFG_KEY + "' or '" + CFG_DICOM_TAG + "' in element " +
                    element.getPathToRoot());
        }

        // create the criterion
        final AtomicCriterion atomic = new AtomicCriterion(name, type, key, operation, value, uid);

        String lastChange = null;
        if (element.checkForAttribute(CFG_LAST_CHANGE)) {
            lastChange = element.getStringValue(CFG_LAST_CHANGE, null);
        } else if (element.checkForAttribute(CFG_LAST_CHANGE_DT)) {
            lastChange = element.getStringValue(CFG_LAST_CHANGE_DT, null);
        }

        if (lastChange == null) {
            lastChange = CalendarTool.formatDate(Calendar.getInstance(), LAST_CHANGE_FORMAT);
        }
        try {
            atomic.setLastChangeDateTime(CalendarTool.parseDate(lastChange, LAST_CHANGE_FORMAT));
        } catch (final ParseException e) {
            atomic.setLastChangeDateTime(Calendar.getInstance());
        }

        // The corrupt-key flag is set only for HP_SELECTION criteria and only when a definition is
        // given; otherwise it is left as the constructor set it.
        if (CriterionType.HP_SELECTION.equals(atomic.getType()) && criteriaEditorDefinition != null) {
            atomic.setCorruptKey(!criteriaEditorDefinition.isKeyAvailableInDefinition(atomic));
        }

        // add the comment
        atomic.setComment(element.getComment());

        atomic.setDeprecated(deprecated);
        atomic.setPublished(published);
        atomic.setVisibleForUser(visible);

        return atomic;
    }

    /**
     * Get the criteria type of the element or the default type if none is set.
     * 
     * @param element the element ({@link #parseConfig(ConfigurationElement, CriterionType)}) containing the criterion
     * @param defaultType the default criterion type
     * @return new criterion type
     * @throws ConfigurationException
     */
    public CriterionType getCriteriaType(
        final ConfigurationElement element, final CriterionType defaultType) throws ConfigurationException {
        // set the criterion type
        if (element.checkForAttribute(CFG_TYPE)) {
            final String t = element.getStringValue(CFG_TYPE);
            final CriterionType type = CriterionType.getType(t);
            // An unrecognized type is an error; it does not fall back to the default type.
            if (type == null) {
                throw new ConfigurationException(
                    "Invalid type '" + t + "' in element " +
                        element.getPathToRoot());
            }
            return type;
        } else {
            // The result is null when the element has no type and no default was set.
            return defaultType;
        }
    }

    /**
     * Create a configuration element. Builds tree with all parents and children. This creates a configuration with
     * all data and reference usage where possible. See also following description.
     * <p>
     * Reference usage:
     * <ol>
     * <li>{@link CriteriaXMLDataSource#createSelectionConfig(List)}</li>
     * <li>{@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean)}</li>
     * </ol>
     * Generally speaking, a "criteria selection" config is a simple list with all relevant criteria.
     * <p>
     * <STRONG>Recommended configuration:</STRONG><br>
     * Usage of
     * {@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean) CriteriaXMLDataSource.createConfig(list, null, null, false)}
     * , with <code>resolveReferences=false</code>.
     * 
     * @return configuration element
     */
    public ConfigurationElement createConfig() {
        return _createConfig(getDataList().getAll(), false);
    }

    /**
     * Create a configuration element. Builds tree with all parents and children. This creates a configuration with
     * all data and reference usage where possible. See also following description.
     * <p>
     * Reference usage:
     * <ol>
     * <li>{@link CriteriaXMLDataSource#createSelectionConfig(List)}</li>
     * <li>{@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean)}</li>
     * </ol>
     * Generally speaking, a "criteria selection" config is a simple list with all relevant criteria.
     * <p>
     * <STRONG>Recommended configuration:</STRONG><br>
     * Usage of
     * {@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean) CriteriaXMLDataSource.createConfig(list, null, null, false)}
     * , with <code>resolveReferences=false</code>.
     * 
     * @param type filter element by criterion type
     * @return configuration element
     */
    public ConfigurationElement createConfigForType(final CriterionType type) {
        return _createConfig(getDataList().getByType(type), false);
    }

    /**
     * Create a configuration element. Builds tree with all parents and children.
     * 
     * @param list data elements to export
     * @param resolveReferences Set this to <code>true</code>, then the full tree of the criteria will be exported. If
     *        <code>false</code>, then previous defined references will not expanded again.
     * @return configuration element
     */
    private ConfigurationElement _createConfig(
        final List<Criterion> list, final boolean resolveReferences) {
        // The manager's last change time becomes the root lastChange attribute. References are not
        // resolved, so repeated criteria are written as RefUID.
        return createConfig(list, getLastChangeTime(), this.configElementName, resolveReferences);
    }

    /**
     * Create a configuration element. Builds tree with all parents and children. This method uses the data collections
     * given as parameters!
     * <p>
     * Reference usage:
     * <ol>
     * <li>{@link CriteriaXMLDataSource#createSelectionConfig(List)}</li>
     * <li>{@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean)}</li>
     * </ol>
     * Generally speaking, a "criteria selection" config is a simple list with all relevant criteria.
     * <p>
     * <STRONG>Recommended configuration:</STRONG><br>
     * Usage of
     * {@link CriteriaXMLDataSource#createConfig(List, Calendar, String, boolean) CriteriaXMLDataSource.createConfig(list, null, null, false)}
     * , with <code>resolveReferences=false</code>.
     * 
     * @param list The criteria to save
     * @param lastChange Time stamp for changes
     * @param rootElementName Tag name to be used, if <code>null</code> then the default {@link #CFG_CRITERIA_LIST} is
     *        used
     * @param resolveReferences Set this to <code>true</code>, then the full tree of the criteria will be exported. If
     *        <code>false</code>, then previous defined references will not expanded again.
     * @return configuration element
     */
    public static ConfigurationElement createConfig(final List<Criterion> list, final Calendar lastChange,
        String rootElementName, final boolean resolveReferences) {
        // A null or blank root name falls back to CriteriaList.
        if (!StringTool.isDefined(rootElementName)) {
            rootElementName = CFG_CRITERIA_LIST;
        }
        final ConfigurationElement config = new ConfigurationElement(rootElementName);
        final Calendar calendar;
        // Without a time stamp, the export is stamped with the current time.
        if (lastChange == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = lastChange;
        }

        final String lsd = CalendarTool.formatDate(calendar, LAST_CHANGE_FORMAT);
        config.addAttribute(CFG_LAST_CHANGE, lsd);
        // The writer version is recorded on the root element; the reading code in this class does
        // not check it.
        config.addAttribute(CFG_VERSION, XML_VERSION.toString());

        // get all roots
        final Map<UUID, Criterion> uidMap = new TreeMap<UUID, Criterion>();
        if (list != null) {
            for (final Criterion criterion : list) {
                final ConfigurationElement child = createConfigElement(criterion, uidMap, resolveReferences);
                if (child != null) {
                    config.addChild(child);
                }
            }
        }
        final Logger log = LoggerFactory.getInstance("CriteriaXMLDataSource");
        if (log.debugIsEnabled()) {
            log.debug("createConfig: " + RootElement.getXMLString(config, false));
        }
        return config;
    }

    /**
     * Creates an config element based on the given criterion. Moreover the element's children are created too.
     * 
     * @param criterion the criterion to create the element for
     * @param uidMap criteria already exported, by UID
     * @param resolveReferences
     * @return the created config element
     */
    public static ConfigurationElement createConfigElement(final Criterion criterion, final Map<UUID, Criterion> uidMap,
        final boolean resolveReferences) {
        final ConfigurationElement elem;
        if (criterion instanceof CompositeCriterion) {
            elem = new ConfigurationElement(CFG_COMPOSITE_CRITERION);
        } else {
            elem = new ConfigurationElement(CFG_ATOMIC_CRITERION);
        }

        // already exported: write a reference only
        if (!resolveReferences && uidMap.containsKey(criterion.getUUID())) {
            elem.addAttribute(CFG_REFUID, criterion.getUUID().toString());
            return elem;
        }

        if (StringTool.isDefined(criterion.getComment())) {
            elem.setComment(criterion.getComment());
        }

        final ConfigurationElement nameChild = new ConfigurationElement(CFG_CRITERION_NAME);
        nameChild.setBody(criterion.getCriteriaName());
        elem.addChild(nameChild);

        // add the reference map
        if (criterion instanceof AtomicCriterion) {
            final AtomicCriterion atomic = (AtomicCriterion) criterion;

            final String key = atomic.getKey();
            // Only decimal digits match. "(1234,5678)" is written as dicomTag, while "(00AB,0001)"
            // or "1234,5678" is written as key. parseAtomicCriterion reads either attribute back.
            final String attributeName = key.matches("\\(\\d{4},\\d{4}\\)") ? CFG_DICOM_TAG : CFG_KEY;
            elem.addAttribute(attributeName,key);

            elem.addAttribute(CFG_OPERATOR, criterion.getOperation().getConfigName());
            final ConfigurationElement valueChild = new ConfigurationElement(CFG_CRITERION_VALUE);
            // String.valueOf turns a null expected value into the text "null", and that text is
            // read back as the value.
            valueChild.setBody(String.valueOf(atomic.getExpectedValue()));
            elem.addChild(valueChild);

            // A criterion is recorded only after its whole subtree has been written. A later
            // RefUID therefore always follows the full definition in document order, and the
            // parser's first run can resolve it from parserList.
            uidMap.put(atomic.getUUID(), atomic);
        } else if (criterion instanceof CompositeCriterion) {
            elem.addAttribute(CFG_OPERATOR, criterion.getOperation().getConfigName());

            final CompositeCriterion composite = (CompositeCriterion) criterion;
            // add the child elements
            final Vector<Criterion> criteria = composite.getCriteria();
            for (final Criterion childCriterion : criteria) {
                final ConfigurationElement child = createConfigElement(childCriterion, uidMap, resolveReferences);
                if (child != null) {
                    elem.addChild(child);
                }
            }

            // As for atomic criteria, the composite is recorded after its children, so references
            // to it only appear after its full element.
            uidMap.put(criterion.getUUID(), criterion);
        }

        // add additional information
        elem.addAttribute(CFG_PUBLISHED, Boolean.toString(criterion.isPublished()));
        // No lastChange attribute is written per element. When read back, each criterion is
        // stamped with the current time.
        elem.addAttribute(CFG_UID, criterion.getUUID().toString());
        elem.addAttribute(CFG_TYPE, criterion.getType().toString());
        elem.addAttribute(CFG_DEPRECTATED, Boolean.toString(criterion.isDeprecated()));
        elem.addAttribute(CFG_VISIBLE, Boolean.toString(criterion.isVisibleForUser()));

        return elem;
    }

    /**
     * Create a configuration element. Builds a flat list with the UID and NAMEs of the criteria.
     * 
     * @param selectionList
     * @return configuration element
     */
    public static ConfigurationElement createSelectionConfig(final List<Criterion> selectionList) {
        return createSelectionConfig(selectionList, CFG_CRITERIA);
    }

    /**
     * Create a configuration element. Builds a flat list with the UID and NAMEs of the criteria.
     * 
     * @param selectionList
     * @param configName tag name of configuration
     * @return configuration element
     */
    public static ConfigurationElement createSelectionConfig(
        final List<Criterion> selectionList, String configName) {
        // A blank name falls back to CriteriaList, whereas the one-argument overload uses
        // Criteria.
        if (!StringTool.isDefined(configName)) {
            configName = CFG_CRITERIA_LIST;
        }
        // prepare main config
        final ConfigurationElement conf = new ConfigurationElement(configName);

        // one entry per criterion
        for (final Criterion criterion : selectionList) {
            final ConfigurationElement elem = new ConfigurationElement(CFG_CRITERIA);
            elem.addAttribute(CFG_UID, criterion.getUUID().toString());
            elem.addAttribute(CFG_NAME, criterion.getCriteriaName());
            conf.addChild(elem);
        }
        return conf;
    }

    /**
     * Parse a configuration element and create list with all referenced criteria.
     * 
     * @param config configuration element
     * @param ignoreUnknownUIDs
     * @return list of referenced criteria
     * @throws UnknownCriterionException
     * @throws ConfigurationException
     */
    public List<Criterion> readSelectionConfig(final ConfigurationElement config, final boolean ignoreUnknownUIDs)
        throws UnknownCriterionException, ConfigurationException {
        final List<Criterion> result = new ArrayList<Criterion>();

        // A null config or one without children yields an empty list rather than an error.
        if (config == null || config.isLeaf()) {
            return result;
        }
        ConfigurationElement[] childs = config.getAllChildrenWithName(CFG_CRITERIA);
        if (childs != null) {
            final CriteriaDataList dataList = getDataList();
            for (final ConfigurationElement elem : childs) {
                // Entries without a uid attribute are skipped silently, even when
                // ignoreUnknownUIDs is false.
                if (elem.checkForAttribute(CFG_UID)) {
                    // A malformed uid throws IllegalArgumentException whatever ignoreUnknownUIDs
                    // is set to.
                    final UUID uid = UUID.fromString(elem.getStringValue(CFG_UID));
                    // Only criteria already in the data list can be selected; the configuration is
                    // never parsed for new ones here.
                    final Criterion byUID = dataList.getByUID(uid);
                    if (byUID != null) {
                        result.add(byUID);

                    } else if (!ignoreUnknownUIDs) {

                        // stop at the first unknown criterion
                        throw new UnknownCriterionException(
                            "Unknown criterion '" + elem.getStringValue(CFG_NAME, null) +
                                "', UID:" + uid);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Create a new data source based on the configuration.
     * 
     * @param manager
     * @param config
     * @return criteria data source
     * @throws ConfigurationException
     */
    public static CriteriaDataSource create(final CriteriaDataManager manager,
        final ConfigurationElement config) throws ConfigurationException {
        if (config != null) {
            final CriteriaXMLDataSource source = new CriteriaXMLDataSource(manager);
            // get the type to be parsed if none defined
            final String type = config.getStringValue("defaultType", String.valueOf(CriterionType.HP_SELECTION));
            final CriterionType defaultCriterionType = CriterionType.getType(type);
            source.setDefaultCriterionType(defaultCriterionType);
            // Criteria loaded through this factory are always marked published.
            source.init(config.getStringValue("configFile"), true);
            return source;
        }
        // A null configuration yields no data source rather than an exception.
        return null;
    }

    /**
     * Returns the configuration element starting at the given location.
     * 
     * @param configFileName the file containing the data to read
     * @return the configuration element starting at the given location
     * @throws ConfigurationException
     */
    public static ConfigurationElement getConfiguration(final String configFileName) throws ConfigurationException {

        // The checks run in this order so that each case gets its own message: a directory, a
        // missing file, then an unreadable one.
        if (new File(configFileName).isDirectory()) {
            throw new ConfigurationException("ConfigFile '" + configFileName + "' is a directory and not a file.");
        }

        if (!new File(configFileName).exists()) {
            throw new ConfigurationException("ConfigFile '" + configFileName + "' does not exist.");
        }

        if (!new File(configFileName).canRead()) {
            throw new ConfigurationException("ConfigFile '" + configFileName + "' is unreadable.");
        }
        InputStream in = null;
        try {
            in = FileAccess.getStream(configFileName);
            return readConfiguration(in);
        } catch (final IOException e) {
            throw new ConfigurationException("Could not load the XML file.", e);
        } finally {
            if (in != null) {
                // The stream is closed in every case, including when parsing or the checksum check
                // throws.
                FileCopy.closeStream(in);
            }
        }
    }

    /**
     * Parse the given input stream and create configuration element.
     * 
     * @param in
     * @return configuration element
     * @throws ConfigurationException
     * @throws IOException
     */
    public static ConfigurationElement readConfiguration(final InputStream in)
        throws ConfigurationException, IOException {
        final RootElement root = new RootElement(in);
        try {
            // A wrong checksum rejects the file only when a checksum is enabled. Content without
            // one is accepted as is.
            if (root.isChecksumEnabled() && !root.isChecksumValid()) {
                throw new ConfigurationException("Checksum error in configuration.");
            }
        } catch (final NoSuchAlgorithmException e) {
            // can not check
        }

        return root.getRoot();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public List<Criterion> getCriteriaList() {
        return getDataList().getAll();
    }

    @Override
    public Criterion getCriterionByUID(final UUID ref) {
        return getDataList().getByUID(ref);
    }

}
