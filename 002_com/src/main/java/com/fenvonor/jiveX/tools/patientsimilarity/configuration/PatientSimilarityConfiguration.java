package com.fenvonor.jiveX.tools.patientsimilarity.configuration;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class to parse XML based configuration for the similarity check
 */
public class PatientSimilarityConfiguration{
	
	/** REQUIRED CHARSET FOR XML CONFIGURATION FILE */
	private static final String REQUIRED_ENCODING_CHARSET = "UTF-8";
	
	/** Default value for score */
	private static final double MINIMIZED_SIMILARITY_THRESHOLD_VALUE = 0.95;
	
	/** NAME OF CONFIGURATION FILE */
	private static final String CONFIGURATION_FILE_NAME = "patientNameSimilarity.xml";
	
	//XML TAGS
	/** Umlauts XML TAG */
	private static final String XML_TAG_UMLAUTS = "umlauts_default";
	
	/** Suffix XML TAG */
	private static final String XML_TAG_SUFFIX = "suffix_default";

	/** Prefix XML TAG */
	private static final String XML_TAG_PREFIX = "prefix_default";
	
	/** Ignore XML TAG */
	private static final String XML_TAG_IGNORE = "ignore";

	/** Default XML TAG (value)*/
	private static final String XML_TAG_DEFAULT_VALUE = "value";
	
	/** Alternativ XML TAG (other) */
	private static final String XML_TAG_ALTERNATIVE_VALUE = "other";
	
	/** XML TAG for 'caseInsensitive true or false' */
	private static final String XML_TAG_SETTING_CASEINSENITIVE = "caseInsensitive";
	
	/** XML TAG for 'similarityScoreValue'
	 * Value for minimum similarity score */
	private static final String XML_TAG_SETTING_SIMILARITY_SCORE = "similarityScore";
	
	/** DEFAULT NODE FOR SETTING */
	private static final String XML_TAG_START_CONFIGURATION = "settings";
	
	/**
	 * MAXIMUM VALUE LENGTH FOR UMLAUT REPLACE
	 * To prevent false data from the configuration
	 */
	private static final int MAX_VALUE_LENGTH_FOR_UMLAUTS = 3;
	
	/**
	 * Prefix value to be removed
	 */
	private final List<ConfElement> prefixList;
	
	/**
	 * Suffix value to be removed
	 */
	private final List<ConfElement> suffixList;
	
	/**
	 * Umlauts value to be converted
	 */
	private final List<ConfElement> umlautsList;
	
	/**
	 * Ignore value to be removed
	 */
	private final List<ConfElement> ignoreList;
	
	/**
	 * The logger instance
	 */
	private final Logger logger;
	
	/**
	 * Enable value for this class.
	 */
	private boolean isConfigEnabled;
	
	/**
	 * Value for minimum similarity score
	 */
	private double similarityScore;

	/**
	 * Setting to define if two patientsID should match case-sensitive or case-insensitive
	 */
	private boolean caseInsensitive;
	
	/**
	 * Constructor
	 * 
	 * @param logger The Logger
	 * @param rootElement The Element with the XML configuration or null for use default configuration!
	 */
	public PatientSimilarityConfiguration(Logger logger, ConfigurationElement rootElement) {
		// Defaults are set before any parsing, so a failed or partial parse still leaves score
		// 0.95 and case-insensitive matching in place.
		super();
		this.logger = logger;
		isConfigEnabled = false;
		similarityScore = MINIMIZED_SIMILARITY_THRESHOLD_VALUE;
		caseInsensitive = true;
		
		this.prefixList = new ArrayList<>();
		this.suffixList = new ArrayList<>();
		this.umlautsList = new ArrayList<>();
		this.ignoreList = new ArrayList<>();
		
		
		//If the rootElement is null then use the default configuration
		if (rootElement == null) {
			logger.info("Reading default Configuration, because rootElement is null!");
			readDefaultConfiguration();
		}
		else {
			//Do the parsing
			try{
				// Order matters: parseConfig enables the check, then parseNormalizationConfig
				// overwrites that flag with its own result. The final state therefore reflects the
				// mapping lists.
				parseConfig(rootElement);
				parseNormalizationConfig(rootElement);
			}
			catch(Exception exc){
				// Lists filled before the exception keep their entries; only the enabled flag is
				// reset.
				logger.error(exc.getMessage(), exc);
				//If an error occured the whole similarity check will be disabled
				setConfigEnabled(false);
			}
		}
	}
	
