package com.fenvonor.jiveX.general.data;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.util.locale.Locales;

import java.text.Collator;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Utility class configuring a DB node.
 *
 */
public class RemoteDBNodeConfigurator {
	
	/**
	 * Name of the enclosing configuration element; it is not read by any method of this class.
	 */
	public static final String CFG_BASE = "Configuration";
	/**
	 * returns the root of the xmlConfig for the jive_server remote db
	 */
	public static final String CFG_ROOT_NAME = "RemoteDatabaseNodes";
	/**
	 * returns the childelement of the root for the jive_server remote db
	 */
	public static final String CFG_CHILD_NAME = "Server";
	/**
	 * returns the childelement of the root for the jive_server Collator
	 */
	public static final String CFG_COLLATOR_NAME = "Collator";
	/**
	 * name of the remote db node.
	 */
	private static final String CFG_NAME = "Name";
	/**
	 * description of the remote db node.
	 */
	private static final String CFG_DESCRIPTION = "Description";
	/**
	 * location of the remote db node.
	 */
	private static final String CFG_LOCATION = "Location";
	/**
	 * contact person of the remote db node.
	 */
	private static final String CFG_CONTACT_PERSON = "ContactPerson";
	/**
	 * tcp port of the remote db node.
	 */
	private static final String CFG_PORT = "Port";
	/**
	 * ip address of the remote db node.
	 */
	private static final String CFG_IP = "IP";
	/**
	 * enabled flag
	 */
	private static final String CFG_ENABLED = "Enabled";
	/**
	 * importReceivedImages
	 */
	private static final String CFG_IMPORT_RECEIVED_IMAGES = "ImportReceivedImages";
	/**
	 * address from which the user will connect to the remote. E.g. if using multi homing, the appropriate adapter to
	 * the remote should be used to reach this local address.
	 */
	private static final String CFG_LOCAL_ADDRESS = "LocalAddress";
	/**
	 * port that the local maintenance SCP is listening to. The remote nodes will copy over any datasets they send via
	 * C-Move to this port.
	 */
	private static final String CFG_LOCAL_STORAGE_SCP_PORT = "LocalStorageSCPPort";
	/**
	 * connection timeout. When connecting to a remote host using DICOM, this value is used as a connection timeout
	 */
	private static final String CFG_CONNECT_TIMEOUT = "ConnectionTimeout";
	/**
	 * remote socket timeout. When connecting to a remote host using DICOM, this value is used as a socket read timeout
	 */
	private static final String CFG_READ_TIMEOUT = "ReadTimeout";
	/**
	 * the priority weight
	 */
	private static final String CFG_PRIO_WEIGHT = "PriorityWeight";
	/**
	 * the name of the DICOM request service handle on the remote DICOM node.
	 */
	private static final String CFG_REQUEST_SERVICE_HANDLE_NAME =
					"RequestServiceHandleName";
	/**
	 * the name of the DICOM retrieve service handle on the remote DICOM node.
	 */
	private static final String CFG_RETRIEVE_SERVICE_HANDLE_NAME =
					"RetrieveServiceHandleName";
	/**
	 * flag that suppresses the Max-Query-Size parameter for this node. Set this to <code>true</code> if the
	 * remote node does not understand the Max-Query-Size parameter.
	 */
	private static final String CFG_SUPPRESS_MAX_DICOM_QUERY_SIZE =
					"SuppressMaxDicomQuerySize";
	/**
	 * configuration element for remote send operations.
	 */
	private static final String CFG_DICOM_SEND_CONFIGURATION =
					"DicomSendConfiguration";

	/**
	 * Collator attribute keys are lower case, unlike the node keys. createCollator reads them and
	 * storeCollator writes them, so the two must change together.
	 */
	private static final String CFG_COLLATOR_LOCALE = "locale";
	private static final String CFG_COLLATOR_STRENGTH = "strength";
	private static final String CFG_COLLATOR_DECOMPOSITION = "decomposition";
	/**
	 * Used to authenticate the User. This field is used to change the user context when an asynchronous operation by a
	 * remote User starts. For this reason we need an authentication User in order to change the context for this
	 * operation.
	 */
	static final String CFG_AUTHENTICATION_USER_LOGIN =
					"RemoteAuthenticationUserLogin";
	/**
	 * The password key is read and written only together with the login key (see
	 * parseAuthenticationUser and storeAuthenticationUser).
	 */
	static final String CFG_AUTHENTICATION_USER_PW =
					"RemoteAuthenticationUserPW";

