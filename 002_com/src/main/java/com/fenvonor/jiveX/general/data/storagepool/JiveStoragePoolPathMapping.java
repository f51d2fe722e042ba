package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * The Class JiveStoragePoolPathMapping.
 */
public class JiveStoragePoolPathMapping implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 74414774477L;

	/** Mode 0: String starts with given source string. */
	public static final int MODE_START = 0;

	/** Mode 1: String ends with given source string. */
	public static final int MODE_END = 1;

	/** Mode 2: String contains given source string. */
	public static final int MODE_CONTAIN = 2;

	/**
	 * Case-insensitive forms of the three modes above. Each mode value equals its index in MODES
	 * and MODE_NAMES, which toString(int) and parseMode rely on.
	 */
	public static final int MODE_START_IGNORE_CASE = 3;
	public static final int MODE_END_IGNORE_CASE = 4;
	public static final int MODE_CONTAIN_IGNORE_CASE = 5;

	/** Valid values for MODE. */
	public static final int[] MODES = { MODE_START, MODE_END, MODE_CONTAIN,
			MODE_START_IGNORE_CASE, MODE_END_IGNORE_CASE,
			MODE_CONTAIN_IGNORE_CASE };

	public static final String MODE_START_NAME = "START";
	public static final String MODE_END_NAME = "END";
	public static final String MODE_CONTAIN_NAME = "CONTAIN";
	public static final String MODE_START_IGNORE_CASE_NAME = "START_IGNORE_CASE";
	public static final String MODE_END_IGNORE_CASE_NAME = "END_IGNORE_CASE";
	public static final String MODE_CONTAIN_IGNORE_CASE_NAME = "CONTAIN_IGNORE_CASE";

	/** The Constant MODE_NAMES. */
	public static final String[] MODE_NAMES = { MODE_START_NAME, MODE_END_NAME,
			MODE_CONTAIN_NAME, MODE_START_IGNORE_CASE_NAME,
			MODE_END_IGNORE_CASE_NAME, MODE_CONTAIN_IGNORE_CASE_NAME };

	/** The id. */
	private int id;

	/** The host pattern. */
	private String hostPattern;

	/** The pattern. */
	private Pattern pattern;

	/** The source. */
	private String source;

	/** The target. */
	private String target;

	/** The mode. */
	private int mode = MODE_START;

	/** The sort order. */
	private int sortOrder;

	/**
	 * Instantiates a new JiveStoragePoolPathMapping with mode = MODE_START.
	 * 
	 * @param id
	 *            the id
	 * @param hostPattern
	 *            the host pattern
	 * @param source
	 *            the source
	 * @param target
	 *            the target
	 * @param sortOrder
	 *            the sort order
	 */
	public JiveStoragePoolPathMapping(int id, String hostPattern, String source,
			String target, int sortOrder) {
		this(id, hostPattern, source, target, sortOrder, MODE_START);
	}

	/**
	 * Instantiates a new JiveStoragePoolPathMapping.
	 * 
	 * @param id
	 *            the id
	 * @param hostPattern
	 *            the host pattern
	 * @param source
	 *            the source
	 * @param target
	 *            the target
	 * @param sortOrder
	 *            the sort order
	 * @param mode
	 *            see {@link #MODES}
	 */
	public JiveStoragePoolPathMapping(int id, String hostPattern, String source,
			String target, int sortOrder, int mode) {
		// Each setter validates its input. A null or empty hostPattern, an empty source or a mode
		// outside MODES throws IllegalArgumentException from here.
		this.id = id;
		this.setHostPattern(hostPattern);
		this.sortOrder = sortOrder;
		this.setSource(source);
		this.setTarget(target);
		this.setMode(mode);
	}

	/**
	 * Gets the source.
	 * 
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the source.
	 * 
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		// An empty source is rejected too, although the message mentions only null.
		if (source == null || source.length() == 0) {
			throw new IllegalArgumentException(
					"Specified source must not be null!");
		}
		this.source = source;
	}

	/**
	 * Gets the target.
	 * 
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Sets the target.
	 * 
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		// A null target is stored as "", so a match removes the source text.
		if (target == null)
			target = "";
		this.target = target;
	}

	/**
	 * Gets the mode.
	 * 
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode.
	 * 
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(int mode) {
		if (!ArrayUtils.isIntegerInArray(MODES, mode)) {
			throw new IllegalArgumentException("Invalid value for mode: " + mode);
		}
		this.mode = mode;
	}

	/**
	 * Gets the sort order.
	 * 
	 * @return the sort order
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sets the sort order.
	 * 
	 * @param order
	 *            the new sort order
	 */
	public void setSortOrder(int order) {
		this.sortOrder = order;
	}

	/**
	 * Gets the compiled pattern.
	 * 
	 * @return the compiled pattern
	 */
	public Pattern getCompiledPattern() {
		return this.pattern;
	}

	/**
	 * Gets the host pattern.
	 * 
	 * @return the host pattern
	 */
	public String getHostPattern() {
		return hostPattern;
	}

	/**
	 * Sets the host pattern.
	 * 
	 * @param patternString
	 *            the new value for host pattern
	 */
	public void setHostPattern(String patternString) {
		if (patternString == null || patternString.equals("")) {
			throw new IllegalArgumentException(
					"Specified hostPattern must not be null!");
		}
		this.hostPattern = patternString;
		boolean ignoreCase = false;
		String p = patternString;
		// "ic:" is checked case-insensitively and stripped first, so it must come before "regex:".
		// "ic:regex:a.b" becomes a case-insensitive regex, while in "regex:ic:x" the "ic:" stays
		// part of the regex.
		if (p.toLowerCase().startsWith("ic:")) {
			ignoreCase = true;
			p = p.substring(3);
		}
		if (p.toLowerCase().startsWith("regex:")) {
			p = p.substring(6);
		} else {
			// Wildcard syntax. Dots are escaped first so the dots produced for "*" and "?" keep
			// their wildcard meaning. Example: "10.0.*" becomes "10\.0\..*". Other regex
			// metacharacters are not escaped.
			p = StringTool.replaceString(p, ".", "\\.");
			p = StringTool.replaceString(p, "*", ".*");
			p = StringTool.replaceString(p, "?", ".");
		}

		if (ignoreCase) {
			this.pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
		} else {
			this.pattern = Pattern.compile(p);
		}

	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getID() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Update.
	 * 
	 * @param newValues
	 *            the new values
	 */
	public void update(JiveStoragePoolPathMapping newValues) {
		// Copies the compiled pattern instead of recompiling it, and overwrites the id too.
		this.id = newValues.id;
		this.hostPattern = newValues.hostPattern;
		this.pattern = newValues.pattern;
		this.mode = newValues.mode;
		this.sortOrder = newValues.sortOrder;
		this.source = newValues.source;
		this.target = newValues.target;
	}

	/**
	 * Host matches pattern.
	 * 
	 * @param host
	 *            the host
	 * @return true, if successful
	 */
	public boolean hostMatchesPattern(String host) {
		if (host == null) {
			// A null host is tested as the empty string, so a pattern such as "*" still matches
			// it.
			return pattern.matcher("").matches();
		}
		// matches() needs the whole host to match, not just part of it.
		return pattern.matcher(host).matches();
	}

	/**
	 * Map.
	 * 
	 * @param s
	 *            the s
	 * @return the string
	 */
	public String map(String s) {
		if (s == null) {
			return null;
		}
		// mode always holds a value from MODES (setMode checks it, update copies a checked value).
		// Input with no match is returned unchanged. Example for MODE_START with source "/data"
		// and target "D:/data": "/data/x" becomes "D:/data/x", while "/tmp/data" stays as it is.
		switch (mode) {
		case MODE_START:
			if (s.startsWith(source)) {
				// The first occurrence is the prefix just checked, so only the prefix is replaced.
				s = StringTool.replaceFirstString(s, source, target);
			}
			break;
		case MODE_END:
			if (s.endsWith(source)) {
				// The last occurrence is the suffix just checked.
				s = StringTool.replaceLastString(s, source, target);
			}
			break;
		case MODE_CONTAIN:
			s = StringTool.replaceAllString(s, source, target);
			break;
		case MODE_START_IGNORE_CASE:
			if (s.toLowerCase().startsWith(source.toLowerCase())) {
				s = StringTool.replaceFirstString(s, source, target, true);
			}
			break;
		case MODE_END_IGNORE_CASE:
			if (s.toLowerCase().endsWith(source.toLowerCase())) {
				s = StringTool.replaceLastString(s, source, target, true);
			}
			break;
		case MODE_CONTAIN_IGNORE_CASE:
			s = StringTool.replaceString(s, source, target, true);
			break;
		}
		return s;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// pattern is left out because it is derived from hostPattern.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + sortOrder;
		result = prime * result + mode;
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		result = prime * result + ((hostPattern == null) ? 0 : hostPattern.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		// instanceof lets a subclass instance compare equal, unlike JiveStoragePoolGroup.equals.
		if (!(obj instanceof JiveStoragePoolPathMapping)){
			return false;
		}
		JiveStoragePoolPathMapping other = (JiveStoragePoolPathMapping) obj;
		if (id != other.id){
			return false;
		}
		if (sortOrder != other.sortOrder){
			return false;
		}
		if (mode != other.mode){
			return false;
		}
		if (source == null) {
			if (other.source != null){
				return false;
			}
		} else if (!source.equals(other.source)){
			return false;
		}
		if (target == null) {
			if (other.target != null){
				return false;
			}
		} else if (!target.equals(other.target)){
			return false;
		}
		if (hostPattern == null) {
			if (other.hostPattern != null){
				return false;
			}
		} else if (!hostPattern.equals(other.hostPattern)){
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JiveStoragePoolPathMapping [id=");
		builder.append(id);
		builder.append(", hostPattern=");
		builder.append(hostPattern);
		builder.append(", source=");
		builder.append(source);
		builder.append(", target=");
		builder.append(target);
		builder.append(", mode=");
		// Indexing by mode works because mode values equal positions in MODE_NAMES.
		builder.append(MODE_NAMES[mode]);
		builder.append(", sortOrder=");
		builder.append(sortOrder);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Parses the mode.
	 * 
	 * @param s
	 *            the s
	 * @return the int
	 */
	public static int parseMode(String s) {
		if (s == null) {
			throw new IllegalArgumentException("Illegal mode: null");
		}
		// The name comparison ignores case. MODE_NAMES and MODES must stay parallel arrays.
		for (int i = 0; i < MODE_NAMES.length; i++) {
			if (s.equalsIgnoreCase(MODE_NAMES[i])) {
				return MODES[i];
			}
		}
		throw new IllegalArgumentException("Illegal mode: " + s);
	}

	/**
	 * To string.
	 * 
	 * @param mode
	 *            the mode
	 * @return the string
	 */
	public static String toString(int mode) {
		// Returns null rather than throwing for a value outside MODES.
		if (!ArrayUtils.isIntegerInArray(MODES, mode)) {
			return null;
		}
		return MODE_NAMES[mode];
	}
}
