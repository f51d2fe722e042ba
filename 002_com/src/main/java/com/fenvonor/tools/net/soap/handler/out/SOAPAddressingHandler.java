/*
 * Rewrites the WS-Addressing headers of outbound SOAP messages from a ServiceConfig, so each
 * outgoing message carries To, an optional Action, ReplyTo and MessageID elements holding the
 * config's values. handleMessage checks the direction and calls modifyAddressingHeader. That
 * method first strips one existing element per name through removeElement, then appends fresh
 * ones, and saveChanges then commits the edits. Inbound messages and faults pass through
 * untouched. The inbound SOAPAddressingHandler reads the ReplyTo written here by taking its first
 * element child, the Address. A SOAPException is printed to standard error, and handleMessage
 * still returns true.
 */
package com.fenvonor.tools.net.soap.handler.out;

import com.fenvonor.tools.net.soap.ServiceConfig;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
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

public class SOAPAddressingHandler implements SOAPHandler<SOAPMessageContext> {

	// Constants ---------------------------------------------------------------------------------

	/** Key in the {@link MessageContext} for further addressing values */
	public static final String KEY_ADDRESSING_VALUES = "com.fenvonor.net.soap.addressing.values";

	private static final String HEADER_ADDRESS = "Address";
	private static final String HEADER_MESSAGE_ID = "MessageID";
	private static final String HEADER_REPLY_TO = "ReplyTo";
	private static final String HEADER_ACTION = "Action";
	private static final String HEADER_TO = "To";
	private static final String NS_PREFIX = "wsaw";
	private static final String NS_ADDRESSING = "http://www.w3.org/2005/08/addressing";
	
	// Attributes --------------------------------------------------------------------------------

	private final ServiceConfig config;

	// Constructor -------------------------------------------------------------------------------

	public SOAPAddressingHandler() {
		config = new ServiceConfig();
	}
	
	public SOAPAddressingHandler(ServiceConfig config) {
		this.config = config;
	}

	// Overrides ---------------------------------------------------------------------------------

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		SOAPMessage msg = context.getMessage();
		// Only an explicit TRUE triggers the rewrite; a missing direction flag is handled like
		// inbound.
		if (Boolean.TRUE.equals(outbound)) {
			try {
				modifyAddressingHeader(context);
				msg.saveChanges();
			} catch (SOAPException e) {
				System.err.println("Could not inject 'WS-Addressing' header elements! " + e);
			}
		}
		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		// continue processing using the other handlers
		// until finally one returns false to end processing.
		return true;
	}

	@Override
	public void close(MessageContext context) {
		// Nothing to do
	}

	@Override
	public Set<QName> getHeaders() {
		// Declaring Action and ReplyTo here tells the JAX-WS runtime that this handler processes
		// those header blocks.
		Set<QName> headers = new HashSet<QName>();
		headers.add(new QName(NS_ADDRESSING, HEADER_ACTION, NS_PREFIX));
		headers.add(new QName(NS_ADDRESSING, HEADER_REPLY_TO, NS_PREFIX));
		return headers;
	}

	// Methods -----------------------------------------------------------------------------------

	private void modifyAddressingHeader(SOAPMessageContext context) throws SOAPException {
		SOAPMessage msg = context.getMessage();
		SOAPEnvelope soapEnv = msg.getSOAPPart().getEnvelope();
		// The wsaw prefix is declared on the envelope on every outbound call, without first
		// checking whether it is already bound.
		soapEnv.addNamespaceDeclaration(NS_PREFIX, NS_ADDRESSING);

		SOAPHeader soapHeader = soapEnv.getHeader();
		if (soapHeader == null) {
			soapHeader = soapEnv.addHeader();
		}
		// Removing before adding stops a second pass over the same message from doubling a header.
		// For example, a message that arrives with one To element leaves with exactly one, holding
		// the config's endpoint address.
		removeElement(HEADER_TO, soapHeader);
		removeElement(HEADER_ACTION, soapHeader);
		removeElement(HEADER_REPLY_TO, soapHeader);
		removeElement(HEADER_MESSAGE_ID, soapHeader);

		SOAPFactory soapFactory = SOAPFactory.newInstance();
		Name name = soapFactory.createName(HEADER_TO, NS_PREFIX, NS_ADDRESSING);
		SOAPHeaderElement elem = soapHeader.addHeaderElement(name);
		elem.removeAttribute("xmlns");
		elem.addTextNode(config.getEndpointAddress());
		if(config.isUseSOAPAction()) {
			name = soapFactory.createName(HEADER_ACTION, NS_PREFIX, NS_ADDRESSING);
			elem = soapHeader.addHeaderElement(name);
			elem.removeAttribute("xmlns");
			elem.addTextNode(config.getSOAPAction());
			// These properties copy the header into the binding's SOAPAction settings. For an
			// action "urn:a", the wsaw:Action text and the SOAPAction URI property both become
			// "urn:a", and the use flag becomes true.
			context.put(javax.xml.ws.BindingProvider.SOAPACTION_USE_PROPERTY, config.isUseSOAPAction());
			context.put(javax.xml.ws.BindingProvider.SOAPACTION_URI_PROPERTY, config.getSOAPAction());
		}
		// ReplyTo gets no text of its own; the reply address sits in a nested Address element,
		// which is the child the inbound handler reads.
		SOAPElement elemAddress = soapFactory.createElement(HEADER_ADDRESS, NS_PREFIX, NS_ADDRESSING);
		elemAddress.removeAttribute("xmlns");
		elemAddress.addTextNode(config.getReplyTo());
		name = soapFactory.createName(HEADER_REPLY_TO, NS_PREFIX, NS_ADDRESSING);
		elem = soapHeader.addHeaderElement(name);
		elem.removeAttribute("xmlns");
		elem.addChildElement(elemAddress);
		name = soapFactory.createName(HEADER_MESSAGE_ID, NS_PREFIX, NS_ADDRESSING);
		elem = soapHeader.addHeaderElement(name);
		elem.removeAttribute("xmlns");
		elem.addTextNode(config.getMessageID());
	}
	
	private void removeElement(String name, SOAPHeader soapHeader) {
		// Only the first addressing element with this local name is removed; nothing happens if
		// there is none.
		NodeList elements = soapHeader.getElementsByTagNameNS(NS_ADDRESSING, name);
		if(elements != null && 0 < elements.getLength()) {
			SOAPElement elem = (SOAPElement)elements.item(0);
			soapHeader.removeChild(elem);
		}
	}
	
}
