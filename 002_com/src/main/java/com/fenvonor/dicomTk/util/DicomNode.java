/*
 * Holds the settings for one remote DICOM node and moves them between a configuration tree,
 * constructors and a text dump. The ConfigurationElement constructor reads a node element and its
 * optional DicomQueryRetrieveSCP, DicomStorageSCP and DicomStudyContentNotificationSCP children,
 * and getConfig writes the same shape back, so the two must change together when a setting is
 * added. Every secondary port starts equal to the main port and is replaced only through an
 * enabled child. The copy constructor, equals and hashCode each cover every instance field, so a
 * new field has to be added to all three.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds information about a dicom node target.
 */
public class DicomNode implements Serializable {
	// VARIABLES

	static final long serialVersionUID = 3017112519642461521L;

	/**
	 * Read outside the try block in the config constructor, so it is already set when a later
	 * setting fails and the error message names it.
	 */
	public String name;
	public String host;
	/**
	 * Optional; null when absent from the config, and written back or printed only when non-null.
	 */
	public String failoverHost;
	/**
	 * Main port; the config reader limits it to 1..65536 with 104 as default, and every secondary
	 * port starts as a copy of it.
	 */
	public int port;
	/**
	 * Defaults to the main port when read from config; getConfig omits it when not positive, so a
	 * 0 here reloads as the main port.
	 */
	public int commitmentPort;
	public String aeTitle;
	public String description;
	public String callingAETitle;
	/**
	 * Read as 0 when absent from the config; getConfig writes it only when positive.
	 */
	public int timeout;
	/**
	 * Null unless set; getRetrieveAETitle falls back to callingAETitle while it is null.
	 */
	public String moveAETitle;
	public boolean queryRetrieveSCP = false;
	public int queryRetrieveSCPPort;
	public int movePort;
	public boolean storageSCP = false;
	public int storageSCPPort;
	/**
	 * Neither the config reader nor getConfig touches this flag or printSCPPort, so it stays false
	 * unless set directly or copied.
	 */
	public boolean printSCP = false;
	public int printSCPPort;
	public boolean dicomStudyContentNotificationSCP = false;
	public int dicomStudyContentNotificationSCPPort;
	/**
	 * Set to a fixed name by the config reader and replaced only by handleServiceName of an
	 * enabled storage child.
	 */
	public String dicomStorageSCUServiceName;
	/**
	 * Set only by direct assignment or the copy constructor; getConfig does not write it.
	 */
	public String dicomPrintSCUServiceName;
	public String userName;
	public String checkValue;
	public boolean hideInViewer;
	private boolean includeCategoryData;
	/**
	 * 0 here, but the config reader requires at least 1024 and defaults to 32 * 1024 = 32768.
	 */
	public int maxPDUSize = 0;
	/**
	 * Null means none; reading and writing both turn an empty string into null, so an empty value
	 * is never written.
	 */
	public String sslConfiguration = null;
	/**
	 * Written back only when positive; a zero or negative value reloads as 0.
	 */
	public int clientDisplayOrder = 0;
	/**
	 * Milliseconds since the epoch; getConfig leaves out any non-positive value, so -1 reloads as
	 * the time of loading.
	 */
	public long creationTimestamp = -1;
	public long lastUpdateTimestamp = -1;
	private boolean allowDeletionForDataRetention;
	public boolean iocmTargetForRevocationOrDeletion;
	public boolean iocmTargetForSyncChanges;
	public boolean iocmTargetForSyncPatientDataChange;
	/**
	 * Read from the query/retrieve child even when that child is disabled.
	 */
	private boolean dateSingleMatching;

	// PUBLIC METHODS

	/**
	 * Default constructor.
	 */
	public DicomNode() {
	}

