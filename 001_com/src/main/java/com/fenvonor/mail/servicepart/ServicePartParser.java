package com.fenvonor.mail.servicepart;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.messages.KeepConnectionMessage;
import com.fenvonor.mail.servicepart.messages.ConnectionIdRequestMessage;
import com.fenvonor.mail.servicepart.messages.ConnectionIdRemoveMessage;
import com.fenvonor.mail.servicepart.messages.ConnectionSetMessage;
import com.fenvonor.mail.servicepart.messages.ConnectionGetMessage;
import com.fenvonor.mail.servicepart.messages.KeepContactMessage;
import com.fenvonor.mail.servicepart.messages.ContactIdGetMessage;
import com.fenvonor.mail.servicepart.messages.ContactIdRemoveMessage;
import com.fenvonor.mail.servicepart.messages.ContactUpdate;
import com.fenvonor.mail.servicepart.messages.ConfigParameterRequest;
import com.fenvonor.mail.servicepart.messages.ConfigLicence;
import com.fenvonor.mail.servicepart.messages.KeyCleanup;
import com.fenvonor.mail.servicepart.messages.KeyLookup;
import com.fenvonor.mail.servicepart.messages.KeyRemoval;
import com.fenvonor.mail.servicepart.messages.KeyImport;
import com.fenvonor.mail.servicepart.messages.DispositionNotification;
import com.fenvonor.mail.servicepart.messages.TransferReport;
import com.fenvonor.mail.servicepart.messages.TransferRequest;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.mail.servicepart.types.Action2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class parses service parts from a file, a string or an input stream.<br> 
 * This class is reusable, but not thread safe!
 */

public class ServicePartParser
{
	/**
	 * parseString turns the text into bytes with this charset before handing them to the stream
	 * parser.
	 */
	private static final String ENCODING_NAME = "UTF-8";

	/**
	 * Shared by every parse call, which is why one instance must not be used from several threads
	 * at once.
	 */
	final DocumentBuilder documentBuilder;

