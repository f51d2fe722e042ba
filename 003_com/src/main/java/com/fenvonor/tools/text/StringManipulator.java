package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * String manipulation utilities
 */
public class StringManipulator {
	private final static Logger logger = LoggerFactory.getInstance("jx.tools.text.StringManipulator");

	/**
	 * Parsed mapping files, keyed by file name. An entry is filled on first use of a name and
	 * cleared lazily after resetMappingCache.
	 */
	private static HashMap<String,Properties> mappingCache = new HashMap<String,Properties>();
	/**
	 * Set by resetMappingCache and acted on only in getMappingCache.
	 */
	private static volatile boolean resetCache = false;
	
	public  static final String SEPARATOR = "|";
	//
	// Format modes
	//
	/**
	 * tokenizes a string into sub-strings using a specified separator 
	 */
	public  static final String FORMAT_MODE_TOKENIZER       = "Tokenizer";
	/**
	 * transform a date from one format to another using SimpleDateFormat 
	 */
	public  static final String FORMAT_MODE_DATETRANSFORM   = "DateTransform"; 
	/**
	 * map a string to another string using a mapping file. 
	 * Every map has a mapping file, where every line has a valid mapping. Lines without 
	 * equal sign ('=') are comments.
	 * <code>
	 * 		# valid mapping entries
	 *      A=a
	 *      B=a
	 *      C:D=This is a habitant of C or D
	 *      XSTART:.*XEND=This is a habitant of C or D
	 * </code>
	 * A string ("C:D") is mapped to a new string ("This is a habitant of C or D")
	 * by an exact lookup of the key.
	 */
	public  static final String FORMAT_MODE_MAPPING         = "Mapping" ;
	/**
	 * map a string to another string using a mapping file. 
	 *                              
	 *       (see Mapping for mapping file definition)
	 *       
	 * keys are regular expressions which have to match the whole string. If the string 
	 * "XSTART:C:DXEND" is mapped, the key "XSTART:.*XEND" matches the string 
	 */
	public  static final String FORMAT_MODE_REGEXMAPPING    = "RegExMapping" ;
	/**
	 *  take the n-th characters from right of the string. 
	 */
	public  static final String FORMAT_MODE_RIGHT       = "Right"   ;
	/**
	 * take the n-th characters from left of the string. 
	 */
	public  static final String FORMAT_MODE_LEFT        = "Left"   ;
	public  static final String FORMAT_MODE_CUT_RIGHT   = "CutRight" ;
	public  static final String FORMAT_MODE_CUT_LEFT    = "CutLeft" ;
	public  static final String FORMAT_MODE_PAD_LEFT    = "PaddingLeft"   ;
	public  static final String FORMAT_MODE_PAD_RIGHT   = "PaddingRight"   ;
	/** 
	 * transform a string to upper case only. 
	 */
	public  static final String FORMAT_MODE_UPPER       = "Upper" ; 
	/**
	 * transform a string to lower case only. 
	 */
	public  static final String FORMAT_MODE_LOWER       = "Lower" ; 
	/** transform a string in a way, that the first character of every word (separated by space  
	 * characters) appears in uppercase, the others in lowercase
	 */
	public  static final String FORMAT_MODE_UPPER_LOWER = "UpperLower" ;
	
	/**
	 * replace a substring of a string by a new substring
	 */
	public  static final String FORMAT_MODE_REPLACE     = "Replace" ;
	/**
	 * returns a substring from a string with reference to the substring-values
	 */
	public  static final String FORMAT_MODE_SUBSTRING    = "SubString" ;
	
	private  static final String DEFAULT_MAPPING_VALUE_KEY = "<default>";
	
	/**
	 * Names are stored in lower case so hasValidFormatMode matches case-insensitively, as format
	 * does with equalsIgnoreCase.
	 */
	private final static List<String> modeList = new ArrayList<String>();
	
