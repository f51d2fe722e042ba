/*
 * Models a configuration message that sets a licence: the root gets the name JIVECONFIGURATION and
 * the action SET, and its payload is one Version child and one Licence child. An instance is built
 * either empty or from an existing element, whose matching children are pulled into a fresh root.
 * The accessors then read and write those two children through DomUtils.
 */
package com.fenvonor.mail.servicepart.messages;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class ConfigLicence extends ServicePartBase {
	private static final MessageType messageType = MessageType.JIVECONFIGURATION;
	private static final Action2 action = Action2.SET;
	private static final String VERSION_TAG = "Version";
	private static final String LICENCE_TAG = "Licence";

	public ConfigLicence()
	throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", messageType.toString());
		element.setAttribute("action", action.toString());
	}

	/**
	 * Builds a fresh root through this() first, so the name and action attributes are in place
	 * before any content is pulled across from existingNode.
	 */
	public ConfigLicence(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}
	
	/**
	 * Runs from the constructor once the attributes are set; the superclass copy runs before the
	 * two payload tags are copied.
	 */
	@Override
	protected void	copyTimestampFrom(Element existingNode) {
		super.copyTimestampFrom(existingNode);
		
		DomUtils.copyElements(existingNode, VERSION_TAG, element);
		DomUtils.copyElements(existingNode, LICENCE_TAG, element);
	}

	/**
	 * getContact and getAddress return the same fixed constants that the constructor writes into
	 * the name and action attributes.
	 */
	@Override
	public final MessageType getContact() {
		return messageType;
	}
	
	@Override
	public final Action2 getAddress() {
		return action;
	}

	public final String getVersion() {
		return DomUtils.getText(element, VERSION_TAG);
	}

	public final void setVersion(String value) {
		DomUtils.setText(element, VERSION_TAG, value);
	}
	
	public final String getLicence() {
		return DomUtils.getText(element, LICENCE_TAG);
	}

	public final void setLicence(String value) {
		DomUtils.setText(element, LICENCE_TAG, value);
	}
}