	public ServicePartParser() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Service parts come from received messages, so external entities and DTDs are not loaded
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		this.documentBuilder = factory.newDocumentBuilder();
	}

	/**
	 * This method parses a file to a service part object. If this is not possible the method throws an exception!
	 * @param file	The file to parse to an service part message object
	 * @return A parsed service part object
	 * @throws Exception Thrown, if the file can not be parsed to a service part
	 */
	public final ServicePartBase parseFile(File file) throws Exception
	{
		// Reset before every parse so that no state from an earlier document carries over into
		// this one.
		this.documentBuilder.reset();
		Document doc = this.documentBuilder.parse(file);
		// Merges adjacent text nodes so the message constructors see each text value as a single
		// node.
		doc.getDocumentElement().normalize();
		
		ServicePartBase sp = readServicePart(doc);
		// Null here means the root element is not ServicePart; the whole document is put into the
		// message to show what was received.
		if (sp == null)
			throw new IllegalArgumentException("Invalid service part: "+documentToString(doc));
		return sp;
	}

	/**
	 * This method parses a xml string to a service part object. If this is not possible the method throws an exception!
	 * @param xmlData	The xml string to parse to an service part message object
	 * @return A parsed service part object
	 * @throws Exception Thrown, if the string can not be parsed to a service part
	 */
	public final ServicePartBase parseString(String xmlData) throws Exception
	{
		// The string is encoded as UTF-8 bytes and then parsed exactly like a stream.
		return parseStream(new ByteArrayInputStream(xmlData.getBytes(ENCODING_NAME)));
	}

	/**
	 * This method parses an input stream to a service part object. If this is not possible the method throws an exception!
	 * @param inputStream	The input stream to parse to an service part message object
	 * @return A parsed service part object
	 * @throws Exception Thrown, if the stream can not be parsed to a service part
	 */
	public final ServicePartBase parseStream(InputStream inputStream) throws Exception
	{
		this.documentBuilder.reset();
		Document doc = this.documentBuilder.parse(inputStream);
		doc.getDocumentElement().normalize();

		ServicePartBase sp = readServicePart(doc);
		if (sp == null)
			throw new IllegalArgumentException("Invalid service part: "+documentToString(doc));
		return sp;
	}

	/**
	 * Used only to build error messages, so it never throws: a failed write yields the exception
	 * message and a null document yields "null".
	 */
	private String documentToString(Document doc)
	{
		if (doc != null)
		{
			try
			{
				StringWriter writer = new StringWriter();
				XmlWriter.writeNode(writer, doc);
				writer.flush();
				return(writer.toString());
			}
			catch (Exception e) { return(String.valueOf(e.getMessage())); }
		}
		else
			return(String.valueOf((String)null));
	}

	
	private static ServicePartBase readServicePart(Document doc)
	{
		Element servicePartElement = doc.getDocumentElement();
		// The root name is matched ignoring case; any other root returns null, so the caller
		// reports the whole document.
		if (servicePartElement == null || !"ServicePart".equalsIgnoreCase(servicePartElement.getNodeName()))
			return(null);

		String messageTypeName = DomUtils.getAttributeOr(servicePartElement, "name", null);
		String actionName = DomUtils.getAttributeOr(servicePartElement, "action", null);
		// Trimmed and upper-cased so the values match the enum constant names, e.g. " keyUpdate "
		// becomes "KEYUPDATE". A missing attribute stays null.
		if (messageTypeName != null)
			messageTypeName = messageTypeName.trim().toUpperCase();
		if (actionName != null)
			actionName = actionName.trim().toUpperCase();
		
		ServicePartBase sp = null;
		// valueOf fails on an unknown or null name or action, and a message constructor can fail
		// too; every such failure ends up as the single exception below, which names the name and
		// action.
		try
		{
			sp = createServicePart(messageTypeName, actionName, servicePartElement);
		}
		catch (Exception e) 
		{
			// Unknown names or actions are reported below
		}
		if (sp == null)
			throw new IllegalArgumentException("Invalid or unknown service part message! Name="+messageTypeName+" Action="+actionName);
		return(sp);
	}

	private static ServicePartBase createServicePart(String messageTypeName, String actionName, Element spElement) throws ParserConfigurationException
	{
		// Throws for a null or unknown name; a known type without a case below returns null.
		MessageType messageType = MessageType.valueOf(messageTypeName);
		switch (messageType)
		{
		case ADDRESSUPDATE:	return(createAddressMessage(actionName, spElement));
		case KEYUPDATE:	return(createKeyMessage(actionName, spElement));
		case CONTACTUPDATE:	return(createContactMessage(actionName, spElement));
		case PROTOCOL: return(createProtocolMessage(actionName, spElement));
		case TESTTRANSFER: return(createTestTransferMessage(actionName, spElement));
		case CONNECTIONUPDATE: return(createConnectionUpdateMessage(actionName, spElement));
		case JIVECONFIGURATION: return(createJiveConfigurationMessage(actionName, spElement));
		case DISPOSITIONNOTIFICATION: return(createDispositionNotification(actionName, spElement));
		}
		return(null);
	}

	private static ServicePartBase createDispositionNotification(String actionName, Element spElement) throws ParserConfigurationException
	{
		// A disposition notification takes no action attribute; any action given makes it invalid.
		if (actionName == null)
			return(new DispositionNotification(spElement));
		return(null);
	}

	private static ServicePartBase createAddressMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		// A missing action reaches valueOf as null and throws, which readServicePart reports as an
		// invalid message.
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		case SET: return(new ConnectionSetMessage(spElement));
		case REMOVE: return(new ConnectionIdRemoveMessage(spElement));
		case GET: return(new ConnectionIdRequestMessage(spElement));
		case CLEAN: return(new KeepConnectionMessage(spElement));
		}
		return(null);
	}
	
	private static ServicePartBase createKeyMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		case SET: return(new KeyImport(spElement));
		case REMOVE: return(new KeyRemoval(spElement));
		case GET: return(new KeyLookup(spElement));
		case CLEAN: return(new KeyCleanup(spElement));
		}
		return(null);
	}
	
	private static ServicePartBase createContactMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		case SET: return(new ContactUpdate(spElement));
		case REMOVE: return(new ContactIdRemoveMessage(spElement));
		case GET: return(new ContactIdGetMessage(spElement));
		case CLEAN: return(new KeepContactMessage(spElement));
		}
		return(null);
	}
	
	private static ServicePartBase createTestTransferMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		// QOSCHECK is the only action accepted for a test transfer.
		case QOSCHECK: return(new TransferRequest(spElement));
		}
		return(null);
	}
	
	private static ServicePartBase createProtocolMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		// A protocol message takes no action attribute; any action given makes it invalid.
		if (actionName == null)
			return(new TransferReport(spElement));
		return(null);
	}
	
	private static ServicePartBase createConnectionUpdateMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		// GET is the only action accepted for a connection update.
		case GET: return(new ConnectionGetMessage(spElement));
		}
		return(null);
	}
	
	private static ServicePartBase createJiveConfigurationMessage(String actionName, Element spElement) throws ParserConfigurationException 
	{
		Action2 action = Action2.valueOf(actionName);
		switch (action)
		{
		// SET carries a licence and GET requests configuration parameters; other actions are
		// invalid.
		case SET: return(new ConfigLicence(spElement));
		case GET: return(new ConfigParameterRequest(spElement));
		}
		return(null);
	}
}
