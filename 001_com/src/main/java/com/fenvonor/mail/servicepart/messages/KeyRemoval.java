/*
 * Models a key update message with the action REMOVE whose payload is a list of GPGKeyID children,
 * the same tag KeyLookup uses with GET. A node built from an existing element keeps the base class
 * copy plus the GPGKeyID children.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class KeyRemoval extends ServicePartBase {
	private static final MessageType messageType = MessageType.KEYUPDATE;
	private static final Action2 action = Action2.REMOVE;
	private static final String GPG_KEY_ID_TAG = "GPGKeyID";

	public KeyRemoval() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		element.setAttribute("name", messageType.toString());
		element.setAttribute("action", action.toString());
	}

	public KeyRemoval(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}

	@Override
	protected void	copyTimestampFrom(Element existingNode) {
		super.copyTimestampFrom(existingNode);
		DomUtils.copyElements(existingNode, GPG_KEY_ID_TAG, element);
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
	 * Returns all GPGKeyID texts, whether they were added one by one or read in from an existing
	 * element.
	 */
	public final List<String> getGpgKeyIds() {
		return DomUtils.getTexts(element, GPG_KEY_ID_TAG);
	}

	/**
	 * Deprecated single-value setter that goes through setText instead of appendText; addGpgKeyId
	 * is the list-style alternative.
	 */
	@Deprecated
	public final void setGpgKeyIdOld(String value) {
		DomUtils.setText(element, GPG_KEY_ID_TAG, value);
	}
	
	public final void addGpgKeyId(String value) {
		DomUtils.appendText(element, GPG_KEY_ID_TAG, value);
	}
}
