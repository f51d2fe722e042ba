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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/***************************************************************************/

/**
* Dictionary for DICOM codes.
*/
public class CodeDictionary {

  /*---------------------------------------------------------------------------
  | Log
  ---------------------------------------------------------------------------*/
  private static Logger log
      = LoggerFactory.getInstance("jx.dicomtk.dictionary.codes");

  /*---------------------------------------------------------------------------
  | Constants
  ---------------------------------------------------------------------------*/
  /**
  * Minimum number of fields in each line of the code dictionary file.
  */
  private static final int FIELD_COUNT = 4;

  /**
  * Coding scheme designator
  */
  private static final int FIELD_SCHEME = 0;

  /**
  * Coding scheme version
  */
  private static final int FIELD_VERSION = 1;

  /**
  * Coded value
  */
  private static final int FIELD_VALUE = 2;

  /**
  * Coded meaning
  */
  private static final int FIELD_MEANING = 3;

  /**
  * Context group
  */
  private static final int FIELD_CONTEXT = 4;

  /*---------------------------------------------------------------------------
  | Constants
  ---------------------------------------------------------------------------*/
  /**
  * Path to the code dictionary.
  */
  private static final String CODES_PATH
      = "com/fenvonor/resources/dicomTk/codes.dic";

  /*---------------------------------------------------------------------------
  | Static attributes
  ---------------------------------------------------------------------------*/
  /**
  * Instance for this class.
  */
  private static CodeDictionary instance = null;

  /*---------------------------------------------------------------------------
  | Members
  ---------------------------------------------------------------------------*/
  /**
  * Code tables mapped by their keys. A key consists out of scheme designator
  * and optional scheme version, seperated by a hash (#).
  */
  private Map<String, Map<String, DicomCode>> codeTables;

  /**
  * List of the different contexts with their used codes. <br>
  * Key is the context ID, value is a list of DICOM codes.
  */
  private Map<String, List<DicomCode>> contextGroups = null;

  /**
  * Total number of codes within this dictionary.
  */
  private int codeCount;

  /*---------------------------------------------------------------------------
  | getInstance
  ---------------------------------------------------------------------------*/
  /**
  * Gets an instance for this dictionary.
  *
  * @return the instance for this dictionary
  */
  public static CodeDictionary getInstance() {
    // Created on the first call, which also reads the whole code file. Later calls reuse the same
    // instance.
    if (instance == null) {
      instance = new CodeDictionary();
    }
    return instance;
  }

  /*---------------------------------------------------------------------------
  | CodeDictionary
  ---------------------------------------------------------------------------*/
  /**
  * Private constructor for providing Singleton pattern.
  */
  private CodeDictionary() {
    try {
      load();
    }
    catch (IOException ex) {
      // Any tables filled before the failure are dropped. lookup then finds nothing and returns
      // null instead of failing.
      codeTables = new TreeMap<String, Map<String, DicomCode>>();
      contextGroups = new TreeMap<String, List<DicomCode>>();
      log.error("Could not initialize the DICOM Codes Dictionary.", ex);
    }
  }

  /*---------------------------------------------------------------------------
  | load
  ---------------------------------------------------------------------------*/
  /**
  * Loads the dictionary from the code dictionary file.
  *
  * @throws IOException if the dictionary fails to load
  */
  private void load() throws IOException {
    // Zero-based count of physical lines read, including comment and blank lines.
    int ln = 0;
    InputStream is = null;
    BufferedReader reader = null;

    try {
      // load file
      is = FileAccess.getStream(CODES_PATH);
      // Decodes with the platform default charset.
      reader = new BufferedReader(new InputStreamReader(is));

      // parse tables for data
      codeTables = new TreeMap<String, Map<String, DicomCode>>();
      contextGroups = new TreeMap<String, List<DicomCode>>();
      String line = "";
      String[] fields = null;

      while ((line = reader.readLine()) != null) {
        // Trimmed first, so an indented "#" still marks a comment and a line of only spaces counts
        // as empty.
        line = line.trim();
        // skip comment lines
        if (line.startsWith("#")) {
          // Every continue path advances ln itself because it skips the increment at the end of
          // the loop.
          ln++;
          continue;
        }
        // skip empty lines
        if (line.length() < 1) {
          ln++;
          continue;
        }

        if (log.debugIsEnabled()) {
          log.debug("processing line #" + ln);
        }

        // parse fields
        fields = line.split("\\|");
        // Format is scheme|version|value|meaning[|context], split on a literal '|'. String.split
        // drops trailing empty fields, so "DCM||1|x|" yields four fields and no context. Lines
        // with fewer than four fields are skipped with a warning.
        if (fields.length >= FIELD_COUNT) {
          // An empty version field gives the bare scheme as key. For example, "SCPECG|1.3|..."
          // goes into table "SCPECG#1.3" and "DCM||..." into "DCM".
          String key = makeKey(fields[FIELD_SCHEME], fields[FIELD_VERSION]);

          // create table for code scheme if necessary
          if (!codeTables.containsKey(key)) {
            codeTables.put(key, new TreeMap<String, DicomCode>());
          }

          DicomCode code = new DicomCode(
                  fields[FIELD_VALUE],
                  fields[FIELD_MEANING],
                  fields[FIELD_SCHEME],
                  fields[FIELD_VERSION]);
          // A repeated value in the same table replaces the earlier code here. It is still counted
          // again and also added again to its context group.
          codeTables.get(key).put(fields[FIELD_VALUE], code);

          codeCount++;

          // add code to context group, if necessary
          if (fields.length < FIELD_CONTEXT+1) {
            // Four-field lines belong to no context group.
            ln++;
            continue;
          }

          if (fields[FIELD_CONTEXT] != null) {

            // create list, if necessary
            if (!contextGroups.containsKey(fields[FIELD_CONTEXT])) {
              contextGroups.put(fields[FIELD_CONTEXT],
                                new ArrayList<DicomCode>());
            }

            // add to list
            contextGroups.get(fields[FIELD_CONTEXT]).add(code);
          }
        } else {
          // The message uses a one-based line number, while the debug output above uses the
          // zero-based ln.
          log.warn("Line #" + (ln + 1) + " has not the correct field count.");
        }

        ln++;
      }
    }
    finally {
      if (reader != null) {
        // Closing the BufferedReader also closes the wrapped stream.
        reader.close();
        reader = null;
      }

      if (is != null) {
        is.close();
        is = null;
      }
    }
  } /* load */

