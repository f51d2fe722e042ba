package com.fenvonor.tools.net.soap.handler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * SOAP handler that prints the direction and the number of header and body elements
 * of each message to standard out.
 */
public class SOAPSecurityHeaderHandler implements SOAPHandler<SOAPMessageContext> {

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#close(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public void close(final MessageContext context) {
        // nothing to do
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public boolean handleFault(final SOAPMessageContext context) {
        // returning false ends fault processing.
        return false;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#getHeaders()
     */
    @Override
    public Set<QName> getHeaders() {
        System.out.println("Inside SOAP handler of get Headers");
        // An empty set declares no header blocks as understood by this handler.
        final Set<QName> headers = new HashSet<QName>();
        //gets the header blocks that can be processed by this Handler instance.
        System.out.println("got Headers:  " + headers);
        return headers;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public boolean handleMessage(final SOAPMessageContext messagecontext) {

        // The direction flag is set by the runtime for every message passing the handler.
        final Boolean outbound = (Boolean) messagecontext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        if (outbound) {
            System.out.println("SOAP message departing\u2026");
        } else {
            System.out.println("SOAP message incoming\u2026");
        }

        try {
            final SOAPMessage message = messagecontext.getMessage();
            final SOAPHeader header = message.getSOAPHeader();
            if (header != null) {
                // Only direct children of the header are counted, not nested elements.
                final Iterator< ? > i = header.getChildElements();
                System.out.println("Number of header elements:  " + countElements(i));
            }
            final SOAPBody body = message.getSOAPBody();
            if (body != null) {
                final Iterator< ? > i =  body.getChildElements();
                System.out.println("Number of body elements:  " + countElements(i));
            }
        } catch (final Exception e) {
            // Errors are only printed, and the message still continues through the chain.
            System.out.println(e);
            e.printStackTrace();
        }

        // Always true, so this handler never stops inbound or outbound processing.
        return true;
    }

    /**
     * Counts the remaining elements of the given iterator.
     *
     * @return int number of iterator elements
     */
    private int countElements(final Iterator< ? > i) {
        // Consumes the iterator, so it cannot be reused afterwards.
        int count = 0;
        while (i.hasNext()) {
            ++count;
            i.next();
        }
        return count;
    }
}
