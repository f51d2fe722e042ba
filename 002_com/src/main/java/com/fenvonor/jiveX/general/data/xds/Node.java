package com.fenvonor.jiveX.general.data.xds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of the generic tree that {@link NodeConverter} builds from ebXML registry objects: an
 * optional name, a type, an optional text content, attributes in the order they were added and
 * child nodes.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 2349075238650837122L;

	private String name;
	private String type;
	private String content;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Node> children = new ArrayList<Node>();

	public Node()
	{
	}

	public Node(String name)
	{
		this.name = name;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Adding a key again replaces its value.
	 */
	public void addAttribute(String key, String value)
	{
		attributes.put(key, value);
	}

	/**
	 * A null child (the converter's result for a missing part) is not added.
	 */
	public void addChild(Node child)
	{
		if (child != null)
		{
			children.add(child);
		}
	}
}
