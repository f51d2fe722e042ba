package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * DicomMonitoringHandler hält eine BlockingQueue vor, in die durch log-Aufruf der Handler jederzeit eingetragen
 * werden darf, da eine BlockingQueue thread-sicher ist.
 * 
 * Außerdem ruft der Handler (alle 3 Minuten per Default) durch Implementierung des Runnable Interfaces den Thread selber auf,
 * solange Logs in der Queue existieren werden jetzt diese Logs aus der Queue gezogen und in die Log-XML Datei geschrieben.
 *
 */
public class DicomMonitoringHandler implements Runnable {
	
	public static final String MONITORING_ENABLED = "jx.cs.dicomMonitoringEnabled";
	public static final String MONITORING_FILE_WRITE_DELAY = "jx.cs.dicomMonitoringDelay";

	protected static final String TEMPORARY_SERVICE_NAME_ATTRIBUTE = "TemporaryServiceNameAttribute";

	protected Logger logger = LoggerFactory.getInstance("DicomMonitoringHandlerLogger");

	protected static DicomMonitoringHandler instance = null;
	
	protected static BlockingQueue<ConfigurationElement> queue = new LinkedBlockingQueue<ConfigurationElement>();

	private static final String OUTPUT_FILE_NAME = "cfg/dicom_monitoring.xml";

	protected static ScheduledExecutorService executor;
	protected static boolean isExecutorRunning;
	protected static boolean isDicomMonitoringEnabled;
	
	/**
	 * Private constructor to ensure singleton pattern
	 */
	private DicomMonitoringHandler(){
	}

	/**
	 * Returns the DicomMonitoringHandler instance
	 * 
	 */
	public static synchronized DicomMonitoringHandler getInstance() {
		// The property is read again on every call, so changing it takes effect on the next
		// getInstance call. Disabling stops the executor and drops queued entries. Enabling starts
		// a new executor.
		isDicomMonitoringEnabled = Boolean.parseBoolean(System.getProperty(MONITORING_ENABLED, "true"));
		if (instance == null) {
			instance = new DicomMonitoringHandler();
		} 

		if (!isDicomMonitoringEnabled && isExecutorRunning) {
			executor.shutdownNow();
			queue.clear();
			isExecutorRunning = false;
		}else if(isDicomMonitoringEnabled && !isExecutorRunning) {
    		executor = Executors.newSingleThreadScheduledExecutor();
    		// The first write happens after 1 minute. After that, each run starts the configured
    		// number of minutes (default 3) after the previous run ends. The default is also used
    		// if the property cannot be parsed.
    		executor.scheduleWithFixedDelay(instance, 1, Integer.getInteger(MONITORING_FILE_WRITE_DELAY, 3), TimeUnit.MINUTES);
    		isExecutorRunning = true;
		}
		
		return instance;
	}
	
	public boolean isDicomMonitoringEnabled() {
		return isDicomMonitoringEnabled;
	}
	
	/**
	 * Add the DicomNode information to the DicomMonitoringHandlers BlockingQueue
	 * 
	 * @param nodeCFG
	 */
	protected void addToQueue(ConfigurationElement nodeCFG) {
		queue.add(nodeCFG);
	}
	
	/**
	 * Method to queue DicomNode information for the dicom_monitoring xml file
	 * 
	 * @param serverAddress
	 * @param serverPort
	 * @param callingAETitle
	 * @param calledAETitle
	 * @param serviceName
	 */
	public void logDicomMonitoringInformation(String serverAddress, int serverPort, String callingAETitle, String calledAETitle, String serviceName) {
		// Calls made while monitoring is disabled or the executor is not running are dropped, not
		// queued.
		if (isDicomMonitoringEnabled && isExecutorRunning) {
			ConfigurationElement nodeCFG = new ConfigurationElement("DicomNode");
			// The name is the key for matching entries in the file, so one host, calling AE title
			// and port always share one entry. For example, host "pacs", AE "SCU" and port 104
			// give "pacs_SCU:104".
			String name = serverAddress + "_" + callingAETitle + ":" + serverPort;
			nodeCFG.addAttribute("name", name);
			nodeCFG.addAttribute("Host", serverAddress);
			nodeCFG.addAttribute("Port", serverPort);
			nodeCFG.addAttribute("AETitle", callingAETitle);
			nodeCFG.addAttribute("CallingAETitle", calledAETitle);
			// This attribute only carries the service name to run(). addDescription moves it into
			// Description and removes it before saving.
			nodeCFG.addAttribute(TEMPORARY_SERVICE_NAME_ATTRIBUTE, serviceName);
			addToQueue(nodeCFG);
		}
	}

