/*
 * Adds WS-Addressing Action and MessageID header elements to outbound SOAP messages and faults,
 * and leaves inbound ones untouched. Both handleMessage and handleFault go through
 * addHeaderIfNotExists, which reads the direction flag from the context and then edits the
 * envelope in place. The Action text comes from the ServiceConfig when that config enables
 * SOAPAction, and otherwise from a fixed context property. MessageID text comes from the config. A
 * SOAPException is printed to standard error, and the message goes on unchanged or partly changed,
 * because both callbacks return true.
 */
package com.fenvonor.tools.net.soap.handler.out;

import com.fenvonor.tools.lang.StringTool;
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

public class GazelleMinimalHeaderHandler implements SOAPHandler<SOAPMessageContext> {

	// Constants ---------------------------------------------------------------------------------

	private static final String NS_PREFIX = "wsaw";
	private static final String NS_ADDRESSING = "http://www.w3.org/2005/08/addressing";

	private static final String HEADER_ACTION = "Action";
	private static final String HEADER_MESSAGE_ID = "MessageID";
	
	// Attributes --------------------------------------------------------------------------------

	private final ServiceConfig config;

	// Constructor -------------------------------------------------------------------------------

	public GazelleMinimalHeaderHandler() {
		// The no-argument constructor turns SOAPAction on with a fixed action name, so instances
		// built this way take Action from the config and never read the context property below.
		config = new ServiceConfig();
		config.setUseSOAPAction(true);
		config.setSOAPAction("valueSetRepositoryRetrieveValueSet");
	}
	
	public GazelleMinimalHeaderHandler(ServiceConfig config) {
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
		return null;
	}

	// Methods -----------------------------------------------------------------------------------

	private void addHeaderIfNotExists(SOAPMessageContext context) {
		SOAPMessage msg = context.getMessage();
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		// A null direction flag counts as inbound here, so nothing is added.
		if (Boolean.TRUE.equals(outbound)) {
			try {
				String key = "com.sun.xml.ws.api.addressing.action";
				SOAPEnvelope soapEnv = msg.getSOAPPart().getEnvelope();
				if (soapEnv.getHeader() == null) {
					soapEnv.addHeader();
				}
				SOAPFactory soapFactory = SOAPFactory.newInstance();
				SOAPHeader soapHeader = soapEnv.getHeader();
				// The config takes precedence over the context. For example, with useSOAPAction
				// false and the context holding "urn:a" under the key, Action gets "urn:a". With
				// the key absent, or a value that fails StringTool.isDefined, no Action element is
				// written.
				String soapAction = null;
				if(config.isUseSOAPAction()) {
					soapAction = config.getSOAPAction();
				} else if(context.containsKey(key)) {
					soapAction = (String)context.get(key);
				}
				if (StringTool.isDefined(soapAction)) {
					Name name = soapFactory.createName(HEADER_ACTION, NS_PREFIX, NS_ADDRESSING);
					SOAPHeaderElement elem = soapHeader.addHeaderElement(name);
					elem.addTextNode(soapAction);
					elem.removeAttribute("xmlns");
				}
				Name name = soapFactory.createName(HEADER_MESSAGE_ID, NS_PREFIX, NS_ADDRESSING);
				SOAPHeaderElement elem = soapHeader.addHeaderElement(name);
				elem.addTextNode(config.getMessageID());
				elem.removeAttribute("xmlns");	
				msg.saveChanges();
			} catch (SOAPException e) {
				System.err.println("Could not inject 'WS-Addressing' header elements! " + e);
			}
		}
	}

}