	/**
	 * Only static members; no instances are created.
	 */
	private RemoteDBNodeConfigurator() {
	}

	/**
	 * Creates a remote database node based on the specified configuration element.
	 *
	 * @param cfg    the configuration element to be parsed.
	 * @param logger for logging.
	 * @return the remote database node.
	 * @throws ConfigurationException on any configuration parameter errors.
	 */
	public static RemoteDBNode create(ConfigurationElement cfg, Logger logger)
					throws ConfigurationException {
		// Builds a node from one Server element. The optional descriptive attributes fall back to
		// null, but the IP is read without a default.
		RemoteDBNode node = new RemoteDBNode();

		node.setEnabled(cfg.getBooleanValue(CFG_ENABLED, true));
		node.setDescription(cfg.getStringValue(CFG_DESCRIPTION, null));
		node.setLocation(cfg.getStringValue(CFG_LOCATION, null));
		node.setContactPerson(cfg.getStringValue(CFG_CONTACT_PERSON, null));
		node.setIPAddress(cfg.getStringValue(CFG_IP));
		// The port is bounded to 1000..65534. Its default of 1111 is the same port that
		// newDefaultConfig writes.
		node.setPort(cfg.getIntValueMinMaxDefault(CFG_PORT, 1000, 65534,
						1111));

		node.setName(cfg.getStringValue(CFG_NAME, node.getIPAddress()));

		// The timeouts have defaults but, unlike the ports, no range bounds here.
		node.setReadTimeout(cfg.getIntValue(CFG_READ_TIMEOUT, 180000));
		node.setConnectTimeout(cfg.getIntValue(CFG_CONNECT_TIMEOUT, 5000));

		node.setPriorityWeight(cfg.getDoubleValue(CFG_PRIO_WEIGHT, 1.0));

		node.setRetrieveHandleServiceName(cfg.getStringValue(
						CFG_RETRIEVE_SERVICE_HANDLE_NAME, "JiveX"));
		// Defaults to false, so the Max-Query-Size parameter is suppressed only if the attribute is
		// explicitly true.
		node.setSuppressMaxDicomQuerySize(cfg.getBooleanValue(
						CFG_SUPPRESS_MAX_DICOM_QUERY_SIZE, false));

		// Optional attribute. When it is absent, the node keeps its own default. valueOf needs the
		// exact constant name, and any other value aborts the whole load. store writes toString(),
		// so a stored value only reloads while toString equals the constant name.
		if (cfg.checkForAttribute(CFG_IMPORT_RECEIVED_IMAGES)) {
			String value = cfg.getStringValue(CFG_IMPORT_RECEIVED_IMAGES);
			try {
				node.setImportReceiveImages(ImportReceivedImage.valueOf(value));
			} catch (IllegalArgumentException exception) {

				throw new ConfigurationException("illegal value: '" + value
								+ "' for ImportReceivedImages");

			}
		}
		// Import parameters are read from the same Server element.
		node.setImportParameter(
						ImageUploadParameter.initImportConfig(cfg, logger));

		/**
		 * The localAddress and storageSCPPort are optional configuration parameters.
		 * If they are not defined we use the default.
		 */
		if (cfg.getChild(CFG_DICOM_SEND_CONFIGURATION) != null) {
			// The DicomSendConfiguration child is optional. Without it, local address, storage SCP
			// port and request handle name keep RemoteDBNode's own values. store always writes
			// this child, so a stored node reloads through this branch.
			ConfigurationElement child =
							cfg.getChild(CFG_DICOM_SEND_CONFIGURATION);
			// Looked up even when LocalAddress is configured, because it is passed as the default.
			String firstNonLoopbackIP4 = Localhost.getFirstNonLoopbackIP4();
			node.setLocalAddress(child.getStringValue(CFG_LOCAL_ADDRESS,
							firstNonLoopbackIP4));
			// Same 1000..65534 bound as the node port, with 4499 as the default.
			node.setLocalStorageSCPPort(child.getIntValueMinMaxDefault(
							CFG_LOCAL_STORAGE_SCP_PORT, 1000, 65534,
							4499));

			node.setRequestHandleServiceName(child.getStringValue(
							CFG_REQUEST_SERVICE_HANDLE_NAME, "JiveX"));
		}

		// Runs after the name is set because the warning names the node.
		parseAuthenticationUser(cfg, node, logger);

		logger.debug("Configured remote Database node {}",
						new Supplier[]{node::toString});
		return node;
	}