	static {
		modeList.add(FORMAT_MODE_CUT_LEFT.toLowerCase());
		modeList.add(FORMAT_MODE_CUT_RIGHT.toLowerCase());
		modeList.add(FORMAT_MODE_DATETRANSFORM.toLowerCase());
		modeList.add(FORMAT_MODE_LEFT.toLowerCase());
		modeList.add(FORMAT_MODE_LOWER.toLowerCase());
		modeList.add(FORMAT_MODE_MAPPING.toLowerCase());
		modeList.add(FORMAT_MODE_PAD_LEFT.toLowerCase());
		modeList.add(FORMAT_MODE_PAD_RIGHT.toLowerCase());
		modeList.add(FORMAT_MODE_REGEXMAPPING.toLowerCase());
		modeList.add(FORMAT_MODE_REPLACE.toLowerCase());
		modeList.add(FORMAT_MODE_RIGHT.toLowerCase());
		modeList.add(FORMAT_MODE_SUBSTRING.toLowerCase());
		modeList.add(FORMAT_MODE_TOKENIZER.toLowerCase());
		modeList.add(FORMAT_MODE_UPPER.toLowerCase());
		modeList.add(FORMAT_MODE_UPPER_LOWER.toLowerCase());
	}
	

	public static boolean hasValidFormatMode(String formatString) {
		if ((formatString == null) || ("".equals(formatString))) {
			return false;
		}
		// Only the mode before the first "|" is checked, not its parameters, so "Left|abc" counts
		// as valid.
		int index = formatString.indexOf(SEPARATOR);
		if (index > -1) {
			return (modeList.contains(formatString.substring(0,index).toLowerCase()));
		} else {
			return (modeList.contains(formatString.toLowerCase()));
		}
	}

	
	
/**
 * Format a string with a format string.
 * 
 * <h3>supported format options</h3>
 * 
 * <p>
 * 
 * Format options should be separated by |, parameters by , for a single mode. The formatters
 * will be proceeded one by one and the result will uses in 
 * resulting string for the next. If a formatting step delivers an empty string, the following 
 * steps do and the resulting string will remain empty. In detail the following options are 
 * supported ('variableSeparator' is a string containing one character only. The returned 
 * string could be an empty string. Formatters can be grouped in one or more pairs of brackets. 
 * Strings contained in the brackets have to start with one information with the variable separator
 * as the first character. This character will be used as separator for all further steps of the 
 * enclosed group.    
 * <pre>
 * (('var1'|'var2'|Tokenizer|'separator'|'tokens'[|...])[***])
 * (('var1'|'var2'|DateTransform|'srcFrmt'|'trgtFrmt'[|...])[***])
 * (('var1'|'var2'|Replace|'oldStr'|'newStr'[|...])[***])
 * (('var1'|'var2'|Mapping|'mappingFile'[|...])[***])
 * (('var1'|'var2'|RegExMapping|'mappingFile'[|...])[***])
 * (('var1'|'var2'|Left|'nrOfCharacters'[|...])[***])
 * (('var1'|'var2'|Right|'nrOfCharacters'[|...])[***])
 * (('var1'|'var2'|CutLeft|'nrOfCharacters'[|...])[***])
 * (('var1'|'var2'|CutRight|'nrOfCharacters'[|...])[***])
 * (('var1'|'var2'|PaddingLeft|'length'|'fillChar'[|...])[***])
 * (('var1'|'var2'|PaddingRight|'length'|'fillChar'[|...])[***])
 * (('var1'|'var2'|UpperLower[|...])[***])
 * (('var1'|'var2'|Upper[|...])[***])
 * (('var1'|'var2'|Lower[|...])[***])
 * (('var1'|'var2'|SubString|'startIndex,endIndex'[|...])[***])
 * 
 * For options using a mapping file, the file has to contain definitions (one per line). 
 * Separator of mapping parameters is '='. For every mapping always exist one definition for 
 * the default value with the key "&lt;default&gt;" which is used if no other mapping matches. 
 * If the default definition is missing, the sourceString is used.
 * </pre>
 * 
 * @param sourceString the string to be formatted (can be null/ undefined)
 * @param formatOptions string containing a format options
 * @return formatted string
 * @throws ParseException
 * @throws IOException shouldn't happen
 * @see StringTool#createStringArray(String,String)
 */
public static String format(final String sourceString, String formatOptions)
        throws ParseException, IOException {

	long t0 = System.currentTimeMillis();

    try {
	    if (!StringTool.isDefined(formatOptions)) {
	        return sourceString;
	    }
	    
	    String[] formatters = null;
	    // A group looks like "(;Upper;Left|3)". The character after "(" separates the elements,
	    // giving "Upper" and "Left|3", and the string must end with ")".
	    if (formatOptions.startsWith("(")) {
	    	if (formatOptions.charAt(formatOptions.length() - 1) != ')') {
	    		throw new IllegalArgumentException("Closing formatter group bracket is missing.");
	    	}
	    	final String groupElementSeparator = formatOptions.substring(1, 2); 
	    	formatters = StringTool.createStringArray(
	    			formatOptions.substring(2, formatOptions.length() -1 ), 
	    			groupElementSeparator
	    	);
	    } else {
	    	formatters = new String[] {formatOptions};
	    }
	    
	    String workString = sourceString;
	    // Elements are applied in order, each on the result of the previous one.
	    for(String formatGroupElement : formatters) {
		    StringTokenizer tok = new StringTokenizer(formatGroupElement, SEPARATOR);
		    // An empty element makes nextToken throw NoSuchElementException.
		    String formatMode = tok.nextToken();
		    // Mapping modes run before the defined-check, so a null or empty string can still be
		    // mapped through the default entry.
		    if (formatMode.equalsIgnoreCase(FORMAT_MODE_MAPPING) || 
		    		formatMode.equalsIgnoreCase(FORMAT_MODE_REGEXMAPPING)) {
		        workString = modeMapping(workString, tok, formatMode);
		    } else {
			    // Every other mode is skipped once StringTool.isDefined rejects the working
			    // string, so an empty result stays empty for the rest of the chain.
			    if (!StringTool.isDefined(workString)) {
			        continue;
			    }
			    
			    // A mode name that matches none of the branches leaves the working string
			    // unchanged.
			    if (formatMode.equalsIgnoreCase(FORMAT_MODE_DATETRANSFORM)) {
			        workString = modeDateTransform(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_LEFT)) {
			        // The count is clamped to the length: "abcdef" with Left|3 gives "abc", and
			        // with Left|10 gives the whole string.
			        workString = workString.substring(0,Math.min(Integer.parseInt(tok.nextToken()), workString.length()));
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_RIGHT)) {
			        workString = modeRight(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_CUT_LEFT)) {
			        workString = modeCutLeft(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_CUT_RIGHT)) {
			        workString = modeCutRight(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_REPLACE)) {
			        workString = modeReplace(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_PAD_LEFT)) {
			        workString = modePadLeft(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_PAD_RIGHT)) {
			        workString = modePadRight(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_UPPER_LOWER)) {
			        workString = StringTool.toCamelCase(workString, " ^", true);
			
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_UPPER)) {
			        workString = workString.toUpperCase();
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_LOWER)) {
			        workString = workString.toLowerCase();
			
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_TOKENIZER)) {
			        workString = modeTokenizer(workString, tok);
			    }  else if (formatMode.equalsIgnoreCase(FORMAT_MODE_SUBSTRING)) {
			        workString = modeSubString(workString, tok);
			
			    } 
		    }
	    }
	    return workString;
    } finally {
    	if (logger.debugIsEnabled()) {
			logger.debug("Formating source string \"" + sourceString + "\" took " + (System.currentTimeMillis() - t0) + "ms");
		}
    }
}

