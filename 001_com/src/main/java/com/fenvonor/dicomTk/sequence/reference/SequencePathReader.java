/*
 * Reads a SequencePath from a named attribute of a configuration element, failing with
 * ConfigurationException when the attribute is missing. Text treated as a path is parsed; anything
 * else becomes a one-step path holding a single tag. The two readers differ in how they decide
 * this and how they read the fallback tag. readSequencePath tests only the // prefix and uses
 * ConfigHelper. readSequencePathOrTag also requires a tag right after // and builds the tag from
 * the raw text.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class SequencePathReader {

	private SequencePathReader() {
		super();
	}

	public static SequencePath readSequencePath(
			final ConfigurationElement configuration, final String name)
					throws ConfigurationException {
	
		if (!configuration.checkForAttribute(name)) {
			throw new ConfigurationException(
					"Missing attribute " + name + " in configuration: "
							+ configuration.getPathToRoot());
		}
	
		String text = configuration.getAttributeAsString(name, ",");
		if (text.startsWith(SequencePathParser.PATH_PREFIX)) {
			return SequencePathParser.parse(text);
		} else {
			DicomTag tag = ConfigHelper.getDicomTagWithFallback(configuration,
					name);
			return SequencePath.ofStep(ElementReference.forTag(tag));
		}
	}
	
	public static SequencePath readSequencePathOrTag(
			final ConfigurationElement configuration, final String name)
					throws ConfigurationException {
		if (!configuration.checkForAttribute(name)) {
			throw new ConfigurationException(
					"Missing attribute " + name + " in configuration: "
							+ configuration.getPathToRoot());
		}
	
		String text = configuration.getAttributeAsString(name, ",");
		// Text such as //foo fails this test and is then handed to the DicomTag constructor as if
		// it were a tag.
		if (SequencePathParser.isSequencePath(text)) {
			return SequencePathParser.parse(text);
		} else {
			DicomTag tag = new DicomTag(text);
			return SequencePath.ofStep(ElementReference.forTag(tag));
		}
	}
}
