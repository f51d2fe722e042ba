package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

/** Access to the DICOM dictionary. */
public class DicomDictionary {
	
	// #############################################################
	// static section
	
	/**
	 * Column of dict-file with DICOM tag
	 */
	private static final int FIELD_TAG = 0;
	
	/**
	 * Column of dict-file with VR
	 */
	private static final int FIELD_VR = 1;
	
	/**
	 * Column of dict-file with VM
	 */
	private static final int FIELD_VM = 2;
	
	/**
	 * Column of dict-file with element name
	 */
	private static final int FIELD_NAME = 3;
	
	/**
	 * Column of dict-file with element keyword
	 */
	private static final int FIELD_KEY = 4;
	
	/**
	 * Column of dict-file with element extension
	 */
	private static final int FIELD_EXT = 5;
	
	
	/** Resource path of DICOM dictionary */
	private static final String STD_DICT = "com/fenvonor/resources/dicomTk/dictionary";
	// #############################################################

	/** Logger */
	private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.dictionary");
	
	/** Singleton */
	private static DicomDictionary theInstance = null;
	
	/**
	 * Stores the table with all dictionary information. Keys are DicomTags, values ElementInformation.
	 */
	private Map<DicomTag, ElementInformation> dictElements = new TreeMap<DicomTag, ElementInformation>();
	
	/**
	 * Maps DicomTag to keywords. This is a cache for getKeyword(DicomTag).
	 */
	private final Map<DicomTag, String> keywords = new TreeMap<DicomTag, String>();
	
	/**
	 * Maps keywords to DICOM tags for fast lookup. A TreeMap providing case-insensitive keys is used for this.
	 */
	private Map<String, DicomTag> reverseKeywords = new TreeMap<String, DicomTag>(String.CASE_INSENSITIVE_ORDER);
	
	/**
	 * Loads the standard dictionary; on failure the element table is set to null.
	 */
	private DicomDictionary() {
		// A load failure is only logged, and the table becomes null.
		try {
			load(STD_DICT);
			if(logger.debugIsEnabled()) {
				logger.debug("Dictionary contains #" + dictElements.size() + " elements!");
			}
		} catch(Exception ex) {
			logger.error("Cannot load dictionary (perhaps not in JAR):" + ex, ex);
			dictElements = null;
		}
	}
	
	/**
	 * @return Singleton instance of the dictionary
	 */
	public static DicomDictionary instance() {
		// The dictionary is created and loaded on the first call only.
		if(theInstance == null) {
			theInstance = new DicomDictionary();
		}
		return theInstance;
	}
	
	/**
	 * Searches for a dictionary entry.
	 * 
	 * @param dt
	 *            tag to search
	 * @return entry of corresponding tag in the dictionary, or null, if tag does not exist
	 */
	public final ElementInformation searchElement(DicomTag dt) {
		if(dt == null)
			return null;
		return dictElements.get(dt);
	}
	
	/** Retrieves all dictionary elements */
	public Map<DicomTag, ElementInformation> getVector() {
		return dictElements;
	}
	