/**
 * Keeps the last len characters: "abcdef" with Right|2 gives "ef". A len of 0 gives "", and a len
 * at or above the length returns the string unchanged.
 */
private static String modeRight(String workString, StringTokenizer tok) {
	final int len = Integer.parseInt(tok.nextToken());
	if (len == 0) {
		return ""; 
	}
	if (len < workString.length())
	    return workString.substring(workString.length()-len);
	return workString;
}

/**
 * Drops the first n characters: "abcdef" with CutLeft|2 gives "cdef". An n at or above the length
 * gives "".
 */
private static String modeCutLeft(String workString, StringTokenizer tok) {
	final int n = Integer.parseInt(tok.nextToken());
	if (n >= workString.length())
	    return "";
	
	return workString.substring(n);
}

/**
 * Drops the last len characters: "abcdef" with CutRight|2 gives "abcd". A len of zero or less
 * leaves the string unchanged.
 */
private static String modeCutRight(String workString, StringTokenizer tok) {
	final int len = Integer.parseInt(tok.nextToken());
	if (len >= workString.length())
	    return "";
	
	if (len > 0) {
		return workString.substring(0, workString.length() - len);
	}
	return workString;
}

/**
 * StringTokenizer skips empty tokens, so both "Replace|x" and "Replace|x|" replace with the empty
 * string.
 */
