package com.fenvonor.dicomTk.util.config;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.CodeDictionary;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class to read and write specific values of a
 * ConfigurationElement
 */
public class ConfigHelper {

	/**
	 * setDate and getDate share this formatter, so a stored date parses back only while the
	 * pattern stays unchanged.
	 */
	public static final String DATE_PATTERN = "yyyy_MM_dd_HH_mm_ss_SSSSSS";
	public final static SyncSimpleDateFormat dateFormatter = SyncSimpleDateFormatCache
			.getInstance(DATE_PATTERN);

	/**
	 * Fetches a DicomTag object from DicomTag value saved under an attribute
	 * with name of function argument in the passed configElement
	 */
	public static final DicomTag getDicomTag(ConfigurationElement configElement,
			String attributeName) throws ConfigurationException {
		String tagStr = configElement.getAttributeAsString(attributeName, ",");
		return new DicomTag(tagStr);
	}

	/**
	 * Method to safely retrieve DICOM tags specified in a config file attribute
	 */
	public static Vector<DicomTag> getDicomTags(ConfigurationElement configElement,
			String attributeName) throws ConfigurationException {

		String[] tagValues = configElement.getAttributeAsStringArray(attributeName);
		Vector<DicomTag> dicomTags = new Vector<DicomTag>();
		// A null or empty attribute yields an empty vector, never null.
		if (tagValues != null && tagValues.length > 0) {
			// The first value decides the format. Longer than five characters means each value is
			// a whole tag. Otherwise values are paired as group and element, e.g. "(0010" and
			// "0020)" give "(0010,0020)". With an odd count, the last value is dropped.
			if (tagValues[0].length() > 5) {
				for (int i = 0; i < tagValues.length; i++) {
					dicomTags.add(new DicomTag(tagValues[i]));
				}
			} else {
				for (int i = 0; i < tagValues.length / 2; i++) {
					// combine group and element number for a TAG value
					dicomTags.add(new DicomTag(
							tagValues[2 * i] + "," + tagValues[2 * i + 1]));
				}
			}
		}
		return dicomTags;
	}

	public static final DicomTag getDicomTagFromValues(ConfigurationElement configElement,
			String attributeName) throws ConfigurationException {

		// Only failures of the DicomTag constructor are wrapped. Errors while reading the two
		// values propagate unchanged.
		String value = configElement.getStringValueAt(attributeName, 0)
				+ "," + configElement.getStringValueAt(attributeName, 1);
		try {
			return new DicomTag(value);
		} catch (Exception e) {
			throw new ConfigurationException("Illegal Value for Attribute " + attributeName
					+ " in config: " + configElement.getPathToRoot(), e);
		}
	}

	/**
	 * Invoke this if you are unsure whether the tag in question was specified
	 * as the first two values of the attribute attributeName or as the value
	 * "dicomTag" of the element. <br>
	 * The values of attributeName are tried first; if they do not lead to a
	 * valid DicomTag, we fall back to "dicomTag"
	 */
	public static final DicomTag getDicomTagWithFallback(ConfigurationElement configElement,
			String attributeName) throws ConfigurationException {

		// If the fallback also fails, the thrown exception carries the first failure as its cause,
		// not the fallback's.
		try {
			return getDicomTagFromValues(configElement, attributeName);
		} catch (Exception e) {
			try {
				return new DicomTag(configElement.getStringValue("dicomTag"));
			} catch (Exception e1) {
				throw new ConfigurationException("Illegal Value for " + attributeName
						+ " in Config: " + configElement.getPathToRoot(), e);
			}
		}
	}

	/**
	 * Retrieves a Dicomtag array from the values clausel of an attribute
	 */
	public static DicomTag[] getDicomTagArray(ConfigurationElement configElement,
			String attributeName) throws ConfigurationException {

		Vector<DicomTag> dicomTags = getDicomTags(configElement, attributeName);
		// Yields an empty array when nothing is configured.
		if (dicomTags != null)
			return dicomTags.toArray(new DicomTag[] {});
		return null;
	}

