/*
 * One entry of an order subset: a value and an optional enabled flag bound as XML attributes, plus
 * a position kept only in memory.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDiffOrderItem {

	@XmlAttribute(name = "value")
	private String value;

	@XmlAttribute(name = "setEnabled")
	private Boolean setEnabled;

	/**
	 * This is not written to XML; buildOrderMap in the subset command fills it.
	 */
	@XmlTransient
	private int index;

	public XmlDiffOrderItem() {
		// nothing to do
	}

	public XmlDiffOrderItem(String value, Boolean setEnabled) {
		this.value = value;
		this.setEnabled = setEnabled;
	}

	public String getValue() {
		return value;
	}

	public Boolean getSetEnabled() {
		return setEnabled;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	@Override
	public String toString() {
		// The flag prints as a prefix: true gives "+x", false gives "-x", and a null flag gives
		// "?x".
		String operator = "?";
		if (setEnabled != null) {
			operator = setEnabled ? "+" : "-";
		}

		return operator + value;
	}
}
