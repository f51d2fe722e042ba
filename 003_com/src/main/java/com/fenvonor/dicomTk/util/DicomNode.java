/*
 * Holds the connection settings of one DICOM peer (host, ports, AE titles, PDU size and which SCP
 * roles it offers) as public mutable fields. Instances come from the copy constructor, from
 * explicit arguments, or from a ConfigurationElement. getConfig writes the fields back into an
 * element tree whose attribute and child names are the ones the configuration constructor reads,
 * so a node can be stored and reloaded. In both the configuration and the init constructors, every
 * role-specific port starts equal to the main port. toString renders a multi-line summary, and
 * getRetrieveAETitle picks the AE title used for retrieval.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.Date;

public class DicomNode implements Serializable {

	/**
	 * Attribute names read by the configuration constructor and written by getConfig. Port, user,
	 * timeout and timestamp keys sit on the DicomNode element itself. QRPort, MovePort,
	 * MoveDestinationAETitle, StoragePort and handleServiceName sit on the role child elements.
	 */
	public static final String NODE_CFG_TIMEOUT = "timeout";
	public static final String NODE_CFG_NAME = "name";
	public static final String NODE_CFG_CHECK_VALUE = "checkValue";
	public static final String NODE_CFG_USER_NAME = "userName";
	public static final String NODE_CFG_COMMITMENT_PORT = "CommitmentPort";
	public static final String NODE_CFG_STORAGE_PORT = "StoragePort";
	public static final String NODE_CFG_QR_PORT = "QRPort";
	public static final String NODE_CFG_MOVE_PORT = "MovePort";
	public static final String NODE_CFG_PRINT_PORT = "PrintPort";
	public static final String NODE_CFG_NOTIFICATION_PORT = "NotificationPort";
	public static final String NODE_CFG_HIDE_IN_VIEWER = "hideInViewer";
	public static final String NODE_CFG_HANDLE_SERVICE_NAME = "handleServiceName";
	public static final String NODE_CFG_DICOM_STORAGE_SCU_SERVICE_NAME = "DicomStorageSCUServiceName";
	public static final String NODE_CFG_MOVE_AE_TITLE = "MoveAETitle";
	public static final String NODE_MOVE_DESTINATION_AE_TITLE = "MoveDestinationAETitle";
	public static final String NODE_CFG_QUERY_RETRIEVE_SCP = "DicomQueryRetrieveSCP";
	public static final String NODE_CFG_STORAGE_SCP = "StorageSCP";
	public static final String NODE_CFG_MAX_PDU_SIZE = "MaxPDUSize";
	public static final String NODE_CFG_CALLING_AE_TITLE = "CallingAETitle";
	public static final String NODE_CFG_DESCRIPTION = "Description";
	public static final String NODE_CFG_AE_TITLE = "AETitle";
	public static final String NODE_CFG_PORT = "Port";
	public static final String NODE_CFG_HOST = "Host";
	public static final String NODE_CFG_FAILOVER_HOST = "FailoverHost";
	public static final String NODE_CFG_CLIENT_DISPLAY_ORDER = "ClientDisplayOrder";
	public static final String NODE_CFG_CREATION_TIMESTAMP = "CreationTimestamp";
	public static final String NODE_CFG_LAST_UPDATE_TIMESTAMP = "LastUpdateTimestamp";
	
	/**
	 * Serialized instances stay readable while this value is unchanged; changing it makes older
	 * serialized forms fail to deserialize.
	 */
	static final long serialVersionUID = 3017112519642461521L;

	public static final String TYPE_ALL = "TYPE_ALL";
	public static final String TYPE_STORAGE_SCP = "TYPE_STORAGE_SCP";
	public static final String TYPE_NOTIFICATION_SCP = "TYPE_NOTIFICATION_SCP";
	public static final String TYPE_QR_SCP = "TYPE_QR_SCP";
	public static final String TYPE_PRINT_SCP = "TYPE_PRINT_SCP";

	/**
	 * Callers read and write these fields directly and no method checks them, so the range rules
	 * apply only in the configuration constructor.
	 */
	public String name = null;
	public String host = null;
	public String failoverHost = null;
	/**
	 * Main port; commitmentPort and the role ports default to it, and getConfig writes at least 1
	 * for it.
	 */
	public int port = 0;
	public int commitmentPort = 0;
	public String aeTitle = null;
	public String description = null;
	public String callingAETitle = null;
	public int timeout = 0;
	public String moveAETitle = null;

	public boolean queryRetrieveSCP = false;
	public int queryRetrieveSCPPort = 0;
	/**
	 * Set from the configuration only when the query/retrieve child is enabled; toString hides it
	 * when it equals port or queryRetrieveSCPPort.
	 */
	public int movePort = 0;

	public boolean storageSCP = false;
	public int storageSCPPort = 0;

	public boolean printSCP = false;
	public int printSCPPort = 0;
	
	public boolean dicomStudyContentNotificationSCP = false;
	public int dicomStudyContentNotificationSCPPort = 0;

	/**
	 * The configuration constructor gives this a default value, and an enabled DicomStorageSCP
	 * child carrying handleServiceName replaces it.
	 */
	public String dicomStorageSCUServiceName = null;
	public String dicomPrintSCUServiceName = null;

	public String userName = null;
	public String checkValue = null;
	public boolean hideInViewer = false;
	public int maxPDUSize = 0;
	public String sslConfiguration = null;
	public int clientDisplayOrder = 0;
	/**
	 * -1 marks an unset timestamp. getConfig omits values that are not positive, and on reload the
	 * configuration constructor then falls back to the current time.
	 */
	public long creationTimestamp = -1;
	public long lastUpdateTimestamp = -1;

	public DicomNode() {
		
	}
	
	/**
	 * Copies every instance field one by one, so a field added to the class must also be added
	 * here or the copy keeps that field's default.
	 */
	public DicomNode(DicomNode clone) {
		this.name = clone.name;
		this.host = clone.host;
		this.failoverHost = clone.failoverHost;
		this.port = clone.port;
		this.commitmentPort = clone.commitmentPort;
		this.aeTitle = clone.aeTitle;
		this.description = clone.description;
		this.callingAETitle = clone.callingAETitle;
		this.timeout = clone.timeout;
		this.moveAETitle = clone.moveAETitle;

		this.queryRetrieveSCP = clone.queryRetrieveSCP;
		this.queryRetrieveSCPPort = clone.queryRetrieveSCPPort;
		this.movePort  = clone.movePort;
		this.storageSCP = clone.storageSCP;
		this.storageSCPPort = clone.storageSCPPort;
		this.printSCP = clone.printSCP;
		this.printSCPPort = clone.printSCPPort;
		this.dicomStudyContentNotificationSCP = clone.dicomStudyContentNotificationSCP;
		this.dicomStudyContentNotificationSCPPort = clone.dicomStudyContentNotificationSCPPort;
		this.dicomStorageSCUServiceName = clone.dicomStorageSCUServiceName;
		this.dicomPrintSCUServiceName = clone.dicomPrintSCUServiceName;
		this.userName = clone.userName;
		this.checkValue = clone.checkValue;
		this.hideInViewer = clone.hideInViewer;
		this.maxPDUSize = clone.maxPDUSize;
		this.sslConfiguration = clone.sslConfiguration;
		this.clientDisplayOrder = clone.clientDisplayOrder;
		this.creationTimestamp = clone.creationTimestamp;
		this.lastUpdateTimestamp = clone.lastUpdateTimestamp;
	}
	
	/**
	 * Constructor for remote dicom stores
	 * 
	 * @param name name of the node
	 * @param host remote host name or ip
	 * @param port port of the remote store application
	 * @param aeTitle AE title of the remote store application
	 * @param description description of the node
	 * @param callingAETitle calling AE title
	 * @param maxPDUSize largest pdu size
	 * @param storageSCP flag, whether storage scp is enabled
	 * @param queryRetrieveSCP flag, wether query/retrieve scp is enabled
	 * @param moveAETitle ae_title, query  make use of for c-move
	 * @param dicomStorageSCUServiceName default service used for this node
	 */
	public DicomNode(String name, String host, int port, String aeTitle, String description, 
			String callingAETitle, int maxPDUSize, boolean storageSCP,
			boolean queryRetrieveSCP, String moveAETitle, String dicomStorageSCUServiceName) {
		// Delegates with hideInViewer true and -1 for display order and both timestamps. getConfig
		// writes none of those three values, so a node built here and reloaded from its config
		// gets display order 0 and the reload time as both timestamps.
		this(name, host, port, aeTitle, description, callingAETitle, maxPDUSize,
				storageSCP, queryRetrieveSCP, moveAETitle,
				dicomStorageSCUServiceName, true, -1, -1, -1);
	}

	/**
	 * This constructor retrieves the dicom node information from the given
	 * configuration element
	 * 
	 * @param cfg
	 *            ConfigurationElement with the DicomNode info
	 * @throws ConfigurationException
	 */
	public DicomNode(ConfigurationElement cfg) throws ConfigurationException {
		// Read before the try block so the wrapping message below can include the name; a failure
		// on this line propagates without being wrapped.
		name = cfg.getStringValue(NODE_CFG_NAME);
		try {
			host = cfg.getStringValue(NODE_CFG_HOST);
			failoverHost = cfg.getStringValue(NODE_CFG_FAILOVER_HOST, null);
			// Port is bounded to 1..65536, with 104 from DicomParameter.JIVEXPORT passed as the
			// fallback.
			this.port = cfg.getIntValueMinMaxDefault(NODE_CFG_PORT, 1, 65536,
					DicomParameter.JIVEXPORT);
			this.aeTitle = cfg.getStringValue(NODE_CFG_AE_TITLE);
			this.description = cfg.getStringValue(NODE_CFG_DESCRIPTION);
			this.callingAETitle = cfg.getStringValue(NODE_CFG_CALLING_AE_TITLE,
					DicomParameter.AE_TITLE);
			// PDU size has a lower bound of 1024 and is passed 32768 from
			// DicomParameter.MAXPDUSIZE as the fallback.
			this.maxPDUSize = cfg.getIntValueMinMaxDefault(
					NODE_CFG_MAX_PDU_SIZE, 1024, Integer.MAX_VALUE,
					DicomParameter.MAXPDUSIZE);
			// The main port is passed as the fallback when no commitment port is configured.
			this.commitmentPort = cfg.getIntValue(NODE_CFG_COMMITMENT_PORT,
					this.port);
			// Every role port starts at the main port and both role flags start off. The child
			// blocks below only override these, so with Port 104 and no children every role uses
			// 104.
			this.storageSCPPort = this.port;
			this.queryRetrieveSCPPort = this.port;
			this.movePort = this.port;
			this.printSCPPort = this.port;
			this.dicomStudyContentNotificationSCPPort = this.port;
			this.storageSCP = false;
			this.queryRetrieveSCP = false;

			moveAETitle = null;

			// Default service, unless the storage SCP child names another one
			dicomStorageSCUServiceName = "JiveX";

			// Optional attributes are guarded by checkForAttribute, so absent ones keep their
			// field defaults: null for strings, 0 for timeout.
			if (cfg.checkForAttribute(NODE_CFG_USER_NAME))
				userName = cfg.getStringValue(NODE_CFG_USER_NAME);

			if (cfg.checkForAttribute(NODE_CFG_CHECK_VALUE))
				this.checkValue = cfg.getStringValue(NODE_CFG_CHECK_VALUE);

			if (cfg.checkForAttribute(NODE_CFG_TIMEOUT))
				this.timeout = cfg.getIntValue(NODE_CFG_TIMEOUT);

			this.hideInViewer = cfg.getBooleanValue(NODE_CFG_HIDE_IN_VIEWER,
					false);

			this.clientDisplayOrder = cfg.getIntValue(NODE_CFG_CLIENT_DISPLAY_ORDER, 0);

			// A missing timestamp becomes the load time, so a node saved without timestamps gets
			// new ones on every reload.
			this.creationTimestamp = cfg.getLongValue(NODE_CFG_CREATION_TIMESTAMP,
					System.currentTimeMillis());

			this.lastUpdateTimestamp = cfg.getLongValue(NODE_CFG_LAST_UPDATE_TIMESTAMP,
					System.currentTimeMillis());
			

			// Overrides happen only when the child exists and its enabled flag is true. Example:
			// Port 104 with an enabled child holding QRPort 11112 and no MovePort gives
			// queryRetrieveSCPPort 11112 and movePort 104.
			if (cfg.isExisting(NODE_CFG_QUERY_RETRIEVE_SCP)) {
				ConfigurationElement rcfgQuery = cfg
						.getChild(NODE_CFG_QUERY_RETRIEVE_SCP);
				this.queryRetrieveSCP = rcfgQuery.getBooleanValue(
						"enabled",
						false);
				if (this.queryRetrieveSCP) {
					if(rcfgQuery.checkForAttribute(NODE_CFG_QR_PORT))
						queryRetrieveSCPPort = rcfgQuery.getIntValueMinMax(
								NODE_CFG_QR_PORT, 1, 65536);
						
					if(rcfgQuery.checkForAttribute(NODE_CFG_MOVE_PORT))
						movePort = rcfgQuery.getIntValueMinMax(
								NODE_CFG_MOVE_PORT, 1, 65536);
						
					if(rcfgQuery.checkForAttribute(NODE_MOVE_DESTINATION_AE_TITLE))
						moveAETitle = rcfgQuery.getStringValue(NODE_MOVE_DESTINATION_AE_TITLE);
				}
					
			}

			// Same child name that getConfig writes. When the child is enabled it may set the
			// storage port and replace the default service name.
			if (cfg.isExisting("DicomStorageSCP")) {
				ConfigurationElement rcfgStore = cfg
						.getChild("DicomStorageSCP");
				this.storageSCP = rcfgStore.getBooleanValue(
						"enabled",
						false);
				if (this.storageSCP) {
					if(rcfgStore.checkForAttribute(NODE_CFG_STORAGE_PORT))
						this.storageSCPPort = rcfgStore.getIntValueMinMax(
								NODE_CFG_STORAGE_PORT, 1, 65536);

					if(rcfgStore.checkForAttribute(NODE_CFG_HANDLE_SERVICE_NAME))
						dicomStorageSCUServiceName = rcfgStore
								.getStringValue(NODE_CFG_HANDLE_SERVICE_NAME);
				}
			}
			
			// Only the enabled flag is read, so the notification port stays equal to the main
			// port.
			if (cfg.isExisting("DicomStudyContentNotificationSCP")) {
				ConfigurationElement CfgNotification = cfg
						.getChild("DicomStudyContentNotificationSCP");
				this.dicomStudyContentNotificationSCP = CfgNotification.getBooleanValue(
						"enabled",
						false);
			}
		} catch (Exception e) {
			// Any exception after the name is read is wrapped with the node name for context.
			throw new ConfigurationException(
					"Failed initializing DicomNode: " + name, e);
		}
	}

	/**
	 * Init constructor
	 */
	public DicomNode(String name, String host, int port, String aeTitle, String description, 
			String callingAETitle, int maxPDUSize, boolean storageSCP,
			boolean queryRetrieveSCP, String moveAETitle,
			String dicomStorageSCUServiceName, boolean hideInViewer,
			int clientDisplayOrder, long creationTimestamp, long lastUpdateTimestamp) {
		// Commitment and all role ports copy the given port. failoverHost, timeout, printSCP, the
		// notification flag, userName, checkValue, dicomPrintSCUServiceName and sslConfiguration
		// keep their field defaults.
		this.name = name;
		this.host = host;
		this.port = port;
		this.commitmentPort = this.port;
		this.storageSCPPort = this.port;
		this.queryRetrieveSCPPort = this.port;
		this.movePort = this.port;
		this.printSCPPort = this.port;
		this.dicomStudyContentNotificationSCPPort = this.port;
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


	public String toString() {
		// Role ports are listed only when they differ from the main port and are positive; the
		// notification port only needs to differ. movePort is also hidden when it equals
		// queryRetrieveSCPPort. Example: port 104 with QR and move both 11112 prints only the QR
		// port.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("Name: ").append(name);
		sb.append("\n|   Description: ").append(description);
		sb.append("\n|   Host: ").append(host);
		if (failoverHost != null)
			sb.append("\n|   FailOverHost: ").append(failoverHost);
		sb.append("\n|   Port: ").append(port);
		if (commitmentPort != port && commitmentPort > 0)
			sb.append("\n|   Commitment Port: ").append(commitmentPort);

		if (storageSCPPort != port && storageSCPPort > 0)
			sb.append("\n|   DICOM Storage SCP Port: ").append(storageSCPPort);
		if (queryRetrieveSCPPort != port && queryRetrieveSCPPort > 0)
			sb.append("\n|   DICOM Query Retrieve SCP Port: ").append(
					queryRetrieveSCPPort);
		if (movePort != port && movePort != queryRetrieveSCPPort && movePort > 0)
			sb.append("\n|   DICOM Move Port: ").append(movePort);
		if (printSCPPort != port && printSCPPort > 0)
			sb.append("\n|   DICOM Print SCP Port: ").append(printSCPPort);
		if (dicomStudyContentNotificationSCPPort != port)
			sb.append("\n|   DICOM Study Content Notification SCP Port: ").append(dicomStudyContentNotificationSCPPort);
		
		sb.append("\n|   Max PDU Size: ").append(maxPDUSize);
		sb.append("\n|   AE Title: ").append(aeTitle);
		sb.append("\n|   Calling AE Title: ").append(callingAETitle);
		sb.append("\n|   Check Value: ").append(checkValue);
		sb.append("\n|   User Name: ").append(userName);
		sb.append("\n|   Storage SCP: ").append(storageSCP);
		sb.append("\n|   Print SCP: ").append(printSCP);
		sb.append("\n|   Query Retrieve SCP: ").append(queryRetrieveSCP);
		sb.append("\n|   Study Content Notification SCP: ").append(dicomStudyContentNotificationSCP);
		sb.append("\n|   Move Destination AE Title: ").append(moveAETitle);
		sb.append("\n|   Dicom Print SCU Service Name: ").append(dicomPrintSCUServiceName);
		sb.append("\n|   Hide In Viewer: ").append(hideInViewer);
		sb.append("\n|   Client Sort Order: ").append(clientDisplayOrder);
		// Timestamps are wrapped in Date, so an unset -1 prints as one millisecond before the
		// epoch in local time.
		sb.append("\n|   Creation Timestamp: ").append(new Date(creationTimestamp));
		sb.append("\n|   Last Update Timestamp: ").append(new Date(lastUpdateTimestamp));
		sb.append("\n|   Timeout: ").append(timeout);
		return sb.toString();
	}

	/**
	 * Builds the tree the configuration constructor reads back. Optional numeric attributes are
	 * written only when positive. The storage, notification and query/retrieve children are added
	 * on every call, and the query/retrieve child always carries QRPort and MovePort.
	 */
	public ConfigurationElement getConfig() {
		ConfigurationElement cfg = new ConfigurationElement("DicomNode");
		cfg.addAttribute(NODE_CFG_NAME, name);
		cfg.addAttribute(NODE_CFG_DESCRIPTION, description);
		cfg.addAttribute(NODE_CFG_HOST, host);
		if(failoverHost != null)
			cfg.addAttribute(NODE_CFG_FAILOVER_HOST, failoverHost);
		// Math.max keeps the stored port at least 1, so a port of 0 is written as 1 and stays
		// within the constructor's lower bound on reload.
		cfg.addAttribute(NODE_CFG_PORT, Integer.toString(Math.max(1,port)));
		cfg.addAttribute(NODE_CFG_AE_TITLE, aeTitle);
		cfg.addAttribute(NODE_CFG_CALLING_AE_TITLE, callingAETitle);
		cfg.addAttribute(NODE_CFG_MAX_PDU_SIZE, String.valueOf(maxPDUSize));
		if(timeout > 0)
			cfg.addAttribute(NODE_CFG_TIMEOUT, String.valueOf(timeout));
		if(commitmentPort > 0)
			cfg.addAttribute(NODE_CFG_COMMITMENT_PORT, String.valueOf(commitmentPort));
		cfg.addAttribute(NODE_CFG_HIDE_IN_VIEWER, String.valueOf(hideInViewer));
		cfg.addAttribute(NODE_CFG_CHECK_VALUE, checkValue);
		cfg.addAttribute(NODE_CFG_USER_NAME, userName);
		if(clientDisplayOrder > 0)
			cfg.addAttribute(NODE_CFG_CLIENT_DISPLAY_ORDER, String.valueOf(clientDisplayOrder));
		if(creationTimestamp > 0)
			cfg.addAttribute(NODE_CFG_CREATION_TIMESTAMP, String.valueOf(creationTimestamp));
		if(lastUpdateTimestamp > 0)
			cfg.addAttribute(NODE_CFG_LAST_UPDATE_TIMESTAMP, String.valueOf(lastUpdateTimestamp));
		
		ConfigurationElement childs = new ConfigurationElement("DicomStorageSCP");
		childs.addAttribute("enabled", String.valueOf(storageSCP));
		childs.addAttribute(NODE_CFG_HANDLE_SERVICE_NAME, dicomStorageSCUServiceName);
		if(storageSCPPort > 0)
			childs.addAttribute(NODE_CFG_STORAGE_PORT, Integer.toString(storageSCPPort));
		cfg.addChild(childs);
		childs = new ConfigurationElement("DicomStudyContentNotificationSCP");
		childs.addAttribute("enabled", String.valueOf(dicomStudyContentNotificationSCP));
		cfg.addChild(childs);
		
		childs = new ConfigurationElement(NODE_CFG_QUERY_RETRIEVE_SCP);
		childs.addAttribute("enabled", String.valueOf(queryRetrieveSCP));
		childs.addAttribute(NODE_MOVE_DESTINATION_AE_TITLE, moveAETitle);
		childs.addAttribute(NODE_CFG_QR_PORT, Integer.toString(queryRetrieveSCPPort));
		childs.addAttribute(NODE_CFG_MOVE_PORT, Integer.toString(movePort));
		cfg.addChild(childs);
		return cfg;
	}

	/**
	 * Returns moveAETitle when it is set and callingAETitle otherwise. For example, a node loaded
	 * with no MoveDestinationAETitle returns its calling AE title.
	 */
	public String getRetrieveAETitle() {
		if (moveAETitle != null)
			return moveAETitle;
		return callingAETitle;
	}
}
