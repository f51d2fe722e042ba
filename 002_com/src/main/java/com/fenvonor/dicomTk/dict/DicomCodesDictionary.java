package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class to access all DICOM standard defined coded entries.<br>
 * The coded entries are read from an external dictionary file. This file is located in the DicomTK assets.
 * <p>Example:</p>
 * <ul>
 * <li><code>DicomCodesDictionary.getInstance().getCode("109072","DCM")</code>  retruns the correctly defined DCM code 109072==&gt;"Uniformity";DCM;""
 * <li><code>DicomCodesDictionary.getInstance().getCode("BS","ISO3166_1")</code>  retruns the defined code of coding scheme ISO3166_1 ==&gt;"Bahamas";ISO3166_1;"BS"
 * <li><code>DicomCodesDictionary.getInstance().getCode("5.10.2.1-3","SCPECG","1.3")</code> retruns the defined code of coding scheme SCPECG ==&gt;"FULLUPRIGHT";SCPECG;"5.10.2.1-3" 
 * <li><code>DicomCodesDictionary.getInstance().getContextGroup("7452")</code> retruns the defined code list of the dicom context group 7452===&gt; "Organizational Roles:"
 * </ul>
 *
 * Furthermore the class informs about a code definition independent from a given coding scheme
 */
public class DicomCodesDictionary {
	/** a logger instance for this class */
	private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.dictionary.codes");
	/** number of fields to split the lines into */
	private static final int FIELD_COUNT = 4;
	/** the index of the coding scheme designator code */
	private static final int FIELD_CODING_SCHEME_DESIGNATOR = 0;
	/** the index of the coding scheme version of the coding scheme for this code */
	private static final int FIELD_CODING_SCHEME_VERSION = 1;
	/** the index of the code value of this code */
	private static final int FIELD_CODE_VALUE = 2;
	/** the index of the code meaning of this code */
	private static final int FIELD_CODE_MEANING = 3;
	/** the index of the code list definition */
	private static final int FIELD_CONTEXT_GROUP = 4;
	
	/** The file with all codes. */
	private static final String RESOURCE_PATH = "com/fenvonor/resources/dicomTk/codes.dic";
	/** This instance */
	private static DicomCodesDictionary instance = null;
	/** a reference to the database */
	private Map<String, Map<String, DicomCode>> dictionary;
	/** a reference to the managed context groups */
	private Map<String, List<DicomCode>> contextGroups = null;
	/** a counter of the all codes the dictionary contains */
	private int codeCount;

	/**
	 * Return this instance.
	 * @return <code>DicomCodesDictionary</code>
	 */
	public static DicomCodesDictionary getInstance() {
		// The first call loads and parses the whole resource file. Later calls return the same
		// instance.
		if (instance == null) {
			instance = new DicomCodesDictionary();
		}
		return instance;
	}
	
	/**
	 * private CTOR
	 */
	private DicomCodesDictionary() {
		// If reading fails, the dictionary is left empty, so getCode returns null for every code.
		// The error is only logged.
		try {
			initialize();
		} catch (IOException e) {
			// something is wrong here!
			dictionary = new TreeMap<String, Map<String, DicomCode>>();
			contextGroups = new TreeMap<String, List<DicomCode>>();
			logger.error("Could not initialize the DICOM Codes Dictionary.", e);
		}
	}
	
