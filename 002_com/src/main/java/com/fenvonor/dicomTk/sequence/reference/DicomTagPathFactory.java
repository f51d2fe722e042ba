/*
 * Reads a named attribute from a ConfigurationElement and turns it into a DicomTagPath. Both
 * methods throw ConfigurationException when the attribute is missing, and both read the value with
 * "," passed to getAttributeAsString. parse chooses the path reader from the "//" prefix alone.
 * getAttributeAsString uses the stricter matches check. A value that does not go to the reader
 * becomes a one-part path with a NONE modifier.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.util.config.DicomConfigurationElementUtils;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class DicomTagPathFactory {
	
	private DicomTagPathFactory() {
	}
	
	public static DicomTagPath parse(ConfigurationElement cfg, String attributeName) throws ConfigurationException  {
		if(!cfg.checkForAttribute(attributeName)) {
			throw new ConfigurationException("Missing attribute " + attributeName + " in configuration: " + cfg.getPathToRoot());
		}
		
		String value = cfg.getAttributeAsString(attributeName, ",");
		if(value.startsWith(DicomTagPathConfigReader.PATH_PREFIX)) {
			// The prefix is already confirmed here, so read does not return null, although it can
			// throw on a malformed path.
			return DicomTagPathConfigReader.read(value);
		} else {
			// Plain tags are resolved through DicomConfigurationElementUtils, not by parsing the
			// attribute string directly.
			DicomTag dicomTagOld = DicomConfigurationElementUtils.getDicomTagOld(cfg, attributeName);
			return DicomTagPath.of(DicomTagPathPart.ofNone(dicomTagOld));
		}
	}

	public static DicomTagPath getAttributeAsString(ConfigurationElement cfg, String attributeName) throws ConfigurationException {
		if(!cfg.checkForAttribute(attributeName)) {
			throw new ConfigurationException("Missing attribute " + attributeName + " in configuration: " + cfg.getPathToRoot());
		}
		
		String value = cfg.getAttributeAsString(attributeName, ",");
		if(DicomTagPathConfigReader.matches(value)) {
			return DicomTagPathConfigReader.read(value);
		} else {
			// A value that starts with "//" but fails matches also reaches this line and is passed
			// to the DicomTag constructor as is.
			DicomTag dcmTag = new DicomTag(value);
			return DicomTagPath.of(DicomTagPathPart.ofNone(dcmTag));
		}
		
	}
	
}