	/**
	 * Parses the authentication user information that is needed for asynchronous operation like DICOM origin nodes.
	 */
	private static void parseAuthenticationUser(ConfigurationElement cfg,
					RemoteDBNode node, Logger logger) throws ConfigurationException {
		String login = cfg.getStringValue(CFG_AUTHENTICATION_USER_LOGIN, null);
		String pw = cfg.getStringValue(CFG_AUTHENTICATION_USER_PW, null);
		// Both login and password must be defined. If either is missing, neither is set and only a
		// warning is logged; the node still loads.
		if (!(StringTool.isDefined(login) && StringTool.isDefined(pw))) {
			logger.warn("Missing remote authentication user configuration in MSQ node '{}'. This may lead to errors with asynchronous operations or LDAP users.",
							node.getName());
		} else {
			node.setRemoteAuthenticationUserLogin(login);
			node.setRemoteAuthenticationUserPW(pw);
		}
	}

	/**
	 * Undefined values are left out so that, on reload, create applies its own defaults instead of
	 * reading an empty string.
	 */
	private static void addIfDefined(ConfigurationElement cfg, String attrName,
					String attrValue) {
		if (StringTool.isDefined(attrValue)) {
			cfg.addAttribute(attrName, attrValue);
		}
	}

	/**
	 * Counterpart of create. Enabled, port, timeouts, weight, handle names and flags are always
	 * written; the descriptive fields, IP and name only when defined.
	 */
	public static ConfigurationElement store(RemoteDBNode node, Logger logger) {
		ConfigurationElement cfg = new ConfigurationElement(CFG_CHILD_NAME);

		cfg.addAttribute(CFG_ENABLED, node.isEnabled());
		addIfDefined(cfg, CFG_DESCRIPTION, node.getDescription());
		addIfDefined(cfg, CFG_LOCATION, node.getLocation());
		addIfDefined(cfg, CFG_CONTACT_PERSON, node.getContactPerson());
		addIfDefined(cfg, CFG_IP, node.getIPAddress());
		cfg.addAttribute(CFG_PORT, node.getPort());
		addIfDefined(cfg, CFG_NAME, node.getName());

		cfg.addAttribute(CFG_READ_TIMEOUT, node.getReadTimeout());
		cfg.addAttribute(CFG_CONNECT_TIMEOUT, node.getConnectTimeout());

		cfg.addAttribute(CFG_PRIO_WEIGHT, node.getPriorityWeight());

		cfg.addAttribute(CFG_RETRIEVE_SERVICE_HANDLE_NAME,
						node.getRetrieveHandleServiceName());
		cfg.addAttribute(CFG_SUPPRESS_MAX_DICOM_QUERY_SIZE,
						node.isSuppressMaxDicomQuerySize());
		cfg.addAttribute(CFG_IMPORT_RECEIVED_IMAGES,
						node.getImportReceiveImages().toString());

		// store import parameter
		ConfigurationElement importCFG = ImageUploadParameter
						.storeImportConfig(node.getImportParameter());
		if (importCFG != null) {
			cfg.addChild(importCFG);
		}

		// Built with cfg as its parent and never added via addChild.
		ConfigurationElement dcmSendCFG =
						new ConfigurationElement(CFG_DICOM_SEND_CONFIGURATION, cfg);
		dcmSendCFG.addAttribute(CFG_LOCAL_ADDRESS, node.getLocalAddress());
		dcmSendCFG.addAttribute(CFG_LOCAL_STORAGE_SCP_PORT,
						node.getLocalStorageSCPPort());
		dcmSendCFG.addAttribute(CFG_REQUEST_SERVICE_HANDLE_NAME,
						node.getRequestHandleServiceName());

		// Credentials are written only as a pair, matching the rule in parseAuthenticationUser.
		storeAuthenticationUser(cfg, node);

		logger.debug("Stored remote Database node {} to {}.", node, cfg);
		return cfg;
	}

