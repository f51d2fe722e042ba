/*
 * Holds a tree node's int type and display label. Each is* query compares the type with one
 * constant, so TYPE_ROOT or any other value answers false to all of them. equals ignores label
 * case, and hashCode folds each character the same way.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import java.io.Serializable;

public class NodeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int TYPE_CURRENT = 0;

	public static final int TYPE_PRIOR = 1;

	public static final int TYPE_SERIES = 2;

	public static final int TYPE_CRITERIA = 3;

	public static final int TYPE_ROOT = 99;

	private int type;

	private String label;

	public NodeInfo(int type, String label)
	{
		this.type = type;
		this.label = label;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public boolean isCurrent()
	{
		return type == TYPE_CURRENT;
	}

	public boolean isPrior()
	{
		return type == TYPE_PRIOR;
	}

	public boolean isCriteria()
	{
		return type == TYPE_CRITERIA;
	}

	public boolean isSeries()
	{
		return type == TYPE_SERIES;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof NodeInfo)
		{
			NodeInfo info = (NodeInfo)obj;
			// Example: labels "Prior" and "PRIOR" with TYPE_PRIOR are equal, while the same label
			// with TYPE_SERIES is not.
			if(info.getLabel().equalsIgnoreCase(label) && info.getType() == type)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Case-insensitive hash of the label combined with the type, consistent with equals.
		int h = type;
		if(label != null)
		{
			for(int i = 0; i < label.length(); i++)
			{
				// Example: type 1 and label "Ab" give 31 * (31 * 1 + 97) + 98 = 4066, the same as
				// for "aB" or "AB".
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(label.charAt(i)));
			}
		}
		return h;
	}	
}
