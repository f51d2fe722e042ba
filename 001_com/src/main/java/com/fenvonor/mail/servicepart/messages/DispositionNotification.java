/*
 * Models a disposition notification: a root named DISPOSITIONNOTIFICATION with no action
 * attribute, one MessageID and any number of Notification blocks, each read and written through a
 * ContentInfo wrapper. Building from an existing element copies MessageID and then recreates each
 * Notification in this document through ContentInfo.copyFields.
 */
package com.fenvonor.mail.servicepart.messages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.util.ServicePartFactory;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;

public class DispositionNotification extends ServicePartBase  {
	private static final MessageType messageType = MessageType.DISPOSITIONNOTIFICATION;
	private static final String MESSAGE_ID_TAG = "MessageID";
	private static final String NOTIFICATION_TAG = "Notification";

	public DispositionNotification() throws ParserConfigurationException {
		super(ServicePartFactory.createRoot());
		// Only the name attribute is set; unlike the other messages here there is no action, which
		// matches getAddress returning null.
		element.setAttribute("name", messageType.toString());
	}
	
	public DispositionNotification(Element existingNode) throws ParserConfigurationException {
		this();
		copyTimestampFrom(existingNode);
	}
	
	@Override
	protected void	copyTimestampFrom(Element existingNode) {
		super.copyTimestampFrom(existingNode);
		
		Document doc = element.getOwnerDocument();

		DomUtils.copyElements(existingNode, MESSAGE_ID_TAG, element);
		List<Element> firstLevelElems = DomUtils.getChildElements(existingNode, NOTIFICATION_TAG);
		for(Element var : firstLevelElems) {
			Element elem = doc.createElement(NOTIFICATION_TAG);
			ContentInfo.copyFields(var,  elem);
			element.appendChild(elem);
		}
	}

	@Override
	public final MessageType getContact() {
		return messageType;
	}
	
	/**
	 * Returns null because this message has no Action2 value, so callers that use the result must
	 * handle null.
	 */
	@Override
	public final Action2 getAddress() {
		return null;
	}

	public final String getMessageId() {
		return DomUtils.getText(element, MESSAGE_ID_TAG);
	}

	public final void setMessageId(String value) {
		DomUtils.setText(element, MESSAGE_ID_TAG, value);
	}
	
	/**
	 * Wraps the Notification children without sorting, so the list follows the order
	 * getChildElements yields.
	 */
	public final List<ContentInfo> getNotifications() {
		List<Element> infos = DomUtils.getChildElements(element, NOTIFICATION_TAG);
		List<ContentInfo> nots = new ArrayList<>(infos.size());
		for (Element var : infos) {
			nots.add(new ContentInfo(var));
		}
		return nots;
	}
	
	/**
	 * Appends a new, empty Notification at the end and returns its wrapper for the caller to fill.
	 * There is no order list here, so position is simply the order of the calls.
	 */
	public final ContentInfo addNotification() {
		Document writeDoc = element.getOwnerDocument();
		Element writeElement = writeDoc.createElement(NOTIFICATION_TAG);
		element.appendChild(writeElement);
		return new ContentInfo(writeElement);
	}
}
