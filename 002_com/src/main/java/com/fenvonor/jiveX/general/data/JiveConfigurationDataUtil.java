/*
 * Converts configuration entries between stored bytes and string, XML or binary forms, and stamps
 * them with timestamps. getStringConfig and getXMLConfig decode the payload as UTF-8 text or parse
 * it into a root element. The setter and update methods write the type tag and payload; the update
 * methods also record modification time and user, and set the creation timestamp only while it is
 * still null. formatDate and parseDate share TIMESTAMP_FORMAT, so written timestamps can be read
 * back.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.pojo.JiveConfigurationData;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.nio.charset.Charset;
import java.text.ParseException;

public class JiveConfigurationDataUtil {
	/**
	 * Second resolution, so milliseconds are lost when a time is formatted and then parsed back.
	 */
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private JiveConfigurationDataUtil() {
	}

	public static String formatDate(long timestamp) {
		return DateUtils.format(timestamp, TIMESTAMP_FORMAT);
	}

	/**
	 * A null or undefined string yields 0 instead of an exception; only a defined but malformed
	 * string throws ParseException.
	 */
	public static long parseDate(String timestamp) throws ParseException {
		long result = 0;

		if (StringTool.isDefined(timestamp)) {
			result = DateUtils.parse(timestamp, TIMESTAMP_FORMAT);
		}

		return result;
	}

	public static String getStringConfig(JiveConfigurationData configuration) {
		String result = null;

		if (configuration != null) {
			final byte[] bytes = configuration.getConfigValue();

			if (bytes != null) {
				// An empty array gives an empty string, not null.
				result = new String(bytes, Charset.forName("UTF-8"));
			}
		}

		return result;
	}

	public static RootElement getXMLConfig(final JiveConfigurationData configuration) throws ConfigurationException {
		RootElement result = null;

		if (configuration != null) {
			final byte[] bytes = configuration.getConfigValue();

			// An empty payload is treated like a missing one and returns null without parsing.
			if (bytes != null && bytes.length > 0) {
				result = RootElement.getRootElement(bytes);
			}
		}

		return result;
	}

	public static void setStringConfig(JiveConfigurationData configuration, String value) {
		if (configuration != null) {
			// The type becomes STRING even when value is null, so a cleared payload still carries
			// the STRING tag.
			configuration.setConfigType(JiveConfigurationType.STRING);

			if (value == null) {
				configuration.setConfigValue(null);
			}
			else {
				configuration.setConfigValue(value.getBytes(Charset.forName("UTF-8")));
			}
		}
	}

	/**
	 * @param configuration  JiveConfigurationData object containing the Configuration ID
	 * @param value  xml configuration 
	 * @param changeUser User authorizing the config change.
	 */
	public static void updateConfigXML(final JiveConfigurationData configuration, final ConfigurationElement value,
			final String changeUser) {
		// One timestamp feeds both lastModified and creationTimestamp, so a first save records
		// identical values; configuration must not be null here.
		String timestamp = formatDate(System.currentTimeMillis());

		configuration.setConfigType(JiveConfigurationType.XML);
		configuration.setConfigValue(RootElement.getXMLBytes(value));
		configuration.setLastModified(timestamp);
		configuration.setModifiedBy(changeUser);

		if (configuration.isNull("creationTimestamp")) {
			configuration.setCreationTimestamp(timestamp);
		}
	}

	/**
	 * @param configuration  JiveConfigurationData object containing the Configuration ID
	 * @param value  String configuration 
	 * @param changeUser User authorizing the config change.
	 */
	public static void updateConfigString(final JiveConfigurationData configuration, String value,
			String changeUser) {
		String timestamp = formatDate(System.currentTimeMillis());

		// Delegates the type tag and UTF-8 encoding.
		setStringConfig(configuration, value);
		configuration.setLastModified(timestamp);
		configuration.setModifiedBy(changeUser);

		if (configuration.isNull("creationTimestamp")) {
			configuration.setCreationTimestamp(timestamp);
		}
	}

	/**
	 * @param configuration  JiveConfigurationData object containing the Configuration ID
	 * @param value  binary configuration 
	 * @param changeUser User authorizing the config change.
	 */
	public static void updateConfigBinary(final JiveConfigurationData configuration, final byte[] value,
			final String changeUser) {
		String timestamp = formatDate(System.currentTimeMillis());

		configuration.setConfigType(JiveConfigurationType.BINARY);
		configuration.setConfigValue(value);
		configuration.setLastModified(timestamp);
		configuration.setModifiedBy(changeUser);

		if (configuration.isNull("creationTimestamp")) {
			configuration.setCreationTimestamp(timestamp);
		}
	}
}
