/*
 * Converts report-workflow post-processing settings in both directions between a
 * ConfigurationElement tree and config objects. Reading starts at create(ConfigurationElement),
 * which locates the Document element, checks the attributes that switched-on features need, and
 * fills a ReportWorkflowPostProcessingConfig. It then hands the DicomPDF, DicomSR and DicomTags
 * elements to the matching read helpers, each of which returns a default object when its element
 * is absent. Writing starts at create(IReportWorkflowPostProcessingConfig), which builds a
 * PostProcessing element whose children come from the create*Config helpers, and falls back to
 * createDefaultConfig for null input. All methods are static and share no mutable state.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowDicomPDFConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowDicomSRConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowDicomTagConfig;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowPostProcessingConfig;
import com.fenvonor.jiveX.general.data.reporting.utils.ReportWorkflowConfigUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.Locale;

public class RWPostProcessingConfigCreator implements ReportWorkflowConstants {

	/**
	 * Value that readDicomSRConfig stores as the SR type when the DicomSR element has no srType
	 * attribute.
	 */
	public static final String SR_BREAST_IMAGING_REPORT = "BreastImagingReport";

	/**
	 * Erzeugt eine konfiguration zum Erstellen und Ablegen eines Dokuments.
	 **/
	public static ReportWorkflowPostProcessingConfig create(
			ConfigurationElement config) throws ConfigurationException {

		ReportWorkflowPostProcessingConfig docCfg = new ReportWorkflowPostProcessingConfig();
		if (config == null) {
			throw new ConfigurationException(
					"No post processing configuration available.");
		}

		// The caller may pass either the Document element itself or its parent. When Document
		// itself is passed, the later lookups of DicomPDF, DicomSR, DicomTags and
		// PresentationStates, and of the print-job attributes, all run against that same element.
		ConfigurationElement child = null;
		if (config.getName().equals("Document")) {
			child = config;
		} else {
			child = config.getChild("Document");
		}
		if (child == null) {
			throw new ConfigurationException(
					"No reporting document configuration available.");
		}
		docCfg.setCreateDocument(child.getBooleanValue("createDocument",
				false));
		docCfg.setCreatePDF(child.getBooleanValue("createPDFDocument",
				false));
		// Template URL and handler name are required only when document creation is on. Otherwise
		// they are optional and fall back to "" and null below.
		if (docCfg.isCreateDocument()) {
			if (!child.checkForAttribute("documentTemplateURL")) {
				throw new ConfigurationException(
						"Missing Attribute 'documentTemplateURL' in Configuration="
								+ child.getPathToRoot());
			}
			if (!child.checkForAttribute("documentHandlerName")) {
				throw new ConfigurationException(
						"Missing Attribute 'documentHandlerName' in Configuration="
								+ child.getPathToRoot());
			}
		}
		docCfg.setDocumentTemplateURL(child.getStringValue("documentTemplateURL",
				""));
		docCfg.setDocumentTitle(child.getStringValue("documentTitle", ""));
		docCfg.setDocumentHandlerName(child.getStringValue(
				"documentHandlerName", null));
		docCfg.setAllowImageInsertion(child.getBooleanValue(
				"allowImageInsertion", false));
		docCfg.setConsensusContextOnly(child.getBooleanValue(
				"consensusContextOnly", false));
		docCfg.setUseTextKeys(child.getBooleanValue("useTextKeys",
				false));
		docCfg.setUseContentMarkers(child.getBooleanValue("useContentMarkers",
				false));
		docCfg.setDeleteTempFiles(child.getBooleanValue("deleteTempFiles",
				true));

		// Default patterns give output such as 2024-03-05 and 14:30. The resultStatus default is
		// "F".
		docCfg.setDatePattern(child.getStringValue("datePattern", "yyyy-MM-dd"));
		docCfg.setTimePattern(child.getStringValue("timePattern", "HH:mm"));
		docCfg.setStoreDocInDatabase(child.getBooleanValue(
				"storeDocInDatabase", false));
		docCfg.setResultStatus(child.getStringValue("resultStatus", "F"));

		docCfg.setCreateHL7Notification(child.getBooleanValue(
				"createHL7Notification", false));
		// The handle name is mandatory only when HL7 notification is switched on. Otherwise a
		// missing attribute falls back to "JiveX".
		if (docCfg.isCreateHL7Notification()) {
			if (!child.checkForAttribute("hl7NotificationHandleName")) {
				throw new ConfigurationException(
						"Missing Attribute 'hl7NotificationHandleName' in childuration="
								+ child.getPathToRoot());
			}
		}
		String handleName = child.getStringValue("hl7NotificationHandleName", "JiveX");
		docCfg.setHl7NotificationHandleName(handleName);

		// A missing sub-element is passed on as null, and each read helper turns null into a fresh
		// default object. Each of the three sub-configs is therefore set to a non-null value.
		if (config.getChild("DicomPDF") != null) {
			docCfg.setDicomPDFConfig(readDicomPDFConfig(config
					.getChild("DicomPDF")));
		} else {
			docCfg.setDicomPDFConfig(readDicomPDFConfig((ConfigurationElement) null));
		}
		if (config.getChild("DicomSR") != null) {
			docCfg.setDicomSRConfig(readDicomSRConfig(config.getChild("DicomSR")));
		} else {
			docCfg.setDicomSRConfig(readDicomSRConfig((ConfigurationElement) null));
		}
		if (config.getChild("DicomTags") != null) {
			docCfg.setDicomTagConfig(readDicomTagConfig(config
					.getChild("DicomTags")));
		} else {
			docCfg.setDicomTagConfig(readDicomTagConfig((ConfigurationElement) null));
		}

		// PresentationStates is optional. Without it, the presentation-state flags and the send
		// target keep whatever defaults the config object has.
		ConfigurationElement psElem = config.getChild("PresentationStates");
		if (psElem != null) {
			docCfg.setCreateXMLPresentationStates(psElem.getBooleanValue(
					"createPresentationStates", false));
			docCfg.setConvertAllAnnotations(psElem.getBooleanValue(
					"convertAllAnnotations", false));
			docCfg.setSendXMLPresentationStates(psElem.getBooleanValue(
					"sendPresentationStates", false));

			// The target is read with a comma separator. This matches the writer, which stores it
			// through StringTool.createStringVector with the same separator.
			if (psElem.checkForAttribute("psSendTarget")) {
				docCfg.setPsSendTarget(psElem.getAttributeAsString(
						"psSendTarget", ","));
			}
		}
		// Each of these three values is taken from the outer element first, then from the Document
		// element, then from the literal default. For example, createPrintJob="true" set only on
		// Document yields true, unless the outer element sets it too.
		docCfg.setCreatePrintJob(config.getBooleanValue("createPrintJob",
				child.getBooleanValue("createPrintJob", false)));
		docCfg.setPrintJobServiceName(config.getStringValue("printJobServiceName",
				child.getStringValue("printJobServiceName", "JiveX")));
		docCfg.setFreeField(config.getStringValue("freeFieldName",
				child.getStringValue("freeFieldName", null)));
		return docCfg;
	}

	/**
	 * Erstellt die Reporting-Konfigurationsparameter für das register Post-
	 * Processing.
	 */
	public static ConfigurationElement create(
			IReportWorkflowPostProcessingConfig config)
			throws ConfigurationException {
		// A null config produces the full default tree rather than an empty element.
		if (config == null) {
			return createDefaultConfig();
		}

		ConfigurationElement root = new ConfigurationElement("PostProcessing");
		root
				.setComment("    <!-- =================================================================== -->\n    <!--    Post Processing configuration properties.                        -->\n    <!-- =================================================================== -->");
		// Document gets the same attribute names that create(ConfigurationElement) looks up, so
		// the written tree can be fed straight back into the reader.
		ConfigurationElement child = new ConfigurationElement("Document");
		child
				.setComment("        <!-- =================================================================== -->\n        <!--    Result Document configuration properties.                        -->\n        <!-- =================================================================== -->");
		child.addAttribute("createDocument", String.valueOf(config
				.isCreateDocument()));
		child.addAttribute("createPDFDocument", String.valueOf(config
				.isCreatePDF()));
		child.addAttribute("documentTemplateURL", config
				.getDocumentTemplateURL());

		child.addAttribute("documentTitle", config.getDocumentTitle());
		child.addAttribute("documentHandlerName", config
				.getDocumentHandlerName());

		child.addAttribute("deleteTempFiles", String.valueOf(config
				.isDeleteTempFiles()));
		child.addAttribute("allowImageInsertion", String.valueOf(config
				.isAllowImageInsertion()));
		child.addAttribute("consensusContextOnly", String.valueOf(config
				.isConsensusContextOnly()));
		child.addAttribute("useTextKeys", String.valueOf(config
				.isUseTextKeys()));
		child.addAttribute("useContentMarkers", String.valueOf(config
				.isUseContentMarkers()));
		child.addAttribute("datePattern", config.getDatePattern());
		child.addAttribute("timePattern", config.getTimePattern());
		child.addAttribute("storeDocInDatabase", String.valueOf(config
				.isStoreDocInDatabase()));
		child.addAttribute("resultStatus", config.getResultStatus());

		child.addAttribute("createHL7Notification", String.valueOf(config
				.isCreateHL7Notification()));
		child.addAttribute("hl7NotificationHandleName", config
				.getHl7NotificationHandleName());

		root.addChild(child);
		// The sub-configs are written as siblings of Document under PostProcessing. This is where
		// the reader looks for them when it is given the parent element.
		root.addChild(createDicomPDFConfig(config.getDicomPDFConfig()));
		root.addChild(createDicomSRConfig(config.getDicomSRConfig()));
		root.addChild(createDicomTagConfig(config.getDicomTagConfig()));
		ConfigurationElement psElem = new ConfigurationElement(
				"PresentationStates");
		psElem.addAttribute("createPresentationStates", String.valueOf(config
				.isCreateXMLPresentationStates()));

		psElem.addAttribute("convertAllAnnotations", String.valueOf(config
				.isConvertAllAnnotations()));
		psElem.addAttribute("sendPresentationStates", String.valueOf(config
				.isSendXMLPresentationStates()));
		// The send-target value is turned into a vector with a comma separator, the same separator
		// the reader passes when fetching psSendTarget.
		psElem.addAttribute("psSendTarget", StringTool.createStringVector(
				config.getPsSendTarget(), ","));
		root.addChild(psElem);
		// These go on the root element, which the reader checks before falling back to the
		// Document element.
		root.addAttribute("createPrintJob", String.valueOf(config.isCreatePrintJob()));
		root.addAttribute("printJobServiceName", config.getPrintJobServiceName());
		root.addAttribute("freeFieldName", config.getFreeField());
		return root;
	}

	/**
	 * Erzeugt eine neue Standard-Konfiguration.
	 */
	public static ConfigurationElement createDefaultConfig()
			throws ConfigurationException {
		// Every value comes from a freshly constructed config, so the tree reflects that class's
		// built-in defaults. Document, DicomPDF, DicomSR and DicomTags are built the same way as
		// in create, but the free-field name is not written.
		IReportWorkflowPostProcessingConfig config = new ReportWorkflowPostProcessingConfig();
		ConfigurationElement root = new ConfigurationElement("PostProcessing");
		ConfigurationElement child = new ConfigurationElement("Document");
		child.addAttribute("createDocument", String.valueOf(config
				.isCreateDocument()));
		child.addAttribute("createPDFDocument", String.valueOf(config
				.isCreatePDF()));
		child.addAttribute("documentHandlerName", config
				.getDocumentHandlerName());
		child.addAttribute("documentTemplateURL", config
				.getDocumentTemplateURL());
		child.addAttribute("createPDFDocument", String.valueOf(config
				.isCreatePDF()));
		child.addAttribute("deleteTempFiles", String.valueOf(config
				.isDeleteTempFiles()));
		child.addAttribute("allowImageInsertion", String.valueOf(config
				.isAllowImageInsertion()));
		child.addAttribute("useTextKeys", String.valueOf(config
				.isUseTextKeys()));
		child.addAttribute("useContentMarkers", String.valueOf(config
				.isUseContentMarkers()));
		child.addAttribute("datePattern", config.getDatePattern());
		child.addAttribute("timePattern", config.getTimePattern());

		child.addAttribute("createPresentationStates", String.valueOf(config
				.isCreateXMLPresentationStates()));
		child.addAttribute("sendPresentationStates", String.valueOf(config
				.isSendXMLPresentationStates()));
		child.addAttribute("storeDocInDatabase", String.valueOf(config
				.isStoreDocInDatabase()));
		child.addAttribute("resultStatus", config.getResultStatus());
		child.addAttribute("createHL7Notification", String.valueOf(config
				.isCreateHL7Notification()));
		child.addAttribute("hl7NotificationHandleName", config
				.getHl7NotificationHandleName());

		root.addChild(createDicomPDFConfig(config.getDicomPDFConfig()));
		root.addChild(createDicomSRConfig(config.getDicomSRConfig()));
		root.addChild(createDicomTagConfig(config.getDicomTagConfig()));
		root.addAttribute("createPrintJob", String.valueOf(config.isCreatePrintJob()));
		root.addAttribute("printJobServiceName", config.getPrintJobServiceName());
		root.addChild(child);
		// PresentationStates is added with no attributes. When the reader later meets it, every
		// presentation-state flag falls back to false and no send target is set.
		root.addChild(new ConfigurationElement("PresentationStates"));
		return root;
	}

	/**
	 * Liest die DICOM-Tags und ihre Werte aus den "tag"-Elementen der
	 * Konfiguration.
	 */
	public static IReportWorkflowDicomTagConfig readDicomTagConfig(
			ConfigurationElement config) throws ConfigurationException {

		// A null element yields an empty tag config.
		IReportWorkflowDicomTagConfig tags = new ReportWorkflowDicomTagConfig();
		if (config != null) {
			ConfigurationElement next = null;
			ConfigurationElement[] elemTags = config
					.getAllChildrenWithName("tag");
			// Each "tag" child adds one tag/value pair. Other child names are ignored.
			for (int j = 0; j < elemTags.length; j++) {
				next = elemTags[j];
				// The tag text is fetched with a comma separator argument before being parsed into
				// a DicomTag.
				String tag = next.getAttributeAsString("dicomTag", ",");
				DicomTag dicomTag = null;
				try {
					// Any failure while parsing the tag text is rethrown as a
					// ConfigurationException. The message carries the element's path, so a bad
					// entry aborts the whole read.
					dicomTag = new DicomTag(tag);
				} catch (Exception e) {
					throw new ConfigurationException(
							"Illegal Value for Attribute dicomTag in config: "
									+ next.getPathToRoot(), e);
				}
				// A missing value defaults to "". It is passed through
				// ReportWorkflowConfigUtils.checkVR together with the parsed tag, and the result
				// is what gets stored.
				String value = ReportWorkflowConfigUtils.checkVR(dicomTag, next
						.getStringValue("value", ""), null);
				tags.addDicomTag(dicomTag, value);
			}
		}
		return tags;

	}

	/**
	 * Erstellt eine Reporting-Konfiguration für Dicom-Tags.
	 */
	public static ConfigurationElement createDicomTagConfig(
			IReportWorkflowDicomTagConfig config) {
		// A null config is replaced by an empty one, which yields a DicomTags element with no
		// children.
		if (config == null) {
			config = new ReportWorkflowDicomTagConfig();
		}
		DicomDictionary dict = DicomDictionary.instance();

		ConfigurationElement data = new ConfigurationElement("DicomTags");
		data
				.setComment("        <!-- =================================================================== -->\n        <!--    Default DICOM Tag Map values.                                    -->\n        <!-- =================================================================== -->");

		// One "tag" child is written per entry, in the order of getTagList().
		for (int i = 0; i < config.getTagList().size(); i++) {
			DicomTag tag = config.getTagList().get(i);
			ConfigurationElement elem = new ConfigurationElement("tag");
			// The dictionary lookup only adds a readable "name" attribute when the tag is known.
			// readDicomTagConfig never reads "name", so the attribute has no effect on parsing.
			ElementInformation information = dict.searchElement(tag);
			if (information != null) {
				elem.addAttribute("name", information.getElementName());
			}
			elem.addAttribute("dicomTag", tag.toString());
			elem.addAttribute("value", config.getDicomTagValue(tag));
			data.addChild(elem);
		}
		return data;
	}

	/**
	 * Reads the DicomPDF element. Null input gives a default object, and an element with any other
	 * name throws. Missing attributes fall back to false, "JiveX", "JIVEX", "localhost", port 4499
	 * and a null send target.
	 */
	public static ReportWorkflowDicomPDFConfig readDicomPDFConfig(
			ConfigurationElement config) throws ConfigurationException {
		if (config == null) {
			return new ReportWorkflowDicomPDFConfig();
		}
		if (!"DicomPDF".equals(config.getName())) {
			throw new ConfigurationException(
					"Config Element is not named 'DicomPDF'");
		}
		ReportWorkflowDicomPDFConfig cfg = new ReportWorkflowDicomPDFConfig();
		cfg.setCreateDicomPDF(config.getBooleanValue("createDicomPDF",
				false));
		cfg.setStorageSCPService(config.getStringValue("storageSCPService",
				"JiveX"));
		cfg.setCallingAETitle(config
				.getStringValue("callingAETitle", "JIVEX"));

		cfg.setCallingHost(config.getStringValue("callingHost", "localhost"));
		cfg.setCallingPort(config.getIntValue("callingPort", 4499));
		cfg.setDcmSendTarget(config.getStringValue("dicomSendTarget", null));
		return cfg;
	}

	/**
	 * Creates the configuration element for storing and sending report
	 * documents as DICOM encapsulated PDF.
	 */

	public static ConfigurationElement createDicomPDFConfig(
			IReportWorkflowDicomPDFConfig config)
			throws ConfigurationException {

		// A null config is written as the defaults of a new ReportWorkflowDicomPDFConfig.
		if (config == null) {
			config = new ReportWorkflowDicomPDFConfig();
		}
		ConfigurationElement root = new ConfigurationElement("DicomPDF");
		root
				.setComment("        <!-- =================================================================== -->\n        <!--    DICOM Encapsulated PDF configuration properties.                 -->\n        <!-- =================================================================== -->");
		root.addAttribute("createDicomPDF", String.valueOf(config
				.isCreateDicomPDF()));

		root.addAttribute("storageSCPService", config.getStorageSCPService());
		root.addAttribute("callingAETitle", config.getCallingAETitle());
		root.addAttribute("callingHost", config.getCallingHost());
		root.addAttribute("callingPort", config.getCallingPort());
		// dicomSendTarget is omitted when null, and reading the element back then gives null again
		// through the reader's default.
		if (config.getDcmSendTarget() != null) {
			root.addAttribute("dicomSendTarget", config.getDcmSendTarget());
		}
		return root;
	}

	/**
	 * Reads the SR-Configuration from ConfigElement. It is used to save and send
	 * DICOM-SR objects in a JiveX post processing process.
	 */
	public static IReportWorkflowDicomSRConfig readDicomSRConfig(
			ConfigurationElement config) throws ConfigurationException {
		// The default object is returned as is when there is no DicomSR element.
		ReportWorkflowDicomSRConfig srConfig = new ReportWorkflowDicomSRConfig();
		if (config == null) {
			return srConfig;
		}
		if (!"DicomSR".equals(config.getName())) {
			throw new ConfigurationException(
					"Config Element is not named 'DicomSR'");
		}
		srConfig.setCreateSRObjects(config.getBooleanValue("createSRObjects",
				false));
		srConfig.setScreening(config.getBooleanValue("screening", false));
		srConfig.setSRType(config.getStringValue("srType",
				SR_BREAST_IMAGING_REPORT));
		// Only a language code is expected here. For example, "de" becomes a Locale with language
		// de and no country.
		srConfig.setLanguage(new Locale(config.getStringValue("language", "en")));
		srConfig.setStorageSCPService(config.getStringValue("storageSCPService", "JiveX"));
		// AE title, host and port are each resolved in the same order: storage*, then called*,
		// then calling* with its default. For example, an element with calledHost="hostA" and
		// callingHost="hostB" yields "hostA".
		if (config.checkForAttribute("storageAETitle")) {
			srConfig.setCallingAETitle(config.getStringValue("storageAETitle"));
		} else if (config.checkForAttribute("calledAETitle")) {
			srConfig.setCallingAETitle(config.getStringValue("calledAETitle"));
		} else {
			srConfig.setCallingAETitle(config.getStringValue("callingAETitle",
					"JIVEX"));
		}
		if (config.checkForAttribute("storageHost")) {
			srConfig.setCallingHost(config.getStringValue("storageHost"));
		} else if (config.checkForAttribute("calledHost")) {
			srConfig.setCallingHost(config.getStringValue("calledHost"));
		} else {
			srConfig.setCallingHost(config.getStringValue("callingHost",
					"localhost"));
		}

		if (config.checkForAttribute("storagePort")) {
			// Port values are read as integers through getIntValue. When none of the three port
			// attributes exists, the port is 4499.
			srConfig.setCallingPort(config.getIntValue("storagePort"));
		} else if (config.checkForAttribute("calledPort")) {
			srConfig.setCallingPort(config.getIntValue("calledPort"));
		} else {
			srConfig.setCallingPort(config.getIntValue("callingPort", 4499));
		}
		srConfig.setDcmSendTarget(config.getStringValue("dicomSendTarget", null));
		return srConfig;
	}

	/**
	 * Writes the DicomSR element from the given config, or from a new default one when null. Only
	 * the calling* names are written, so reading this output back always takes the last branch of
	 * each precedence chain in readDicomSRConfig.
	 */
	public static ConfigurationElement createDicomSRConfig(
			IReportWorkflowDicomSRConfig config)
			throws ConfigurationException {

		if (config == null) {
			config = new ReportWorkflowDicomSRConfig();
		}
		ConfigurationElement root = new ConfigurationElement("DicomSR");
		root
				.setComment("        <!-- =================================================================== -->\n        <!--    DICOM Structured Report configuration properties.                -->\n        <!-- =================================================================== -->");
		root.addAttribute("createSRObjects", String.valueOf(config
				.isCreateSRObjects()));

		root.addAttribute("screening", String.valueOf(config.isScreening()));
		root.addAttribute("srType", config.getSRType());

		root.addAttribute("storageSCPService", config.getStorageSCPService());
		root.addAttribute("callingAETitle", config.getCallingAETitle());
		root.addAttribute("callingHost", config.getCallingHost());
		root.addAttribute("callingPort", config.getCallingPort());		

		// Only the language code of the Locale is kept, so a country part is dropped. A null
		// Locale is written as "en", the same default the reader uses.
		if (config.getLanguage() != null) {
			root.addAttribute("language", config.getLanguage().getLanguage());
		} else {
			root.addAttribute("language", new Locale("en").getLanguage());
		}
		if (config.getDcmSendTarget() != null) {
			root.addAttribute("dicomSendTarget", config.getDcmSendTarget());
		}
		return root;
	}
}
