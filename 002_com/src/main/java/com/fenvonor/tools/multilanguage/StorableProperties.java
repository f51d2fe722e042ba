package com.fenvonor.tools.multilanguage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Properties read from and written back to a properties file. The name is looked up as a file
 * (as given, then with ".properties" appended), else as a resource on the class path. Comment and
 * empty lines are handed to {@link #loadCommentline(String)} while loading, so subclasses can keep
 * them.
 */
public class StorableProperties extends Properties
{
	private static final long serialVersionUID = 1L;
	private static final String EXTENSION = ".properties";

	/** the file written by {@link #store()}, null if none */
	private File file;
	private boolean storable = true;

	public StorableProperties()
	{
		super();
	}

	/**
	 * Loads the named properties; a name that is found nowhere gives empty properties, stored to
	 * the file name + ".properties".
	 */
	public StorableProperties(String name)
	{
		this(name, true);
	}

	/**
	 * @param storable false: {@link #store()} refuses to write
	 */
	public StorableProperties(String name, boolean storable)
	{
		this.storable = storable;
		File f = new File(name);
		if (!f.isFile())
		{
			File withExtension = new File(name + EXTENSION);
			f = withExtension.isFile() || !name.endsWith(EXTENSION) ? withExtension : f;
		}
		this.file = f;
		try
		{
			InputStream in = f.isFile() ? new FileInputStream(f) : openResource(name);
			if (in != null)
			{
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1)))
				{
					load(reader);
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read properties " + name, e);
		}
	}

	private static InputStream openResource(String name)
	{
		String resource = name.startsWith("/") ? name.substring(1) : name;
		ClassLoader loader = StorableProperties.class.getClassLoader();
		InputStream in = loader.getResourceAsStream(resource);
		if (in == null && !resource.endsWith(EXTENSION))
		{
			in = loader.getResourceAsStream(resource + EXTENSION);
		}
		return in;
	}

	/**
	 * Reads properties lines: comment lines ('#' or '!') and empty lines go to
	 * {@link #loadCommentline(String)}, each key/value pair (continued lines joined) to
	 * {@link #put(Object, Object)}.
	 */
	protected void load(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			String trimmed = line.trim();
			if (trimmed.length() == 0 || trimmed.charAt(0) == '#' || trimmed.charAt(0) == '!')
			{
				loadCommentline(line);
				continue;
			}
			StringBuilder logical = new StringBuilder(line);
			while (endsWithContinuation(logical) && (line = reader.readLine()) != null)
			{
				logical.append('\n').append(line);
			}
			Properties single = new Properties();
			single.load(new StringReader(logical.toString()));
			for (Map.Entry<Object, Object> e : single.entrySet())
			{
				put(e.getKey(), e.getValue());
			}
		}
	}

	private static boolean endsWithContinuation(CharSequence s)
	{
		int backslashes = 0;
		for (int i = s.length() - 1; i >= 0 && s.charAt(i) == '\\'; i--)
		{
			backslashes++;
		}
		return backslashes % 2 == 1;
	}

	/**
	 * Called while loading for each comment or empty line; does nothing here.
	 */
	protected void loadCommentline(String line)
	{
		// comments are not kept by this class
	}

	/**
	 * Writes all properties as "key=value" lines.
	 */
	public void save(Writer writer) throws IOException
	{
		for (String key : stringPropertyNames())
		{
			writer.write(saveConvert(key, true, true) + "=" + saveConvert(getProperty(key), false, true) + "\n");
		}
	}

	/**
	 * Writes the properties back to their file.
	 *
	 * @throws IOException if they are not storable or the file cannot be written
	 */
	public void store() throws IOException
	{
		if (!storable || file == null)
		{
			throw new IOException("Properties are not storable" + (file != null ? ": " + file : ""));
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1))
		{
			save(writer);
		}
	}

	/**
	 * Escapes text for a properties file as {@link Properties#store(Writer, String)} does.
	 *
	 * @param escapeSpace true for keys: every space is escaped, else only a leading one
	 * @param escapeUnicode true: characters outside printable ASCII as \\uXXXX
	 */
	protected String saveConvert(String text, boolean escapeSpace, boolean escapeUnicode)
	{
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case ' ':
					sb.append(i == 0 || escapeSpace ? "\\ " : " ");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\f':
					sb.append("\\f");
					break;
				case '=':
				case ':':
				case '#':
				case '!':
				case '\\':
					sb.append('\\').append(c);
					break;
				default:
					if (escapeUnicode && (c < 0x20 || c > 0x7e))
					{
						sb.append(String.format("\\u%04X", (int) c));
					}
					else
					{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
