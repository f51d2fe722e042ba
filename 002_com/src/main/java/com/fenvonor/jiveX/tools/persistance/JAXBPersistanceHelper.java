/*
 * Stores and loads objects of one JAXB-bound class as XML files, using the parent class's stream
 * helpers for file access. Both directions build a fresh JAXBContext for getObjectClass() on each
 * call. Errors are logged rather than thrown. Reading falls back to getDefault() when the file is
 * missing or cannot be parsed.
 */
package com.fenvonor.jiveX.tools.persistance;

import com.fenvonor.tools.core.io.Closeables;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class JAXBPersistanceHelper<T> extends JiveXPersistanceHelper<T> {
	protected abstract Class getObjectClass();
	@Override
	protected void store(T object, String fileName) {
		OutputStream os = createOutputStream(fileName);
		try {
			Class clazz = getObjectClass();
			JAXBContext context = JAXBContext.newInstance(clazz);
			Marshaller m = context.createMarshaller();
			// Writes indented XML rather than a single line.
			m.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.valueOf(true));
			m.marshal(object, os);
		}
		catch (JAXBException | IllegalArgumentException e) {
			getLogger().error("Error storing file: ", e);
		}
		finally {
			// The stream is closed whether or not marshalling succeeded.
			Closeables.close(os);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected T read(String fileName) {
		InputStream is = createInputStream(fileName);
		T object = null;
		if (is != null) {
			try {
				Class clazz = getObjectClass();
				JAXBContext context = JAXBContext.newInstance(clazz);
				Unmarshaller u = context.createUnmarshaller();
				// parse without resolving external entities
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(is));
				object = (T)u.unmarshal(source);
			}
			catch (JAXBException | ParserConfigurationException | SAXException e) {
				getLogger().error("Error reading file: ", e);
			}
			finally {
				Closeables.close(is);
			}
		}
		
		// Covers both a missing stream and a failed parse, so the result is null only if
		// getDefault() returns null.
		if (object == null) {
			object = getDefault();
		}
		return object;
	}
}
