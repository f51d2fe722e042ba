package com.fenvonor.jiveX.general.data.codes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Value set class that also keeps its entries in one place */
public class ExtendedValueSet extends ValueSet implements Serializable
{
	private static final long serialVersionUID = -8119446658290051761L;

	/** List for the entries of the valueset */
	private List<ExtendedCodedValue> content = new ArrayList<ExtendedCodedValue>();

	/**
	 * Keeps the given list itself, not a copy; id and version stay unset.
	 */
	public ExtendedValueSet(List<ExtendedCodedValue> content)
	{
		this.content = content;
	}

	public ExtendedValueSet(String id, String version)
	{
		super(id, version);
	}

	public List<ExtendedCodedValue> getContent()
	{
		return content;
	}

	public void setContent(List<ExtendedCodedValue> content)
	{
		this.content = content;
	}

	/**
	 * Orders by id alone, so sets that differ only in version compare as equal.
	 */
	public int compareTo(ExtendedValueSet o)
	{
		return this.getId().compareTo(o.getId());
	}
}