	/**
	 * Creates a clone from a given DicomNode.
	 *
	 * @param clone
	 */
	public DicomNode(DicomNode clone) {
		// Copies every instance field one by one, so the copy equals its source under equals;
		// String fields share the same immutable instances. A field left out here would silently
		// keep its default in copies.
		name = clone.name;
		host = clone.host;
		failoverHost = clone.failoverHost;
		port = clone.port;
		commitmentPort = clone.commitmentPort;
		aeTitle = clone.aeTitle;
		description = clone.description;
		callingAETitle = clone.callingAETitle;
		sslConfiguration = clone.sslConfiguration;
		timeout = clone.timeout;
		moveAETitle = clone.moveAETitle;
		queryRetrieveSCP = clone.queryRetrieveSCP;
		queryRetrieveSCPPort = clone.queryRetrieveSCPPort;
		movePort = clone.movePort;
		storageSCP = clone.storageSCP;
		storageSCPPort = clone.storageSCPPort;
		printSCP = clone.printSCP;
		printSCPPort = clone.printSCPPort;
		dicomStudyContentNotificationSCP = clone.dicomStudyContentNotificationSCP;
		dicomStudyContentNotificationSCPPort = clone.dicomStudyContentNotificationSCPPort;
		dicomStorageSCUServiceName = clone.dicomStorageSCUServiceName;
		dicomPrintSCUServiceName = clone.dicomPrintSCUServiceName;
		userName = clone.userName;
		checkValue = clone.checkValue;
		hideInViewer = clone.hideInViewer;
		maxPDUSize = clone.maxPDUSize;
		clientDisplayOrder = clone.clientDisplayOrder;
		creationTimestamp = clone.creationTimestamp;
		lastUpdateTimestamp = clone.lastUpdateTimestamp;
		includeCategoryData = clone.includeCategoryData;
		allowDeletionForDataRetention = clone.allowDeletionForDataRetention;
		iocmTargetForRevocationOrDeletion = clone.iocmTargetForRevocationOrDeletion;
		iocmTargetForSyncChanges = clone.iocmTargetForSyncChanges;
		iocmTargetForSyncPatientDataChange = clone.iocmTargetForSyncPatientDataChange;
		dateSingleMatching = clone.dateSingleMatching;
	}

	/**
	 * Constructor for use with optional/default parameters
	 *
	 * @param name
	 * @param host
	 * @param port
	 * @param aeTitle
	 * @param description
	 * @param callingAETitle
	 * @param maxPDUSize
	 * @param storageSCP
	 * @param queryRetrieveSCP
	 * @param moveAETitle
	 * @param dicomStorageSCUServiceName
	 */
	public DicomNode(String name, String host, int port, String aeTitle, String description, String callingAETitle,
			int maxPDUSize, boolean storageSCP, boolean queryRetrieveSCP, String moveAETitle,
			String dicomStorageSCUServiceName) {
		// Delegates to the full constructor with hideInViewer true, clientDisplayOrder -1 and both
		// timestamps -1; getConfig omits these negative values, so such a node reloaded from its
		// own config gets display order 0 and timestamps equal to the load time.
		this(name, host, port, aeTitle, description, callingAETitle, maxPDUSize, storageSCP, queryRetrieveSCP,  moveAETitle, dicomStorageSCUServiceName, true, -1, -1, -1);
	}

