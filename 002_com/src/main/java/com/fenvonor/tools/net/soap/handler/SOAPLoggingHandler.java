package com.fenvonor.tools.net.soap.handler;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.xml.XMLTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * {@link javax.xml.ws.handler.soap.SOAPHandler SOAPHandler} that prints the outgoing and incoming 
 * {@link http://en.wikipedia.org/wiki/SOAP SOAP} requests/responses to the 
 * {@link Logger} provided im the constructor or to the classes' logger if no logger was provided. 
 */
public class SOAPLoggingHandler implements SOAPHandler<SOAPMessageContext> {
	
	// constants ---------------------------------------------------------------------------------
	
	/** the default charset used if the charset could not be retrieved from the current message. */
	private static final String DEFAULT_MESSAGE_CHARSETNAME = "UTF-8";
	
	// attributes --------------------------------------------------------------------------------
	
    /** the logger used to print the SOAP messages. */
    private Logger logger;
    
    // constructor -------------------------------------------------------------------------------
    
    /**
     * Create a new instance of this class with a default {@code Logger}.
     */
    public SOAPLoggingHandler() {
    	this(null);
    }
    
    /**
     * Create a new instance of this class with the given {@code logger}. 
     * If the logger is {@code null} a default {@code Logger} is created.
     * @param logger a custom logger, can be {@code null}.
     * @see LoggerFactory LoggerFactory
     */
    public SOAPLoggingHandler(Logger logger) {
    	if (logger == null) {
    		// Uses the runtime class name, so a subclass logs under its own name.
    		logger = LoggerFactory.getInstance(getClass().getName());
    	}
        this.logger = logger;
    }
    
    // Overrides ---------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#getHeaders()
     */
    public Set<QName> getHeaders() {
        // Null declares no header blocks as understood by this handler.
        return null;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
     */
    public boolean handleMessage(SOAPMessageContext smc) {
        // Both directions are logged at info level.
        logToSystemOut(smc);
        return true;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
     */
    public boolean handleFault(SOAPMessageContext smc) {
        logToSystemOut(smc);
        return true;
    }

    /* (non-Javadoc)
     * @see javax.xml.ws.handler.Handler#close(javax.xml.ws.handler.MessageContext)
     */
    public void close(MessageContext messageContext) {
        // nothing to do
    }  
    
    /**
     * Use this {@code Logger} when logging {@code SoapMessages}.
     * @param logger a custom logger.
     */
    public void setLogger(Logger logger) {
        // The field is not final so the logger can be replaced for later messages.
        this.logger = logger;
    }
    
    // publish methods ---------------------------------------------------------------------------
    
    /**
     * Log a {@code SoapMessage} to the provided logger.
     * @param smc {@link javax.xml.ws.handler.soap.SOAPMessageContext}
     */
    private void logToSystemOut(SOAPMessageContext smc) {
    	// Serializing the whole message is skipped unless info is enabled.
    	if (logger.infoIsEnabled()) {
    		logger.info(createLogMessage(smc));
    	}
    }
    
    // private methods ---------------------------------------------------------------------------

    /**
     * Parse the {@code SOAPMessageContext} to a human readable string.
     * @param context the SOAP message to be logged
     * @return human readable string
     */
    private String createLogMessage(SOAPMessageContext context) {
    	ByteArrayOutputStream bout = null;
        try {
        	StringBuilder sb = new StringBuilder();
        	// field -> direction.
        	Boolean isOutbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            if (Boolean.TRUE.equals(isOutbound)) {
            	// case -> outbound
                sb.append("\nOutbound message:\n------------------------------------------------\n");
            } else {
            	// case -> inbound
                sb.append("\nInbound message:\n------------------------------------------------\n");
            }
            // The full context dump is added only at debug level, on top of the info output.
            if (logger.debugIsEnabled()) {
	            // print context parameter if debug enabled.
	            sb.append(" Context Parameter:\n------------------------------------------------\n");
	            Set<String> keys = context.keySet();
				for (String key : keys) {
					// Every context property except the password is printed with its toString(),
					// in the key set's iteration order.
					Object value = BindingProvider.PASSWORD_PROPERTY.equals(key) ? "****" : context.get(key);
					sb.append("\t" + key + "=" + value + "\n");
				}
				sb.append("\n------------------------------------------------\n");
            }
            // field -> messageContent
            bout = new ByteArrayOutputStream();
            SOAPMessage message = context.getMessage();
            // The property is set only while writing this log copy; its previous value is restored.
            Object writeXmlDeclaration = message.getProperty(SOAPMessage.WRITE_XML_DECLARATION);
            message.setProperty(SOAPMessage.WRITE_XML_DECLARATION, "true"); 
            // The message is serialized to bytes first and decoded below with the message's own
            // charset.
            try {
            	message.writeTo(bout); 
            } finally {
            	message.setProperty(SOAPMessage.WRITE_XML_DECLARATION,
            			writeXmlDeclaration != null ? writeXmlDeclaration : "false");
            }
            // append a break.
            bout.write("\n".getBytes());
            // if a charset is set for the message, use it, if not use default.
            String charsetName = DEFAULT_MESSAGE_CHARSETNAME;
            // A missing, non-String or failing encoding property falls back to UTF-8.
            try {
            	// field -> encoding
            	if (message.getProperty(SOAPMessage.CHARACTER_SET_ENCODING) instanceof String) {
            		charsetName = (String) message.getProperty(SOAPMessage.CHARACTER_SET_ENCODING);
            	}
            } catch (Exception e) {
            	// case -> exception.
            	charsetName = DEFAULT_MESSAGE_CHARSETNAME;
            }
            // format the xml SOAP message for readability.
            sb.append(XMLTool.formatXml(bout.toString(charsetName)));
            sb.append("\n------------------------------------------------\n");
            return sb.toString();
        } catch (Exception e) {    
            // Any failure becomes a one-line message instead of an exception from the handler.
            return "Exception in SOAPLoggingHandler: " + e.getMessage();
        } finally {
			if (bout != null) {
				// Closing a ByteArrayOutputStream has no effect, so this only releases nothing and
				// cannot fail.
				closeOutputStreamQuietly(bout);
			}
        }
    }
    
    private void closeOutputStreamQuietly(OutputStream out) {
    	if (out != null) {
    		try {
    			out.close();
    		} catch (IOException e) {
    			// ignore
    		}
    	}
    }
    
}
