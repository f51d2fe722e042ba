package com.fenvonor.iniFileTool.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Line-based INI file reader and writer. Lines are stored trimmed, and section and key lookups
 * ignore case. In cached mode every line is kept in iniCache, and the file is written only by
 * flush.
 */
public class IniFile
{
	/**
	 * Passing this as the value to setSetting removes the key instead of writing it.
	 */
	public static final String DELETE_VALUE = "<DELETE>";
	private final String iniFilename;
	private final Vector<String> iniCache = new Vector<String>();
	private boolean cached;
	private boolean ignoreEmptyLines;

	public IniFile(String filename)
	{
		this(filename, false);
	}

	public IniFile(String filename, boolean cached)
	{
		this.iniFilename = filename;
		this.cached = cached;

		if (cached)
		{
			loadCache(iniCache);
		}
	}

	public static IniFile read(BufferedReader reader) throws IOException
	{
		IniFile ini = new IniFile(null, false);
		// Set directly rather than through the constructor, so loadCache is never run with a null
		// filename.
		ini.cached = true;
		String thisLine;
		while ((thisLine = reader.readLine()) != null)
		{
			// trim down whitespace and add to list
			ini.iniCache.add(thisLine.trim());
		}
		return ini;
	}

	public String getFilename()
	{
		return this.iniFilename;
	}

	/**
	 * Switches the cached mode. Switching it on loads the file into the cache; switching it off
	 * writes the cache back to the file and drops it, so every later call reads and writes the file.
	 * 
	 * @param cached true for cached mode.
	 */
	public void setCachedState(boolean cached)
	{
		if (cached == this.cached)
		{
			return;
		}
		if (cached)
		{
			this.cached = true;
			loadCache(iniCache);
		}
		else
		{
			flush();
			this.cached = false;
			iniCache.clear();
		}
	}

	/**
	 * If set, empty lines are dropped when the file is read, so they are not written back either.
	 * 
	 * @param ignoreEmptyLines true to drop empty lines.
	 */
	public void setIgnoreEmptyLines(boolean ignoreEmptyLines)
	{
		this.ignoreEmptyLines = ignoreEmptyLines;
	}

