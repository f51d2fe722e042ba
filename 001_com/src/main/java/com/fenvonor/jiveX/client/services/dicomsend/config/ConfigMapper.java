package com.fenvonor.jiveX.client.services.dicomsend.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.client.dicomsend.constants.DicomSendConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

/**
 * Reads the DICOM send settings out of the configuration elements the client hands over: the
 * transfer syntaxes of the compression choices, the send profile's "select first node" switch and
 * the nodes the user's access profile disables.
 */
public class ConfigMapper {

	private static final Logger log = LoggerFactory.getInstance(DicomSendConstants.LOGGER_NAME);

	/** Attribute of the user profile access element listing the disabled send nodes by name. */
	public static final String DISABLED_NODES = "disabledNodes";

	/**
	 * The transfer syntaxes of the send dialog's compression choices, in the dialog's order:
	 * without, lossless, lossy, high lossy. A choice the element does not configure is null (the
	 * dialog disables it; without compression falls back to DicomSendConstants.NO_COMPRESSION).
	 *
	 * @param compressionConfig the global values' compression element, may be null
	 * @return four entries
	 */
	public String[] getCompressionValues(ConfigurationElement compressionConfig) {
		String[] values = new String[4];
		if (compressionConfig == null) {
			return values;
		}
		values[0] = readValue(compressionConfig, DicomSendConstants.Compression.WITHOUT);
		values[1] = readValue(compressionConfig, DicomSendConstants.Compression.LOSSLESS);
		values[2] = readValue(compressionConfig, DicomSendConstants.Compression.LOSSY);
		values[3] = readValue(compressionConfig, DicomSendConstants.Compression.HIGH_LOSSY);
		return values;
	}

	/**
	 * @param sendConfig the user profile's send element, may be null
	 * @return whether the send dialog preselects the first node
	 */
	public boolean readSelectedToFirst(ConfigurationElement sendConfig) {
		return sendConfig != null
				&& sendConfig.getFirstAttributeValueAsBoolean(DicomSendConstants.SendSettings.SET_SELECTED_TO_FIRST);
	}

	/**
	 * @param accessConfig the user profile's access element, may be null
	 * @return the names of the nodes the user may not send to; empty when none are configured
	 */
	public String[] readDisabledNodes(ConfigurationElement accessConfig) {
		if (accessConfig == null || !accessConfig.checkForAttribute(DISABLED_NODES)) {
			return new String[0];
		}
		try {
			return accessConfig.getAttributeAsStringArray(DISABLED_NODES);
		} catch (ConfigurationException e) {
			log.warn("Disabled send nodes could not be read: " + e.getMessage());
			return new String[0];
		}
	}

	private static String readValue(ConfigurationElement element, String attributeName) {
		String value = element.getFirstAttributeValueAsString(attributeName);
		return StringTool.isDefined(value) ? value : null;
	}
}
