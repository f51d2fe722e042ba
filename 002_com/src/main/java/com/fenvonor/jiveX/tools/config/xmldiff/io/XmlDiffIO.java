package com.fenvonor.jiveX.tools.config.xmldiff.io;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiff;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Read/Write-operations for XmlDiff objects.
 *
 */
public class XmlDiffIO {

	/**
	 * Reads a XmlDiff from the given byte[].
	 * @param bytes .xmldiff file contents.
	 * @return XmlDiff read.
	 * @throws IOException
	 */
	public XmlDiff read(byte[] bytes) throws IOException {
		// Null or empty input means no diff. This mirrors encode, which writes zero bytes for a
		// diff without modifications.
		if (bytes == null || bytes.length == 0) {
			return new XmlDiff();
		}

		return read(new ByteArrayInputStream(bytes));
	}


	/**
	 * Returns the given XmlDiff as .xmldiff byte[].
	 * @param diff XmlDiff to encode and return.
	 * @return .xmldiff file contents.
	 * @throws IOException
	 */
	public byte[] encode(XmlDiff diff) throws IOException {
		// Returns empty output rather than an empty XML document, so read() turns it back into an
		// empty XmlDiff.
		if (!diff.hasModifications()) {
			return new byte[0];
		}

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		write(diff, byteOut);
		return byteOut.toByteArray();
	}


	/**
	 * Writes the XmlDiff to the given OutputStream as .xmldiff.
	 * @param diff XmlDiff to serialize.
	 * @param out OutputStream to write to.
	 * @throws IOException
	 */
	public void write(XmlDiff diff, OutputStream out) throws IOException {
		try {
			// A new JAXBContext is built on each call.
			Marshaller marshaller = JAXBContext.newInstance(XmlDiff.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(diff, out);
		} catch (JAXBException e) {
			throw new IOException("Failed to write XML Diff", e);
		}
	}


	/**
	 * Reads an XML diff from the given InputStream (as .xmldiff).
	 * @param in InputStream to read from.
	 * @return XmlDiff read.
	 * @throws IOException
	 */
	public XmlDiff read(InputStream in) throws IOException {
		try {
			// parse without DTDs and external entities
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The unmarshaller reads from this configured reader rather than the raw stream, so
			// the DTD and entity settings apply.
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
			return (XmlDiff) JAXBContext.newInstance(XmlDiff.class).createUnmarshaller().unmarshal(reader);
		} catch (JAXBException | XMLStreamException e) {
			throw new IOException("Failed to read XML Diff", e);
		}
	}

}