	/**
	 * Parse the settings node of the configuration
	 * 
	 * @param cfg
	 * @throws Exception
	 */
	private void parseConfig(ConfigurationElement cfg) throws Exception {
		
		// The comparison is exact, so any other value, including a differently cased "utf-8",
		// throws here and disables the check through the caller's catch.
		if (!REQUIRED_ENCODING_CHARSET.equals(cfg.getCharacterEncoding())){
			throw new ConfigurationException("Configurationfile is not in " + REQUIRED_ENCODING_CHARSET + " encoded!"
									+ " " + REQUIRED_ENCODING_CHARSET + " encoding is required! " + CONFIGURATION_FILE_NAME);
		}
		
		ConfigurationElement child = cfg.getChild(XML_TAG_START_CONFIGURATION);
		
		Vector<ConfigurationElement> allChildren = child.getAllChildren();
		for (ConfigurationElement configurationElement : allChildren) {
			// Tag names match case-insensitively. Any body other than "true" in any case parses as
			// false, and a repeated tag keeps the last value.
			if (XML_TAG_SETTING_CASEINSENITIVE.equalsIgnoreCase(configurationElement.getName())) {
				caseInsensitive = Boolean.parseBoolean(configurationElement.getBodyText());
			}
			if (XML_TAG_SETTING_SIMILARITY_SCORE.equalsIgnoreCase(configurationElement.getName())) {
				parseSimilarityScoreValue(configurationElement);
			}
		}
		
		// Both callers run parseNormalizationConfig right after this, and that call overrides this
		// flag.
		setConfigEnabled(true);
	}

	/**
	 * Method open file from resources
	 */
	private void readDefaultConfiguration() {
		final String defaultConfigurationFile = "/com/fenvonor/jiveX/tools/patientsimilarity/configuration"
				+ CONFIGURATION_FILE_NAME;
		if(logger.debugIsEnabled()){
			logger.debug("Default Configuration in resource '"
				+ defaultConfigurationFile + "' reading.");
		}
		
		// A relative resource name resolves against this class's package.
		try (InputStream systemResource = PatientSimilarityConfiguration.class
					.getResourceAsStream(CONFIGURATION_FILE_NAME)) {
			ConfigurationElement cfg = new RootElement(systemResource);
			parseConfig(cfg);
			parseNormalizationConfig(cfg);
		} 
		catch(Exception exc) {
			logger.error("Error on parsing default configuration file '" + defaultConfigurationFile + "' "
						+ "for similarity. The function will be disabled.", exc);
			setConfigEnabled(false);
		}
	}

	/**
	 * Parsing the XML configuration and put the data into the mapping lists
	 * @param cfg the configuration element to read from
	 */
	private void parseNormalizationConfig(final ConfigurationElement cfg) throws ConfigurationException {

		if (!REQUIRED_ENCODING_CHARSET.equals(cfg.getCharacterEncoding())){
			throw new ConfigurationException("Configurationfile is not in " + REQUIRED_ENCODING_CHARSET + " encoded!"
									+ " " + REQUIRED_ENCODING_CHARSET + " encoding is required! " + CONFIGURATION_FILE_NAME);
		}
		
		// All four groups are parsed even if an earlier one fails. Each list holds the entries
		// read before that group's first rejected value.
		ConfigurationElement[] configElement = cfg.getAllChildrenWithName(XML_TAG_IGNORE);
		boolean xmlIgnore = createMappingConfigElement(configElement, ignoreList, XML_TAG_IGNORE);
		
		configElement = cfg.getAllChildrenWithName(XML_TAG_UMLAUTS);
		boolean xmlUmlauts = createMappingConfigElement(configElement, umlautsList, XML_TAG_UMLAUTS);
		
		configElement = cfg.getAllChildrenWithName(XML_TAG_SUFFIX);
		boolean xmlSuffix = createMappingConfigElement(configElement, suffixList, XML_TAG_SUFFIX);
		
		configElement = cfg.getAllChildrenWithName(XML_TAG_PREFIX);
		boolean xmlPrefix = createMappingConfigElement(configElement, prefixList, XML_TAG_PREFIX);
		
		if (logger.debugIsEnabled()) {
			logger.debug("Parsing Normalization finished. Result:"
					+ "\nxmlIgnore: " + xmlIgnore
					+ "\nxmlUmlauts: " + xmlUmlauts
					+ "\nxmlSuffix: " + xmlSuffix
					+ "\nxmlPrefix: " + xmlPrefix);
		}
		
		// The check is enabled only if every group parsed without a rejected value.
		if(!xmlIgnore || !xmlPrefix || !xmlSuffix || !xmlUmlauts) {
			setConfigEnabled(false);
		}
		else {
			setConfigEnabled(true);
		}
		
	}
	