	/**
	 * Initialize this instance for later purposes.
	 * @throws IOException could not access the resource
	 */
	private void initialize() throws IOException {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			// load the DICOM Codes Dictionary
			is = FileAccess.getStream(RESOURCE_PATH);
			// No charset is given, so the platform default charset decodes the file.
			reader = new BufferedReader(new InputStreamReader(is));
			dictionary = new TreeMap<String, Map<String, DicomCode>>();
			contextGroups = new TreeMap<String, List<DicomCode>>();

			String line = "";
			int i = 0;
			DicomCode code = null;
			
			// Expected line format is designator|version|value|meaning, optionally followed by
			// |contextGroupId. Lines starting with "#" and blank lines are skipped after trimming.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || line.length() <= 0) {
					// ignore
				} else {
					if (logger.debugIsEnabled())
						logger.debug("processing line #" + i);

					// check whether valid line
					String[] fields = line.split("\\|");
					// String.split drops trailing empty fields. A line whose meaning is empty and
					// last, such as "DCM||123|", has only three fields and is rejected.
					if (fields.length >= FIELD_COUNT) {
						
						// first separate the coding scheme designator and version
						String key = createSchemeKey(fields[FIELD_CODING_SCHEME_DESIGNATOR], fields[FIELD_CODING_SCHEME_VERSION]);

						// check for initialization
						if (!dictionary.containsKey(key)) {
							dictionary.put(key, new TreeMap<String, DicomCode>());
						}
						
						// also process the whole code
						code = new DicomCode(fields[FIELD_CODE_VALUE],
								fields[FIELD_CODE_MEANING], 
								fields[FIELD_CODING_SCHEME_DESIGNATOR], 
								fields[FIELD_CODING_SCHEME_VERSION]);
						// A repeated code value under the same scheme key replaces the earlier
						// entry, while codeCount still counts both.
						dictionary.get(key).put(fields[FIELD_CODE_VALUE], code);
						codeCount++;

						// also process the whole code in the corresponding context group (if exist)
						if (fields.length > FIELD_CONTEXT_GROUP && fields[FIELD_CONTEXT_GROUP] != null) {
							if (!contextGroups.containsKey(fields[FIELD_CONTEXT_GROUP])) {
								// init context group
								contextGroups.put(fields[FIELD_CONTEXT_GROUP], new ArrayList<DicomCode>());
							}
							// The group holds the same DicomCode instance as the dictionary. A
							// repeated line adds it to the group again.
							contextGroups.get(fields[FIELD_CONTEXT_GROUP]).add(code);
						}
					} else { // invalid line
						logger.warn("Line #" + (i + 1) + " has not the correct field count.");
					}
				}
				// i counts every line read, including skipped ones, so it is the zero-based line
				// number. The warning adds one to report it one-based.
				i++;
			}
		} finally {
			if (reader != null) {
				// Closing the reader also closes the wrapped stream. The following close acts on a
				// stream that is already closed.
				reader.close();
				reader = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
		}
		
	}
	
	/**
	 * Retrieve and return a DicomCode instance for the given code value and coding scheme designator.
	 * The code value and coding scheme designator must be known. This means:
	 * <ul>
	 * <li>The coding scheme designator must be a registered or private designator</li>
	 * <li>The code value must be known for this coding scheme</li>
	 * </ul>
	 * @param code - the code value to retrieve
	 * @param schemeDesignator - the corresponding coding scheme designator
	 * @return an instance of the coded entry or <code>null</code> if the given code is unknown for this coding scheme
	 */
	public DicomCode getCode(final String code, final String schemeDesignator) {
		return getCode(code, schemeDesignator, null);
	}
	
	/**
	 * Retrieve and return a DicomCode instance for the given code value, coding scheme designator and version.
	 * The code value and coding scheme designator must be known. This means:
	 * <ul>
	 * <li>The coding scheme designator must be a registered or private designator</li>
	 * <li>The code value must be known for this coding scheme</li>
	 * </ul>
	 * @param code - the value of the code to retrieve
	 * @param schemeDesignator - the corresponding coding scheme designator
	 * @param schemeVersion - the coding scheme version. If <code>null</code> or empty the version value is ignored. 
	 * @return an instance of the coded entry or <code>null</code> if the given code is unknown for this coding scheme
	 */
	public DicomCode getCode(final String code, final String schemeDesignator, final String schemeVersion) {
		String key = createSchemeKey(schemeDesignator, schemeVersion);
		if (dictionary.containsKey(key)) {
			// Returns null when the scheme key exists but the code value is not stored under it.
			return dictionary.get(key).get(code);
		} else {
			return null;
		}
	}

	/**
	 * Search for all DICOM codes which starts with the given code value string.
	 * The search is performed case insensitive.
	 * @param code - the code value string to search for
	 * @param maxResults - the maximal number to return
	 * @return a list of all DICOM codes found. If no codes were found, the list is empty
	 */
	public List<DicomCode> search(final String code, final int maxResults) {
		List<DicomCode> result = new ArrayList<DicomCode>();
		
		// A limit of zero or less means no limit, because more than codeCount results can never be
		// found.
		int remaining = maxResults > 0 ? maxResults : codeCount;
		
		if (code != null && !"".equals(code)) {
			// The prefix match is case-insensitive and applies to the code value only, not the
			// meaning. Null or empty input returns an empty list.
			String lowerCase = code.toLowerCase();
		
			Set<Map.Entry<String, Map<String,DicomCode>>> schemeSet = dictionary.entrySet(); 
			// The TreeMaps order results by scheme key, then by code value, and the scan stops
			// once the limit is reached. For example, a limit of 2 returns the first two matching
			// values in that order.
			for (Map.Entry<String, Map<String, DicomCode>> schemeEntry : schemeSet) {
				// get the Map<String, Code>
				Map<String, DicomCode> codeMap = schemeEntry.getValue();
				
				Set<String> keySet = codeMap.keySet();
				
				for (String codeKey : keySet) {
					DicomCode dicomCode = codeMap.get(codeKey);
					
					if (codeKey.toLowerCase().startsWith(lowerCase) && !result.contains(code)) {
						result.add(dicomCode);
						remaining--;
					}
					
					if (remaining == 0) {
						return result;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Build a key out of the two values (using #).
	 * @param schemeDesignator - the scheme designator
	 * @param schemeVersion - the scheme version
	 * @return the scheme key
	 */
	private String createSchemeKey(final String schemeDesignator, final String schemeVersion) {
		final String version = schemeVersion == null ? "" : schemeVersion;
		// A null or empty version gives the bare designator. For example, ("DCM", "") gives "DCM"
		// and ("SCPECG", "1.3") gives "SCPECG#1.3". Lookups without a version therefore find only
		// codes stored with an empty version.
		return schemeDesignator + (version.equals("") ? "" : "#" + version);
	}
	
	/**
	 * Returns a list of all codes within the corresponding context group with the given cid.
	 * The context group is a combination of all codes of several coding schemes.
	 * The list determines an "or" structure between the entries, i.e. only one instance of the given list
	 * is valid for the described element.
	 * If the requested context group is unknown a empty list is returned.
	 * @param cid - the context group id to be retrieved
	 * @return a list of "or-ed" dicomCodes  of the context group with the given cid.
	 */
	public List<DicomCode> getContextGroup(final String cid) {
		// Returns a copy in file order. An unknown cid yields an empty list.
		List<DicomCode> cidList = new ArrayList<DicomCode>();
		
		if (contextGroups.containsKey(cid)) {
			cidList.addAll(contextGroups.get(cid));
		}
		
		return cidList;
	}
	
	/**
	 * Test function
	 * @param args
	 */
	public static void main(final String[] args) {
		DicomCodesDictionary dict = DicomCodesDictionary.getInstance();
		System.out.println(dict.getCode("109072", "DCM"));
		System.out.println(dict.getCode("BS", "ISO3166_1"));
		System.out.println(dict.getCode("5.10.2.1-3", "SCPECG", "1.3"));
		System.out.println("# CID 7452 Organizational Roles:");
		System.out.println(dict.getContextGroup("7452"));
	}
	
}
