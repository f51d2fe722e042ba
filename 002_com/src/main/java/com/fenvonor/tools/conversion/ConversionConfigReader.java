package com.fenvonor.tools.conversion;

import com.fenvonor.tools.conversion.config.ConversionDefinition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * <b>ConversionConfigReader</b> is a helper class to transform the conversion xml configuration into a {@link ConversionDefinition}.
 *
 */
public class ConversionConfigReader {

	/**
	 * Reads the passed XML string into a {@link ConversionDefinition}.
	 * 
	 * @param xml The XML string to be read
	 * @return The read {@link ConversionDefinition} or {@code null} if no XML has been specified
	 * @throws JAXBException if an error occurs while reading the data
	 */
	public static ConversionDefinition read(String xml) throws JAXBException {
		// if there is no XML file to be read...
		if(xml == null){
			// A null string yields null rather than an empty definition, so callers must check the
			// result before use.
			return null;
		}
		
		// ... prepare the input stream for reading
		try (ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
			// ...read teh data from the input stream and return the definition
			return read(in);
		}catch(IOException e){
			// avoids a warning to ignore the exceptions that occur but should never be thrown
			throw new JAXBException(e.getMessage());
		}
	}
	
	/**
	 * Reads the XML data from the passed {@link InputStream} to a {@link ConversionDefinition}.
	 * 
	 * @param in The {@link InputStream} to read the data from
	 * @return The read {@link ConversionDefinition} or {@code null} if no data has been specified
	 * @throws JAXBException if an error occurs while reading the data
	 */
	public static ConversionDefinition read(InputStream in) throws JAXBException{
		// if there is something to read...
		if(in != null){
			// ...prepare the JAXBContext for reading...
			JAXBContext ctx = JAXBContext.newInstance(ConversionDefinition.class);
			// A new JAXBContext and unmarshaller are built on every call and used for this one
			// document only.
			Unmarshaller um = ctx.createUnmarshaller();
			
			// ...and read the data
			return (ConversionDefinition)um.unmarshal(in);
		}
		// A null stream also yields null, the same as a null string in the other overload.
		return null;
	}
}
