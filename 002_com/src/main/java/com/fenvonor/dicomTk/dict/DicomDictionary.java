/*
 * Loads a semicolon-separated DICOM dictionary from a classpath resource once, when the singleton
 * is first requested, and answers lookups by tag, keyword and field name. load reads the resource
 * line by line, skips blank and comment lines, and passes each line starting with '(' to
 * parseLine. parseLine records the line's keyword in the keywords map as a side effect and returns
 * the entry that load stores under its tag. The case-insensitive field-name-to-tag map is built
 * later, on the first name search, from both maps.
 */
package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public class DicomDictionary {

	/**
	 * Column positions after a line is split on ';': tag, VR, VM, name, keyword, extension.
	 */
	private static final int FIELD_TAG = 0;
	private static final int FIELD_VR = 1;
	private static final int FIELD_VM = 2;
	private static final int FIELD_NAME = 3;
	private static final int FIELD_KEY = 4;
	private static final int FIELD_EXT = 5;

	private static final String STD_DICT = "com/fenvonor/resources/dicomTk/dictionary";

	private static Logger logger = LoggerFactory
			.getInstance("jx.dicomtk.dictionary");

	private static DicomDictionary theInstance = null;

	private Map<DicomTag, ElementInformation> dictElements = new TreeMap<DicomTag, ElementInformation>();

	private final Map<DicomTag, String> keywords = new TreeMap<DicomTag, String>();
	/**
	 * Filled only by initializeReverseKeywords; keys ignore case, so "patientname" and
	 * "PatientName" find the same tag.
	 */
	private Map<String, DicomTag> reverseKeywords = new TreeMap<String, DicomTag>(String.CASE_INSENSITIVE_ORDER);

	private DicomDictionary() {
		try {
			load(STD_DICT);
			if (logger.debugIsEnabled()) {
				logger
						.debug("Dictionary contains #" + dictElements.size() + " elements!");
			}
		} catch (Exception e) {
			logger.error("Cannot load dictionary (perhaps not in JAR):" + e, e);
			dictElements = null;
		}
	}

	/**
	 * If loading fails, this still returns an instance, but its element map has been set to null
	 * by the constructor.
	 */
	public static DicomDictionary instance() {
		if (theInstance == null) {
			theInstance = new DicomDictionary();
		}
		return theInstance;
	}

	public final ElementInformation searchElement(DicomTag searchTag) {
		if (searchTag != null) {
			return dictElements.get(searchTag);
		}
		return null;
	}

	public Map<DicomTag, ElementInformation> getVector() {
		return dictElements;
	}

	private void load(String name) throws IOException, NumberFormatException {
		InputStream is = FileAccess.getStream(name);
		try {
			BufferedReader stream = new BufferedReader(new InputStreamReader(is));
			String line = null;
			int lineNum = 0;

			while ((line = stream.readLine()) != null) {
				if (logger.debugIsEnabled()) {
					logger.debug("read line #" + lineNum);
				}
				// Lines are trimmed first, so indented entries and comments are accepted; any
				// other non-empty line aborts the whole load with a NumberFormatException carrying
				// that line.
				line = line.trim();
				if ((line.length() > 0) && (line.charAt(0) == '(')) {
					try {
						ElementInformation ei = parseLine(line);
						if (logger.debugIsEnabled()) {
							logger.debug("parsed DICOM element: " + ei);
						}
						if (ei != null) {
							dictElements.put(ei.getDicomTag(), ei);
						}
					} catch (java.lang.StringIndexOutOfBoundsException e) {
						throw new NumberFormatException(line);
					}
				} else if (line.startsWith("#") || line.startsWith("//")) {
					if (logger.debugIsEnabled()) {
						logger.debug("skip comment line:" + lineNum);
					}
				} else if (line.length() > 0) {
					logger.warn("Invalid line format in dictionary (line #" + lineNum
							+ ")");
					throw new NumberFormatException(line);
				}
				// Counts every line from zero, blanks and comments included, so the warning
				// reports a zero-based line number.
				lineNum++;
			}
		} finally {
			is.close();
		}
	}

	private ElementInformation parseLine(String line) {

		if (line == null) {
			return null;
		}

		// A builder is created only when a character is read for that field, so a missing or
		// trailing column stays null. Quotes are not honoured, and text after the sixth ';' is
		// dropped. For example, a line with only tag, VR, VM and name leaves slots 4 and 5 null.
		StringBuilder[] temp = new StringBuilder[6];
		int num = 0;
		for (int i = 0; (i < line.length()) && (num < temp.length); i++) {
			if (temp[num] == null) {
				temp[num] = new StringBuilder();
			}
			char c = line.charAt(i);
			if (c == ';') {
				num++;
			} else {
				temp[num].append(c);
			}
		}
		// Fields are not trimmed, so the tag must be exactly the 11 characters of "(gggg,eeee)"; a
		// space beside a ';' makes it fail.
		if ((temp[FIELD_TAG] == null) || temp[FIELD_TAG].length() != 11) {
			throw new IllegalArgumentException("Invalid DICOM Tag on line '" + line + "'");
		}
		if ((temp[FIELD_VR] == null) || temp[FIELD_VR].length() < 2) {
			throw new IllegalArgumentException("Invalid element VR on line '" + line + "'");
		}
		if ((temp[FIELD_VM] == null) || temp[FIELD_VM].length() < 1) {
			throw new IllegalArgumentException("Invalid element VM on line '" + line + "'");
		}
		if ((temp[FIELD_NAME] == null) || temp[FIELD_NAME].length() < 1) {
			throw new IllegalArgumentException("Invalid element name on line '" + line + "'");
		}

		DicomTag tag = new DicomTag(temp[FIELD_TAG].toString());
		String vr = temp[FIELD_VR].toString();
		String vm = temp[FIELD_VM].toString();
		String ext = "";

		if (temp[FIELD_EXT] != null && temp[FIELD_EXT].length() > 0) {
			ext = temp[FIELD_EXT].toString();
		}

		// Removes every double quote, so a quoted name is stored without its quotes.
		String name = temp[FIELD_NAME].toString().replaceAll("\"", "");
		String keyword = null;
		if (temp[FIELD_KEY] != null && temp[FIELD_KEY].length() > 0) {
			keyword = temp[FIELD_KEY].toString();
		}
		else {
			keyword = StringTool.toCamelCase(StringTool.splitCamelCase(name), false, true);
		}

		if (keyword != null) {
			// Written before load stores the entry; a later line with the same tag replaces both
			// the keyword and the entry.
			keywords.put(tag, keyword);
		}

		return new ElementInformation(tag, vr, vm, name, ext, tag
				.isPrivateElement());
	}

	/**
	 * Adds or replaces an entry without any keyword, so searchTagByFieldName cannot find it, and
	 * its null extension never reads as retired.
	 */
	public void insert(DicomTag tag, String vr, String vm, String name, boolean isPrivate) {
		ElementInformation ddei = new ElementInformation(tag, vr, vm, name, null, isPrivate);
		dictElements.put(tag, ddei);
	}

	public String getKeyword(DicomTag tag) {
		return keywords.get(tag);
	}

	public static String keyToDicomTagName(String key) {

		String name = null;
		// hex tag im Format: "(9999,9999)"
		if (key.matches("\\(\\b[0-9a-fA-F]{4}\\b,\\b[0-9a-fA-F]{4}\\b\\)")) {
			try {
				DicomTag dicomTag = new DicomTag(key);
				ElementInformation searchElement = DicomDictionary.instance().searchElement(dicomTag);
				if (searchElement != null) {
					name = searchElement.getElementName();
				}
			} catch (NumberFormatException ex) {
				// kein gueltiger Tag: kein Name
			}

		}
		return name;
	}

	/**
	 * Liefert den DICOM-Tag anhand eines Feldnamens (vgl. Elements im Dictionary).
	 * @param fieldName im Dictionary
	 * @return den DICOM-Tag, wenn der Feldname im Dictionary bekannt ist
	 */
	public DicomTag searchTagByFieldName(String fieldName) {
		// The map is built once, on the first call; if no keywords were loaded, the rebuild is
		// tried again on every call.
		if (reverseKeywords.isEmpty()) {
			initializeReverseKeywords();
		}
		return reverseKeywords.get(fieldName);
	}

	private void initializeReverseKeywords() {
		// Das Dictionary ist mehrdeutig (z. B. was "Private Creator" angeht).
		// Deshalb wird bei jedem Feldnamen nur der erste Eintrag verwendet.
		for (Map.Entry<DicomTag, String> entry : keywords.entrySet()) {
			ElementInformation elementInformation = dictElements.get(entry.getKey());
			// Keywords are visited in ascending tag order, so a keyword shared by several tags
			// maps to the lowest tag that is not retired.
			if (!reverseKeywords.containsKey(entry.getValue()) && !elementInformation.isRetired()) {
				reverseKeywords.put(entry.getValue(), entry.getKey());
			}
		}
	}
}