	/**
	 * Method to add mapping configuration elements to list
	 * @param childConfig
	 * @param list
	 * @param xmlTag name of the configuration part
	 * @return False if at least one of the umlaut values in Other is longer then three characters.
	 * True the parsing was without failures.
	 * @throws ConfigurationException 
	 */
	private boolean createMappingConfigElement(final ConfigurationElement[] childConfig, List<ConfElement> list,
			String xmlTag) throws ConfigurationException {
		// Elements are appended in document order, and the normalizer applies them in that order.
		for (ConfigurationElement configurationElement : childConfig) {
			ConfElement confElement = new ConfElement();
			boolean isLengthForOtherValueCorrect = true;
			// A missing value attribute gives an empty default, which turns the ignore and umlaut
			// replacements into removals.
			String attribute = configurationElement.getStringValue(XML_TAG_DEFAULT_VALUE, "");
			
			confElement.setDefaultValue(attribute);
			
			ConfigurationElement[] childs = configurationElement.getAllChildrenWithName(XML_TAG_ALTERNATIVE_VALUE);
			for (ConfigurationElement alternativConfig : childs) {
				String otherValue = alternativConfig.getBodyText();
				
				// The three-character limit applies to umlaut alternatives only. Prefix, suffix
				// and ignore values can be any length.
				if (xmlTag.equals(XML_TAG_UMLAUTS)) {
					isLengthForOtherValueCorrect = checkLengtForValues(otherValue);
				}		
				if (!isLengthForOtherValueCorrect) {
					logger.error("Value for <other> ["+ otherValue + "] is longer then three characters."
							+ " Similarity check will be disabled! "
							+ confElement + ". Configuration part " + xmlTag);
					// Returning here drops the current element and all later elements of this tag.
					// Elements already added stay in the list.
					return false;
				}
				else {
					confElement.addAlternativeValue(otherValue);
				}
			}
			if (isLengthForOtherValueCorrect) {
				list.add(confElement);
			}
		}
		return true;
	}
	
	
	private void parseSimilarityScoreValue(ConfigurationElement configurationElement) {
		try {
			String textContent = configurationElement.getBodyText();
			similarityScore  = Double.parseDouble(textContent);
			
			//SimilarityScore value must be greater then our designated score for a minimized score
			if(similarityScore < MINIMIZED_SIMILARITY_THRESHOLD_VALUE || similarityScore > 1) {
				logger.warn("Configuration score value is lower then the designated score. Using designated score.");
				similarityScore = MINIMIZED_SIMILARITY_THRESHOLD_VALUE;
			}
		}
		catch(NullPointerException | NumberFormatException exc) {
			logger.warn("Cannot parse "+ XML_TAG_SETTING_SIMILARITY_SCORE + " with value "
					+ configurationElement.getBodyText() + " using default value 0.95");
			similarityScore = MINIMIZED_SIMILARITY_THRESHOLD_VALUE;
		}
	}	
	
	private static boolean checkLengtForValues(String otherValue) {
		// For example, a value of length 3 passes and one of length 4 fails.
		return otherValue.length() <= MAX_VALUE_LENGTH_FOR_UMLAUTS;
	}

	/** GETTER ON CONFIGURATION **/
	
	
	/**
	 * @return the isConfigEnabled
	 */
	public boolean isConfigEnabled() {
		return isConfigEnabled;
	}
	
	
	/**
	 * @return the similarityScore
	 */
	public double getSimilarityScore() {
		return similarityScore;
	}

	/**
	 * @return the caseInsensitive
	 */
	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}
	
	/** SETTER FOR CONFIGURATION **/
	
	/**
	 * Sets the score value for similarity check. If the value is outside the safety range automatic the safety value
	 * will be taken.
	 * @param similarityScore minimum similarity score. If the value is outside the safety range automatic
	 * designated minimum value will be used.
	 */
	public void setSimilarityScore(double similarityScore) {
		// Uses the same range as the parsed setting. Out-of-range values are replaced with 0.95,
		// not rejected.
		if(similarityScore < MINIMIZED_SIMILARITY_THRESHOLD_VALUE || similarityScore > 1) {
			logger.warn("Setting similarityScoreValue is not between the safety value. "
					+ "Using the safety value="+MINIMIZED_SIMILARITY_THRESHOLD_VALUE);
			this.similarityScore = MINIMIZED_SIMILARITY_THRESHOLD_VALUE;
		}
		else {
			this.similarityScore = similarityScore;
		}
	}

	/**
	 * @param caseSensitive the caseInsensitive to set
	 */
	public void setCaseInsensitive(boolean caseSensitive) {
		// The argument is stored as given: true means case-insensitive.
		this.caseInsensitive = caseSensitive;
	}

	/**
	 * @param isConfigEnabled the isConfigEnabled to set
	 */
	public void setConfigEnabled(boolean isConfigEnabled) {
		this.isConfigEnabled = isConfigEnabled;
	}

	/**
	 * @return the prefixList
	 */
	public List<ConfElement> getPrefixList() {
		// Returns the internal list, so changes made through it alter this configuration. The same
		// holds for the other list getters.
		return prefixList;
	}

	/**
	 * @return the suffixList
	 */
	public List<ConfElement> getSuffixList() {
		return suffixList;
	}

	/**
	 * @return the umlautsList
	 */
	public List<ConfElement> getUmlautsList() {
		return umlautsList;
	}
	
	/**
	 * @return the ignoreList
	 */
	public List<ConfElement> getIgnoreList() {
		return ignoreList;
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SimilarityConfiguration [prefixList=");
		builder.append(prefixList);
		builder.append(", suffixList=");
		builder.append(suffixList);
		builder.append(", umlautsList=");
		builder.append(umlautsList);
		builder.append(", ignoreList=");
		builder.append(ignoreList);
		builder.append(", isConfigEnabled=");
		builder.append(isConfigEnabled);
		builder.append(", logger=");
		builder.append(logger);
		builder.append(", similarityScore=");
		builder.append(similarityScore);
		builder.append(", caseInsensitive=");
		builder.append(caseInsensitive);
		builder.append("]");
		return builder.toString();
	}
	
}