private static String modeReplace(String workString, StringTokenizer tok) {
	String oldText = tok.nextToken();
	String newText = "";
	if (tok.hasMoreElements()) {
	    newText = tok.nextToken();
	}
	return StringTool.replaceString(workString, oldText, newText);
}

/**
 * fill is prepended whole until len is reached, then leading characters are dropped to hit len
 * exactly. "7" with PaddingLeft|3|0 gives "007". With fill "ab" and len 4 it grows to "abab7" and
 * is cut to "bab7". A longer input loses its leading characters: "12345" padded to 3 gives "345".
 */
private static String modePadLeft(final String string, StringTokenizer tok) {
	int len = Integer.parseInt(tok.nextToken());
	String workString = string;
	final String fill = tok.nextToken();
	while(len > workString.length()) {
	    workString = fill + workString;
	}
	
	// Truncate
	while(workString.length() > len) {
		workString = workString.substring(1);
	}
	return workString;
}

/**
 * Appends fill whole until len is reached, then cuts from the right. "7" with PaddingRight|4|ab
 * grows to "7abab" and is cut to "7aba".
 */
private static String modePadRight(final String string, StringTokenizer tok) {
	int len = Integer.parseInt(tok.nextToken());
	String workString = string;
	final String fill = tok.nextToken();	
	while(len > workString.length()) {
	    workString += fill;
	}
	
	// Truncate
	if (workString.length() > len) {
		workString = workString.substring(0, len);
	}
	
	return workString;

}

/**
 * Looks up the work string in the mapping file named by the next token, either by exact key
 * or by regular expression keys, falling back to the default entry and then to the work string.
 */
private static String modeMapping(final String workString, final StringTokenizer tok, final String formatMode)
	throws IOException {
	
	String newValue;
	
	// A null string is looked up under the "<default>" key.
	final String searchValue = workString != null ? workString : DEFAULT_MAPPING_VALUE_KEY;
	final String mappingFileName = tok.nextToken();
	final HashMap<String,Properties> mc = getMappingCache();
	Properties props = null;
	// Each file is read once and then served from the cache until a reset. A name registered
	// through specifyMapping is never read from disk.
	synchronized (mc) {
	    props = mc.get(mappingFileName); 
	}
	if (props == null) {
	    props = readProperties(mappingFileName);
	    specifyMapping(props, mappingFileName);
	}

	newValue = null;

	if (formatMode.equalsIgnoreCase(FORMAT_MODE_MAPPING)) {
	    newValue = props.getProperty(searchValue);
	} else {
	    // Keys must match the whole string, since String.matches is used. Properties has no
	    // defined iteration order, so when several keys match, which one wins is not fixed.
	    Set keys = props.keySet();
	    Iterator keyIt = keys.iterator();
	    while(keyIt.hasNext()) {
	        String key = (String)keyIt.next();
	        if (searchValue.matches(key)) {
	            newValue = props.getProperty(key);
	            break;
	        }
	    }
	}

	
	// Fallback order is the matching entry, then the "<default>" entry, then the unchanged input.
	if (newValue == null) {
	    newValue = props.getProperty(DEFAULT_MAPPING_VALUE_KEY);
	}

	return newValue != null ? newValue : workString;
}

/**
 * Picks tokens by 1-based index: "a;b;c" with Tokenizer|;|3,1 gives "c;a". Every separator
 * character is a delimiter and runs of them collapse. Indices past the end and empty tokens are
 * skipped, and tokens are trimmed. The result is joined with the first separator character. The
 * separator cannot be "|", since "|" splits the parameters.
 */
