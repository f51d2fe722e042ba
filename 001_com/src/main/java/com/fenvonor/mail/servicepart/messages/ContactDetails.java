/*
 * Exposes a contact-details element as typed text fields plus an optional order attribute that
 * supplies the rank OrderComparator sorts by. Getters read through DomUtils.getText and setters
 * write through DomUtils.setText, so each call works on the live wrapped element. The static
 * copyFields rebuilds the same fields under another element.
 */
package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.types.Ranked;

import org.w3c.dom.Element;

/**
 * This class wraps a contact details sub-element consisting of several
 * details.
 * 
 */
public class ContactDetails implements Ranked {
	private static final String ORDER_TAG			= "order";
	private static final String REAL_LIFE_EMAIL_TAG	= "RealLifeEmailAddress";
	private static final String COMMENT_TAG			= "Comment";
	private static final String WEBSITE_TAG			= "Website";
	private static final String PAGER_TAG			= "Pager";
	private static final String PHONE_TAG			= "Phone";
	private static final String MOBILE_TAG			= "Mobile";
	private static final String FAX_TAG				= "Fax";
	private Element element;
	
	protected ContactDetails(Element details) {
		this.element = details;
	}

	@Override
	public final int getRank() {
		// The attribute name is matched exactly first, then case-insensitively, so "Order" is also
		// found.
		String orderValue = DomUtils.getAttributeOr(element, ORDER_TAG, null);
		if (null != orderValue) {
			// Non-numeric text makes parseInt throw NumberFormatException, and the exception
			// reaches the caller.
			return Integer.parseInt(orderValue);
		} else {
			// With no order attribute the element is unranked; OrderComparator sorts MAX_VALUE
			// after every explicit order such as 1 or 2.
			return Integer.MAX_VALUE;
		}
	}
	public final void setOrder(int order) {
		// Zero and negative orders are ignored and leave any existing attribute as it was; nothing
		// here removes the attribute.
		if (order > 0) element.setAttribute(ORDER_TAG, Integer.toString(order));
	}

	public final String getRealLifeEmailAddress() {
		// The lookup first searches descendants at any depth by exact tag, then falls back to a
		// case-insensitive scan of direct children; missing or whitespace-only text yields null,
		// otherwise the text is trimmed.
		return DomUtils.getText(element, REAL_LIFE_EMAIL_TAG);
	}
	public final void setRealLifeEmailAddress(String address) {
		// A null value only empties an existing child and keeps the element; any other value
		// creates the child at the end if it is absent.
		DomUtils.setText(element, REAL_LIFE_EMAIL_TAG, address);
	}

	public final String getFax() {
		return DomUtils.getText(element, FAX_TAG);
	}
	public final void setFax(String number) {
		DomUtils.setText(element, FAX_TAG, number);
	}
	
	public final String getMobile() {
		return DomUtils.getText(element, MOBILE_TAG);
	}
	public final void setMobile(String number) {
		DomUtils.setText(element, MOBILE_TAG, number);
	}
	
	public final String getPhone() {
		return DomUtils.getText(element, PHONE_TAG);
	}
	public final void setPhone(String number) {
		DomUtils.setText(element, PHONE_TAG, number);
	}
	
	public final String getPager() {
		return DomUtils.getText(element, PAGER_TAG);
	}
	public final void setPager(String number) {
		DomUtils.setText(element, PAGER_TAG, number);
	}
	
	public final String getWebsite() {
		return DomUtils.getText(element, WEBSITE_TAG);
	}
	public final void setWebsite(String address) {
		DomUtils.setText(element, WEBSITE_TAG, address);
	}
	
	public final String getComment() {
		return DomUtils.getText(element, COMMENT_TAG);
	}
	public final void setComment(String number) {
		DomUtils.setText(element, COMMENT_TAG, number);
	}
	
	/**
	 * Groups are appended in this fixed tag sequence, so the copy's child order can differ from
	 * the source's; only text is carried over, with nested markup flattened into it.
	 */
	static void copyFields(Element source, Element copy) {
		DomUtils.copyAttribute(source, ORDER_TAG, copy);
		DomUtils.copyElements(source, REAL_LIFE_EMAIL_TAG, copy);
		DomUtils.copyElements(source, COMMENT_TAG, copy);
		DomUtils.copyElements(source, WEBSITE_TAG, copy);
		DomUtils.copyElements(source, PAGER_TAG, copy);
		DomUtils.copyElements(source, PHONE_TAG, copy);
		DomUtils.copyElements(source, MOBILE_TAG, copy);
		DomUtils.copyElements(source, FAX_TAG, copy);
	}
}
