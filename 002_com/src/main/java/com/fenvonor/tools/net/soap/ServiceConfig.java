/*
 * Mutable settings for one SOAP endpoint, read by SOAPPayloadClient each time it sends a message.
 * The service and port names are stored as local names and combined with the shared namespace into
 * a QName on every read. The binding, endpoint address, addressing flag and SOAP action are passed
 * straight to the JAX-WS dispatch. Setters can be called in any order before a send, and changes
 * take effect on the next send.
 */
package com.fenvonor.tools.net.soap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.ws.soap.SOAPBinding;

public class ServiceConfig {

    protected String serviceName = null;
    protected boolean editable = false;
    protected String portName = null;
    protected String namespace = null;
    protected String endpointAddress = null;
    /**
     * Defaults to SOAP 1.2 over HTTP; SOAPPayloadClient hands this value to Service.addPort for
     * the port.
     */
    protected String bindingID = SOAPBinding.SOAP12HTTP_BINDING;
    protected boolean addressingEnabled;
    protected boolean addressingRequired;
    /**
     * Only when true does SOAPPayloadClient copy soapAction into the request context; when false,
     * soapAction is not read.
     */
    protected boolean useSOAPAction;
    protected String soapAction = null;
    /**
     * Holds the most recent message ID; a new one is generated each time getMessageID is called,
     * so every message sent with this config gets its own.
     */
    protected String messageID = "urn:uuid:" + UUID.randomUUID().toString();
    /**
     * Defaults to the WS-Addressing anonymous address, which means the reply comes back on the
     * same connection.
     */
    protected String replyTo = "http://www.w3.org/2005/08/addressing/anonymous";
    protected List<String> handlerChain;

    private Map<String, String> namespacePrefixes;

    private boolean usePayloadQuery;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEndpointAddress(String endpointAddress) {
        this.endpointAddress = endpointAddress;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    /**
     * A new QName is built on each call; a null namespace becomes the empty namespace URI, and a
     * null serviceName makes the QName constructor throw IllegalArgumentException.
     */
    public QName getServiceName() {
        return new QName(namespace, serviceName);
    }

    public boolean isEditable() {
        return editable;
    }

    public QName getPortName() {
        return new QName(namespace, portName);
    }

    public String getEndpointAddress() {
        return endpointAddress;
    }

    public String getBindingID() {
        return bindingID;
    }

    public void setBindingID(String bindingID) {
        this.bindingID = bindingID;
    }

    public String getMessageID() {
        // Because this getter overwrites the stored ID, two calls for the same message give two
        // different IDs, so a caller must keep the returned value.
        messageID = "urn:uuid:" + UUID.randomUUID().toString();
        return messageID;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setAddressingEnabled(boolean addressingEnabled) {
        this.addressingEnabled = addressingEnabled;
    }

    public boolean isAddressingEnabled() {
        return addressingEnabled;
    }

    public boolean isAddressingRequired() {
        return addressingRequired;
    }

    public void setAddressingRequired(boolean addressingRequired) {
        this.addressingRequired = addressingRequired;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public boolean isUseSOAPAction() {
        return useSOAPAction;
    }

    public void setUseSOAPAction(boolean useSOAPAction) {
        this.useSOAPAction = useSOAPAction;
    }

    public String getSOAPAction() {
        return soapAction;
    }

    public void setSOAPAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public List<String> getHandlerChain() {
        // Created on first access and returned as the live list, so entries a caller adds stay in
        // this config.
        if (handlerChain == null)
            handlerChain = new ArrayList<>();
        return handlerChain;
    }

    public Map<String, String> getNamespacePrefixes() {
        if (namespacePrefixes == null)
            namespacePrefixes = new HashMap<String, String>();
        return namespacePrefixes;
    }

    public void setUsePayloadQuery(boolean usePayloadQuery) {
        this.usePayloadQuery = usePayloadQuery;
    }

    public boolean isUsePayloadQuery() {
        return usePayloadQuery;
    }
}
