package com.fenvonor.tools.xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Helpers for XML: reading and writing sources, pretty printing, JAXB (un)marshalling.
 */
public final class XMLTool
{
	private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

	private XMLTool()
	{
		throw new AssertionError("No " + XMLTool.class + " instances allowed");
	}

	/**
	 * @return the XML of the source as text
	 * @throws TransformerException if the source cannot be read
	 */
	public static String getXML(final Source source) throws TransformerException
	{
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(source, new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * @return the XML of the source as bytes (UTF-8)
	 * @throws TransformerException if the source cannot be read
	 */
	public static byte[] readByteArray(final Source source) throws TransformerException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(source, new StreamResult(out));
		return out.toByteArray();
	}

	/**
	 * @return the XML indented, one element per line
	 * @throws TransformerException if the text is no well-formed XML
	 */
	public static String formatXml(final String xml) throws TransformerException
	{
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(INDENT_AMOUNT, "2");
		transformer.transform(new StreamSource(new StringReader(xml.trim())), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * @return the JAXB object as XML text
	 * @throws JAXBException if the object cannot be marshalled
	 */
	public static String marshall(final Object object) throws JAXBException
	{
		Class<?> type = object instanceof JAXBElement ? ((JAXBElement<?>) object).getDeclaredType() : object.getClass();
		Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter writer = new StringWriter();
		marshaller.marshal(object, writer);
		return writer.toString();
	}

	/**
	 * @return the object read from the XML, also if the XML root is a JAXBElement of that type
	 * @throws JAXBException if the XML is no valid instance of the type
	 */
	public static <T> T unmarshall(final InputStream in, final Class<T> type) throws JAXBException
	{
		Unmarshaller unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
		JAXBElement<T> element = unmarshaller.unmarshal(new StreamSource(in), type);
		return element.getValue();
	}
}
