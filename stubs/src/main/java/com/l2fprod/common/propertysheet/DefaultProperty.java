// Stand-in for the L2FProd property-sheet API (com.l2fprod.common.propertysheet), which no registry serves:
// a property holding its name, value and descriptive fields in memory.
package com.l2fprod.common.propertysheet;

public class DefaultProperty implements Property
{
	private String name;

	private String displayName;

	private Object value;

	private boolean editable = true;

	private String shortDescription;

	private String category;

	private Class<?> type;

	public DefaultProperty()
	{
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	/**
	 * This stub only stores the value. The L2FProd property also notifies its property change
	 * listeners, which this stub has none of.
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public void setShortDescription(String shortDescription)
	{
		this.shortDescription = shortDescription;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public Class<?> getType()
	{
		return type;
	}

	public void setType(Class<?> type)
	{
		this.type = type;
	}
}
