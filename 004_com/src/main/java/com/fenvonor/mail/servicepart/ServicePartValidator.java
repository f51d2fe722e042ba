/*
 * Validates a service part message's DOM document against an XML Schema chosen by the message's
 * contact type and action. validate2 gets the schema from loadSchema. loadSchema maps the pair to
 * a file name through getSchemaFileName and its per-type helpers, then reads that file from the
 * configured template directory if it exists there, or otherwise from the bundled "xsd/"
 * resources. A pair with no mapping, or a schema found nowhere, raises IllegalArgumentException,
 * while schema or validation errors surface as SAXException. The schema is built anew on each
 * call.
 */
package com.fenvonor.mail.servicepart;

import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileAccess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class ServicePartValidator {
	/**
	 * Optional directory whose schema files override the bundled ones; when it is null, only the
	 * bundled schemas are used.
	 */
	private final String templateDirectory;
	private final Logger logger;

	public ServicePartValidator(String templateDirectory, Logger logger) {
		super();
		this.templateDirectory = templateDirectory;
		this.logger = logger;
	}

	/**
	 * Validates the whole owner document of the message element. It never returns false, because a
	 * failure is thrown as SAXException by the validator.
	 */
	public boolean validate2(ServicePartBase newMessage)
	throws IOException, SAXException {
		loadSchema(newMessage).newValidator().validate(new DOMSource(newMessage.getElement().getOwnerDocument()));
		return true;
	}

	private Schema loadSchema(ServicePartBase newMessage)
	throws SAXException {
		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		String schemaFileName = getSchemaFileName(newMessage);

		// Null means the contact and action pair has no schema mapped below.
		if (schemaFileName == null)
			throw new IllegalArgumentException("Service part type not supported! " + newMessage);

		InputStream openStream = null;

		if (templateDirectory != null) {
			try {
				File file = new File(templateDirectory, schemaFileName);
				// A missing file here is not an error; lookup falls through to the bundled
				// resource.
				if (file.exists()) {
					if (logger.debugIsEnabled()) {
						logger.debug("Read template from directory: " + file);
					}
					openStream = new ByteArrayInputStream(FileAccess.getFileLocal(file));
				}
			} catch (IOException e) {
				// The IOException is only logged; openStream stays null, so the bundled schema is
				// used instead.
				logger.error("Failed to read template from ", e);
			}
		}

		if (openStream == null) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read default template: " + schemaFileName);
			}
			// The relative name resolves against this class's package, for example
			// com/fenvonor/mail/servicepart/xsd/KeyUpdateSet.xsd.
			openStream = ServicePartValidator.class.getResourceAsStream("xsd/" + schemaFileName);
		}

		if (openStream == null)
			throw new IllegalArgumentException("schema resource not found! " + newMessage);
		// The stream is closed whether newSchema succeeds or throws, and a close failure is only
		// logged.
		try {
			return schemaFactory.newSchema(new StreamSource(openStream));
		} finally {
			try {
				openStream.close();
			} catch (IOException e) {
				logger.error("Failed to close schema stream", e);
			}
		}
	}

	private static String getSchemaFileName(ServicePartBase newMessage) {
		// Contacts not listed return null, and a null contact makes the switch throw
		// NullPointerException.
		switch (newMessage.getContact()) {
			case ADDRESSUPDATE:
				return addressUpdateSchemaName(newMessage);
			case CONNECTIONUPDATE:
				return connectionUpdateSchemaName(newMessage);
			case CONTACTUPDATE:
				return contactUpdateSchemaName(newMessage);
			case JIVECONFIGURATION:
				return jiveConfigurationSchemaName(newMessage);
			case KEYUPDATE:
				return keyUpdateSchemaName(newMessage);
			case DISPOSITIONNOTIFICATION:
				return notificationReportSchemaName(newMessage);
			case PROTOCOL:
				return protocolSchemaName(newMessage);
			case TESTTRANSFER:
				return transferRequestSchemaName(newMessage);
			default:
				return null;
		}
	}

	private static String addressUpdateSchemaName(ServicePartBase newMessage) {
		// Maps each action to a file; for example ADDRESSUPDATE with SET gives
		// "AddressUpdateSet.xsd". A null action throws NullPointerException in this switch and in
		// the other action switches.
		switch (newMessage.getAddress()) {
			case CLEAN:
				return "AddressUpdateClean.xsd";
			case GET:
				return "AddressUpdateGet.xsd";
			case REMOVE:
				return "AddressUpdateRemove.xsd";
			case SET:
				return "AddressUpdateSet.xsd";
			default:
				return null;
		}
	}

	private static String connectionUpdateSchemaName(ServicePartBase newMessage) {
		// Only GET has a schema for connection updates.
		switch (newMessage.getAddress()) {
			case GET:
				return "ConnectionUpdateGet.xsd";
			default:
				return null;
		}
	}

	private static String contactUpdateSchemaName(ServicePartBase newMessage) {
		switch (newMessage.getAddress()) {
			case CLEAN:
				return "ContactUpdateClean.xsd";
			case GET:
				return "ContactUpdateGet.xsd";
			case REMOVE:
				return "ContactUpdateRemove.xsd";
			case SET:
				return "ContactUpdateSet.xsd";
			default:
				return null;
		}
	}

	private static String jiveConfigurationSchemaName(ServicePartBase newMessage) {
		// Only GET and SET have schemas for this contact type.
		switch (newMessage.getAddress()) {
			case GET:
				return "JiveConfigurationGet.xsd";
			case SET:
				return "JiveConfigurationSet.xsd";
			default:
				return null;
		}
	}

	private static String keyUpdateSchemaName(ServicePartBase newMessage) {
		switch (newMessage.getAddress()) {
			case CLEAN:
				return "KeyUpdateClean.xsd";
			case GET:
				return "KeyUpdateGet.xsd";
			case REMOVE:
				return "KeyUpdateRemove.xsd";
			case SET:
				return "KeyUpdateSet.xsd";
			default:
				return null;
		}
	}

	// Notification reports carry no action
	private static String notificationReportSchemaName(ServicePartBase newMessage) {
		// Any non-null action yields null, which loadSchema then rejects.
		if (newMessage.getAddress() == null) {
			return "notificationreport.xsd";
		}
		return null;
	}

	// Protocol messages carry no action
	private static String protocolSchemaName(ServicePartBase newMessage) {
		if (newMessage.getAddress() == null) {
			return "Protocol.xsd";
		}
		return null;
	}

	private static String transferRequestSchemaName(ServicePartBase newMessage) {
		// TESTTRANSFER messages are accepted only with the QOSCHECK action.
		switch (newMessage.getAddress()) {
			case QOSCHECK:
				return "TransferRequest.xsd";
			default:
				return null;
		}
	}
}
