/*
 * Models a key update message with the action SET that carries a public key in a single
 * PublicKeyASCIIData child. The constructors put the KEYUPDATE name and SET action on a fresh
 * root, and the element form also copies PublicKeyASCIIData from the given node after the base
 * class copy.
 */
package com.fenvonor.mail.servicepart.messages;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class KeyImport extends ServicePartBase {
	private static final MessageType messageType = MessageType.KEYUPDATE;
	private static final Action2 action = Action2.SET;
	private static final String PUBLIC_KEY_DATA_TAG = "PublicKeyASCIIData";

	public KeyImport() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", messageType.toString());
		element.setAttribute("action", action.toString());
	}
	
	public KeyImport(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}

	@Override
	protected void	copyTimestampFrom(Element existingNode) {
		super.copyTimestampFrom(existingNode);
		DomUtils.copyElements(existingNode, PUBLIC_KEY_DATA_TAG, element);
	}

	@Override
	public final MessageType getContact() {
		return messageType;
	}
	
	@Override
	public final Action2 getAddress() {
		return action;
	}

	/**
	 * Single-valued, so it goes through setText, unlike the list-style appendText that KeyLookup
	 * and KeyRemoval use for key IDs.
	 */
	public final void setPublicKeyData(String value) {
		DomUtils.setText(element, PUBLIC_KEY_DATA_TAG, value);
	}
	
	public final String getPublicKeyData() {
		return DomUtils.getText(element, PUBLIC_KEY_DATA_TAG);
	}
}