  /*---------------------------------------------------------------------------
  | lookup
  ---------------------------------------------------------------------------*/
  /**
  * Looks up a DICOM code for its meaning.
  *
  * @param code DICOM code value
  * @param scheme coding scheme for the values
  *
  * @return the DICOM code
  */
  public DicomCode lookup(String code, String scheme) {
      return lookup(code, scheme, null);
  } /* lookup */

  /*---------------------------------------------------------------------------
  | lookup
  ---------------------------------------------------------------------------*/
  /**
  * Looks up a DICOM code for its meaning.
  *
  * @param code DICOM code value
  * @param scheme coding scheme for the values
  * @param schemeVersion version of the coding scheme for the values
  *
  * @return the DICOM code
  */
  public DicomCode lookup(String code, String scheme, String schemeVersion) {
    DicomCode entry = null;
    // A null and an empty version give the same key, so both reach the unversioned table.
    String key = makeKey(scheme, schemeVersion);

    // Null when either the scheme/version table or the code value is absent. Values match
    // case-sensitively.
    if (codeTables.containsKey(key)) {
      entry = codeTables.get(key).get(code);
    }

    return entry;
  } /* lookup */

  /*---------------------------------------------------------------------------
  | searchByMeaning
  ---------------------------------------------------------------------------*/
  /**
  * Searches all code tables for codes whose value starts with the given
  * search string. <BR>
  * The search is case insensitive.
  *
  * @param search search string, case-insensitive <br>
  * @param maxResults maximum number of results, 0 = all codes
  */
  public List<DicomCode> searchByMeaning(String search, int maxResults) {
    List<DicomCode> result = new ArrayList<DicomCode>();
    // A maxResults of 0 or less uses the total code count, so every match can be returned.
    int maxCodes = maxResults > 0 ? maxResults : codeCount;

    // check search string
    if ((search == null) || "".equals(search)) {
      // A null or empty search returns an empty list without scanning.
      return result;
    }

    // change to all lower case:
    search = search.toLowerCase();

    // iterate through all hash maps and code tables
    Iterator<Entry<String, Map<String, DicomCode>>> tables
        = codeTables.entrySet().iterator();
    // The tables are TreeMaps, so results come in key order: by table key, then by code value
    // within a table.
    while (tables.hasNext()) {
      Entry<String, Map<String, DicomCode>> table = tables.next();

      // iterate over all matching keys
      Map<String, DicomCode> entries = table.getValue();
      Set<String> keys = entries.keySet();
      Iterator<String> iter = keys.iterator();
      while (iter.hasNext()) {
        String key = iter.next();
        DicomCode entry = entries.get(key);

          // check for match with full startsWith
          if (key.toLowerCase().startsWith(search) && !result.contains(search)) {
              result.add(entry);
              maxCodes--;
          }

          // maximum number of codes reached?
          if (maxCodes == 0) {
              return result;
          }
      }
    }

    return result;
  } /* searchByMeaning */

  /*---------------------------------------------------------------------------
  | makeKey
  ---------------------------------------------------------------------------*/
  /**
  * Make a key from scheme designator and version.
  *
  * @param scheme Designation of the coding scheme.
  * @param version Version of the coding scheme.
  */
  private String makeKey(String scheme, String version) {
    if (version == null) {
        version = "";
    }

    // For example, ("SCPECG", "1.3") gives "SCPECG#1.3", and ("DCM", null) or ("DCM", "") gives
    // "DCM".
    return scheme + (version.equals("") ? "" : "#" + version);
  } /* makeKey */

  /*---------------------------------------------------------------------------
  | getContextGroup
  ---------------------------------------------------------------------------*/
  /**
  * Gets a complete context group.
  *
  * @param contextID Unique key for a group.
  *
  * @return the list of DICOM codes.
  */
  public List<DicomCode> getContextGroup(String contextID) {
    List<DicomCode> result = new ArrayList<DicomCode>();

    // return empty list if no such context group could be found
    if (contextGroups.containsKey(contextID)) {
        // Returns a copy. Callers may change it without affecting the dictionary, and an unknown
        // ID gives an empty list.
        result.addAll(contextGroups.get(contextID));
    }

    return result;
  } /* getContextGroup */

  /*---------------------------------------------------------------------------
  | main
  ---------------------------------------------------------------------------*/
  /**
  * Test method.
  */
  public static void main(String[] args) {
    CodeDictionary dict = getInstance();

    System.out.println(dict.lookup("109072", "DCM"));
    System.out.println(dict.lookup("BS", "ISO3166_1"));
    System.out.println(dict.lookup("5.10.2.1-3", "SCPECG", "1.3"));
    System.out.println("# CID 7452 Organizational Roles:");
    System.out.println(dict.getContextGroup("7452"));
  }

} /* class CodeDictionary */
