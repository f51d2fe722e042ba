package com.fenvonor.tools.net.soap.handler;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.xml.XMLTool;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;

/**
 * {@link javax.xml.ws.handler.LogicalHandler LogicalHandler} that prints the outgoing and incoming 
 * {@link http://en.wikipedia.org/wiki/HyperText_Transfer_Protocol HTTP} requests/responses to the 
 * {@link Logger} provided im the constructor or to the classes' logger if no logger was provided. 
 */
public class HTTPLoggingHandler implements LogicalHandler<LogicalMessageContext> {
    /**
     * Never null after construction: a null argument is replaced by a class-named logger.
     */
    private final Logger logger; 
    
    /**
     * Create a new {@code HTTPLoggingHandler} with the default {@code Logger}.
     */
    public HTTPLoggingHandler() { 
        // Delegating with null selects the default logger in the other constructor.
        this(null); 
    }
    
    /**
     * Create a new {@code HTTPLoggingHandler} with the provided {@code Logger}. 
     * If the logger is {@code null} a default {@code Logger} is created.
     * @param logger the {@code Logger} to be used
     * @see LoggerFactory LoggerFactory
     */
    public HTTPLoggingHandler(Logger logger) { 
        super();
        if(logger== null){
            // The fallback logger is named after this class, not after a subclass.
            this.logger = LoggerFactory.getInstance(HTTPLoggingHandler.class.getName());
        }    
        else{
            this.logger = logger;
        }
    }
    
    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public boolean handleMessage(LogicalMessageContext context) {
        // log the request/response as debug message.
        if(logger.debugIsEnabled()){
            // The message is built only when debug is enabled, so headers and payload are not
            // formatted on every call otherwise.
            logger.debug(createLogMessage(context));
        }    
        // Always true, so logging never stops the handler chain.
        return true;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public boolean handleFault(LogicalMessageContext context) {
        // log the request/response as warning message.
        logger.warn(createLogMessage(context));
        // Faults are logged at warn with no level check, and true lets fault processing go on
        // through the other handlers.
        return true;
    }
    
    /**
     * Parse the {@code LogicalMessageContext} to a human readable string, with additional HTTP Headers.
     * @param smc {@code LogicalMessageContext}
     * @return human readable string
     */
    private String createLogMessage(LogicalMessageContext smc) {
        try {
            StringBuilder sb = new StringBuilder();
            // A missing direction flag counts as inbound in the title line.
            Boolean isOutbound = (Boolean) smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            if (Boolean.TRUE.equals(isOutbound)) {
                // print -> outbound
                sb.append("\nOutbound message:\n------------------------------------------------\n");
            } else {
                // print -> inbound
                sb.append("\nInbound message:\n------------------------------------------------\n");
            }
            // The order of this list is the order of the logged lines.
            List<String> headers = new ArrayList<String>();
            // get address and port to which the message is dispatched to or received from.
            headers.add(BindingProvider.ENDPOINT_ADDRESS_PROPERTY);
            // get username and password when set for authentication on a web server, HTTP basic authentication.
            headers.add(BindingProvider.USERNAME_PROPERTY);
            headers.add(BindingProvider.PASSWORD_PROPERTY);
            // is session maintained
            headers.add(BindingProvider.SESSION_MAINTAIN_PROPERTY);
            // get SOAPAction and if it is used
            headers.add(BindingProvider.SOAPACTION_URI_PROPERTY);
            headers.add(BindingProvider.SOAPACTION_USE_PROPERTY);
            // get wsdl service name and port name
            headers.add("javax.xml.ws.wsdl.service");
            headers.add("javax.xml.ws.wsdl.port");
            if (isOutbound) {     
                // get outbound HTTP headers
                headers.add(MessageContext.HTTP_REQUEST_HEADERS);
                // get HTTP request method.
                headers.add(MessageContext.HTTP_REQUEST_METHOD);
            } else {
                // get inbound HTTP headers
                headers.add(MessageContext.HTTP_RESPONSE_CODE);
                headers.add(MessageContext.HTTP_RESPONSE_HEADERS);
            }
            // get additional path info of the request URI.
            headers.add(MessageContext.PATH_INFO);
            // get the query string of the request URI.
            headers.add(MessageContext.QUERY_STRING);
            // append HTTP headers
            for (String key : headers) {
                // Absent properties are still listed, with the value null.
                Object object = smc.get(key);
                // The password is masked only when one is set, so the log still shows whether
                // authentication was configured.
                if (BindingProvider.PASSWORD_PROPERTY.equals(key) && object != null) {
                    // never write the password to the log
                    object = "********";
                }
                // Each line has the form "key<TAB>=<TAB>value", using the value's toString().
                sb.append(key+"\t=\t"+object+"\n");
            }    
            // Transform Source payload to readable String
            Source payload = smc.getMessage().getPayload();
            sb.append("\n-----PAYLOAD------------------------------------\n");
            // check if payload available.
            if (payload != null) {
                sb.append(XMLTool.getXML(payload));
            } else {
                // no payload available.
                sb.append("no PAYLOAD available.\n");
            }
            sb.append("\n------------------------------------------------\n");           
            return sb.toString();
        } catch (Exception e) {
            // Any failure while formatting becomes a one-line message, so logging cannot throw
            // into message processing.
            return "Exception in MammaSoftMessageLogHandler: " + e.getMessage();
        }
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#close(javax.xml.ws.handler.MessageContext)
     */
    @Override
    public void close(MessageContext context) {}
}
