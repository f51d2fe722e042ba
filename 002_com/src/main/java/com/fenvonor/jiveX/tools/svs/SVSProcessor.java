/*
 * Builds an in-memory view of shared value set repositories from a configuration tree and sends
 * value set queries to them. readConfig runs the reads in a fixed order: repository definitions
 * fill serviceMap first, then value set requests are read and checked against those repository
 * names, then the code system mapping and the concept code systems are read. Three of the four
 * readers look under a ValueSetRepositories sub configuration when it exists and otherwise at the
 * given element itself. retrieveValueSet later looks up a request's service name in serviceMap and
 * hands the matching repository settings to a new SVSClient.
 */
package com.fenvonor.jiveX.tools.svs;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.svs.model.ValueSetRequestType;
import com.fenvonor.jiveX.general.data.svs.model.ValueSetResponseType;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SVSProcessor {
    public static final String DEFAULT_VALUE_SET_REPOSITORY_HTTP_PORT_TYPE = "ValueSetRepository_HttpPortType";
	public static final String DEFAULT_VALUE_SET_REPOSITORY_PORT_HTTP = "ValueSetRepository_Port_Http";

	public static final String CFG_VALUE_SET_REPOSITORIES = "ValueSetRepositories";
	public static final String CFG_REPOSITORIES = "Repositories";

	public static final String CFG_NAME = "name";
	public static final String CFG_EDITABLE = "editable";
	public static final String CFG_BINDING = "binding";
	public static final String CFG_USE_SOAP_ACTION = "UseSOAPAction";
	public static final String CFG_ADDRESSING_ENABLED = "AddressingEnabled";
	public static final String CFG_PORT_NAME = "portName";
	public static final String CFG_SERVICE_NAME = "serviceName";
	public static final String CFG_ENDPOINT_ADDRESS = "endpointAddress";
	public static final String CFG_MESSAGE_HANDLER = "MessageHandler";
	public static final String CFG_USE_PAYLOAD_SERVICE = "UsePayloadService";
    public static final String CFG_RESOURCE_URL = "resourceURL";

	public static final String CFG_VALUE_SETS = "ValueSets";
	public static final String CFG_LANG = "lang";
	public static final String CFG_VERSION = "version";
	public static final String CFG_ID = "id";

	private static final String CONCEPT_CODESYSTEMS = "ConceptCodesystems";
	private static final String CONCEPT_CODESYSTEMS_LANG = "lang";
	private static final String CONCEPT_CODESYSTEM = "ConceptCodesystem";
	private static final String CODESYSTEMVERSION = "codesystemversion";
	private static final String CODESYSTEMNAME = "codesystemname";
	private static final String CODESYSTEM = "codesystem";

	public static final String CFG_CODE_SYSTEM_MAPPING = "CodeSystemMapping";
	public static final String CFG_SVS_CODE_SYSTEM = "svsCodeSystem";
	public static final String CFG_DICOM_SCHEME_DESIGNATOR = "DicomSchemeDesignator";
	
	/**
	 * Fallback logger for retrieveValueSet when the caller passes none.
	 */
	private final static Logger logger = LoggerFactory
			.getInstance("jx.svs.processor");
	/**
	 * Repository settings keyed by the configured repository name; a later repository with the
	 * same name replaces the earlier one.
	 */
	private final Map<String, SVSRepositoryConfig> serviceMap;

	/**
	 * Value set requests keyed by value set id; duplicate ids keep only the last one read.
	 */
	private final Map<String, ValueSetRequestType> valueSetMap;

	/**
	 * Stays null until readCodeSystemMap finds a mapping section, so getCodeSystemMap can return
	 * null; each successful read replaces the whole map.
	 */
	private HashMap<String, String> codeSystemMap;

	/**
	 * Only ever appended to, so calling readConfig twice with the same config lists every code
	 * system twice.
	 */
	private final List<ConceptCodesystem> codesystems = new ArrayList<ConceptCodesystem>();
	private final List<String> codesystemLanguages = new ArrayList<String>();
	private String cacheDirectory;
	/**
	 * Starts false, so readConfig can only switch caching on if setUseCache(true) was called
	 * before it.
	 */
	private boolean useCache;

	public SVSProcessor() {
		this.serviceMap = new HashMap<String, SVSRepositoryConfig>();
		this.valueSetMap = new HashMap<String, ValueSetRequestType>();
	}

	/**
	 * A null config leaves all state unchanged.
	 */
	public void readConfig(ConfigurationElement config)
			throws ConfigurationException {
		if (config != null) {
		    // Caching needs both an earlier setUseCache(true) and UseCache="true" in the config; a
		    // missing UseCache entry counts as false and turns caching off.
		    setUseCache(isUseCache() && config.getBooleanValue("UseCache", false));
			this.readRepositories(config);
			// Must run after readRepositories: with checking on, a value set whose service name is
			// not yet in serviceMap throws ConfigurationException.
			this.readValueSets(config, true);
			this.readCodeSystemMap(config);
			this.readCodeSystems(config);
		}

	}

	/**
	 * Reads ConceptCodesystem entries either from a ConceptCodesystems wrapper or, without one,
	 * directly from the given element; unlike the other readers it does not descend into
	 * ValueSetRepositories.
	 */
	private void readCodeSystems(ConfigurationElement config) throws ConfigurationException {
		ConfigurationElement codesystemsConfig = config
				.getChild(CONCEPT_CODESYSTEMS);
		if (codesystemsConfig != null) {
			String[] attributeAsStringArray = codesystemsConfig
					.getAttributeAsStringArray(CONCEPT_CODESYSTEMS_LANG);
			// Each language of the lang attribute is trimmed and kept in order, so the first one
			// becomes the default language.
			for (String lang : attributeAsStringArray) {
				this.codesystemLanguages.add(lang.trim());
			}
			// Redirects the search below so the entries are taken from inside the wrapper element.
			config = codesystemsConfig;
		}
		ConfigurationElement[] allChildrenWithName = config.getAllChildrenWithName(CONCEPT_CODESYSTEM);
		for (ConfigurationElement conceptElement: allChildrenWithName) {
			String codesystem = conceptElement.getStringValue(CODESYSTEM);
			String codesystemname = conceptElement.getStringValue(CODESYSTEMNAME);
			// A missing version becomes an empty string rather than null.
			String codesystemversion = conceptElement.getStringValue(CODESYSTEMVERSION,"");
			ConceptCodesystem system = new ConceptCodesystem(codesystem, codesystemname, codesystemversion);
			this.codesystems.add(system);
		}
	}

	/**
	 * Only code runs when there is a ValueSetRepositories section or a CodeSystemMapping element
	 * at this level; otherwise the map is left as it was.
	 */
	public void readCodeSystemMap(ConfigurationElement config)
			throws ConfigurationException {
		if (config != null
				&& (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null || config
						.isExisting(CFG_CODE_SYSTEM_MAPPING))) {
			if (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null) {
				config = config.getConfiguration(CFG_VALUE_SET_REPOSITORIES);
			}
			// A fresh map is created even when the mapping element is absent, so an empty
			// ValueSetRepositories section yields an empty map instead of null.
			this.codeSystemMap = new HashMap<String, String>();
			// read the code system mapping from the config
			ConfigurationElement mappings = config
					.getChild(CFG_CODE_SYSTEM_MAPPING);
			if (mappings != null) {
				Vector<ConfigurationElement> serviceChilds = mappings
						.getAllChildren();
				// Every child counts as one mapping from its svsCodeSystem to its
				// DicomSchemeDesignator; for a repeated svsCodeSystem the last child wins.
				for (ConfigurationElement child : serviceChilds) {
					// map the SVS code system to the DICOM scheme designator
					this.codeSystemMap.put(
							child.getStringValue(CFG_SVS_CODE_SYSTEM),
							child.getStringValue(CFG_DICOM_SCHEME_DESIGNATOR));
				}
			}
		}
	}
	
	/**
	 * Read the SVS Services from the config
	 * @throws ConfigurationException 
	 *              configuration error
	 */
	public void readRepositories(ConfigurationElement config)
			throws ConfigurationException {
		// Runs only when a ValueSetRepositories section or a Repositories element is present; each
		// child of Repositories becomes one SVSRepositoryConfig.
		if (config != null
				&& (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null || config
						.isExisting(CFG_REPOSITORIES))) {
			if (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null) {
				config = config.getConfiguration(CFG_VALUE_SET_REPOSITORIES);
			}
			// read the service from the config
			ConfigurationElement services = config.getChild(CFG_REPOSITORIES);
			if (services != null) {
				Vector<ConfigurationElement> serviceChilds = services.getAllChildren();
				for (ConfigurationElement child : serviceChilds) {
					SVSRepositoryConfig svs = new SVSRepositoryConfig();
					svs.setEndpointAddress(child.getStringValue(CFG_ENDPOINT_ADDRESS));
					// Missing serviceName and portName fall back to the class constants, while
					// resourceURL stays null.
					svs.setServiceName(child.getStringValue(CFG_SERVICE_NAME, DEFAULT_VALUE_SET_REPOSITORY_PORT_HTTP));
					svs.setPortName(child.getStringValue(CFG_PORT_NAME, DEFAULT_VALUE_SET_REPOSITORY_HTTP_PORT_TYPE));
					svs.setResourceURL(child.getStringValue(CFG_RESOURCE_URL, null));
					// Addressing, SOAP action and editable all default to true when the attribute
					// is absent.
					svs.setAddressingEnabled(child.getBooleanValue(CFG_ADDRESSING_ENABLED, true));
					svs.setUseSOAPAction(child.getBooleanValue(CFG_USE_SOAP_ACTION, true));
					svs.setEditable(child.getBooleanValue(CFG_EDITABLE, true));
					// read the binding configuration
					String binding = child.getStringValue(CFG_BINDING);
					// Case is ignored, so "HTTP" and "Http" both select the HTTP binding; any
					// other value, including "soap" or none, keeps the binding set by the
					// no-argument constructor.
					if (SVSRepositoryConfig.BINDING_HTTP
							.equalsIgnoreCase(binding)) {
						svs.setBindingID("http://www.w3.org/2004/08/wsdl/http");
					} else if (SVSRepositoryConfig.BINDING_REST
							.equalsIgnoreCase(binding)) {
						svs.setBindingID(SVSRepositoryConfig.BINDING_REST);
					}
					
                    // Payload queries are off unless UsePayloadService is set.
                    svs.setUsePayloadQuery(child.getBooleanValue(CFG_USE_PAYLOAD_SERVICE, false));
					
					// read the configuration for the handler chain.
					ConfigurationElement[] messageHandler = child.getAllChildrenWithName(CFG_MESSAGE_HANDLER);
					// Handler entries are added in document order; entries whose body text
					// StringTool.isDefined rejects are skipped.
					if (messageHandler != null) {
						for (ConfigurationElement elemHandler : messageHandler) {
							String bodyText = elemHandler.getBodyText();
							if (StringTool.isDefined(bodyText)) {
								svs.getHandlerChain().add(bodyText.trim());
							}
						}
					}
					// put all service description in the service map
					this.serviceMap.put(child.getStringValue(CFG_NAME), svs);
				}
			}
		}
	}

	/**
	 * Read the Value set from the config
	 * @param config the config element
	 * @param checkValidService should the service exists
	 * 
	 * @throws ConfigurationException 
	 *      configuration error
	 */
	public void readValueSets(ConfigurationElement config,
			boolean checkValidService) throws ConfigurationException {
		// The guard tests for Repositories, not ValueSets, so a ValueSets element is read only
		// when one of those two is also present at this level.
		if (config != null
				&& (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null || config
						.isExisting(CFG_REPOSITORIES))) {
			if (config.getConfiguration(CFG_VALUE_SET_REPOSITORIES) != null) {
				config = config.getConfiguration(CFG_VALUE_SET_REPOSITORIES);
			}
			// read the value sets from the config
			ConfigurationElement valueSets = config.getChild(CFG_VALUE_SETS);
			if (valueSets != null) {
				Vector<ConfigurationElement> valueSetChilds = valueSets.getAllChildren();
				for (ConfigurationElement child : valueSetChilds) {
					ValueSetRequestType svs = new ValueSetRequestType();
					svs.setId(child.getStringValue(CFG_ID));
					// Missing version and lang become empty strings, while id and serviceName are
					// taken as read.
					svs.setVersion(child.getStringValue(CFG_VERSION, ""));
					svs.setLang(child.getStringValue(CFG_LANG, ""));
					svs.setServiceName(child.getStringValue(CFG_SERVICE_NAME));
					// With checkValidService false, value sets naming unknown services are stored
					// and fail only later, in retrieveValueSet.
					if (checkValidService
							&& !this.serviceMap.containsKey(svs.getServiceName())) {
						throw new ConfigurationException(
								"Unknown shared value set service '"
										+ svs.getServiceName() + "' in "
										+ child.getPathToRoot());
					}
					this.valueSetMap.put(svs.getId(), svs);
				}
			}
		}
	}

	/**
	 * Get the service map
	 * @return the service map
	 */
	public Map<String, SVSRepositoryConfig> getServiceMap() {
		// Returns the live map, so changes made by the caller affect later lookups.
		return this.serviceMap;
	}

	/**
	 * Get the code system map
	 * @return the code system map
	 */
	public Map<String, String> getCodeSystemMap() {
		return this.codeSystemMap;
	}

	/**
	 * Gets all valueset ids.
	 * @return all valueset ids
	 */
	public Set<String> getValueSetIDs() {
		// The key set is a view of the live map: removing an id from it also removes that value
		// set.
		return this.valueSetMap.keySet();
	}

	/**
	 * Gets the config for the given id.
	 * @param id the value set id
	 * @return config for the given id
	 */
	public ValueSetRequestType getValueSetConfig(String id) {
		// Returns null for an unknown id.
		if (this.valueSetMap.containsKey(id)) {
			return this.valueSetMap.get(id);
		}
		return null;
	}

	/**
	 * Retrieve the value set from the configured repository
	 * @param valueSet the valueSet request configuration
	 * @param logger (optional) the logger
	 * @throws UnknownRepositoryException
	 * @throws Exception
	 */
	public ValueSetResponseType retrieveValueSet(ValueSetRequestType valueSet, Logger logger) throws Exception {
		// A null logger is replaced by the class logger.
		if (logger == null) {
			logger = SVSProcessor.logger;
		}
		// A null request returns null without any call.
		if (valueSet != null) {
			String serviceName = valueSet.getServiceName();
			if (!this.serviceMap.containsKey(serviceName)) {
				throw new UnknownRepositoryException(
						"No repository named '" + serviceName + "' available.");
			}
			SVSRepositoryConfig serviceConfig = this.serviceMap
					.get(serviceName);
			// A new client is built for every call, so nothing is shared between queries.
			SVSClient client = new SVSClient(serviceConfig);
			return client.queryService(valueSet, logger);
		}
		return null;
	}

	/**
	 * Sets the cache directory
	 * @param cacheDirectory the cache directory
	 */
	public void setCacheDirectory(String cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
	}

	/**
	 * Gets the cache directory
	 * @return the cache directory
	 */
	public String getCacheDir() {
		return cacheDirectory;
	}

	public List<ConceptCodesystem> getCodesystems() {
		return this.codesystems;
	}
	
	public List<String> getCodesystemLanguages() {
		return this.codesystemLanguages;
	}
	
	/**
	 * With languages read as "de" then "en" this returns "de"; with none it falls back to the JVM
	 * locale, for example "en" under Locale.US.
	 */
	public String getDefaultLanguage() {
		List<String> codesystemLanguages = this.getCodesystemLanguages();
		if (codesystemLanguages != null && codesystemLanguages.size()>0){
			return codesystemLanguages.get(0);
		}
		Locale defaultLocale = Locale.getDefault();
		return defaultLocale.getLanguage();
	}
	
	
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

}
