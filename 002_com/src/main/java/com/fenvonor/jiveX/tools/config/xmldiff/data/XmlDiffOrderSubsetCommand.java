/*
 * Command recording an ordered subset of values under an xPath, with an order key and an optional
 * create flag. Items stay in list order, and buildOrderMap turns them into a lookup by value while
 * stamping each item's position.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDiffOrderSubsetCommand extends XmlDiffCommand {

	@XmlAttribute(name = "orderKey")
	private String orderKey;

	@XmlAttribute(name = "create")
	private Boolean create;

	@XmlElement(name = "OrderItem")
	private List<XmlDiffOrderItem> items = new ArrayList<XmlDiffOrderItem>();

	public XmlDiffOrderSubsetCommand() {
		// nothing to do
	}

	public XmlDiffOrderSubsetCommand(String xPath, String orderKey, boolean create, List<XmlDiffOrderItem> items) {
		setXPath(xPath);
		setOrderKey(orderKey);
		setCreate(create);
		this.items.addAll(items);
	}

	public String getOrderKey() {
		return orderKey;
	}

	protected void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	/**
	 * This stores null rather than false, so JAXB leaves the create attribute out of the XML when
	 * it is not set.
	 */
	protected void setCreate(boolean create) {
		this.create = create ? true : null;
	}

	public boolean isCreate() {
		return create != null && create ? true : false;
	}

	public List<XmlDiffOrderItem> getItems() {
		return items;
	}

	@Override
	public void visit(XmlDiffCommandVisitor visitor) {
		visitor.orderSubset(this);
	}

	/**
	 * For items a, b, a the map keeps the second a under key a with index 2, but key a keeps its
	 * first insertion slot; each call also rewrites the indexes on the shared item objects.
	 */
	public Map<String, XmlDiffOrderItem> buildOrderMap() {
		Map<String, XmlDiffOrderItem> map = new LinkedHashMap<String, XmlDiffOrderItem>();
		int index = 0;
		for (XmlDiffOrderItem item : items) {
			map.put(item.getValue(), item);
			item.setIndex(index++);
		}

		return map;
	}

}
