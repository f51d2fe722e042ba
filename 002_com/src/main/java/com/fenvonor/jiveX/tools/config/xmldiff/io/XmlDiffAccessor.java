/*
 * Edits and queries one XmlDiff in place, treating its commands as keyed by command type plus
 * xPath. Adding a set-attribute or order-subset command first removes earlier commands of that
 * kind at the path, so adds through here leave at most one per path. Default-query elements
 * accumulate instead and are removed by id. Mutators return this for chaining, and reorder sorts
 * the whole command list by a caller's ranking of paths.
 */
package com.fenvonor.jiveX.tools.config.xmldiff.io;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiff;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderItem;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderSubsetCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffSetAttributeCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.DefaultQueries;
import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.XmlDiffDefaultQueryElementCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlDiffAccessor {

	private XmlDiff diff;

	public XmlDiffAccessor(XmlDiff diff) {
		this.diff = diff;
	}

	/**
	 * If the value is unchanged (both null, or equal), nothing happens. Otherwise the old command
	 * is dropped and a new one is added only for a non-null value, so passing null clears the
	 * attribute.
	 */
	public XmlDiffAccessor addSetAttribute(String xPath, String value) {
		String currentValue = getAttributeValue(xPath);
		if (currentValue == null && value == null) {
			return this;
		}
		else if (currentValue != null && currentValue.equals(value)) {
			return this;
		}

		removeSetAttribute(xPath);

		if (value != null) {
			diff.add(new XmlDiffSetAttributeCommand(xPath, value));
		}
		return this;
	}

	public XmlDiffAccessor addDefaultQueryElement(String xPathParent, DefaultQueries defaultQuery) {
		if (defaultQuery != null) {
			XmlDiffDefaultQueryElementCommand command = new XmlDiffDefaultQueryElementCommand(xPathParent, defaultQuery);
			// The id is filled in here because removeDefaultQueryElement matches on id, and an
			// element with a null id could never be removed.
			if (defaultQuery.getId() == null) {
				defaultQuery.generateID();
			}
			diff.add(command);
		}
		return this;
	}

	public XmlDiffAccessor removeDefaultQueryElement(String xPath, String id) {
		for (Iterator<XmlDiffCommand> it = diff.getCommands().iterator(); it.hasNext();) {
			XmlDiffCommand next = it.next();
			if (next instanceof XmlDiffDefaultQueryElementCommand &&
					((XmlDiffDefaultQueryElementCommand)next).getElement().getId() != null &&
					((XmlDiffDefaultQueryElementCommand)next).getElement().getId().equals(id) &&
					next.getXPath().equals(xPath)) {
				it.remove();
			}
		}
		return this;
	}

	public XmlDiffAccessor removeSetAttribute(String xPath) {
		for (Iterator<XmlDiffCommand> it = diff.getCommands().iterator(); it.hasNext();) {
			XmlDiffCommand next = it.next();
			if (next instanceof XmlDiffSetAttributeCommand && next.getXPath().equals(xPath)) {
				it.remove();
			}
		}

		return this;
	}

	/**
	 * If several commands share the path, the last one in the list wins; returns null when none
	 * match.
	 */
	public String getAttributeValue(String xPath) {
		String value = null;
		for (XmlDiffCommand command : diff.getCommands()) {
			if (command instanceof XmlDiffSetAttributeCommand && xPath.equals(command.getXPath())) {
				value = ((XmlDiffSetAttributeCommand) command).getValue();
			}
		}
		return value;
	}

	public List<DefaultQueries> getDefaultQueryElementCommands(String xPath) {

		List<DefaultQueries> value = new ArrayList<>();
		for (XmlDiffCommand command : diff.getCommands()) {
			if (command instanceof XmlDiffDefaultQueryElementCommand  && xPath.equals(command.getXPath())) {
				value.add(((XmlDiffDefaultQueryElementCommand) command).getElement());
			}
		}
		return value;
	}

	public XmlDiffAccessor removeOrderSubset(String xPath) {
		for (Iterator<XmlDiffCommand> it = diff.getCommands().iterator(); it.hasNext();) {
			XmlDiffCommand next = it.next();
			if (next instanceof XmlDiffOrderSubsetCommand && next.getXPath().equals(xPath)) {
				it.remove();
			}
		}
		return this;
	}

	public XmlDiffAccessor addOrderSubset(String xPath, String orderKey, boolean create,
			List<XmlDiffOrderItem> items) {
		removeOrderSubset(xPath);

		diff.add(new XmlDiffOrderSubsetCommand(xPath, orderKey, create, items));

		return this;
	}

	/**
	 * This returns the live item list of the last matching command, so changes to it change the
	 * diff; it returns null, not an empty list, when nothing matches.
	 */
	public List<XmlDiffOrderItem> getOrderSubsetItems(String xPath) {
		List<XmlDiffOrderItem> value = null;
		for (XmlDiffCommand command : diff.getCommands()) {
			if (command instanceof XmlDiffOrderSubsetCommand && xPath.equals(command.getXPath())) {
				value = ((XmlDiffOrderSubsetCommand) command).getItems();
			}
		}
		return value;
	}

	public void reorder(Map<String, Integer> xPathIndizes) {

		// commands whose xPath has no index are sorted to the end
		Collections.sort(diff.getCommands(), (a , b) -> {
			Integer aIndex = xPathIndizes.get(a.getXPath());
			Integer bIndex = xPathIndizes.get(b.getXPath());

			// An unranked path takes size(), one past the top index when ranks run from 0 to
			// size-1. With {"/a":0,"/b":1}, "/c" gets 2 and sorts last. Collections.sort is
			// stable, so equal ranks keep their previous order.
			aIndex = aIndex != null ? aIndex : xPathIndizes.size();
			bIndex = bIndex != null ? bIndex : xPathIndizes.size();
			return  aIndex - bIndex;
		});
	}

	public XmlDiff getDiff() {
		return diff;
	}
}
