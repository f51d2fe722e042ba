/*
 * Moves java.util.Properties between memory, byte arrays and files, with each method opening and
 * closing its own streams through try-with-resources. Writing goes through an OutputStreamWriter
 * built without a charset, so it uses the platform default encoding, while loadFile passes an
 * InputStream to Properties.load, which decodes ISO-8859-1.
 */
package com.fenvonor.tools.core.io;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class PropertyAccess {

	private PropertyAccess() { }

	public static byte[] toByteArray(Properties prop) throws IOException {

		try(
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStreamWriter out = new OutputStreamWriter(bytes);
		){
			//save properties file stream to buffer space
			prop.store(out, null);
			// Flushing before toByteArray moves characters still buffered in the writer into the
			// byte stream; the resources are closed only after the array is taken.
			out.flush();
			return bytes.toByteArray();
		}
	}
	
	public static Properties loadFile(File file) throws IOException {
		
		Properties prop = new Properties();
			
		try(
			InputStream in = new FileInputStream(file); 
			BufferedInputStream buffer = new BufferedInputStream(in);
		){
			prop.load(buffer);
		}
		return prop;
	}
	
	public static void store(Properties prop, File file) throws IOException {
		
		try (
			OutputStream out = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			BufferedWriter buffer = new BufferedWriter(writer);
		){
			prop.store(buffer, null);
		}
	}

}
