/*
 * Turns a tag mapping configuration into an ordered list of mapping items. A file name or stream
 * is parsed into a root element, and readMappingList walks its children in document order. An
 * element named Sequence becomes a sequence item whose own children are read by the same method,
 * so sequences can nest to any depth. Every other element becomes a definition item with a
 * destination tag, an optional source tag, a source type and an optional fixed value.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DicomTagMappingReader {

	/**
	 * Attribute on a Sequence element that holds the tag of the sequence.
	 */
	private static final String CFG_SEQUENCE_TAG = "sequenceTag";
	/**
	 * Element name that marks a sequence; it is compared ignoring case, so 'sequence' or
	 * 'SEQUENCE' also match.
	 */
	private static final String CFG_SEQUENCE = "Sequence";

	
	public static final String SOURCE_TAG = "sourceTag";
	public static final String DESTINATION_TAG = "destinationTag";
	public static final String SOURCE_TYPE = "sourceType";

	
	/**
	 * Opens the file, delegates to the stream overload and closes the stream in finally, so it is
	 * closed after success and after a ConfigurationException alike; a missing file surfaces as
	 * IOException.
	 */
	public static List<DicomTagMappingDefinitionItem> readMappingFile(String fileName, Logger logger) throws ConfigurationException, IOException {
		
		InputStream in = null;
		try {
			in = new FileInputStream(new File(fileName));
			return readMappingFile(in, logger);
		}
		finally {
			FileAccess.closeInputStreamQuietly(in);
		}
	}

	/**
	 * Reads a TagMapping Configuration from an InputStream
	 * @param in InputStream; will remain open
	 */
	public static List<DicomTagMappingDefinitionItem> readMappingFile(InputStream in, Logger logger) throws ConfigurationException {
		
		RootElement root = new RootElement(in);
		return readMappingList(root, logger);
	}

	public static List<DicomTagMappingDefinitionItem> readMappingList(ConfigurationElement parent, Logger logger) throws ConfigurationException {

		if (parent == null) {
			throw new ConfigurationException("Element to parse cannot be null!");
		}
		
		List<DicomTagMappingDefinitionItem> tagList = new ArrayList<DicomTagMappingDefinitionItem>();
		Vector<ConfigurationElement> childs = parent.getAllChildren();
		
		for (ConfigurationElement child : childs) {
			if (CFG_SEQUENCE.equalsIgnoreCase(child.getName())) {
				String sequenceTagNumber = child.getAttributeAsString(CFG_SEQUENCE_TAG,","); 
				DicomTag sequenceTag = new DicomTag(sequenceTagNumber);
				DicomTagMappingSequenceItem sequence = new DicomTagMappingSequenceItem(sequenceTag);
				// Recursion: the sequence's children are read with the same rules, so nested
				// Sequence elements produce nested sequence items.
				sequence.setItemList(readMappingList(child, logger));
				tagList.add(sequence);
			}
			else {
				
				String destinationTagNumber = child.getAttributeAsString(DESTINATION_TAG,","); 
				DicomTag destinationTag = new DicomTag(destinationTagNumber);
				String sourceTagNumber = child.getAttributeAsString(SOURCE_TAG,","); 
				DicomTag sourceTag = null;
				// A source tag is built only when the attribute is defined and contains a comma;
				// for example '0010,0010' yields a tag, while '00100010' leaves sourceTag null.
				if (StringTool.isDefined(sourceTagNumber) && sourceTagNumber.indexOf(',') > -1) {
					sourceTag = new DicomTag(sourceTagNumber);
				}
					
				DicomTagMappingDefinitionItem item = new DicomTagMappingDefinitionItem(sourceTag, destinationTag, false, child.getStringValue(SOURCE_TYPE,"object"));
				if (child.checkForAttribute("value")) {
					item.setValue(child.getStringValue("value"));
				}				
				tagList.add(item);
			}
		}
		return tagList;
	}

	
}
