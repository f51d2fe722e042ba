package com.fenvonor.tools.io;

import com.fenvonor.tools.lang.Base64Facade;
import com.fenvonor.tools.lang.StringTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is usefull for calling programs which passes arguments in the form key=value to the main-method
 * 
 * 
 */

public class ParameterParser {
	Hashtable<String, String> table = new Hashtable<String, String>();

	/**
	 * Creates and fills a parameterparser out of a string array
	 * 
	 * @param args
	 *            the commandline-parameters
	 */
	public ParameterParser(String[] args) {
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++)
				add(args[i]);
		}
	}

	/**
	 * Creates a parameterparser out of a string as a concatenation through
	 * empty space. Has to contain minimum one '='.
	 * 
	 * @param arg
	 *            arg as a String
	 */
	public ParameterParser(String arg, String prefix) {
		this(arg, prefix, true);
	}

	/**
	 * Creates a parameterparser out of a string-array. Has to contain minimum
	 * one '='.
	 * 
	 * @param args
	 *            strings containing '='.
	 */
	public ParameterParser(String[] args, String prefix) {
		this(args, prefix, true);
	}

	/**
	 * Creates a parameterparser out of a string as a concatenation through
	 * empty space.
	 * 
	 * @param arg
	 *            arg as a String
	 */
	public ParameterParser(String arg, String prefix, boolean striktMode)
			throws IllegalArgumentException {
		this(createArray(arg), prefix, striktMode);
	}

	private boolean isValidPrefix(String arg, String prefix, boolean striktMode) {
		boolean striktTest = arg.startsWith(prefix);

		if (striktMode)
			return striktTest;
		else {
			boolean flakyTest = (arg.startsWith("\\") || arg.startsWith("/") || arg
					.startsWith("-"))
					&& arg.startsWith(prefix, 1);
			return (striktTest || flakyTest);

		}

	}

	/**
	 * If striktMode is false, the arguments may also start with one leading
	 * '\', '/' or '-' character, which is removed.
	 * 
	 * @param args
	 * @param prefix
	 * @param striktMode
	 * @throws IllegalArgumentException
	 */
	public ParameterParser(String[] args, String prefix, boolean striktMode)
			throws IllegalArgumentException {

		this(args, prefix, striktMode, false);
	}

	public ParameterParser(String[] args, String prefix, boolean striktMode,
			boolean parseSystemProperties) throws IllegalArgumentException {
		Vector<String> argsFromSysProps = new Vector<String>();

		if (parseSystemProperties) {
			Properties sysProps = System.getProperties();
			for (Enumeration<?> keys = sysProps.keys(); keys
					.hasMoreElements();) {
				String propertyKey = (String) keys.nextElement();

				if (isValidPrefix(propertyKey, prefix, striktMode)) {
					// add system property as argument in the form key=value
					String propertyValue = System.getProperty(propertyKey);
					argsFromSysProps.add(propertyKey + "=" + propertyValue);
				}

			}
		}

		// append system properties to given properties
		int argsLen = args == null ? 0 : args.length;
		int sysPropLen = argsFromSysProps.size();
		String[] arguments = new String[argsLen + sysPropLen];
		int i = 0;
		for (i = 0; i < argsLen && args != null; i++) {
			arguments[i] = args[i];
		}

		for (int j = 0; j < sysPropLen; j++) {
			arguments[i++] = argsFromSysProps.get(j);
		}

		if (arguments.length == 0) {
			return;
		}
		
		int index;
		for (index = 0; index < arguments.length; index++) {
			if (isValidPrefix(arguments[index], prefix, striktMode))
				break;
		}

		for (; index < arguments.length; index++) {
			String value = arguments[index];

			if (!striktMode
					&& (value.startsWith("\\") || value.startsWith("/") || value
							.startsWith("-")))
				value = value.substring(1);

			for (; index + 1 < arguments.length
					&& arguments[index + 1] != null
					&& !isValidPrefix(arguments[index + 1], prefix, striktMode); index++) {
				String arg = arguments[index + 1];
				if (!striktMode
						&& (arg.startsWith("\\") || arg.startsWith("/") || arg
								.startsWith("-")))
					arg = arg.substring(1);
				add(arg);
			}

			if (value != null)
				add(value);

		}
	}

	/**
	 * Returns a string with the Hash
	 * 
	 * @return the Contents of the Hash in a string
	 */
	public String toString() {
		return "ParameterParser with parameter: " + table;
	}

	/**
	 * Returns the number of elements
	 * 
	 * @return the number of elements as an int
	 */
	public int getNumberOfElements() {
		return table.size();
	}

	/**
	 * Creates a string-array out of a string like "abc defg hijno" this will
	 * create a 3-element array
	 * 
	 * @param arg
	 *            the argument as String
	 * @return the string-array created of arg
	 */
	public final static String[] createArray(String arg, String delimiter) {
		StringTokenizer token = new StringTokenizer(arg, delimiter);
		Vector<String> argV = new Vector<String>();

		while (token.hasMoreElements()) {
			String item = token.nextToken();
			// join tokens while a quoted part is still open
			while (token.hasMoreTokens()) {
				if (StringTool.countChars(item, '"') % 2 != 0) {
					item += " " + token.nextToken();
				} else
					break;
			}
			argV.add(item);
		}

		String[] returnValue = new String[argV.size()];

		for (int i = 0; i < argV.size(); i++) {
			returnValue[i] = argV.get(i).toString();
		}

		return returnValue;
	}

	/**
	 * 
	 * @param arg
	 *            SPACE is used as seperator
	 * @return
	 */
	public final static String[] createArray(String arg) {
		return createArray(arg, " ");
	}

	/**
	 * Fills the arg into the hash. If string contains any illegal entry
	 * 
	 * @param arg
	 *            the String to be added to the hash. Must be something like
	 *            "abc=def"
	 * @throws IllegalArgumentException if no '=' is in the string
	 * 
	 */
	public void add(String arg) {
		int sepIndex = arg.indexOf('=');
		if (sepIndex == -1) {
			if (!Boolean.getBoolean("parameterparser.ignore.equals"))
				throw new IllegalArgumentException(
						"Illegal value. Missing = in " + arg);
		} else if (sepIndex == arg.length() || sepIndex == 0)
			throw new IllegalArgumentException(
					"Illegal value. Wrong position of  = in " + arg);
		else {
			String value = arg.substring(sepIndex + 1);
			String key = arg.substring(0, sepIndex);
			if (value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			table.put(key, value);
		}

	}

	/**
	 * Removes all elements from the hash
	 * 
	 */
	public void removeAll() {
		table = null;
		table = new Hashtable<String, String>();
	}

	/**
	 * Removes the element by the key
	 * 
	 * @return if the key to remove was in Hashtable
	 */
	public boolean remove(String key) {
		return table.remove(key) != null;
	}

	/**
	 * Returns the value of the corresponding key. Values starting with
	 * "Base64^" or "base64^" are decoded.
	 * 
	 * @param key
	 *            the key as a String
	 * @return the value as a string 
	 */
	public String get(String key) {
		String data = table.get(key);
		if (data != null) {
			if (data.startsWith("Base64^"))
				data = Base64Facade.decodeString(data.substring("Base64^".length()));
			else if (data.startsWith("base64^"))
				data = Base64Facade.decodeString(data.substring("base64^".length()));
		}
		return data;
	}

	/**
	 * Returns all the keys in the parameter-hash
	 * 
	 * @return SETof the keys
	 */
	public Set<String> keys() {
		return table.keySet();
	}

	/**
	 * Puts the value for the key, replacing an existing value.
	 */
	public void put(String key, String value) {
		if (table.get(key) != null)
			table.remove(key);
		table.put(key, value);
	}

	/**
	 * Will generate an argument line surrounded with " and seperated by space.
	 * Like that you can later easily restore the keys and the values of the
	 * parameterparser.
	 * 
	 * @return the line.
	 */
	public String getArgLine() {
		StringBuffer returnValue = new StringBuffer();
		for (Iterator<String> it = table.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			returnValue.append(key + "=\"" + table.get(key) + "\"");
			if (it.hasNext())
				returnValue.append(" ");
		}

		return returnValue.toString();
	}
}
