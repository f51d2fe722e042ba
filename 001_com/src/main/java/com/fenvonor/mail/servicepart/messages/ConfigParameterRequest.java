/*
 * Models a configuration query: the root gets the name JIVECONFIGURATION, which ConfigLicence also
 * uses with SET, and here the action GET. Its payload is any number of RequestParameter children.
 * An instance is built empty or from an existing element, whose RequestParameter children are
 * copied into a fresh root after the base class copy.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ConfigParameterRequest extends ServicePartBase 
{
	private static final MessageType messageType = MessageType.JIVECONFIGURATION;
	private static final Action2 action = Action2.GET;
	private static final String REQUEST_PARAMETER_TAG = "RequestParameter";

	public ConfigParameterRequest() throws ParserConfigurationException 
    {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", messageType.toString());
		element.setAttribute("action", action.toString());
    }

	public ConfigParameterRequest(Element existingNode) throws ParserConfigurationException 
    {
		this();
		copyTimestampFrom(existingNode);
    }

    @Override
    protected void copyTimestampFrom(Element existingNode) 
    {
        super.copyTimestampFrom(existingNode);
        DomUtils.copyElements(existingNode, REQUEST_PARAMETER_TAG, element);
    }

    @Override
    public final MessageType getContact()
    {
        return messageType;
    }

    @Override
    public final Action2 getAddress() 
    {
        return action;
    }

    /**
     * Returns the text of every RequestParameter child as a list, because this tag repeats, unlike
     * the single Version and Licence tags in ConfigLicence.
     */
    public final List<String> getRequestParameters()
    {
        return DomUtils.getTexts(element, REQUEST_PARAMETER_TAG);
    }

    /**
     * Goes through appendText rather than setText, so each call adds a parameter; no method in
     * this class removes one.
     */
    public final void addRequestParameter(String value) 
    {
        DomUtils.appendText(element, REQUEST_PARAMETER_TAG, value);
    }
}
