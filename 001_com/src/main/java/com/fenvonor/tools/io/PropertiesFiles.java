package com.fenvonor.tools.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Provides some convenience methods to ease the handling of <code>java.util.Properties</code> and to hide the involved IO.
 */
public class PropertiesFiles
{
	// *********************************************************************************************
	// * CONSTRUCTION
	// *********************************************************************************************
	// prevents instantiation
	private PropertiesFiles()
	{
		super();
	}
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
	public static byte[] toBytes(Properties properties) throws IOException
	{
		// OutputStreamWriter uses the platform default charset, and store(Writer) does not escape
		// non-ASCII characters, so the bytes vary by platform.
		try (ByteArrayOutputStream outStream = new ByteArrayOutputStream(); OutputStreamWriter outStreamWriter = new OutputStreamWriter(outStream))
		{
			// Even with a null comment, store writes a timestamp comment line, so two calls seldom
			// give equal bytes.
			properties.store(outStreamWriter, null);
			outStreamWriter.flush();
			// The flush pushes the writer's buffered characters into the array before it is read;
			// the resources close only afterwards.
			return outStream.toByteArray();
		}
	}
	/**
	 * Loads a Properties file from a concrete File.
	 * 
	 * @param propertiesFile
	 * @return the Properties contained in the specified File
	 * @throws IOException
	 */
	public static Properties load(File propertiesFile) throws IOException
	{
		Properties properties = new Properties();
		try (InputStream fileInputStream = new FileInputStream(propertiesFile); BufferedInputStream inputStream = new BufferedInputStream(fileInputStream);)
		{
			properties.load(inputStream);
		}
		return properties;
	}
	/**
	 * Saves a Properties object to a file.
	 * 
	 * @param properties
	 * @param propertiesFile
	 * @throws IOException
	 */
	public static void save(Properties properties, File propertiesFile) throws IOException
	{
		// An existing file is truncated. The resources close in reverse order, so the
		// BufferedOutputStream is flushed through to the file.
		try (OutputStream fileOutputStream = new FileOutputStream(propertiesFile);
			 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);)
		{
			// Written in ISO-8859-1 with non-ASCII characters escaped, the form load reads back.
			properties.store(bufferedOutputStream, null);
		}
	}
}
