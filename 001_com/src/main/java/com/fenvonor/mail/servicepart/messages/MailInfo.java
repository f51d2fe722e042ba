/*
 * Wraps a mail-info element whose message ID is an attribute, while error ID, content ID, two
 * timestamps and two sizes are text children read through DomUtils.getText and written through
 * DomUtils.setText. Timestamps can be set as ready strings or as milliseconds formatted with the
 * yyyyMMddHHmmss pattern. Sizes are set as numbers but read back as strings. copyFields replays
 * the attribute and every child group onto another element.
 */
package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This class wraps a mail info sub-element consisting of the message ID as
 * attribute and error ID, content ID, dates and sizes as children.
 * 
 */
public class MailInfo implements Serializable {
	private static final long serialVersionUID = -4596062221543301698L;
	private static final String MESSAGE_ID_TAG		= "EMailMessageID";
	private static final String ERROR_ID_TAG		= "ErrorID";	
	private static final String CONTENT_ID_TAG		= "EMailContentID";
	private static final String START_DATE_TAG		= "StartDateTime";
	private static final String NOTIFY_DATE_TAG		= "NotifyDateTime";
	private static final String MAIL_SIZE_TAG		= "MailSize";
	private static final String OBJECT_SIZE_TAG		= "ObjectSize";
	private static final String DATE_FORMAT			= "yyyyMMddHHmmss";
	private Element element;
	
	protected MailInfo(Element info) {
		this.element = info;
	}
	
	/**
	 * Hands out the live element, so callers can change it outside these accessors.
	 */
	public final Element getElement() {
		return this.element;
	}
	
	public final String getMessageId() {
		// A plain DOM lookup with exact case only, unlike the DomUtils lookups; an absent
		// attribute yields an empty string, not null.
		return this.element.getAttribute(MESSAGE_ID_TAG);
	}
	public final void setMessageId(String id) {
		this.element.setAttribute(MESSAGE_ID_TAG, id);
	}
	
	public final String getErrorId() {
		return DomUtils.getText(this.element, ERROR_ID_TAG);
	}
	public final void setErrorId(String id) {
		DomUtils.setText(this.element, ERROR_ID_TAG, id);
	}	
	
	public final String getContentId() {
		return DomUtils.getText(this.element, CONTENT_ID_TAG);
	}
	public final void setContentId(String id) {
		DomUtils.setText(this.element, CONTENT_ID_TAG, id);
	}
	
	public final String getStartDateTime() {
		return DomUtils.getText(this.element, START_DATE_TAG);
	}
	public final void setStartDateTime(String dateTime) {
		DomUtils.setText(this.element, START_DATE_TAG, dateTime);
	}	
	public final void setStartDateTime(long ms) {
		// Formatting goes through DateUtils with the 14-digit pattern; getStartDateTime returns
		// that text, not milliseconds.
		DomUtils.setText(this.element, START_DATE_TAG,
		        DateUtils.format(ms, MailInfo.DATE_FORMAT));
	}
	
	public final String getNotifyDateTime() {
		return DomUtils.getText(this.element, NOTIFY_DATE_TAG);
	}
	public final void setNotifyDateTime(String dateTime) {
		DomUtils.setText(this.element, NOTIFY_DATE_TAG, dateTime);
	}
	public final void setNotifyDateTime(long ms) {
		DomUtils.setText(this.element, NOTIFY_DATE_TAG,
		        DateUtils.format(ms, MailInfo.DATE_FORMAT));
	}	
	
	public final String getMailSize() {
		return DomUtils.getText(this.element, MAIL_SIZE_TAG);
	}
	public final void setMailSize(long size) {
		// The size is stored as decimal text, so setMailSize(2048) makes getMailSize return
		// "2048".
		DomUtils.setText(this.element,MAIL_SIZE_TAG, Long.toString(size));
	}	
	
	public final String getObjectSize() {
		return DomUtils.getText(this.element, OBJECT_SIZE_TAG);
	}
	public final void setObjectSize(long size) {
		DomUtils.setText(this.element,OBJECT_SIZE_TAG, Long.toString(size));
	}		
	
	static void copyFields(Element source, Element copy) {
		// A missing message ID attribute is not copied, so the copy keeps any ID it already had.
		DomUtils.copyAttribute(source, MESSAGE_ID_TAG, copy);
		DomUtils.copyElements(source, ERROR_ID_TAG, copy);
		DomUtils.copyElements(source, CONTENT_ID_TAG, copy);
		DomUtils.copyElements(source, START_DATE_TAG, copy);
		DomUtils.copyElements(source, NOTIFY_DATE_TAG, copy);
		DomUtils.copyElements(source, MAIL_SIZE_TAG, copy);
		DomUtils.copyElements(source, OBJECT_SIZE_TAG, copy);
	}
}
