/*
 * JAXB-mapped toolbar layout: a ToolbarConfiguration root with orientation, floatable and
 * clientName attributes and a list of ToolbarItem children. createConfigFromXML parses a stream
 * into an instance, and createXMLFromConfig writes an instance as indented UTF-8 XML. Setters and
 * getters work on the same fields that JAXB fills.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * With FIELD access JAXB reads and writes the fields directly, so setters and getters such as
 * getOrientation are not called during mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarConfiguration")
public class VisusToolbarConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SEPERATOR_ACTION = "SEPERATOR";

	@XmlAttribute(name = "orientation")
	private String orientation;

	/**
	 * JAXB builds the object with the no-arg constructor, so a missing floatable attribute leaves
	 * false.
	 */
	@XmlAttribute(name = "floatable")
	private boolean floatable;

	@XmlAttribute(name = "clientName")
	private String clientName;

	/**
	 * Each ToolbarItem child element becomes one entry of this list, in document order.
	 */
	@XmlElement(name = "ToolbarItem")
	private ArrayList<VisusToolbarItem> toolbarItems;

	/**
	 * Parameterlose Ctor.
	 */
	public VisusToolbarConfiguration() {
	}

	/**
	 * Ctor
	 *
	 * @param itemList
	 */
	public VisusToolbarConfiguration(ArrayList<VisusToolbarItem> itemList) {
		// Stores the given list itself, not a copy.
		setToolbarItems(itemList);
	}

	/**
	 * Erzeugt aus dem aus dem übergebenem InputStream die ToolbarConfiguration.
	 *
	 * @param inputStream
	 * @return ToobarConfiguration
	 * @throws JAXBException
	 */
	public static VisusToolbarConfiguration createConfigFromXML(final InputStream inputStream) throws JAXBException {
		// A new JAXBContext is built on every call.
		JAXBContext jc = JAXBContext.newInstance(VisusToolbarConfiguration.class);

		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// parse without DTDs and external entities
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			// The unmarshaller reads through this reader instead of the raw stream, so the factory
			// settings above apply to the parse.
			XMLStreamReader reader = xif.createXMLStreamReader(inputStream);
			return (VisusToolbarConfiguration) unmarshaller.unmarshal(reader);
		} catch (XMLStreamException e) {
			// Stream setup or parse errors are wrapped so callers handle only JAXBException.
			throw new JAXBException(e);
		}
	}

	/**
	 * Erzeugt aus der übergebenen ToolbarConfiguration ein XML-Dokument.
	 *
	 * @param config
	 * @param ouputStream
	 * @throws JAXBException
	 */
	public static void createXMLFromConfig(final VisusToolbarConfiguration config, final OutputStream ouputStream)
			throws JAXBException {
		// create JAXB context and initializing Marshaller
		JAXBContext context = JAXBContext.newInstance(VisusToolbarConfiguration.class);

		Marshaller marshaller = context.createMarshaller();

		// for getting nice formated output
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		// writing xml to stream
		marshaller.marshal(config, ouputStream);

	}

	/**
	 * Returns the stored list itself, so changes by the caller affect this configuration. It is
	 * null when no list was set or read.
	 */
	public List<VisusToolbarItem> getToolbarItems() {
		return toolbarItems;
	}

	public void setToolbarItems(ArrayList<VisusToolbarItem> toolbarItems) {
		this.toolbarItems = toolbarItems;
	}

	/**
	 * valueOf matches exact, case-sensitive names: "VERTICAL" works, "vertical" throws
	 * IllegalArgumentException, and a missing attribute throws NullPointerException.
	 */
	public Orientation getOrientation() {
		return Orientation.valueOf(orientation);
	}

	/**
	 * The raw string is not checked here. An invalid value only fails later in getOrientation.
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isFloatable() {
		return floatable;
	}

	public void setFloatable(boolean floatable) {
		this.floatable = floatable;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 *  Mögliche Orientierungen der Toolbar
	 */
	enum Orientation {
		/**
		 * The orientation attribute in the XML must spell one of these names exactly.
		 */
		HORIZONTAL, VERTICAL
	};

	/**
	 *  Mögliche zum Einsatz kommende Komponenten
	 */
	enum Component {
		BUTTON, TOGGLEBUTTON, LEFTCLICKPOPUPBUTTON, TEXTFIELD, MULTIFUNCTIONBUTTON, DYNAMICMULTIFUNCTIONBUTTON, HPBUTTONS, HPBUTTONSSUB, ANNOTATION_TOGGLEBUTTON, RIGHTCLICK_TOGGLEBUTTON
	};

}
