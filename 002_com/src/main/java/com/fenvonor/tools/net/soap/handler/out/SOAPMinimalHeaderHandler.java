/*
 * Adds WS-Addressing Action and MessageID header elements to outbound SOAP messages and faults,
 * taking their values from a ServiceConfig. handleMessage and handleFault both delegate to
 * addHeaderIfNotExists. That method acts only when the direction flag is TRUE, creates a header if
 * the envelope has none, and commits the edits with saveChanges. It removes nothing. Action is
 * appended whenever the config enables SOAPAction, while MessageID is appended only if no
 * addressing MessageID is present. A SOAPException is printed to standard error, and both
 * callbacks still return true.
 */
package com.fenvonor.tools.net.soap.handler.out;

import com.fenvonor.tools.net.soap.ServiceConfig;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.NodeList;

/**
 * Adds the WS-Addressing Action and MessageID headers to outbound messages.
 */
public class SOAPMinimalHeaderHandler implements SOAPHandler<SOAPMessageContext> {

	// Constants ---------------------------------------------------------------------------------

	private static final String NS_PREFIX = "wsaw";
	private static final String NS_ADDRESSING = "http://www.w3.org/2005/08/addressing";

	private static final String HEADER_ACTION = "Action";
	private static final String HEADER_MESSAGE_ID = "MessageID";
	
	// Attributes --------------------------------------------------------------------------------

	private final ServiceConfig config;

	// Constructor -------------------------------------------------------------------------------

	public SOAPMinimalHeaderHandler() {
		config = new ServiceConfig();
	}
	
	public SOAPMinimalHeaderHandler(ServiceConfig config) {
		this.config = config;
	}

	// Overrides ---------------------------------------------------------------------------------

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		addHeaderIfNotExists(context);
		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		addHeaderIfNotExists(context);
		return true;
	}

	@Override
	public void close(MessageContext context) {
		// kein close erforderlich
	}

	@Override
	public Set<QName> getHeaders() {
		// No header QNames are reported to the runtime for this handler.
		return null;
	}

	// Methods -----------------------------------------------------------------------------------

	private void addHeaderIfNotExists(SOAPMessageContext context) {
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if (Boolean.TRUE.equals(outbound)) {
			try {
				SOAPMessage msg = context.getMessage();
				SOAPEnvelope soapEnv = msg.getSOAPPart().getEnvelope();
				if (soapEnv.getHeader() == null) {
					soapEnv.addHeader();
				}	
				SOAPFactory soapFactory = SOAPFactory.newInstance();
				SOAPHeader soapHeader = soapEnv.getHeader();
				if(config.isUseSOAPAction()) {	
					// The wsaw prefix is declared on the envelope only when it is not yet bound
					// there, so repeated calls add no second declaration.
					if(soapEnv.getNamespaceURI(NS_PREFIX) == null) {
						soapEnv.addNamespaceDeclaration(NS_PREFIX, NS_ADDRESSING);
					}	
					Name name = soapFactory.createName(HEADER_ACTION, NS_PREFIX, NS_ADDRESSING);
					SOAPHeaderElement elem = soapHeader.addHeaderElement(name);
					elem.addTextNode(config.getSOAPAction());
					elem.removeAttribute("xmlns");
				}
				// The prefix is checked again because the Action branch may have been skipped.
				// When that branch did run, this test finds the prefix already bound and does
				// nothing.
				if(soapEnv.getNamespaceURI(NS_PREFIX) == null) {
					soapEnv.addNamespaceDeclaration(NS_PREFIX, NS_ADDRESSING);
				}
				// An existing addressing MessageID is kept, and no second one is added.
				NodeList elements = soapHeader.getElementsByTagNameNS(NS_ADDRESSING, HEADER_MESSAGE_ID);
				if(elements == null || elements.getLength() == 0) {
					Name name = soapFactory.createName(HEADER_MESSAGE_ID, NS_PREFIX, NS_ADDRESSING);
					SOAPHeaderElement elem = soapHeader.addHeaderElement(name);
					elem.addTextNode(config.getMessageID());
					elem.removeAttribute("xmlns");	
				}
				// saveChanges runs even when nothing was added, for example when the config
				// disables SOAPAction and a MessageID already exists.
				msg.saveChanges();
			} catch (SOAPException e) {
				System.err.println("Could not inject 'WS-Addressing' header elements! " + e);
			}
		}
	}
}