	/**
	 * Constructor taking a config element.
	 *
	 * @param cfg
	 * @throws com.fenvonor.tools.config.main.ConfigurationException
	 */
	public DicomNode(ConfigurationElement cfg) throws ConfigurationException {
		// The name lookup sits outside the try, so a failure there propagates unwrapped, while any
		// later failure is wrapped in a ConfigurationException naming the node.
		name = cfg.getStringValue("name");
		try {
			host = cfg.getStringValue("Host");
			failoverHost = cfg.getStringValue("FailoverHost", null);

			port = cfg.getIntValueMinMaxDefault("Port", 1, 65536, 104);
			aeTitle = cfg.getStringValue("AETitle");
			description = cfg.getStringValue("Description");
			callingAETitle = cfg.getStringValue("CallingAETitle", "JIVEX");
			sslConfiguration = StringTool.emptyToNull(cfg.getStringValue("sslConfiguration", null)); // empty is stored as null
			maxPDUSize = cfg.getIntValueMinMaxDefault("MaxPDUSize", 1024, Integer.MAX_VALUE, 32 * 1024);
			// CommitmentPort falls back to the main port parsed just above, so this read must stay
			// after the Port read.
			commitmentPort = cfg.getIntValue("CommitmentPort", port);
			// Secondary ports are seeded from the main port and replaced below only by an enabled
			// child's attribute; for example Port 11112 with no children leaves all of them at
			// 11112, and toString then prints none of them.
			storageSCPPort = port;
			queryRetrieveSCPPort = port;
			movePort = port;
			printSCPPort = port;
			dicomStudyContentNotificationSCPPort = port;
			// These start disabled; only the child sections below can enable the services or set a
			// move AE title.
			storageSCP = false;
			queryRetrieveSCP = false;
			moveAETitle = null;
			dicomStorageSCUServiceName = "JiveX";
			userName = cfg.getStringValue("userName", null);
			checkValue = cfg.getStringValue("checkValue", null);
			timeout = cfg.getIntValue("timeout", 0);
			hideInViewer = cfg.getBooleanValue("hideInViewer", false);
			includeCategoryData = cfg.getBooleanValue("includeCategoryData", false);
			allowDeletionForDataRetention = cfg.getBooleanValue("allowDeletionForDataRetention", false);

			clientDisplayOrder = cfg.getIntValue("ClientDisplayOrder", 0);
			// A missing timestamp becomes the current time, so each load of an element without it
			// yields a different value.
			creationTimestamp = cfg.getLongValue("CreationTimestamp", System.currentTimeMillis());
			lastUpdateTimestamp = cfg.getLongValue("LastUpdateTimestamp", System.currentTimeMillis());

			iocmTargetForRevocationOrDeletion = cfg.getBooleanValue("iocmTargetForRevocationOrDeletion", false);
			iocmTargetForSyncChanges = cfg.getBooleanValue("iocmTargetForSyncChanges", false);
			iocmTargetForSyncPatientDataChange = cfg.getBooleanValue("iocmTargetForSyncPatientDataChange", false);

			// The enabled flag and DateSingleMatching are always read here, but QRPort, MovePort
			// and MoveDestinationAETitle only when enabled and present; a disabled child keeps the
			// main port and a null move AE title.
			if (cfg.isExisting("DicomQueryRetrieveSCP")) {
				ConfigurationElement qrConfig = cfg.getChild("DicomQueryRetrieveSCP");

				queryRetrieveSCP = qrConfig.getBooleanValue("enabled", false);
				dateSingleMatching = qrConfig.getBooleanValue("DateSingleMatching", false);
				if (queryRetrieveSCP) {
					if(qrConfig.checkForAttribute("QRPort")){
						// Child port attributes use the same 1..65536 limit but take no default,
						// since their presence was checked first.
						queryRetrieveSCPPort = qrConfig.getIntValueMinMax("QRPort", 1, 65536);
					}
					if(qrConfig.checkForAttribute("MovePort")){
						movePort = qrConfig.getIntValueMinMax("MovePort", 1, 65536);
					}
					if(qrConfig.checkForAttribute("MoveDestinationAETitle")){
						moveAETitle = qrConfig.getStringValue("MoveDestinationAETitle");
					}
				}
			}

			// StoragePort and handleServiceName are applied only when this child is enabled and
			// the attribute is present.
			if (cfg.isExisting("DicomStorageSCP")) {
				ConfigurationElement storeConfig = cfg.getChild("DicomStorageSCP");
				storageSCP = storeConfig.getBooleanValue("enabled", false);
				if (storageSCP) {
					if(storeConfig.checkForAttribute("StoragePort")){
						storageSCPPort = storeConfig.getIntValueMinMax("StoragePort", 1, 65536);
					}
					if(storeConfig.checkForAttribute("handleServiceName")){
						dicomStorageSCUServiceName = storeConfig.getStringValue("handleServiceName");
					}
				}
			}

			// Only the enabled flag is read, so the notification port always stays equal to the
			// main port.
			if (cfg.isExisting("DicomStudyContentNotificationSCP")) {
				ConfigurationElement notificationConfig = cfg.getChild("DicomStudyContentNotificationSCP");
				dicomStudyContentNotificationSCP = notificationConfig.getBooleanValue("enabled", false);
			}
		} catch (Exception e) {
			// Wraps every failure after the name lookup, runtime exceptions included, and carries
			// the node name in the message.
			throw new ConfigurationException("Failed initializing DicomNode: " + name, e);
		}
	}