	/** Loads the dictionary from the given resource.
	 * @param resource
	 *            path of the resource containing the DICOM dictionary, in valid textual dictionary format
	 */
	private void load(String resource) throws IOException, NumberFormatException {
		InputStream is = FileAccess.getStream(resource);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			int lineCounter = 0;
			while((line = reader.readLine()) != null) {
				if(logger.debugIsEnabled()) {
					logger.debug("read line #" + lineCounter);
				}
				line = line.trim();
				// Entries start with '(' and comments with '#' or '//'. Blank lines are skipped,
				// and any other line aborts the load.
				if(line.length() > 0 && line.charAt(0) == '(') {
					try {
						ElementInformation element = parseLine(line);
						if(logger.debugIsEnabled()) {
							logger.debug("parsed DICOM element: " + element);
						}
						// A tag that appears again replaces its earlier entry.
						if(element != null)
							dictElements.put(element.getDicomTag(), element);
					} catch(StringIndexOutOfBoundsException ex) {
						// Errors inside parseLine surface as an IllegalArgumentException or a
						// NumberFormatException naming the line. The constructor catches both.
						throw new NumberFormatException(line);
					}
				} else if(line.startsWith("#") || line.startsWith("//")) {
					if(logger.debugIsEnabled()) {
						logger.debug("skip comment line:" + lineCounter);
					}
				} else if(line.length() > 0) {
					logger.warn("Invalid line format in dictionary (line #" + lineCounter + ")");
					throw new NumberFormatException(line);
				}
				// Counts from 0 and includes comment and blank lines, so logged line numbers are
				// zero-based.
				lineCounter++;
			}
		} finally {
			is.close();
		}
	}
	
	/**
	 * Parses one DICOM dictionary line, whose fields are separated by ';'. The element keyword is stored in the keyword cache.
	 * 
	 * @param dictLine
	 *            line to parse
	 * @return the parsed element information, or null if dictLine is null
	 * @throws IllegalArgumentException
	 *             if the tag, VR, VM or name field is invalid
	 */
	private ElementInformation parseLine(String dictLine) {
		if(dictLine == null)
			return null;
		
		DicomTag tag = null;
		
		String type = null;
		String mult = null;
		String name = null;
		String ext = "";
		String keyword = null;
		
		StringBuilder[] field = new StringBuilder[6];
		int slot = 0;
		char ch;
		// Splits on ';' into at most six fields. Text after the sixth field is dropped. ";;" gives
		// an empty field, but a trailing ';' leaves the next field null.
		for(int i = 0; i < dictLine.length() && slot < field.length; i++) {
			if(field[slot] == null)
				field[slot] = new StringBuilder();
			ch = dictLine.charAt(i);
			if(ch == ';')
				slot++;
			else
				field[slot].append(ch);
		}
		
		// check all important fields
		if(field[FIELD_TAG] != null && field[FIELD_TAG].length() == 11) {
			// dict ok
		} else {
			throw new IllegalArgumentException("Invalid DICOM Tag on line '" + dictLine + "'");
		}
		if(field[FIELD_VR] != null && field[FIELD_VR].length() >= 2) {
			// dict ok
		} else {
			throw new IllegalArgumentException("Invalid element VR on line '" + dictLine + "'");
		}
		if(field[FIELD_VM] != null && field[FIELD_VM].length() >= 1) {
			// dict ok
		} else {
			throw new IllegalArgumentException("Invalid element VM on line '" + dictLine + "'");
		}
		if(field[FIELD_NAME] != null && field[FIELD_NAME].length() >= 1) {
			// dict ok
		} else {
			throw new IllegalArgumentException("Invalid element name on line '" + dictLine + "'");
		}
		
		// extract values
		tag = new DicomTag(field[FIELD_TAG].toString());
		type = field[FIELD_VR].toString();
		mult = field[FIELD_VM].toString();
		if(field[FIELD_EXT] != null && field[FIELD_EXT].length() > 0)
			ext = field[FIELD_EXT].toString();
		// Double quotes are removed from the name.
		name = field[FIELD_NAME].toString().replaceAll("\"", "");
		// An empty keyword field yields a keyword derived from the name.
		if(field[FIELD_KEY] != null && field[FIELD_KEY].length() > 0)
			keyword = field[FIELD_KEY].toString();
		else
			// set dummy keyword from DICOM tag name
			keyword = StringTool.toCamelCase(StringTool.splitCamelCase(name), false, true);
		if(keyword != null)
			keywords.put(tag, keyword);
		
		return new ElementInformation(tag, type, mult, name, ext, tag.isPrivateElement());
	}
	
	/** Inserts an entry for an elements to the dictionary */
	public void insert(DicomTag dt, String nameAndVr, String mult, String ext, boolean retired) {
		// No keyword is registered here, so getKeyword and searchTagByFieldName do not find
		// inserted tags.
		ElementInformation info = new ElementInformation(dt, nameAndVr, mult, ext, null, retired);
		dictElements.put(dt, info);
	}
	
	/** Retrieves the standard keyword of the given tag, or null if that is undefined */
	public String getKeyword(DicomTag dt) {
		return keywords.get(dt);
	}
	
	/**
	 * Convenience method for getting the DICOM name (in the dicom dictionary) of an element as given by the key string in the
	 * indexer. A null String is returned if the key is non-parsable to a DicomTag, or there's no such element in the dictionary.
	 * 
	 * @param key
	 *            The index key of the element to look for the DICOM name. The key format "(xxxx,xxxx)" is expected, where x is any
	 *            hexadecimal digit (0..9 a..f A..F)
	 * @return The DICOM name of the given tag represented by its indexer key
	 */
	public static String keyToDicomTagName(String key) {
		String returnString = null;
		// Requires exactly four hex digits on each side. Any other key returns null without
		// loading the dictionary.
		if(key.matches("\\(\\b[0-9a-fA-F]{4}\\b,\\b[0-9a-fA-F]{4}\\b\\)")) { //It's obvious this is a format as "(xxxx,xxxx)"
			try {
				DicomTag dicomTag = new DicomTag(key);
				ElementInformation dicomFieldInformation = DicomDictionary.instance().searchElement(dicomTag);
				if(dicomFieldInformation != null)
					returnString = dicomFieldInformation.getElementName();
			} catch(NumberFormatException nfe) {} //Didn't work, so just return null
		}
		return returnString;
	}
	
	/**
	 * Gets the {@link DicomTag} of a dicom field given by its keyword (case-insensitive). Retired elements are not considered.
	 * 
	 * @param key
	 *            DICOM field keyword
	 * @return DicomTag instance, or null if not found
	 */
	public DicomTag searchTagByFieldName(String key) {
		// The reverse map is built on the first lookup and never rebuilt after that.
		if(reverseKeywords.isEmpty()) {
			initializeReverseKeywords();
		}
		return reverseKeywords.get(key);
	}
	
	private void initializeReverseKeywords() {
		// Entries are visited in DicomTag order, so for duplicate keywords the first tag in that
		// order wins. Keywords that differ only in case count as duplicates.
		for(Map.Entry<DicomTag, String> tableEntry : keywords.entrySet()) {
			ElementInformation dictionaryEntry = dictElements.get(tableEntry.getKey());
			// Retired elements are never added, so looking one up by its keyword returns null.
			if(!reverseKeywords.containsKey(tableEntry.getValue()) && !dictionaryEntry.isRetired()) {
				reverseKeywords.put(tableEntry.getValue(), tableEntry.getKey());
			}
		}
	}
}
