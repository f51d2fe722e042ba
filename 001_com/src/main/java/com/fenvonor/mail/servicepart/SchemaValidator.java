/*
 * Checks a service-part message's DOM document against an XML Schema chosen by its message type
 * and action. validate2 calls loadSchema, which gets a file name from schemaFileName and its
 * per-type helpers. It reads that file from the template directory if the file exists there, and
 * otherwise from the bundled classpath resource. The directory and logger are fixed at
 * construction and shared by every call. Nothing is cached, so each validation creates a new
 * SchemaFactory and parses the xsd again.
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
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class SchemaValidator {
	/**
	 * May be null, in which case only the bundled xsd resources are used.
	 */
	private final String templateDirectory;
	private final Logger logger;
	
	public SchemaValidator(String templateDirectory, Logger logger) {
		this.templateDirectory = templateDirectory;
		this.logger = logger;
	}
	
	/**
	 * Always returns true: an invalid document surfaces as a SAXException from the validator. An
	 * unsupported type/action pair or a missing schema surfaces as an IllegalArgumentException.
	 */
	public boolean validate2(ServicePartBase message)
			throws IOException, SAXException {
	    Schema schema = loadSchema(message);
        Validator validator = schema.newValidator();
        // The whole owner document is validated, not only the message element, so content outside
        // that element must also satisfy the schema.
        validator.validate(new DOMSource(message.getElement().getOwnerDocument()));
        return true;
	}

	// Prefers a schema from the template directory, falls back to the bundled xsd resource
	private Schema loadSchema(ServicePartBase message) throws SAXException {
		final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		final String schemaFileName = schemaFileName(message);
		// A null name means the type/action pair has no schema, for example KEYUPDATE with
		// QOSCHECK.
		if(schemaFileName == null) {
		    throw new IllegalArgumentException("Service part type not supported! " + message);
		}		
	    InputStream inputStream = null;
	    if(templateDirectory != null) {
            try {
                File schemaFile = new File(templateDirectory, schemaFileName);
                // A missing override file is not an error and falls through to the bundled
                // resource.
                if(schemaFile.exists()) {	            
                    if(logger.debugIsEnabled()) {
                        logger.debug("Read template from directory: " + schemaFile);
                    }
                    inputStream = new ByteArrayInputStream(FileAccess.getFileLocal(schemaFile));
                }
            } catch (IOException e) {
                // A read failure is only logged, and inputStream stays null so the bundled schema
                // is used instead.
                logger.error("Failed to read template from ", e);
            }
	    }	
	    if(inputStream == null) {
            if(logger.debugIsEnabled()) {
                logger.debug("Read default template: " + schemaFileName);
            }
            // The path is relative to this class's package, so it resolves under
            // com/fenvonor/mail/servicepart/xsd/.
            inputStream = SchemaValidator.class.getResourceAsStream("xsd/" + schemaFileName);
	    }
	    if(inputStream == null) {
	        throw new IllegalArgumentException("schema resource not found! " + message);
	    }
		try {
			return factory.newSchema(new StreamSource(inputStream));
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.error("Failed to close schema stream", e);
			}
		}
	}

	/**
	 * Maps the MessageType to a family and the action to a variant, for example ADDRESSUPDATE with
	 * SET gives "AddressUpdateSet.xsd". Families handled by a switch need a non-null action, while
	 * DISPOSITIONNOTIFICATION and PROTOCOL need a null one.
	 */
	private static String schemaFileName(ServicePartBase message) {
		switch(message.getContact()) {
            case ADDRESSUPDATE: return addressUpdateSchemaName(message);
            case CONNECTIONUPDATE: return connectionUpdateSchemaName(message);
            case CONTACTUPDATE: return contactUpdateSchemaName(message);
            case JIVECONFIGURATION: return jiveConfigurationSchemaName(message);
            case KEYUPDATE: return keyUpdateSchemaName(message);
            case DISPOSITIONNOTIFICATION: return notificationReportSchemaName(message);
            case PROTOCOL: return protocolSchemaName(message);
            case TESTTRANSFER: return transferRequestSchemaName(message);
            default: return null;		
		}
	}

	private static String addressUpdateSchemaName(ServicePartBase message) {
		switch(message.getAddress()) {
		    case CLEAN: return "AddressUpdateClean.xsd";
		    case GET: return "AddressUpdateGet.xsd";
		    case REMOVE: return "AddressUpdateRemove.xsd";
		    case SET: return "AddressUpdateSet.xsd";
		    default: return null;
		}
	}
	
	/**
	 * GET is the only action with a schema for this type.
	 */
	private static String connectionUpdateSchemaName(ServicePartBase message) {
        switch(message.getAddress()) {
            case GET: return "ConnectionUpdateGet.xsd";
            default: return null;
        }		
	}

	private static String contactUpdateSchemaName(ServicePartBase message) {
        switch(message.getAddress()) {
            case CLEAN: return "ContactUpdateClean.xsd";
            case GET: return "ContactUpdateGet.xsd";
            case REMOVE: return "ContactUpdateRemove.xsd";
            case SET: return "ContactUpdateSet.xsd";
            default: return null;
        }		
	}

	private static String jiveConfigurationSchemaName(ServicePartBase message) {
        switch(message.getAddress()) {
            case GET: return "JiveConfigurationGet.xsd";
            case SET: return "JiveConfigurationSet.xsd";
            default: return null;
        }		
	}

	private static String keyUpdateSchemaName(ServicePartBase message) {
        switch(message.getAddress()) {
            case CLEAN: return "KeyUpdateClean.xsd";
            case GET: return "KeyUpdateGet.xsd";
            case REMOVE: return "KeyUpdateRemove.xsd";
            case SET: return "KeyUpdateSet.xsd";
            default: return null;
        }
	}

	private static String notificationReportSchemaName(ServicePartBase message) {
        // This type carries no action, so any action present yields null and is rejected upstream.
        if(message.getAddress() == null) {
            return "notificationreport.xsd";
        }
        return null;
	}

	private static String protocolSchemaName(ServicePartBase message) {
        if(message.getAddress() == null) {
            return "Protocol.xsd";
        }
        return null;
	}

    private static String transferRequestSchemaName(ServicePartBase message) {
        // QOSCHECK is the only action with a schema for test transfers.
        switch(message.getAddress()) {
        case QOSCHECK: return "TransferRequest.xsd";
        default: return null;
    }
}
}