	/**
	 * Adds the specified dicomTag to a configElement as attribute with name
	 * attributeName and two values: "(" + group number and element number + ")"
	 */
	public final static void setDicomTag(ConfigurationElement configElement, String attributeName,
			DicomTag dicomTag) throws ConfigurationException {

		// Stored as "(GGGG" and "EEEE)", five characters each, so getDicomTags pairs them back
		// into "(GGGG,EEEE)".
		String grpStr = DicomByteUtils.toHex4(dicomTag.getGroupNumber());
		String elStr = DicomByteUtils.toHex4(dicomTag.getElementNumber());

		Vector<String> values = new Vector<String>();
		values.add("(" + grpStr);
		values.add(elStr + ")");

		configElement.addAttribute(attributeName, values);
	}

	/**
	 * Checks whether the values of an attribute contain the given object, by
	 * reference or by equality
	 */
	public final static boolean containsAttributeValue(ConfigurationElement element,
			String attributeName, Object value) {
		if (value == null || attributeName == null || element == null)
			return false;

		Vector values = element.getAttribute(attributeName);
		if (values == null)
			return false;
		for (Object object : values) {
			// Identity is checked first. equals then covers distinct but equal objects.
			if (object == value)
				return true;
			if (value.equals(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieves the attribute value from a ConfigurationElement and joins them
	 * to a single string with "," separator. In nullsafe manner. If the
	 * element, the attribute name or the attribute is missing, the fallback is
	 * returned.
	 */
	public final static String getAttributeAsJoinedString(ConfigurationElement element,
			String attributeName, String fallback) {
		if (element == null || attributeName == null)
			return fallback;
		// Every value must be a String, or the cast below throws ClassCastException. An attribute
		// with no values returns "", not the fallback.
		Vector attrs = element.getAttribute(attributeName);
		if (attrs != null) {
			int i = 0;
			StringBuffer buffer = new StringBuffer();
			for (Iterator iterator = attrs.iterator(); iterator.hasNext();) {
				if (i != 0) {
					buffer.append(",");
				}
				String attr = (String) iterator.next();
				buffer.append(attr);
				i = 1;
			}
			return buffer.toString();
		}
		return fallback;
	}

	/**
	 * Uses the shared date formatter to set a date as a String attribute in
	 * the given config element
	 */
	public final static void setDate(ConfigurationElement element, String attributeName, Date date) {
		if (element == null || attributeName == null || date == null)
			return;
		String dateString = dateFormatter.format(date);
		// A null formatting result leaves the attribute untouched.
		if (dateString != null)
			element.addAttribute(attributeName, dateString);
	}

	/***
	 * Uses the shared date formatter to parse a date object from the given
	 * ConfigurationElement's attribute
	 * 
	 * @return the date object stored in element's attributeName. null if date
	 *         cannot be parsed from the attribute's first value or null if no
	 *         such attribute
	 */
	public final static Date getDate(ConfigurationElement element, String attributeName) {
		if (element == null || attributeName == null)
			return null;
		Vector attr = element.getAttribute(attributeName);
		if (attr == null || attr.isEmpty())
			return null;
		try {
			// Only the first value is parsed. Any cast or parse failure returns null instead of
			// throwing.
			String dateString = (String) attr.get(0);
			return dateFormatter.parse(dateString);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * If no attribute can be found, it is created and set to value. If one is
	 * found, the value is added to the existing attribute.
	 */
	public final static void addOrSetValue(ConfigurationElement element, String attributeValue,
			String value) {
		// Unlike the helpers above, this is not null-safe: a null element throws
		// NullPointerException.
		if (element.getAttribute(attributeValue) == null) {
			element.addAttribute(attributeValue, value);
		} else {
			element.addValue(attributeValue, value);
		}
	}

	/**
	 * Sets the passed String value as an attribute for name key desired. If,
	 * however, value is found null, the attribute is removed from the element
	 * if it exists at all.
	 */
	public final static void setStringAttribute(ConfigurationElement element, String key,
			String value) {
		if (value == null) {
			element.removeAttribute(key);
			return;
		}
		element.addAttribute(key, value);
	}

	/**
	 * Sets the passed String array value as a list of values an attribute for
	 * name key desired. If, however, value is found null, the attribute is
	 * removed from the element if it exists at all.
	 */
	public final static void setStringArrayAttribute(ConfigurationElement element, String key,
			String[] value) {
		if (value == null) {
			element.removeAttribute(key);
			return;
		}
		element.addAttribute(key, StringTool.convertToVector(value));
	}

	/**
	 * Use this method, if a path string is given which addresses a certain
	 * daughter element of the current ConfigurationElement. This is especially
	 * helpful, if you want to reference a certain element in a list of
	 * identical elements.<br>
	 * Simply use the following notation in the pathString:
	 * elementName[index]/element [...]<br>
	 * The suffix [index] denotes the index of the element named "elementName"
	 * that will be descended into.<br>
	 * Note that a slash is the only allowed delimiter in the pathString.
	 */
	public static ConfigurationElement findElementByPath(ConfigurationElement rootElement,
			String pathString) {

		// Matches "name[index]". A token without brackets descends into child 0 of that name.
		Pattern pattern = Pattern.compile("(.+?)\\[(\\d+)\\]");
		StringTokenizer tokenizer = new StringTokenizer(pathString, "/");

		ConfigurationElement element = rootElement;
		// A step whose name or index cannot be resolved sets element to null and ends the walk.
		// The result is therefore the element addressed by the whole path, or null.
		while (tokenizer.hasMoreElements() && element != null) {
			String token = tokenizer.nextToken();
			String elementName = token;
			int index = 0;
			Matcher matcher = pattern.matcher(token);
			if (matcher.matches()) {
				elementName = matcher.group(1);
				// An index beyond int range throws NumberFormatException.
				index = Integer.valueOf(matcher.group(2));
			}
			if (element.isExisting(elementName)) {
				ConfigurationElement[] children = null;
				try {
					// A ConfigurationException here is treated like a missing child.
					children = element.getAllChildrenWithName(elementName);
				} catch (ConfigurationException e) {
				}
				if (children != null && children.length > index) {
					element = children[index];
				} else {
					element = null;
				}

			} else {
				element = null;
			}
		}
		return element;
	}

	/**
	 * Gets a value from the configuration and checks whether it is between max
	 * and min. If either is less than min <code>ConfigurationException</code>
	 * is thrown. If either is greater than max, ConfigurationException is
	 * thrown. If the value is not set at all, the default value is returned.
	 * 
	 * @return int value of the property
	 */
	public static int getBoundedInt(ConfigurationElement config_element, String property, int min,
			int max, int default_value) throws ConfigurationException {
		int value;

		if (config_element == null) {
			throw new IllegalArgumentException("Configuration Element cannot be null!"); //$NON-NLS-1$
		}

		if (property == null) {
			throw new IllegalArgumentException("Attribute name cannot be null!"); //$NON-NLS-1$
		}

		// Arguments are checked before the property is read, so a bad min, max or default fails
		// even when the property is unset.
		if (max < min) {
			throw new ConfigurationException("min (" + min + ") > max (" + max
					+ ") for property " + property); //$NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$
		}

		if (default_value > max) {
			throw new ConfigurationException("default_value (" + default_value + ") > max ("
					+ max + ") for property " + property); //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
		} else if (default_value < min) {
			throw new ConfigurationException("default_value (" + default_value + ") < min (" + min
					+ ") for property " + property); //$NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$
		}

		// An unset property yields default_value, already checked to be in range. Bounds are
		// inclusive: with min 1 and max 10, a value of 10 passes and 11 throws.
		value = config_element.getIntValue(property, default_value);

		if (value > max) {
			throw new ConfigurationException("value (" + value + ") > max (" + max
					+ ") for property " + property); //$NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$
		} else if (value < min) {
			throw new ConfigurationException("value (" + value + ") < min (" + min
					+ ") for property " + property); //$NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$
		}

		return value;
	}

	/**
	 * Two values are looked up in the CodeDictionary. Three or four values build the code
	 * directly, and values after the fourth are ignored. Fewer than two throw
	 * ConfigurationException.
	 */
	public static DicomCode getDicomCode(ConfigurationElement configElement, String attrName)
			throws ConfigurationException {
		String[] attributeValues = configElement.getAttributeAsStringArray(attrName);
		CodeDictionary codeDictionary = CodeDictionary.getInstance();
		if (attributeValues.length == 2) {
			return codeDictionary.lookup(attributeValues[0], attributeValues[1]);
		} else if (attributeValues.length == 3) {
			return new DicomCode(attributeValues[0], attributeValues[1], attributeValues[2]);
		} else if (attributeValues.length >= 4) {
			return new DicomCode(attributeValues[0], attributeValues[1], attributeValues[2],
					attributeValues[3]);
		}
		throw new ConfigurationException(
				"unknown DicomCode configuration in " + configElement.getPathToRoot());
	}
}
