/*
 * Accepts a configuration element when it has a named attribute and, if a value was given, when
 * that attribute read as a comma-joined string and trimmed equals the value exactly. With the
 * one-argument constructor the value stays null and only the attribute's presence is tested.
 */
package com.fenvonor.tools.config.main;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ContainsAttributeFilter implements
		ConfigurationElementFilterInterface {

	private static final Logger logger = LoggerFactory.getInstance("ContainsAttributeFilter");

	private String acceptAttributeName;

	private String acceptValueName;

	public ContainsAttributeFilter(String attributeName) {
		acceptAttributeName = attributeName;
	}

	public ContainsAttributeFilter(String attributeName, String value) {
		acceptAttributeName = attributeName;
		acceptValueName = value;
	}

	public boolean accept(ConfigurationElement cfg) {
		// Elements lacking the attribute fail before any value is read.
		if (!cfg.checkForAttribute(acceptAttributeName)) {
			return false;
		} else {
			if (acceptValueName != null) {
				try {
					// Trimming applies to the attribute only; acceptValueName is compared as
					// given, case-sensitive, so a value with spaces around it never matches.
					String attributeAsString = cfg.getAttributeAsString(
							acceptAttributeName, ",").trim();
					return acceptValueName.equals(attributeAsString);
				} catch (ConfigurationException e) {
					// A read failure is logged and treated as no match, so iteration over elements
					// continues.
					logger.error("Error matching ConfigurationElement: "+ cfg, e);
					return false;
				}
			} else {
				return true;
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ContainsAttributeFilter [acceptAttributeName=");
		buffer.append(this.acceptAttributeName);
		// The value part is omitted for presence-only filters.
		if (this.acceptValueName != null) {
			buffer.append(", acceptValueName=");
			buffer.append(this.acceptValueName);
		}
		buffer.append("]");
		return buffer.toString();
	}
}
