/*
 * Leaf criterion that compares one key with one value under a single operator. Key lookups match
 * this key exactly, and getChildren wraps the leaf in a one-element vector so that code walking
 * children always gets a list.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;
import com.fenvonor.tools.lang.StringTool;

import java.util.UUID;
import java.util.Vector;

public class AtomicCriterion extends AbstractCriterion
{
	private String key;
	private Object value;

	public AtomicCriterion(String name, CriterionType type, String key, ComparisonOperator operation, String value)
	{
		this(name, type, key, operation, value, UUID.randomUUID());
	}
	
	public AtomicCriterion(String name, CriterionType type, String key, ComparisonOperator operation, String value, UUID uid)
	{
		super(uid);
		this.type = type;
		this.operation = operation;
		this.name = name;
		this.key = key;
		this.value = value;
	}
	
	/**
	 * Leaves the type null and takes a random UUID from the inherited default constructor; the
	 * name is derived, e.g. key "k" with value null gives "k_" + operation + "_null".
	 */
	public AtomicCriterion(String key, ComparisonOperator operation, Object value)
	{
		this.key = key;
		this.operation = operation;
		this.value = value;
		this.name = key + "_" + operation + "_" + ((value != null) ? value.toString() : "null");
	}
	
	public String getKey()
	{
		return key;
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public Vector<Object> getValuesFor(String key)
	{
		Vector<Object> result = new Vector<Object>();
		// The stored key must be non-null here; a different key yields an empty vector, never
		// null.
		if( this.key.equals( key ) )
			result.add( value );
		return result;
	}

	@Override
	public String toIndentedString(int nbTabs)
	{
		String tabs = StringTool.dupeString(nbTabs, "    ", null);
		return tabs + "atomic criterion - name='" + name + "', uid='" + uid +"'\n"
				+ tabs + "[K='" + key + "', O='" + operation.getLabel() + "', V='" +value + "', T='" + type + "']";
	}
	
	/**
	 * Overrides the inherited toString, so unlike describe it prints every field on one line,
	 * including the comment.
	 */
	public String toString()
	{
		return "[Key='" + key + "', Operation='" + operation.getLabel() + "', Value='" +value + "', UID='" + uid +"', Name='" + name + "', Type='" + type + "', Comment='" + comment + "', ]";
	}

	@Override
	public boolean matchesKey(String key)
	{
		// The argument must be non-null; a null stored key simply never matches.
		return key.equals(this.key);
	}

	@Override
	public void setType(CriterionType type)
	{
		this.type = type;
	}
	
	@Override
	public Vector<Criterion> getChildren()
	{
		Vector<Criterion> children = new Vector<Criterion>();
		children.add(this);
		return children;
	}
}