	public int getSettingInteger(String section, String key, int defaultValue)
	{
		// The default goes through getSetting as text, so a missing key and a stored value are
		// parsed the same way.
		String defaultString = Integer.toString(defaultValue);
		String value = getSetting(section, key, defaultString);
		try 
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getSettingBoolean(String section, String key, boolean defaultValue)
	{
		final boolean b;
		String defaultString;
		if (defaultValue)
		{
			defaultString = "TRUE";
		}
		else
		{
			defaultString = "FALSE";
		}
		// Case is ignored. Only TRUE, ON, YES and NORMAL give true; any other text, including an
		// empty value, gives false.
		String value = getSetting(section, key, defaultString).toUpperCase();
		if ("TRUE".equals(value)) 
		{
			b = true;
		}
		else if ("ON".equals(value)) 
		{
			b =  true;
		}
		else if ("YES".equals(value)) 
		{
			b =  true;
		}
		else if ("NORMAL".equals(value)) 
		{
			b =  true;
		}
		else 
		{
			b =  false;
		}
		return b;
	}
	
	/**
	 * load the ini file into the buffer.
	 * 
	 * @param buffer the list receiving the trimmed lines.
	 */
	private synchronized void loadCache(Vector<String> buffer)
	{
		// Cleared first so a failed read leaves an empty buffer, which getSetting answers with the
		// default.
		buffer.clear(); // clean the data

		try (BufferedReader ini = new BufferedReader(new FileReader(this.iniFilename)) )
		{
			String thisLine;
			while ((thisLine = ini.readLine()) != null)
			{
				// trim down whitespace and add to list
				if (!ignoreEmptyLines || thisLine.trim().length() > 0)
				{
					buffer.add(thisLine.trim());
				}
			}
		}
		catch (IOException e)
		{
			// eat the exception as it is non recoverable
		}
	}

	/**
	 * get the value of key in section [section].<br>
	 * If section or key is not found, defaultValue is returned.
	 * 
	 * @param section section name as string.
	 * @param key key as string.
	 * @param defaultValue default value as String.
	 * @return the value of key in section [section].<br>
	 */
	public String getSetting(String section, String key, String defaultValue)
	{
		if ((section == null) || ("".equals(section.trim())))		{ throw new IllegalArgumentException("No section specified"); }
		if ((key == null) || ("".equals(key.trim())))		{ throw new IllegalArgumentException("No key specified");	 }
		if (key.indexOf("=") != -1) throw new IllegalArgumentException("Key must not contain '=' character");

		// Headers match by prefix after lowercasing, so "[a]" also matches a line "[a] ; note".
		final String findSection = "[" + section.toLowerCase() + "]";
		// The key must start the line and be followed by optional blanks and '='. Quoting makes
		// regex characters in the key literal. "Path" matches "path = x" but not "pathx=1", and a
		// line holding only the key is not found.
		final String findKey = "^" + Pattern.quote(key.toLowerCase()) + "[ \\t]*=.*";
		int lineIndex = 0;
		Vector<String> data;

		if (cached)
		{
			data = iniCache;
		}
		else
		{
			// Uncached: the file is read again on every call.
			data = new Vector<String>();
			loadCache(data);
		}

		// handle non-existing or empty files
		if (data.isEmpty())
		{
			return defaultValue;
		}

		// find section 
		while (!data.get(lineIndex).toLowerCase().startsWith(findSection))
		{
			lineIndex++;
			if (lineIndex == data.size())
			{
				//section not found
				return defaultValue;
			}
		}

		// find key 
		lineIndex++;

		if (lineIndex == data.size())
		{
			// key not found
			return defaultValue;
		}
		// The value is everything after the first '=', trimmed, so "a = b=c" gives "b=c".
		while (!data.get(lineIndex).toLowerCase().matches(findKey))
		{
			// Reaching the next section header ends the search for the key.
			if (data.get(lineIndex).matches("^\\[.*\\].*"))
			{
				// key not found
				return defaultValue;
			}
			else
			{
				lineIndex++;

				// we've reached the end of the file, so return the default value.
				if (lineIndex == data.size())
				{
					return defaultValue;
				}
			}
		}

		// we have found our key, return it's value
		return data.get(lineIndex).substring(data.get(lineIndex).indexOf("=") + 1).trim();
	}

	/**
	 * set the value of key in section [section].<br>
	 * If value is DELETE_VALUE, the key will be removed.<br>
	 * If value is null, the key is written without a value.<br>
	 * If section is not found, add section and add [key=value] to it.<br>
	 * If [section] is found but [key] is not,<br>
	 * 	add [key=value] to [section], unless value is DELETE_VALUE.
	 * 
	 * @param section section name as string.
	 * @param key key as string.
	 * @param value value as string.
	 */
	public void setSetting(String section, String key, String value)
	{
		if (cached)
		{
			setSettingCached(section, key, value);
		}
		else
		{
			// Cached is switched on temporarily so flush writes, then the cache is dropped. Each
			// uncached call rewrites the whole file.
			cached = true;
			loadCache(iniCache);
			setSettingCached(section, key, value);
			flush();
			cached = false;
			iniCache.clear();
		}
	}

	/**
	 * write the cache back into file.
	 */
	public synchronized void flush()
	{
		if (cached)
		{
			try (FileWriter ini = new FileWriter(this.iniFilename))
			{
				for (int i = 0; i < iniCache.size(); i++)
				{
					// write the line to the file
					ini.write(iniCache.elementAt(i));
					// write line delimiter
					if (i < iniCache.size() - 1)
					{
						// CRLF goes only between lines, so the written file never ends with a line
						// break.
						ini.write(0x0d);
						ini.write(0x0a);
					}
				}
			}
			catch (IOException e)
			{
				// eat the exception as it is non recoverable
			}
		}
	}

	/**
	 * convert cached content into raw bytes.
	 * Caution, may be a very large chunk of memory.
	 * 
	 * @return the bytes, or null if the content is not cached.
	 * @throws IOException 
	 */
	public byte[] getBytes() throws IOException
	{
		if (cached)
		{
			// Uses the platform default charset, with the same CRLF layout as flush.
			try (ByteArrayOutputStream out = new ByteArrayOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));) 
			{
				for(int i = 0; i < iniCache.size(); i++)
				{
					final String line = iniCache.get(i);
					writer.write(line);
					if (i != iniCache.size() -1) 
					{
						writer.write('\r');
						writer.write('\n');
					}
					writer.flush();
				}
				return out.toByteArray();
			}
		}
		else
		{
			return null;
		}
	}
	
	private void setSettingCached(String section, String key, String value)
	{
		if ((section == null) || ("".equals(section.trim())))
		{
			throw new IllegalArgumentException("No section specified");
		}
		if ((key == null) || ("".equals(key.trim())))
		{
			throw new IllegalArgumentException("No key specified");
		}
		if (key.indexOf("=") != -1) throw new IllegalArgumentException("Key must not contain '=' character");

		// build the key and value in one string
		final String keyValuePair = key + (isDefinedValue(value) ? "=" + value : "");

		// find the section, add if necesary
		final String findSection = "[" + section.toLowerCase() + "]";
		
		// Unlike getSetting, a key line without '=' also matches, so a key written with a null
		// value can be found and replaced.
		final String findKey = "^" + Pattern.quote(key.toLowerCase()) + "[ \\t]*(=.*)?";
		int lineIndex;
		for (lineIndex = 0; lineIndex < iniCache.size(); lineIndex++)
		{
			if (iniCache.get(lineIndex).toLowerCase().startsWith(findSection)) break;
		}

		if (lineIndex == iniCache.size()) // the search reached the end
		{
			// add a blank line if this isn't the first line in the file
			if (lineIndex > 0)
			{
				iniCache.add("");
				lineIndex++;
			}
			// A new header keeps the caller's case. lineIndex then points just past it, where the
			// pair is inserted.
			iniCache.add("[" + section + "]");
			lineIndex++;
		}
		else // the section was found, search for the key within this section.
		{
			lineIndex++;
			for (; lineIndex < iniCache.size(); lineIndex++)
			{
				if (iniCache.get(lineIndex).toLowerCase().matches(findKey)) 
				{
					break;
				}
				if (iniCache.get(lineIndex).matches("^\\[.*\\].*")) 
				{
					// A placeholder is inserted before the next header so the shared remove below
					// has a line to drop. The new pair then lands directly before that header.
					iniCache.insertElementAt("", lineIndex);
                    // line index now refers to the blank line just inserted.
					break;
				}
			}
			// If the loop ran to the end of the file, nothing is removed and the pair is appended.
			if (lineIndex != iniCache.size()) // the key or the inserted blank line was found.
			{
				// Removes the old key line or the placeholder; the new pair goes in at the same
				// index.
				iniCache.remove(lineIndex);
			}
		}

		// For DELETE_VALUE the key is already gone. A missing section is still added, just left
		// empty.
		if (!DELETE_VALUE.equals(value))
		{
			iniCache.insertElementAt(keyValuePair, lineIndex);
		}
	}

	private static boolean isDefinedValue(String value) {
		// A null value writes the key alone, without '='.
		return (value != null) && (! value.equals(DELETE_VALUE));
	}
}
