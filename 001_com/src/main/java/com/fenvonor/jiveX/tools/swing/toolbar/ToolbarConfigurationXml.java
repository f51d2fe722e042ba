/*
 * Maps a toolbar description to and from XML with JAXB: a ToolbarConfiguration root element with
 * orientation, floatable and clientName attributes and a list of ToolbarItem child elements. read
 * parses the stream through a StAX reader with DTD support and external entities turned off, then
 * unmarshals it. write marshals an instance as formatted UTF-8 XML. Both build a new JAXBContext
 * on every call.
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
 * With field access, JAXB reads and writes the fields directly, so the getters and setters play no
 * part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ToolbarConfiguration")
public class ToolbarConfigurationXml implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "SEPERATOR";

	/**
	 * Kept as text, and getOrientation converts it, so it must hold exactly HORIZONTAL or
	 * VERTICAL.
	 */
	@XmlAttribute(name = "orientation")
	private String orientation;

	@XmlAttribute(name = "floatable")
	private boolean floatable;

	@XmlAttribute(name = "clientName")
	private String clientName;

	/**
	 * Each ToolbarItem child element maps to one entry of this list.
	 */
	@XmlElement(name = "ToolbarItem")
	private ArrayList<ToolbarItem> toolbarItems;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public ToolbarConfigurationXml() {
	}

	public ToolbarConfigurationXml(
			ArrayList<ToolbarItem> toolbarItems) {
		setToolbarItems(toolbarItems);
	}

	static public ToolbarConfigurationXml read(InputStream inputStream) throws JAXBException {
		JAXBContext ctx = JAXBContext.newInstance(ToolbarConfigurationXml.class);
		Unmarshaller um = ctx.createUnmarshaller();
		// parse without DTDs and external entities
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader;
		try {
			reader = xif.createXMLStreamReader(inputStream);
		} catch (XMLStreamException e) {
			// Wraps stream setup failures so that callers deal with one exception type only.
			throw new JAXBException(e);
		}
		// The context knows only this class, so a document with any other root element fails here
		// instead of returning a wrong type.
		ToolbarConfigurationXml object = (ToolbarConfigurationXml) um.unmarshal(reader);
		return object;
	}

	static public void write(ToolbarConfigurationXml obj, OutputStream outputStream) throws JAXBException {
		JAXBContext ctx = JAXBContext.newInstance(ToolbarConfigurationXml.class);
		Marshaller m = ctx.createMarshaller();
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(obj, outputStream);
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this configuration; it is
	 * null if never set.
	 */
	public List<ToolbarItem> getToolbarItems() {
		return toolbarItems;
	}

	public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
		this.toolbarItems = toolbarItems;
	}

	enum Orientation {
		HORIZONTAL, VERTICAL
	}

	enum ItemType {
		BUTTON, TOGGLEBUTTON, LEFTCLICKPOPUPBUTTON, TEXTFIELD, MULTIFUNCTIONBUTTON, DYNAMICMULTIFUNCTIONBUTTON,HPBUTTONS,HPBUTTONSSUB,ANNOTATION_TOGGLEBUTTON,RIGHTCLICK_TOGGLEBUTTON
	}

	/**
	 * Throws IllegalArgumentException for any text other than an exact constant name, and
	 * NullPointerException if the attribute was never set.
	 */
	public Orientation getOrientation() {
		return Orientation.valueOf(orientation);
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * Is false when the attribute is absent, which is the field's default value.
	 */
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
}
