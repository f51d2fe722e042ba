package com.fenvonor.jiveX.general.server;

import com.l2fprod.common.propertysheet.DefaultProperty;

/**
 * A property of a service configuration as shown in the property editor: name, display name,
 * value, type, category, description and whether it may be edited.
 */
public class EditorProperty extends DefaultProperty
{
	public EditorProperty()
	{
	}

	/**
	 * Copies all fields of the given property, so the copy can take another value without
	 * changing the original.
	 */
	public EditorProperty(EditorProperty property)
	{
		setName(property.getName());
		setDisplayName(property.getDisplayName());
		setValue(property.getValue());
		setType(property.getType());
		setCategory(property.getCategory());
		setShortDescription(property.getShortDescription());
		setEditable(property.isEditable());
	}
}
