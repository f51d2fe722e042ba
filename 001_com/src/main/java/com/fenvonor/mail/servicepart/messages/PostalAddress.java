/*
 * Wraps a postal-address element as typed accessors over its text children, plus an optional order
 * attribute that ranks addresses for OrderComparator. Getters return the trimmed child text or
 * null, and setters create the child on first use. copyFields rebuilds the same fields under
 * another element.
 */
package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;
import com.fenvonor.mail.servicepart.types.Ranked;

import org.w3c.dom.Element;

/**
 * This class wraps a postal address sub-element consisting of several
 * details.
 * 
 */
public class PostalAddress
	implements Ranked
{
	private static final String ORDER_TAG	= "order";
	private static final String COMMENT_TAG	= "Comment";
	private static final String STREET1_TAG	= "Street_1";
	private static final String STREET2_TAG	= "Street_2";
	private static final String CITY_TAG	= "City";
	private static final String ZIP_CODE_TAG = "ZipCode";
	private static final String STATE_TAG	= "State";
	private static final String COUNTRY_TAG	= "Country";	
	private final Element element;
	
	protected PostalAddress(Element address) {
		this.element = address;
	}

	@Override
	public int getRank() {
		// The attribute name is matched exactly first, then case-insensitively.
		String orderValue = DomUtils.getAttributeOr(element, ORDER_TAG, null);
		if (null != orderValue) {
			try {
				// An optional sign is accepted: "3" ranks 3, and "-1" ranks -1, which sorts it
				// before every positive order.
				return Integer.valueOf(orderValue);
			} // DO NOTHING and yield default
			catch (NumberFormatException e) {
				// Non-numeric text such as "first" counts as unranked instead of making the sort
				// fail.
				return Integer.MAX_VALUE;
			}
		} else {
			// A missing order ranks last.
			return Integer.MAX_VALUE;
		}
	}
	public final void setOrder(int order) {
		try {
			// Only positive orders are written; 0 or less leaves the current attribute untouched.
			if (order > 0) element.setAttribute(ORDER_TAG, Integer.toString(order));
		} catch (NumberFormatException e) {
			throw e;
		}
	}
		
	public final String getComment() {
		return DomUtils.getText(element, COMMENT_TAG);
	}
	public final void setComment(String name) {
		// Null empties an existing child but keeps the element; any other value creates the child
		// at the end if it is absent.
		DomUtils.setText(element, COMMENT_TAG, name);
	}
	
	public final String getStreet1() {
		return DomUtils.getText(element, STREET1_TAG);
	}
	public final void setStreet1(String phone) {
		DomUtils.setText(element, STREET1_TAG, phone);
	}
	
	public final String getStreet2() {
		return DomUtils.getText(element, STREET2_TAG);
	}
	public final void setStreet2(String email) {
		DomUtils.setText(element, STREET2_TAG, email);
	}

	public final String getCity() {
		return DomUtils.getText(element, CITY_TAG);
	}
	public final void setCity(String address) {
		DomUtils.setText(element, CITY_TAG, address);
	}
	
	public final String getZipCode() {
		return DomUtils.getText(element, ZIP_CODE_TAG);
	}
	public final void setZipCode(String street) {
		DomUtils.setText(element, ZIP_CODE_TAG, street);
	}	
	
	public final String getState() {
		return DomUtils.getText(element, STATE_TAG);
	}
	public final void setState(String state) {
		DomUtils.setText(element, STATE_TAG, state);
	}	
	
	public final String getCountry() {
		return DomUtils.getText(element, COUNTRY_TAG);
	}
	public final void setCountry(String country) {
		DomUtils.setText(element, COUNTRY_TAG, country);
	}		
	
	static void copyFields(Element source, Element target) {
		// Fields are copied in this fixed tag sequence, and only their text survives; every
		// matching direct child is copied, so duplicates are kept.
		DomUtils.copyAttribute(source, ORDER_TAG, target);
		DomUtils.copyElements(source, COMMENT_TAG, target);
		DomUtils.copyElements(source, STREET1_TAG, target);
		DomUtils.copyElements(source, STREET2_TAG, target);
		DomUtils.copyElements(source, CITY_TAG, target);
		DomUtils.copyElements(source, ZIP_CODE_TAG, target);
		DomUtils.copyElements(source, STATE_TAG, target);
		DomUtils.copyElements(source, COUNTRY_TAG, target);
	}
}