	/**
	 * Stores the authentication user information.
	 */
	private static void storeAuthenticationUser(ConfigurationElement cfg,
					RemoteDBNode node) {
		String valueA = node.getRemoteAuthenticationUserLogin();
		String valueB = node.getRemoteAuthenticationUserPW();
		if (StringTool.isDefined(valueA) && StringTool.isDefined(valueB)) {
			cfg.addAttribute(CFG_AUTHENTICATION_USER_LOGIN, valueA);
			cfg.addAttribute(CFG_AUTHENTICATION_USER_PW, valueB);
		}
	}

	/**
	 * Creates a new default configuration for a remote database node.
	 *
	 * @return default configuration.
	 */
	public static ConfigurationElement newDefaultConfig() {
		// Minimal node for a new configuration: loopback address and port 1111, which is also
		// create's default port.
		ConfigurationElement cfg = new ConfigurationElement(CFG_CHILD_NAME);

		cfg.addAttribute(CFG_IP, "127.0.0.1");
		cfg.addAttribute(CFG_PORT, "1111");

		return cfg;
	}

	/**
	 * Parses collator settings from the given configuration and return the corresponding collator.
	 *
	 * @param config configuration.
	 * @return the parsed collator.
	 * @throws ConfigurationException if the configuration is invalid.
	 */
	public static final Collator
	getCollator(ConfigurationElement config, Logger logger)
					throws ConfigurationException {

		RemoteDBCollatorAdapter adapter = createCollator(config);

		logger.debug(
						"Gets the Collator for the locale: " + adapter.getLocale());
		// An unset locale arrives here as the string "default", which Locales resolves.
		Locale locale = Locales.getLocale(adapter.getLocale());
		Collator collator = Collator.getInstance(locale);

		// set the strength
		logger.debug("sets the strength to : " + adapter.getStrength());
		collator.setStrength(adapter.getStrength());

		// set the decomposition mode
		logger.debug("sets the decomposition mode to : "
						+ adapter.getDecomposition());
		collator.setDecomposition(adapter.getDecomposition());

		// done
		return collator;
	}

	public static final RemoteDBCollatorAdapter
	createCollator(ConfigurationElement config)
					throws ConfigurationException {

		RemoteDBCollatorAdapter adapter = new RemoteDBCollatorAdapter();

		//gets the locale
		String localeString =
						config.getStringValue(CFG_COLLATOR_LOCALE, "default");

		adapter.setLocale(localeString);

		// 0..3 are the java.text.Collator strengths PRIMARY, SECONDARY, TERTIARY and IDENTICAL;
		// the default 0 is PRIMARY.
		int strength =
						config.getIntValueMinMaxDefault(CFG_COLLATOR_STRENGTH, 0,
										3, 0);
		adapter.setStrength(strength);

		// 0..2 are NO_DECOMPOSITION, CANONICAL_DECOMPOSITION and FULL_DECOMPOSITION; the default 1
		// is canonical.
		int decomposition =
						config.getIntValueMinMaxDefault(CFG_COLLATOR_DECOMPOSITION,
										0, 2, 1);
		adapter.setDecomposition(decomposition);

		// done
		return adapter;
	}