private static String modeTokenizer(final String workString,final StringTokenizer tok) {
	StringBuilder newValue = new StringBuilder();
	String separator = tok.nextToken();
	if (separator.equals("")) {
	    separator = " ";
	}
	String[] indexS = StringTool.createStringArray(tok.nextToken(),",");

	for (int k = 0; k < indexS.length; k++) {
	    int index = Integer.parseInt(indexS[k]);

	    StringTokenizer valueTok = new StringTokenizer(workString,separator);

	    int c = 1;
	    while(c < index && valueTok.hasMoreTokens()) {
	        valueTok.nextToken();
	        c++;
	    }

	    String token = "";
	    if (valueTok.hasMoreTokens()) {
	        token = valueTok.nextToken();
	    }

	    if (!token.equals("")) {
	        if (newValue.length() > 0) {
	            newValue.append(separator.charAt(0));
	        }
	        newValue.append(token.trim());
	    }
	}
	return newValue.toString();
}

private static String modeDateTransform(String workString, StringTokenizer tok)
		throws ParseException {
	String sourceFormat = tok.nextToken();
	String destinationFormat = tok.nextToken();
	
	return DateUtils.transformFormat(workString, sourceFormat, destinationFormat);
}


/**
 * Start below 0 becomes 0, end past the length becomes the length, and reversed indices are
 * swapped: "abcdef" with SubString|4,2 gives "cd". Without a parameter the string is returned
 * unchanged; a count other than two values throws.
 */
private static String modeSubString(String workString, StringTokenizer tok) {
	if (tok.hasMoreElements()) {
		String indexParameters = tok.nextToken();
		String[] indices = indexParameters.split(",");
		if (indices.length != 2) {
			throw new IllegalArgumentException("invalid number of parameters for SubString mode: " +indices.length);
		}
		int startIndex = Integer.parseInt(indices[0]);
		int endIndex = Integer.parseInt(indices[1]);
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (startIndex > workString.length()) {
			startIndex = workString.length();
		}
		if (endIndex > workString.length()) {
			endIndex = workString.length();
		}
		if (startIndex > endIndex) {
			final int tmp = startIndex;
			startIndex = endIndex;
			endIndex = tmp;
		}
		return workString.substring(startIndex, endIndex);
	}
	return workString;
}

/**
 * Adds a new mapping file to the list of specified mappings. For a definition of the
 * mapping file see the doc for <code>FORMAT_MODE_MAPPING</code>.
 *      
 * @param props
 * @param mappingFileName
 */
public static void specifyMapping(Properties props, String mappingFileName) {
	// Replaces any earlier entry of the same name, including one read from a file.
	synchronized(mappingCache) {
	    mappingCache.put(mappingFileName, props);
	}	
}

/**
 * Reads "key=value" lines from a file; lines without '=' are skipped.
 * @param filename
 * @throws IOException
 */
private static Properties readProperties(String filename)
        throws IOException {

    long t0 = System.currentTimeMillis();

    final Properties props = new Properties();
    // Each line is split at its first '=', so a value may itself contain '='. Keys and values are
    // not trimmed, and a later line with the same key overwrites an earlier one.
    BufferedReader br = new BufferedReader(new FileReader(filename));
    try {
	    String line = null;
	    while ((line = br.readLine()) != null) {
	        int ix = line.indexOf('=');
	        if (ix != -1) {
	            String key = line.substring(0, ix);
	            String value = line.substring(ix+1);
	            props.put(key, value);
	        }
	    }
    } finally {
    	br.close();
    }
    if (logger.debugIsEnabled()) {
		logger.debug("Initializing " + props.size() + " mapping properties from file " + filename + " took " + (System.currentTimeMillis() - t0) + "ms");
	}
    return props;
}

private static HashMap<String,Properties> getMappingCache() {
	synchronized(mappingCache) {
		// The clear happens here, at the next lookup, not when resetMappingCache is called.
		if (resetCache) {
			resetCache = false;
			mappingCache.clear();
		}
		return mappingCache;
	}
}

/**
 * Sets the reset flag of the mappings Cache
 *
 */
public static void resetMappingCache() {
	// Only raises the flag; cached entries stay until the next mapping lookup.
	resetCache = true;
	
}


}
