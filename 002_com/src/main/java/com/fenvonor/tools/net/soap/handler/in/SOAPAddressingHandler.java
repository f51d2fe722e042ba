package com.fenvonor.tools.net.soap.handler.in;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Node;

/**
 * SOAP {@link javax.xml.ws.handler.Handler Handler} to store the WS-Addressing values of inbound messages in the {@link MessageContext}.
 * The values are stored using the key {@link #KEY_ADDRESSING_VALUES}.
 */
public class SOAPAddressingHandler implements SOAPHandler<SOAPMessageContext> {

	// Constants ---------------------------------------------------------------------------------

	/**
	 * Key to look up the {@link Map} of WS-Addressing values in the {@link MessageContext}. 
	 * Keys of the map are the lower-cased WS-Addressing Header {@link QName#getLocalPart() local parts}, 
	 * values the corresponding {@link SOAPHeaderElement header values}. 
	 */
	public static final String KEY_ADDRESSING_VALUES = "com.fenvonor.net.soap.addressing.values";

	private static final String HEADER_REPLY_TO = "ReplyTo";
	private static final String HEADER_ACTION = "Action";
	private static final String NS_PREFIX = "wsaw";
	private static final String NS_ADDRESSING = "http://www.w3.org/2005/08/addressing";
	
	// Attributes --------------------------------------------------------------------------------

	private final Logger logger = LoggerFactory.getInstance("jx.cs.soap.handler");

	// Methods -----------------------------------------------------------------------------------

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		// Only a flag that is explicitly false counts as inbound; a missing flag stores nothing.
		Boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		SOAPMessage msg = context.getMessage();
		if(Boolean.FALSE.equals(outbound)) {
			Map<String, String> map = extractAddressingProperties(msg);
			// The map is stored even when empty, and each inbound message replaces the previous
			// value.
			context.put(KEY_ADDRESSING_VALUES, map);
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<String, String> extractAddressingProperties(SOAPMessage msg) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			SOAPHeader header = msg.getSOAPHeader();
			if(header != null) {
				Iterator elements = header.getChildElements();
				while (elements.hasNext()) {
					Object next = elements.next();
					if(!(next instanceof SOAPHeaderElement)) {
						continue;
					}
					SOAPHeaderElement object = (SOAPHeaderElement)next;
					// header namespace
					if(NS_ADDRESSING.equals(object.getNamespaceURI())) {
						String name = object.getElementName().getLocalName();
						// String.valueOf turns a null element value into the text "null".
						String value = String.valueOf(object.getValue());
						// exception for child of ReplyTo node.
						if(HEADER_REPLY_TO.equals(name)) {
							Node node = object.getFirstChild();
							while(node != null && node.getNodeType() != Node.ELEMENT_NODE) {
								node = node.getNextSibling();
							}
							// Uses the first element child of ReplyTo; the outbound handler writes
							// an Address element there.
							if(node != null) {
								value = node.getTextContent();
							}
						}
						// Keys are lower-cased, e.g. "MessageID" becomes "messageid"; a repeated
						// header overwrites the earlier value.
						map.put(name.toLowerCase(), value);
					}
				}
			}
		} catch (SOAPException e) {
			// On a parse error the map keeps whatever entries were collected before the failure.
			logger.error("Could not parse addressing header.", e);
		}
		return map;
	}

	/**
	 * Faults pass through unchanged.
	 */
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
		Set<QName> headers = new HashSet<QName>();
		headers.add(new QName(NS_ADDRESSING, HEADER_ACTION, NS_PREFIX));
		headers.add(new QName(NS_ADDRESSING, HEADER_REPLY_TO, NS_PREFIX));
		return headers;
	}

}