	public static final ConfigurationElement
	storeCollator(RemoteDBCollatorAdapter adapter) {
		// Writes the same lower-case keys that createCollator reads.
		ConfigurationElement config = new ConfigurationElement(CFG_COLLATOR_NAME);
		config.addAttribute(CFG_COLLATOR_LOCALE, adapter.getLocale());
		config.addAttribute(CFG_COLLATOR_STRENGTH, adapter.getStrength());
		config.addAttribute(CFG_COLLATOR_DECOMPOSITION,
						adapter.getDecomposition()
		);
		return config;
	}

	/**
	 * Parses configuration of remote database nodes from a configuration element. Returns all enabled nodes.
	 */
	public static RemoteDBNodeConfiguration
	parseConfiguration(ConfigurationElement config, Logger logger)
					throws ConfigurationException {
		return parseConfiguration(config, logger, false);
	}

	/**
	 * Parses configuration of remote database nodes from a configuration element. Returns all configured nodes.
	 */
	public static RemoteDBNodeConfiguration
	parseConfiguration(ConfigurationElement config, Logger logger,
					boolean keepDisabled) throws ConfigurationException {
		ConfigurationElement elem = config.getChild(CFG_ROOT_NAME);
		RemoteDBNodeConfiguration newConfig = new RemoteDBNodeConfiguration();
		// A missing root or a root with no children yields an empty configuration with no collator
		// set.
		if ((elem == null) || (elem.getChildCount() == 0)) {
			logger.info("No remote database nodes available.");
		} else {
			ConfigurationElement[] serverList =
							elem.getAllChildrenWithName(CFG_CHILD_NAME);
			// Get the Collator
			ConfigurationElement[] collatorList =
							elem.getAllChildrenWithName(CFG_COLLATOR_NAME);
			// More than one Collator element is rejected before any node is parsed.
			if ((collatorList != null) && (collatorList.length > 1)) {
				logger.error("only one collator configuration is allowed");
				throw new ConfigurationException(
								"only one collator configuration is allowed");
			}
			// Nodes are parsed before the collator, so a bad node aborts the load before the
			// collator is built.
			if (serverList != null && serverList.length != 0) {
				parseNodes(serverList, newConfig, logger, keepDisabled);
			}
			logger.info("Initialized #{} remote database node(s).",
							new Supplier[]{newConfig::size});

			// Without a Collator element, the configuration keeps whatever collator
			// RemoteDBNodeConfiguration has by default.
			if ((collatorList != null) && (collatorList.length > 0)) {
				Collator collator =
								getCollator(collatorList[0], logger);
				newConfig.setCollator(collator);
			}
		}
		return newConfig;
	}

	/**
	 * Parses configuration of remote database node configuration elements.
	 */
	protected static void parseNodes(ConfigurationElement[] serverList,
					RemoteDBNodeConfiguration newConfig, Logger logger, boolean keepDisabled)
					throws ConfigurationException {
				/*
				 * Create the nodes
				 */
		for (ConfigurationElement element : serverList) {
			// Every element goes through create, disabled ones included, so a disabled node with
			// invalid settings still fails the load.
			RemoteDBNode node = create(element, logger);
			if (keepDisabled || node.isEnabled()) {
				logger.debug("Add remote database node: {}", node);
				newConfig.add(node);
			} else {
				logger.info("Ignoring disabled remote database node '{}'",
								new Supplier[]{node::getName});
			}
		}
	}

	/**
	 * Parses collator configuration from a configuration element.
	 *
	 * @param config the configuration element to be parsed.
	 * @return the collator corresponding to the configuration element.
	 * @throws ConfigurationException on parse errors.
	 */
	public static RemoteDBCollatorAdapter
	parseCollatorConfiguration(ConfigurationElement config)
					throws ConfigurationException {
		// Returns null when the config, the RemoteDatabaseNodes root or the Collator child is
		// missing.
		if (config == null) {
			return null;
		}

		ConfigurationElement elem = config.getChild(CFG_ROOT_NAME);
		if (elem == null) {
			return null;
		}

		ConfigurationElement collator = elem.getChild(CFG_COLLATOR_NAME);
		if (collator == null) {
			return null;
		}

		return createCollator(collator);
	}
}