	/**
	 * Method to retrieve a child element of the root element that has the given name attribute
	 * 
	 * @param root
	 * @param name
	 * @return ConfigurationElement with given name
	 * @throws ConfigurationException
	 */
	protected ConfigurationElement getChildByNameAttribute(RootElement root, String name) throws ConfigurationException {
		// An empty name aborts the whole run, so the file is not saved and later queued entries
		// wait for the next run.
		if ("".equals(name)) {
			throw new ConfigurationException("Could not log DicomMonitoring information. Unable to identify log entry - name attribute must be set.");
		}

		for (ConfigurationElement element : root.getAllChildren()) {
			String elementsName = element.getFirstAttributeValueAsString("name");
			// Children without a name attribute never match. If nothing matches, the result is
			// null.
			if (!"".equals(elementsName) && elementsName.equals(name)) {
				return element;
			}
		}

		return null;
	}

	/**
	 * Method to write the rootElement to the output file
	 * 
	 * @param root
	 * @throws IOException
	 */
	protected void saveMonitoringFile(RootElement root, File monitoringFile) throws IOException {
		root.saveConfigurationFile(monitoringFile);
	}

	/**
	 * Method to retrieve the "first seen" information from the description attribute of a log entry
	 * 
	 * @param cfg
	 * @return date
	 */
	protected String parseFirstSeenInDescription(ConfigurationElement cfg) {
		String description = cfg.getFirstAttributeValueAsString("Description");
		if (!"".equals(description)) {
			// The text relies on the format written by addDescription. The first-seen value lies
			// between the label (12 characters) and the first "|". Without both markers this
			// returns null, and the current time is used instead.
			int firstSeenIndex = description.indexOf("First seen: ");
			int pipeIndex = description.indexOf("|");

			if (firstSeenIndex != -1 && pipeIndex != -1) {
				return description.substring(firstSeenIndex + 12, pipeIndex);
			}
		}

		return null;
	}
	
	/**
	 * Appending and setting the description to a log entry
	 * 
	 * @param nodeCFG
	 * @param firstSeen
	 */
	protected void addDescription(ConfigurationElement nodeCFG, String firstSeen) {
		StringBuilder description = new StringBuilder();
		LocalDateTime now = LocalDateTime.now();
		
		// first time our DICOM Node was seen
		description.append("First seen: ");
		if(firstSeen == null) {
			description.append(now);
		} else {
			description.append(firstSeen);
		}
		
		// set or update last time where our DICOM Node was seen
		description.append("|");
		description.append("Last seen: ");
		description.append(now);
		
		// service name to identify the service which made the connection
		description.append("|");
		description.append("Service: ");
		description.append(nodeCFG.getFirstAttributeValueAsString(TEMPORARY_SERVICE_NAME_ATTRIBUTE));
		
		nodeCFG.addAttribute("Description",description.toString());
		nodeCFG.removeAttribute(TEMPORARY_SERVICE_NAME_ATTRIBUTE);
	}

	
	/**
	 * During execution remove the DicomNode information from the BlockingQueue and append a description to them and write it to a xml file
	 */
	@Override
	public void run() {
		// Every exception is caught and only logged at debug level, because a run that throws
		// would stop scheduleWithFixedDelay from running the task again.
		try {
			// if no dicom nodes were accessed, there is no need to write to the monitoring file
			if (!queue.isEmpty()) {
				// The relative path is resolved against the working directory.
				File monitoringFile = new File(OUTPUT_FILE_NAME);
				RootElement root = getRootElement(monitoringFile);

				ConfigurationElement nodeCFG;
				// This drains the queue, including entries added while the loop runs.
				while ((nodeCFG = queue.poll()) != null) {
					ConfigurationElement child = getChildByNameAttribute(root, nodeCFG.getFirstAttributeValueAsString("name"));

					String firstSeen = null;
					if (child != null) {
						firstSeen = parseFirstSeenInDescription(child);
						// The old entry is replaced so each name appears only once. Only its
						// first-seen value is carried over.
						root.removeChild(child);
					}
					
					addDescription(nodeCFG, firstSeen);
					root.addChild(nodeCFG);
				}

				// The whole file is rewritten once per run.
				saveMonitoringFile(root, monitoringFile);
			}
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Method to retrieve or create the RootElement of the monitoring file
	 * 
	 * @param monitoringFile
	 * @return
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	protected RootElement getRootElement(File monitoringFile) throws ConfigurationException, FileNotFoundException {
		RootElement root;
		if (monitoringFileExists(monitoringFile)) {
			root = getRootElementFromFile(monitoringFile);
		} else {
			root = new RootElement();
			root.setName("DICOM");
		}
		return root;
	}

	/**
	 * Method to load RootElement from an existing File
	 * 
	 * @param monitoringFile
	 * @return
	 * @throws ConfigurationException
	 * @throws FileNotFoundException
	 */
	protected RootElement getRootElementFromFile(File monitoringFile) throws ConfigurationException, FileNotFoundException {
		RootElement root;
		root = new RootElement(monitoringFile);
		return root;
	}

	/**
	 * @param monitoringFile
	 * @return <code>true</code> if the File exists
	 */
	protected boolean monitoringFileExists(File monitoringFile) {
		return monitoringFile.exists();
	}
}