	/**
	 * Full constructor.
	 *
	 * @param name
	 * @param host
	 * @param port
	 * @param aeTitle
	 * @param description
	 * @param callingAETitle
	 * @param maxPDUSize
	 * @param storageSCP
	 * @param queryRetrieveSCP
	 * @param moveAETitle
	 * @param dicomStorageSCUServiceName
	 * @param hideInViewer
	 * @param clientDisplayOrder
	 * @param creationTimestamp
	 * @param lastUpdateTimestamp
	 */
	public DicomNode(String name, String host, int port, String aeTitle, String description, String callingAETitle,
			int maxPDUSize, boolean storageSCP, boolean queryRetrieveSCP, String moveAETitle,
			String dicomStorageSCUServiceName, boolean hideInViewer, int clientDisplayOrder, long creationTimestamp,
			long lastUpdateTimestamp) {
		// Sets every secondary port to the given port, matching the config reader's defaults;
		// failoverHost, userName, checkValue, sslConfiguration, timeout and the other flags keep
		// their field defaults.
		this.name = name;
		this.host = host;
		this.port = port;
		commitmentPort = port;
		storageSCPPort = port;
		queryRetrieveSCPPort = port;
		movePort = port;
		printSCPPort = port;
		dicomStudyContentNotificationSCPPort = port;
		this.aeTitle = aeTitle;
		this.description = description;
		this.callingAETitle = callingAETitle;
		this.maxPDUSize = maxPDUSize;
		this.storageSCP = storageSCP;
		this.queryRetrieveSCP = queryRetrieveSCP;
		this.moveAETitle = moveAETitle;
		this.dicomStorageSCUServiceName = dicomStorageSCUServiceName;
		this.hideInViewer = hideInViewer;
		this.clientDisplayOrder = clientDisplayOrder;
		this.creationTimestamp = creationTimestamp;
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	public boolean isIncludeCategoryData() {
		return includeCategoryData;
	}

	public void setIncludeCategoryData(boolean includeCategoryData) {
		this.includeCategoryData = includeCategoryData;
	}

	public boolean isAllowDeletionForDataRetention() {
		return allowDeletionForDataRetention;
	}

	public void setAllowDeletionForDataRetention(boolean allowDeletion) {
		this.allowDeletionForDataRetention = allowDeletion;
	}

	/**
	 * Only the query/retrieve child of the config sets this flag when loading.
	 */
	public boolean isDateSingleMatching() {
		return dateSingleMatching;
	}

	public void setDateSingleMatching(boolean dateSingleMatching) {
		this.dateSingleMatching = dateSingleMatching;
	}

	/**
	 * Returns a multi-line description of this node's settings.
	 *
	 * @return the node settings as String
	 */
	@Override
	public String toString() {
		// Builds one line per setting, each continuation line prefixed by a vertical bar.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("Name: ").append(name);
		sb.append("\n|   Description: ").append(description);
		sb.append("\n|   Host: ").append(host);
		if (failoverHost != null) {
			sb.append("\n|   FailOverHost: ").append(failoverHost);
		}
		sb.append("\n|   Port: ").append(port);
		// Secondary ports are printed only when they differ from the main port and are positive.
		if (commitmentPort != port && commitmentPort > 0) {
			sb.append("\n|   Commitment Port: ").append(commitmentPort);
		}
		if (storageSCPPort != port && storageSCPPort > 0) {
			sb.append("\n|   DICOM Storage SCP Port: ").append(storageSCPPort);
		}
		if (queryRetrieveSCPPort != port && queryRetrieveSCPPort > 0) {
			sb.append("\n|   DICOM Query Retrieve SCP Port: ").append(queryRetrieveSCPPort);
		}
		// The move port is also hidden when it equals the query/retrieve port; with port 104, QR
		// port 11112 and move port 11112 only the QR line appears.
		if (movePort != port && movePort != queryRetrieveSCPPort && movePort > 0) {
			sb.append("\n|   DICOM Move Port: ").append(movePort);
		}
		if (printSCPPort != port && printSCPPort > 0) {
			sb.append("\n|   DICOM Print SCP Port: ").append(printSCPPort);
		}
		// Unlike the other ports this one has no positive check, so a 0 here beside a non-zero
		// main port is still printed.
		if (dicomStudyContentNotificationSCPPort != port) {
			sb.append("\n|   DICOM Study Content Notification SCP Port: ").append(dicomStudyContentNotificationSCPPort);
		}
		sb.append("\n|   Max PDU Size: ").append(maxPDUSize);
		sb.append("\n|   AE Title: ").append(aeTitle);
		sb.append("\n|   Calling AE Title: ").append(callingAETitle);
		sb.append("\n|   SSL Configuration: ").append(sslConfiguration);
		sb.append("\n|   Check Value: ").append(checkValue);
		sb.append("\n|   User Name: ").append(userName);
		sb.append("\n|   Storage SCP: ").append(storageSCP);
		sb.append("\n|   Print SCP: ").append(printSCP);
		sb.append("\n|   Query Retrieve SCP: ").append(queryRetrieveSCP);
		sb.append("\n|   Date Single Matching: ").append(dateSingleMatching);
		sb.append("\n|   Move Destination AE Title: ").append(moveAETitle);
		sb.append("\n|   Study Content Notification SCP: ").append(dicomStudyContentNotificationSCP);
		sb.append("\n|   Dicom Print SCU Service Name: ").append(dicomPrintSCUServiceName);
		sb.append("\n|   Hide In Viewer: ").append(hideInViewer);
		sb.append("\n|   Client Sort Order: ").append(clientDisplayOrder);
		// Timestamps print as Date values in the default time zone; the -1 set by the short
		// constructor shows as one millisecond before the epoch.
		sb.append("\n|   Creation Timestamp: ").append(new Date(creationTimestamp));
		sb.append("\n|   Last Update Timestamp: ").append(new Date(lastUpdateTimestamp));
		sb.append("\n|   Timeout: ").append(timeout);
		sb.append("\n|   Include Categories: ").append(includeCategoryData);
		sb.append("\n|   Allow Deletion for DataRetention: ").append(allowDeletionForDataRetention);
		sb.append("\n|   Is target for iocm revocation or deletion: ").append(iocmTargetForRevocationOrDeletion);
		sb.append("\n|   Is target for iocm sync changes: ").append(iocmTargetForSyncChanges);
		sb.append("\n|   Is target for iocm sync changes on patient data per HL7: ").append(iocmTargetForSyncPatientDataChange);
		return sb.toString();
	}

	/**
	 * Returns the ConfigurationElement for this DicomNode
	 */
	public ConfigurationElement getConfig() {
		// Writes the shape the ConfigurationElement constructor reads; values omitted here because
		// they are null or not positive come back as that reader's defaults.
		ConfigurationElement cfg = new ConfigurationElement("DicomNode");
		cfg.addAttribute("name", name);
		cfg.addAttribute("Description", description);
		cfg.addAttribute("Host", host);
		addAttributeIfNotNull("FailoverHost", failoverHost, cfg);
		// Clamped to at least 1 because the reader rejects ports below 1; a port of 0 is written
		// as 1.
		cfg.addAttribute("Port", Integer.toString(Math.max(1, port)));
		cfg.addAttribute("AETitle", aeTitle);
		cfg.addAttribute("CallingAETitle", callingAETitle);
		addAttributeIfNotNull("sslConfiguration", StringTool.emptyToNull(sslConfiguration), cfg);
		cfg.addAttribute("MaxPDUSize", String.valueOf(maxPDUSize));

		// Omitted when not positive; on reload timeout becomes 0 and the commitment port becomes
		// the main port.
		addIntegerIfGreater0("timeout", timeout, cfg);
		addIntegerIfGreater0("CommitmentPort", commitmentPort, cfg);

		cfg.addAttribute("hideInViewer", String.valueOf(hideInViewer));
		cfg.addAttribute("includeCategoryData", String.valueOf(includeCategoryData));
		cfg.addAttribute("checkValue", checkValue);
		cfg.addAttribute("userName", userName);
		// These four flags use the boolean form of addAttribute rather than String.valueOf.
		cfg.addAttribute("allowDeletionForDataRetention", allowDeletionForDataRetention);
		cfg.addAttribute("iocmTargetForRevocationOrDeletion", iocmTargetForRevocationOrDeletion);
		cfg.addAttribute("iocmTargetForSyncChanges", iocmTargetForSyncChanges);
		cfg.addAttribute("iocmTargetForSyncPatientDataChange", iocmTargetForSyncPatientDataChange);
		addIntegerIfGreater0("ClientDisplayOrder", clientDisplayOrder, cfg);
		// Non-positive timestamps are left out, and the reader then substitutes the current time.
		if (creationTimestamp > 0) {
			cfg.addAttribute("CreationTimestamp", String.valueOf(creationTimestamp));
		}
		if (lastUpdateTimestamp > 0) {
			cfg.addAttribute("LastUpdateTimestamp", String.valueOf(lastUpdateTimestamp));
		}

		// The storage child is always written, and it includes handleServiceName even when
		// disabled. The reader takes that name only from an enabled child, so a disabled node
		// reloads with the service name reset.
		ConfigurationElement storageCfg = new ConfigurationElement("DicomStorageSCP");
		storageCfg.addAttribute("enabled", String.valueOf(storageSCP));
		storageCfg.addAttribute("handleServiceName", dicomStorageSCUServiceName);
		addIntegerIfGreater0("StoragePort", storageSCPPort, storageCfg);
		cfg.addChild(storageCfg);

		// Only the enabled flag is written; the reader takes the notification port from the main
		// port.
		ConfigurationElement contentNotifyCfg = new ConfigurationElement("DicomStudyContentNotificationSCP");
		contentNotifyCfg.addAttribute("enabled", String.valueOf(dicomStudyContentNotificationSCP));
		cfg.addChild(contentNotifyCfg);

		ConfigurationElement queryCfg = new ConfigurationElement("DicomQueryRetrieveSCP");
		queryCfg.addAttribute("enabled", String.valueOf(queryRetrieveSCP));
		queryCfg.addAttribute("DateSingleMatching", String.valueOf(dateSingleMatching));
		queryCfg.addAttribute("MoveDestinationAETitle", moveAETitle);
		// QRPort is written unconditionally, while the reader uses it only when enabled is true.
		queryCfg.addAttribute("QRPort", Integer.toString(queryRetrieveSCPPort));
		// A non-positive move port is omitted and reloads as the main port when the child is
		// enabled.
		addIntegerIfGreater0("MovePort", movePort, queryCfg);
		cfg.addChild(queryCfg);

		return cfg;
	}

	/**
	 * Skips null values so optional attributes are absent rather than written empty.
	 */
	protected void addAttributeIfNotNull(String key, String value, ConfigurationElement cfg) {
		if (value != null) {
			cfg.addAttribute(key, value);
		}
	}

	/**
	 * Writes only strictly positive integers; 0 and negatives are left out, and the reader's
	 * defaults apply on reload.
	 */
	protected void addIntegerIfGreater0(String key, int value, ConfigurationElement cfg) {
		if (value > 0) {
			cfg.addAttribute(key, Integer.toString(value));
		}
	}

	@Override
	public int hashCode() {
		// Combines all 35 instance fields with the multiplier 31, using 0 for null strings, 1231
		// or 1237 for booleans and the XOR of the two 32-bit halves for longs, over the same
		// fields equals compares. Because the fields are public and mutable, changing one after
		// the node is placed in a hash-based collection changes its hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aeTitle == null) ? 0 : aeTitle.hashCode());
		result = prime * result + ((callingAETitle == null) ? 0 : callingAETitle.hashCode());
		result = prime * result + ((checkValue == null) ? 0 : checkValue.hashCode());
		result = prime * result + clientDisplayOrder;
		result = prime * result + commitmentPort;
		result = prime * result + (int) (creationTimestamp ^ (creationTimestamp >>> 32));
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((dicomPrintSCUServiceName == null) ? 0 : dicomPrintSCUServiceName.hashCode());
		result = prime * result + ((dicomStorageSCUServiceName == null) ? 0 : dicomStorageSCUServiceName.hashCode());
		result = prime * result + (dicomStudyContentNotificationSCP ? 1231 : 1237);
		result = prime * result + dicomStudyContentNotificationSCPPort;
		result = prime * result + ((failoverHost == null) ? 0 : failoverHost.hashCode());
		result = prime * result + (hideInViewer ? 1231 : 1237);
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result + (int) (lastUpdateTimestamp ^ (lastUpdateTimestamp >>> 32));
		result = prime * result + maxPDUSize;
		result = prime * result + ((moveAETitle == null) ? 0 : moveAETitle.hashCode());
		result = prime * result + movePort;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + port;
		result = prime * result + (printSCP ? 1231 : 1237);
		result = prime * result + printSCPPort;
		result = prime * result + (queryRetrieveSCP ? 1231 : 1237);
		result = prime * result + queryRetrieveSCPPort;
		result = prime * result + ((sslConfiguration == null) ? 0 : sslConfiguration.hashCode());
		result = prime * result + (storageSCP ? 1231 : 1237);
		result = prime * result + storageSCPPort;
		result = prime * result + timeout;
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + (includeCategoryData ? 1231 : 1237);
		result = prime * result + (allowDeletionForDataRetention ? 1231 : 1237);
		result = prime * result + (iocmTargetForRevocationOrDeletion ? 1231 : 1237);
		result = prime * result + (iocmTargetForSyncChanges ? 1231 : 1237);
		result = prime * result + (iocmTargetForSyncPatientDataChange ? 1231 : 1237);
		result = prime * result + (dateSingleMatching ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// DicomNode.
		if (getClass() != obj.getClass())
			return false;
		DicomNode other = (DicomNode) obj;
		// Each field is compared in turn, two null strings counting as equal, and the first
		// difference returns false.
		if (aeTitle == null) {
			if (other.aeTitle != null)
				return false;
		} else if (!aeTitle.equals(other.aeTitle))
			return false;
		if (callingAETitle == null) {
			if (other.callingAETitle != null)
				return false;
		} else if (!callingAETitle.equals(other.callingAETitle))
			return false;
		if (checkValue == null) {
			if (other.checkValue != null)
				return false;
		} else if (!checkValue.equals(other.checkValue))
			return false;
		if (clientDisplayOrder != other.clientDisplayOrder)
			return false;
		if (commitmentPort != other.commitmentPort)
			return false;
		if (creationTimestamp != other.creationTimestamp)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (dicomPrintSCUServiceName == null) {
			if (other.dicomPrintSCUServiceName != null)
				return false;
		} else if (!dicomPrintSCUServiceName.equals(other.dicomPrintSCUServiceName))
			return false;
		if (dicomStorageSCUServiceName == null) {
			if (other.dicomStorageSCUServiceName != null)
				return false;
		} else if (!dicomStorageSCUServiceName.equals(other.dicomStorageSCUServiceName))
			return false;
		if (dicomStudyContentNotificationSCP != other.dicomStudyContentNotificationSCP)
			return false;
		if (dicomStudyContentNotificationSCPPort != other.dicomStudyContentNotificationSCPPort)
			return false;
		if (failoverHost == null) {
			if (other.failoverHost != null)
				return false;
		} else if (!failoverHost.equals(other.failoverHost))
			return false;
		if (hideInViewer != other.hideInViewer)
			return false;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (lastUpdateTimestamp != other.lastUpdateTimestamp)
			return false;
		if (maxPDUSize != other.maxPDUSize)
			return false;
		if (moveAETitle == null) {
			if (other.moveAETitle != null)
				return false;
		} else if (!moveAETitle.equals(other.moveAETitle))
			return false;
		if (movePort != other.movePort)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (port != other.port)
			return false;
		if (printSCP != other.printSCP)
			return false;
		if (printSCPPort != other.printSCPPort)
			return false;
		if (queryRetrieveSCP != other.queryRetrieveSCP)
			return false;
		if (queryRetrieveSCPPort != other.queryRetrieveSCPPort)
			return false;
		if (sslConfiguration == null) {
			if (other.sslConfiguration != null)
				return false;
		} else if (!sslConfiguration.equals(other.sslConfiguration))
			return false;
		if (storageSCP != other.storageSCP)
			return false;
		if (storageSCPPort != other.storageSCPPort)
			return false;
		if (timeout != other.timeout)
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		if (includeCategoryData != other.includeCategoryData)
			return false;
		if (allowDeletionForDataRetention != other.allowDeletionForDataRetention)
			return false;
		if (iocmTargetForRevocationOrDeletion != other.iocmTargetForRevocationOrDeletion)
			return false;
		if (iocmTargetForSyncChanges != other.iocmTargetForSyncChanges)
			return false;
		if (iocmTargetForSyncPatientDataChange != other.iocmTargetForSyncPatientDataChange)
			return false;
		if (dateSingleMatching != other.dateSingleMatching)
			return false;
		return true;
	}

	/**
	 * Returns the move destination AE title when set, otherwise the calling AE title; a node
	 * loaded with its query/retrieve child disabled always yields the calling AE title.
	 */
	public String getRetrieveAETitle() {
		if (moveAETitle != null) {
			return moveAETitle;
		}
		return callingAETitle;
	}

}
